package chat.message.send;

import java.util.Hashtable;

import app.json.JsonParser;
import app.network.ChatUtils;

/**
 * Reads the code of an API error body {"error":{"code":N,...}}.
 */
public class ErrorParser {

    /**
     * The error's code, or -1 for a body that is not such an error.
     */
    public static int getErrorCode(String response) {
        try {
            Hashtable error = (Hashtable) ((Hashtable) JsonParser.parse(response)).get("error");
            return ChatUtils.getInteger(error.get("code"));
        } catch (Exception e) {
            return -1;
        }
    }
}
