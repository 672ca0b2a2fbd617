/*
 * Builds server URLs by appending /app, /web or /job to one base. The base is read on every call,
 * so a changed preference takes effect at once.
 */
package com.mirotro.jdanfc.utils;

import com.mirotro.jdanfc.R;
import com.mirotro.jdanfc.application.App;

/**
 * Server addresses: the preference "server", else R.string.server_url.
 */
public class HttpConfig {

    public static String getBaseBaseUrl() {
        String server = MyPreference.getInstace(App.getContext()).getString("server");
        // MyPreference returns an empty string for a missing key, so a setting that is unset or
        // empty falls back to the resource. Needs App.onCreate to have run first.
        return server.equals("") ? App.getContext().getString(R.string.server_url) : server;
    }

    public static String getBaseUrl() {
        return getBaseBaseUrl() + "/app";
    }

    public static String getUrl() {
        return getBaseBaseUrl() + "/web";
    }

    public static String getJobUrl() {
        return getBaseBaseUrl() + "/job";
    }
}
