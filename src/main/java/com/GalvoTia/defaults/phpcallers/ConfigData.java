package com.GalvoTia.defaults.phpcallers;

import com.google.gson.annotations.SerializedName;

import config.AppConfig;
import model.AppItem;
import model.LinkItem;

/**
 * The app's configuration as the server sends it; ConfigCaller.apply puts each part where the pages
 * read it.
 */
public class ConfigData {
    @SerializedName("config")
    AppConfig.Config config;

    @SerializedName("links")
    LinkItem[] links;

    /** The newest version of the app, compared with the installed one for the update button. */
    @SerializedName("version")
    String version;

    @SerializedName("otherApps")
    AppItem[] otherApps;
}
