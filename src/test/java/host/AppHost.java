/*
 * Starts the app's first screens in Robolectric and prints them as text. start builds the
 * launcher, accepts a first-run guide dialog if one shows, then polls the launcher for the intent
 * it starts and builds that screen. print walks the decor view depth-first and writes one line for
 * each visible field, button or non-empty label.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbevex.czy.ui.activitylogin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The host's part of starting the app (README: mvn -B test -Dtest=AppHost): starts the backend stand-in, lets
 * Robolectric create the manifest's Application and the launcher, runs the main looper until the launcher has
 * opened the next screen, starts that screen and prints what it shows. Not a test: surefire's default run leaves it
 * out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.local();
        System.out.println("backend stand-in: http://127.0.0.1:" + server.getListeningPort() + "/");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            System.out.println("first run, the guide dialog shows:");
            print(guide.getWindow().getDecorView(), "  ");
            System.out.println("(the host taps its agree button)");
            guide.findViewById(com.norlalin.easy.R.id.positiveButton).performClick();
        }
        Intent next = null;
        // Runs looper time in 200 ms steps for up to ten seconds of wall clock, and stops as soon
        // as the launcher has started an intent.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        if (next == null) throw new IllegalStateException("the launcher opened no screen");
        // The class comes from the started intent's component, so whichever screen the launcher
        // picked is built with that same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        // Returning before the recursion also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is also a TextView and would otherwise print as text
        // or as a button.
        if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getHint() + " [" + ((EditText) view).getText() + "]");
        } else if (view instanceof Button || (view instanceof TextView && view.isClickable())) {
            System.out.println(indent + "button: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children get the same indent, so the output is a flat list in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
