package toefl.listening.practice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import lessonserver.LessonServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import toefl.listening.practice.activity.LoadingActivity;
import toefl.listening.practice.activity.MainActivity;

/** Shared by the tests: the lesson server stand-in on 127.0.0.1:8765 and waiting on the main looper. */
public final class Support {
    private Support() {
    }

    public static void startServer() throws IOException {
        try {
            LessonServer.start(8765, new File("stubs/server"));
        } catch (BindException alreadyServing) {
            // started by an earlier test in this JVM
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The app's start on an empty database: LoadingActivity stores the lessons, then opens MainActivity. */
    public static MainActivity startApp() throws Exception {
        startServer();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
