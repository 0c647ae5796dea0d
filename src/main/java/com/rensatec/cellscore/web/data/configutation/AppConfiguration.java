package com.rensatec.cellscore.web.data.configutation;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's environments ({"use":"name","environments":{"name":{"web":{"url":"..."}}}}) and the
 * one in use. An environment that is not defined has an empty web configuration.
 */
public class AppConfiguration {

    private String use = "";
    private Map<String, Environment> environments = new HashMap<>();

    public String getUse() {
        return use == null ? "" : use;
    }

    public Environment findEnvironment(String name) {
        Environment environment = environments == null ? null : environments.get(name);
        return environment == null ? new Environment() : environment;
    }

    public static class Environment {
        private WebConfiguration web = new WebConfiguration();

        public WebConfiguration getWeb() {
            return web == null ? new WebConfiguration() : web;
        }
    }
}
