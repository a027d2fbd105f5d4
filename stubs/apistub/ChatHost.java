package apistub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.json.JsonParser;
import app.model.ChatMessage;
import app.network.ChatUtils;
import app.resources.AppHolder;
import app.util.FontUtils;
import com.zoho.livechat.android.provider.MessageDatabase;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the device: runs the chat screen under Robolectric. It starts the stand-in API,
 * stores the chat of the JSON file named by -Dchat (settings, chat id and title, messages), opens
 * ChatActivity on it, prints each row's visible text and saves a PNG of the screen to -Dpng.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatHost {

    @Test
    public void run() throws Exception {
        Hashtable sample = (Hashtable) JsonParser.parse(new String(Files.readAllBytes(new File(System.getProperty("chat", "stubs/sample-chat.json")).toPath()), StandardCharsets.UTF_8));
        ApiServer server = new ApiServer().start();
        AppHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        android.content.SharedPreferences.Editor settings = FontUtils.getPreferences().edit().putString("base_url", server.getBaseUrl());
        for (Object entry : ((Hashtable) sample.get("settings")).entrySet()) {
            Map.Entry setting = (Map.Entry) entry;
            Object value = setting.getValue();
            if (value instanceof Boolean) {
                settings.putBoolean((String) setting.getKey(), (Boolean) value);
            } else {
                settings.putString((String) setting.getKey(), value instanceof String ? (String) value : JsonParser.toJson(value));
            }
        }
        settings.commit();
        String chatId = (String) sample.get("chat_id");
        ArrayList messages = (ArrayList) sample.get("messages");
        long time = System.currentTimeMillis() - messages.size() * 60000L;
        for (Object item : messages) {
            Hashtable message = (Hashtable) item;
            MessageDatabase.INSTANCE.insertMessage(RuntimeEnvironment.getApplication().getContentResolver(), new ChatMessage(
                    (String) message.get("id"), chatId, (String) message.get("sender"), (String) message.get("text"),
                    ChatUtils.toInt(message.get("type")), ChatUtils.toInt(message.get("status")), time += 60000, ChatUtils.isTrue(message.get("bot")),
                    (Hashtable) message.get("meta"), (Hashtable) message.get("rules"), (Hashtable) message.get("attachment")));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chid", chatId).putExtra("title", (String) sample.get("title"));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Unlike a device, where the main looper runs continuously, the looper here runs only
        // during these 50 idle calls, 20 ms apart, so any message posted after roughly one second
        // is never handled before the rows are read and the screen is drawn.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Unlike a device, where the window size comes from the display, the screen is measured
        // and laid out at a fixed 1080 by 1920 pixels, the same size as the bitmap below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row " + i + ": " + String.join(" | ", texts(list.getChildAt(i))));
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/chat-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * The text of every shown TextView under the view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
