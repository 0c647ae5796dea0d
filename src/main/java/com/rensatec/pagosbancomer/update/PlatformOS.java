package com.rensatec.pagosbancomer.update;

/**
 * Where the bank's app lives on one platform: the scheme that opens it and the store URL.
 */
public class PlatformOS {

    private String schema;
    private String URL;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
