/*
 * Walks the first launch from splash through policy and role to the main screen, taking each next
 * activity from the intent the previous one started. The walk waits on the policy screen until its
 * button is enabled and waits on the main screen until the news badge appears. show() builds the
 * named activity through its lifecycle and idles the looper. picture() prints the visible text and
 * draws the decor view into a PNG when it has a size, and visibleText() gathers that text depth
 * first.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.miravel.whocalled.MainActivity;
import com.miravel.whocalled.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as a phone's launcher does and follows each activity it starts,
 * printing each screen's visible text and writing its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {
    @Test
    public void firstLaunchReachesMainWithNews() throws Exception {
        StandInNetwork.install();
        // The launcher intent names the splash activity, as a home screen tap would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.miravel.whocalled");
        Activity splash = show(launch, "1-splash");
        Activity policy = show(shadowOf(splash).getNextStartedActivity(), "2-policy");
        // The button is enabled once the host has answered, so it is polled, and the screen is
        // captured again in that loaded state.
        StandInNetwork.await(() -> policy.findViewById(R.id.pa_btn).isEnabled());
        assertEquals(View.GONE, policy.findViewById(R.id.pa_progress).getVisibility());
        picture(policy, "2-policy");
        policy.findViewById(R.id.pa_btn).performClick();
        Activity role = show(shadowOf(policy).getNextStartedActivity(), "3-role");
        // Clicking ad_latter starts the main activity, which is taken next.
        role.findViewById(R.id.ad_latter).performClick();
        Activity main = show(shadowOf(role).getNextStartedActivity(), "4-main");
        // The badge may still be null while news load, so both conditions are polled.
        StandInNetwork.await(() -> MainActivity.tabLayout.getTabAt(2).getBadge() != null && MainActivity.tabLayout.getTabAt(2).getBadge().isVisible());
        BadgeDrawable badge = MainActivity.tabLayout.getTabAt(2).getBadge();
        assertEquals(2, badge.getNumber());
        assertEquals(3, MainActivity.tabLayout.getTabCount());
        picture(main, "4-main");
        // Each earlier screen must have finished itself.
        assertTrue(splash.isFinishing() && policy.isFinishing() && role.isFinishing());
    }

    // Starts the activity the intent names, as the system would, and shows its screen.
    public static Activity show(Intent intent, String name) throws Exception {
        // The class comes from the component name, so the intent must be explicit.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        picture(activity, name);
        return activity;
    }

    public static void picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + text);
        // A window not yet laid out has zero size, and createBitmap rejects a zero size, so only
        // the text is printed then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    public static void visibleText(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
