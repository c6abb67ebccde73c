/*
 * Static helpers the job tests share for driving the app as a phone would. Activities the app
 * starts land in the application's started queue; follow() takes the next one, checks its class
 * and builds it through launch(), which also gives the device an Android ID. idle() moves the main
 * looper's clock forward, while waitFor() polls against real time for work on other threads. The
 * server helpers call the Parse server named in the app's resources over REST, creating users
 * directly so a test can begin signed in through signIn() or storeAccount().
 */
package com.dralalio.testing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ren.jun.suo.qiu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does around the app in a test: runs its main looper, starts the activities it
 * asks for, shows a screen's texts and picture, and reaches the local Parse server.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, as the phone would while the user waits. */
    public static void idle(long millis) {
        // idleFor advances the looper's clock, so delayed posts such as the splash's wait run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A real 30-second deadline on the wall clock, since background threads do not follow the
        // looper's clock.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // The looper is drained before each check so callbacks that background threads posted
            // have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short sleep gives the other threads time to work between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // A phone has an Android ID, which Robolectric leaves unset; the app sends it as deviceId.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a1c27e5b04d86");
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully on
        // screen when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the launcher activity that the manifest names. */
    @SuppressWarnings("unchecked")
    public static Activity launchApp() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        // The class is loaded from the intent's component name, so the test starts whichever
        // activity the manifest marks as launcher.
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The next activity the app asked for, started. */
    public static <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed once only, in the order it was started.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The texts a screen shows, one a line; the screen is also drawn to target/screens/NAME.png. */
    public static String screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String shown = String.join("\n", texts);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        // A view not yet laid out has zero size, which createBitmap rejects, so the picture is
        // skipped then while the texts are still returned.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + shown);
        return shown;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and all their children are left out; a TextView with empty text gives its
        // hint instead.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Calls the local Parse server's REST API with the master key; returns the JSON answer. */
    public static JSONObject server(String method, String path, String body) throws Exception {
        // A trailing slash is stripped so a path starting with a slash joins with a single one.
        URL url = new URL(app().getString(R.string.parse_server_url).replaceAll("/$", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", app().getString(R.string.parse_application_id));
        connection.setRequestProperty("X-Parse-Master-Key", "local-master-key");
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // Codes of 400 and above are read from the error stream, so a failed call returns the
        // server's JSON error instead of throwing.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new e-mail address, so that every test signs up a user of its own. */
    public static String newEmail() {
        // nanoTime makes each address differ from the others made in the same run.
        return "user" + System.nanoTime() + "@mail.example";
    }

    /** A user signed up on the server (not through the app); its answer holds the session token. */
    public static JSONObject newUser(String email, String password) throws Exception {
        return server("POST", "/users", new JSONObject().put("username", email).put("email", email)
                .put("password", password).toString());
    }

    /** The app's account with its token, as the phone keeps it after an earlier log-in. */
    public static android.accounts.Account storeAccount(String email, String token) {
        android.accounts.Account account = new android.accounts.Account(email, "ren.jun.suo.qiu");
        // The account gets no password; the token is stored under the FULL_ACCESS type on an
        // account of the app's type.
        android.accounts.AccountManager.get(app()).addAccountExplicitly(account, null, null);
        android.accounts.AccountManager.get(app()).setAuthToken(account, "FULL_ACCESS", token);
        return account;
    }

    /**
     * A signed-in device, as the app leaves it after a log-in (ParseLoginActivity.saveUserInfo): a
     * new user logged in through Parse and the account holding its session token.
     */
    public static android.accounts.Account signIn() throws Exception {
        String email = newEmail();
        newUser(email, "secret1");
        // Unlike newUser followed by storeAccount, this also logs in through the Parse SDK, so the
        // SDK has a current user besides the stored token.
        return storeAccount(email, com.parse.ParseUser.logIn(email, "secret1").getSessionToken());
    }
}
