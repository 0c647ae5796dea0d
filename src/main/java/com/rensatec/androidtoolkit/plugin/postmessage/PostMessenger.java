/*
 * Sends plugin messages to a PluginTarget, wrapping each data string and payload in a
 * PostMessageDTO stamped with the plugin name and origin fixed at construction.
 */
package com.rensatec.androidtoolkit.plugin.postmessage;

import com.rensatec.androidtoolkit.plugin.command.callback.PluginTarget;
import com.google.gson.Gson;

public class PostMessenger {
    private String mPluginName;
    private String mOrigin;
    private PluginTarget mTarget;
    private Gson mGson;

    /**
     * The name and origin are set once here and reused for every message sent.
     */
    public PostMessenger(PluginTarget target, String pluginName, String origin) {
        mPluginName = pluginName;
        mOrigin = origin;
        mTarget = target;
        mGson = new Gson();
    }

    public void postMessage(String data, PayloadDTO payloadDTO) {
        PostMessageDTO postMessageDTO = new PostMessageDTO(mPluginName, mOrigin, data, payloadDTO);
        mTarget.sendPostMessage(postMessageDTO);
    }
}
