package com.cylevex.mycleancity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.User;
import com.cylevex.mycleancity.util.ApiUrls;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a freshly reset server replacement, the way the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(URI.create(ApiUrls.apiBase).getPort());
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Robolectric drops the messages of an earlier test's loopers, which can leave Picasso's
        // singleton waiting forever on a picture; each test gets a new one.
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper and the network threads run until the condition holds (10 s at most).
     */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets requests in flight finish when nothing on screen tells that they did.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The first fragment of that type the manager holds, or null. */
    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until a screen starts the next one, checks that it is cls and returns its intent.
     */
    protected static Intent awaitStarted(Activity from, Class<?> cls) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Starts the screen an intent names, as Android would.
     */
    protected static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Posts a form to the server the way the app does and returns the body.
     */
    protected static String post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Registers a user on the server and returns its server id.
     */
    protected static int register(String contact, String password) throws Exception {
        return new JSONObject(post(ApiUrls.registerUserUrl, "contact", contact, "name", "User " + contact,
                "email", "", "password", password)).getInt("id");
    }

    /**
     * Registers a user and stores its login as the app does after sign-in.
     */
    protected static int signIn(String contact) throws Exception {
        int id = register(contact, "secret");
        User user = new User();
        user.setServerId(id);
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).insertLogin(user);
        return id;
    }
}
