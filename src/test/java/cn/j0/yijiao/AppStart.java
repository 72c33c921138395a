/*
 * Walks from SplashActivity to HomeActivity the way screens launch each other. After running the
 * main looper, it waits until the current activity has started another, then builds that activity
 * from its intent. A screen with a login button gets the user name and password from system
 * properties and a click. Once Home is reached, it waits a further while for server data, then
 * dumps the screen. show prints texts and saves a picture only for the first screen, login screens
 * and Home.
 */
package cn.j0.yijiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.SplashActivity;

/**
 * The start (README): runs the app as a user would, from the launcher to Home, against the
 * replacement server. mvn test -Dtest=AppStart -Dlogin.user=student -Dlogin.password=123456
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        show(screen);
        while (!(screen instanceof HomeActivity)) {
            // Runs main-looper tasks due within one simulated second, such as a delayed jump from
            // the splash screen.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The anonymous Callable needs a final copy, since screen is reassigned below.
            final Activity current = screen;
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            // peek left the intent in place; get takes it, so the same intent is not followed
            // twice.
            Intent next = shadowOf(current).getNextStartedActivity();
            // The class comes from the intent's component name, so only explicit intents can be
            // followed. Passing the intent keeps its extras.
            screen = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
            if (screen.findViewById(R.id.btnLogin) != null) {
                // Unset properties type empty strings, and each pass through a login screen is
                // captured again.
                show(screen);
                ((TextView) screen.findViewById(R.id.edtUserName)).setText(System.getProperty("login.user", ""));
                ((TextView) screen.findViewById(R.id.edtPassword)).setText(System.getProperty("login.password", ""));
                screen.findViewById(R.id.btnLogin).performClick();
            }
        }
        // Badges and the ad carousel arrive from the server.
        for (int i = 0; i < 20; i++) {
            // Each round advances the looper 100 ms and sleeps 100 ms of real time, about two
            // seconds in all, so request threads can post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        show(screen);
    }

    /** Prints the screen's class and visible texts, and writes its picture to target/screens/. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + ":" + texts);
        // The decor view has a size only because the activity was made visible; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by simple class name, so a screen shown twice keeps only its last picture.
        FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; a view reading "OK" adds " [OK]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
