package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The screens the app starts, as Robolectric records them. */
public final class Started {

    /** Runs the main looper until an activity of the class is started and gives its Intent (others started meanwhile are passed over). */
    public static Intent activity(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        MainLooper.idleUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
