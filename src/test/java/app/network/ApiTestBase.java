/*
 * Prepares each Robolectric test to talk to a fresh ApiServer. Before each test it registers the
 * Robolectric application with AppHolder. It then commits the server's base URL and fixed portal,
 * app, token and visitor values to the preferences FontUtils returns, so code under test sends its
 * requests to that server. After each test the server is stopped.
 */
package app.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apistub.ApiServer;
import app.resources.AppHolder;
import app.util.FontUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the stand-in API on a free loopback port, points the settings at it and records the
 * broadcasts of one action.
 */
public abstract class ApiTestBase {
    protected ApiServer server;
    protected Application app;
    /**
     * Filled by the receivers that listen registers, in delivery order, as broadcasts are
     * delivered on the main looper; read it only after runToEnd or another looper idle.
     */
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startServer() {
        server = new ApiServer().start();
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setContext(app);
        // commit writes synchronously, so these values are in place before the test body starts
        // any thread that reads them.
        FontUtils.getPreferences().edit().putString("base_url", server.getBaseUrl()).putString("portal_name", "portal")
                .putString("portal_id", "portal").putString("app_id", "app1").putString("app_key", "key1")
                .putString("app_token", "token1").putString("visitor_id", "visitor1").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void listen(String action) {
        // Calling listen twice with the same action registers two receivers, and each broadcast is
        // then recorded twice.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * Runs the thread to its end, then delivers what it posted to the main thread.
     */
    protected void runToEnd(Thread thread) throws InterruptedException {
        thread.start();
        // join waits at most 10 seconds, so a hung thread does not block the test forever; the
        // test goes on and fails on its assertions instead.
        thread.join(10000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
