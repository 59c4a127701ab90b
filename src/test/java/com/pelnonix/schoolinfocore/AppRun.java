/*
 * Base for Robolectric tests that drive the app's activities against a local backend replacement.
 * Before each test the server is started and reset; the returned state is what tests query for
 * tokens, accounts and recorded requests. After each test, leftover background work is awaited and
 * static singletons are cleared, so no state leaks into the next test. Helpers run the main looper
 * until a condition holds, follow started intents, seed preferences and manifest meta-data, and
 * flatten visible text views into lines for assertions.
 */
package com.pelnonix.schoolinfocore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.gson.Gson;

import backend.BackendServer;
import backend.BackendState;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in Robolectric against the backend replacement: starts the server once, seeds it
 * anew for each test, and drops the app's singletons and default event bus after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /** The district school most tests open (seeded in stubs/backend/data). */
    protected static final int SCHOOL = 101;

    protected BackendState server;

    @Before
    public void startBackend() throws Exception {
        // The keystore path comes from the backend.keystore system property, which the test run
        // must supply.
        BackendServer.start(443, System.getProperty("backend.keystore"));
        // Each test gets fresh seed data; server keeps the state that token, account and requests
        // read.
        server = BackendServer.reset();
    }

    @After
    public void dropSingletons() throws Exception {
        // background tasks still running would post to the next test's event bus
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // Polls every 20 ms for up to 10 s, then goes on even if work remains; it never fails the
        // test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); ) {
            Thread.sleep(20);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static lets the next EventBus.getDefault() create a bus with none of this
        // test's subscribers.
        bus.set(null, null);
        // the file provider keeps the first test's cache directory, which each test gets anew
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Glide keeps its engine, whose loads lost their results with the reset looper, for later tests
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field images = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        images.setAccessible(true);
        images.set(RequestManagerRetriever.get(), null);
        // The path is relative, so it resolves against the run's working directory; only classes
        // directly inside each subpackage of this root are scanned.
        File classes = new File("target/classes/com/pelnonix/schoolinfocore");
        for (File dir : classes.listFiles()) {
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[0];
            for (File file : files) {
                // Every class with a trailing underscore is checked for a static field named
                // instance_, which is nulled to drop the object this test used.
                if (file.getName().endsWith("_.class")) {
                    String name = "com.pelnonix.schoolinfocore." + dir.getName() + "." + file.getName().replace(".class", "");
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, letting background tasks finish meanwhile;
     * the looper's clock moves on as the real one does, so delayed posts run.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock 20 ms and runs what is due; the real sleep then gives
            // background threads time, so a post delayed 300 ms runs after about fifteen rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The deadline is 20 s of wall-clock time.
        fail("timed out waiting");
    }

    /** No background task runs or waits, and nothing they posted waits on the main thread. */
    protected static boolean quiet() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // All three must hold at once; tests can pass this to waitFor to let everything settle.
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The activity the given one started next, waiting for it. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peek leaves the intent in place; getNextStartedActivity then consumes it, so a
                // later call sees the one after.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app from its launcher with the school saved as the last one used. */
    protected MainActivity openSchool(int orgId, boolean firstStartDone) throws Exception {
        PreferencesManager_ preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        // Written before the starter is built, since the starter reads them during its setup.
        preferences.setLastOrganization(orgId);
        preferences.setFirstStartCompleted(orgId, firstStartDone);
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        Intent main = nextStarted(starter);
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        // Runs posts queued during setup, so the main screen has handled them before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sets a manifest meta-data value (AppType, OrgId ...) before the launcher reads it. */
    protected static void metaData(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes into the application info that Robolectric's package manager returns, so later
        // reads of the meta-data see the value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    /** Stores what a successful login leaves: the server's tokens for the user and the login flag. */
    protected void signIn(String userName, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", userName);
        form.put("password", password);
        PreferencesManager_ preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        // server.token answers the password-grant form with JSON, which Gson maps onto AuthData.
        preferences.setAuthData(new Gson().fromJson(server.token(form), AuthData.class));
        preferences.setLoginInfo(true, false);
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of the shown text views below the root, one a line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view drops its whole subtree, since its children cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first order with one line per non-empty text, so a row with title A and subtitle B
        // yields "A\nB\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
