/*
 * Loads the app's environments from a JSON asset each time read is called. It falls back to an
 * empty AppConfiguration, whose empty use and empty environments yield an Environment with url "",
 * the packaged index.
 */
package com.rensatec.cellscore.web.reader;

import android.content.Context;

import com.rensatec.cellscore.web.data.configutation.AppConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app configuration from the assets (config/app.json); without that file (or with a
 * malformed one) the configuration has no environments.
 */
public class AppConfigurationReader {

    private static final String FILE = "config/app.json";

    private final Context mContext;

    public AppConfigurationReader(Context context) {
        mContext = context;
    }

    public AppConfiguration read() {
        // try-with-resources closes the reader and the asset stream on every path; a missing file
        // raises IOException here.
        try (Reader reader = new InputStreamReader(mContext.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            AppConfiguration configuration = new Gson().fromJson(reader, AppConfiguration.class);
            return configuration == null ? new AppConfiguration() : configuration;
        } catch (IOException | JsonParseException e) {
            return new AppConfiguration();
        }
    }
}
