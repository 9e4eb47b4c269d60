package ir.cybezo.estelam120;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README: mvn -B test -Dtest=AppRun): the stand-in of stubs/ serving, then
 * start_activity, and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        StandIn.start();
        start_activity activity = Robolectric.setupActivity(start_activity.class);
        System.out.println("stand-in on port " + StandIn.server.port() + "; start_activity shows:");
        print(activity.getWindow().getDecorView());
    }

    void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
