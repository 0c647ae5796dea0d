package com.rensatec.androidtoolkit.plugin.command.callback;

import com.rensatec.androidtoolkit.plugin.postmessage.PostMessageDTO;

/**
 * Where plugin results and post messages are delivered (the web page).
 */
public interface PluginTarget {

    void send(String responseId, PluginResult response);

    void sendPostMessage(PostMessageDTO postMessageDTO);
}
