/*
 * Runs the app's launch path under Robolectric and records each screen it reaches. start() builds
 * the activity named by the package's launch intent. It then asks next() which activity the
 * current screen started, builds that one with its intent, and numbers the screens from 1. For
 * each screen, show() lets the main looper run, prints the title and every visible non-empty text,
 * and writes a PNG of the decor view under target/screens. The chain ends when a screen starts
 * nothing within next()'s waiting window.
 */
package com.lanrinex.zhimai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrinex.zhimai.ui.activity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone does (README: "Start"): the backend stand-in, then App itself (not the tests'
 * TestApp; Robolectric runs its onCreate), then the launcher activity from the launcher intent, and each screen it leads to. Prints what each
 * screen shows and saves its picture to target/screens/. Not a test: the normal run skips it (its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = App.class)
public class AppStart extends StandInTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] " + app.getClass().getName() + " created, language " + App.LANGUAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Launcher.class, intent).setup().get();
        show(1, screen);
        // intent is reassigned in the loop condition, so each pass builds the screen the previous
        // one started.
        for (int n = 2; (intent = next(screen)) != null; n++) {
            // The class is loaded by the name the intent carries, so any activity type can be
            // built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            show(n, screen);
        }
    }

    /** The screen the current one starts within its first seconds, or null. */
    private static Intent next(Activity screen) throws InterruptedException {
        // Each of the fifteen rounds advances the looper clock by 200 ms and sleeps 100 ms of real
        // time, about three seconds of app time in all. Started intents with no component are
        // passed over.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    private static void show(int n, Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("[screen " + n + "] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        for (String text : texts) {
            System.out.println("    " + text);
        }
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    picture: " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with all its children, so texts inside
        // hidden containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become spaces so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
