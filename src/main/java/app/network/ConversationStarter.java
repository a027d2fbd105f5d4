/*
 * Runs on its own thread to create a server-side conversation for one chat key. It POSTs the app
 * and chat keys with the app token as a bearer credential, and on success stores the returned id
 * through SharedInstances under that chat key. Failures are only logged.
 */
package app.network;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.function.Supplier;

import app.config.ApiConfig;
import app.http.HttpUtils;
import app.json.JsonParser;
import shared.SharedInstances;

/**
 * Asks the API for a new conversation for a chat key, and keeps its id where the next send reads
 * it.
 */
public class ConversationStarter extends Thread {
    private final String appKey;
    private final String appToken;
    /**
     * Resolved only after a successful response, so the instance current at that moment receives
     * the id.
     */
    private final Supplier<SharedInstances> instances;
    /**
     * Must be set before start, since run reads it to build the request and to store the id.
     */
    private String chatKey;

    public ConversationStarter(String appKey, String appToken, Supplier<SharedInstances> instances) {
        this.appKey = appKey;
        this.appToken = appToken;
        this.instances = instances;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    @Override
    public void run() {
        try {
            String url = ApiConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/conversations", ChatUtils.getVisitorId());
            HttpURLConnection connection = ChatUtils.prepareConnection((HttpURLConnection) new URL(url).openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Authorization", "Bearer " + appToken);
            HashMap<String, String> params = new HashMap<>();
            params.put("app_key", appKey);
            params.put("chat_key", chatKey);
            HttpUtils.writeParams(connection.getOutputStream(), params);
            int responseCode = connection.getResponseCode();
            ChatUtils.log("New conversation | status code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Expects a JSON object whose "data" object carries "id"; any other shape throws
                // and lands in the catch.
                Hashtable data = (Hashtable) ((Hashtable) JsonParser.parse(HttpUtils.readStream(connection.getInputStream()))).get("data");
                instances.get().setConversationId(chatKey, ChatUtils.toStringValue(data.get("id")));
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }
}
