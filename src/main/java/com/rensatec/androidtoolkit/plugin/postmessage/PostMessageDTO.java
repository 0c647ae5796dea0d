package com.rensatec.androidtoolkit.plugin.postmessage;

/**
 * A message a plugin posts to the page on its own (not as the answer to a request), written out
 * by Gson.
 */
public class PostMessageDTO {

    private final String pluginName;
    private final String origin;
    private final String data;
    private final PayloadDTO payload;

    public PostMessageDTO(String pluginName, String origin, String data, PayloadDTO payload) {
        this.pluginName = pluginName;
        this.origin = origin;
        this.data = data;
        this.payload = payload;
    }
}
