package app.network;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;

import app.json.JsonParser;
import app.model.ChatOption;
import app.util.FontUtils;

/**
 * The quick-reply options of the settings ("quick_replies": a JSON array of {"name", "available"}).
 */
public class QuickReplyHelper {

    /**
     * The options, only the available ones when availableOnly is set, only those whose name holds
     * the query when one is given.
     */
    public static ArrayList<ChatOption> getOptions(boolean availableOnly, String query) {
        ArrayList<ChatOption> options = new ArrayList<>();
        SharedPreferences preferences = FontUtils.getPreferences();
        String json = preferences == null ? null : preferences.getString("quick_replies", null);
        if (json == null) {
            return options;
        }
        for (Object item : (ArrayList) JsonParser.parse(json)) {
            Hashtable option = (Hashtable) item;
            ChatOption chatOption = new ChatOption(ChatUtils.toStringValue(option.get("name")), ChatUtils.isTrue(option.get("available")));
            if ((!availableOnly || chatOption.isAvailable()) && (query == null || chatOption.getName().toLowerCase().contains(query.toLowerCase()))) {
                options.add(chatOption);
            }
        }
        return options;
    }
}
