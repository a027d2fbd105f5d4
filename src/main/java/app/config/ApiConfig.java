/*
 * Reads the REST API base address from the stored "base_url" preference and builds operator or bot
 * avatar addresses under it.
 */
package app.config;

import app.network.ChatUtils;
import app.util.FontUtils;

/**
 * Where the SDK's REST API is: the "base_url" setting.
 */
public class ApiConfig {

    public static String getBaseUrl() {
        return FontUtils.getPreferences().getString("base_url", null);
    }

    public static String getAvatarUrl(String sender, boolean isBot) {
        // A bot sender 42 gives the base URL plus /visitor/v2/{portal}/bots/42/photo.
        return getBaseUrl() + String.format("/visitor/v2/%1$s/%2$s/%3$s/photo", ChatUtils.getPortalName(), isBot ? "bots" : "operators", sender);
    }
}
