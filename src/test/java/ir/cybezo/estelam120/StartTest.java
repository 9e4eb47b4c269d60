/*
 * Robolectric test of the start screen: it checks the three Persian tab labels, then that tapping
 * the third tab moves the pager to page index 2 and leaves that tab at full alpha while the first
 * drops to half. It then expects a help dialog that closes from its own button, and no dialog at
 * all when the activity is set up a second time.
 */
package ir.cybezo.estelam120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensWithThreeTabsAndShowsHelpOnFirstStartOnly() {
        start_activity activity = Robolectric.setupActivity(start_activity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("استعلام", ((TextView) activity.findViewById(R.id.tab1)).getText().toString());
        assertEquals("آب و هوا", ((TextView) activity.findViewById(R.id.tab2)).getText().toString());
        assertEquals("دوربین", ((TextView) activity.findViewById(R.id.tab3)).getText().toString());
        assertTrue(activity.frag_estelam.isAdded());

        activity.findViewById(R.id.tab3).performClick();
        // Idling the main looper runs the work the click posted, so the pager page and the tab
        // alphas are settled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, activity.findViewById(R.id.tab3).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.tab1).getAlpha(), 0);

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.help_dialog_close).performClick();
        assertFalse(help.isShowing());

        // Clearing the recorded dialogs is what lets the null check below show that the second
        // start opened none, instead of finding the first one again.
        ShadowDialog.reset();
        Robolectric.setupActivity(start_activity.class);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
