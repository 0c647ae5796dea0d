package com.rensatec.cellscore.web.data.configutation;

/**
 * The web part of an environment: the URL of the page index ("" for the packaged one).
 */
public class WebConfiguration {

    private String url = "";

    public String getUrl() {
        return url == null ? "" : url;
    }
}
