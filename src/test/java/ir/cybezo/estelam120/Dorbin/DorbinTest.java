/*
 * Robolectric tests of the camera tab. Each test opens start_activity, switches to tab3 and finds
 * the V_Dorbin fragment once it has a view. The tests drive refresh, search and image buttons
 * through real views and check the adapter's items, the saved database rows, toasts and dialogs.
 * StandIn.start and StandIn.down control whether the app's requests get answers. Helpers build
 * rows directly, switch the shadow network on or off, and read the window a dialog was shown in.
 */
package ir.cybezo.estelam120.Dorbin;

import static ir.cybezo.estelam120.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;

import ir.cybezo.estelam120.R;
import ir.cybezo.estelam120.StandIn;
import ir.cybezo.estelam120.start_activity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DorbinTest {
    /**
     * Granted together because the refresh flow asks for both and the test answers its permission
     * request with both.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ActivityController<start_activity> controller;
    start_activity activity;
    V_Dorbin dorbin;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // the app keeps the database as a singleton; each test has a new application
        ReflectionHelpers.setStaticField(DorbinSqliteDatabase.class, "databaseInstance", null);
        open();
    }

    void open() throws InterruptedException {
        controller = Robolectric.buildActivity(start_activity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab3).performClick();
        // The fragment is attached after the tab click, so the test waits until one exists with a
        // view.
        waitUntil(() -> dorbinTab() != null);
        dorbin = dorbinTab();
    }

    V_Dorbin dorbinTab() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof V_Dorbin && fragment.getView() != null)
                return (V_Dorbin) fragment;
        return null;
    }

    void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    ArrayList<List> shown() {
        // A null adapter means nothing has been listed yet, which is the condition the waits poll
        // on.
        return dorbin.list.getAdapter() == null ? null : ((Dorbin_recycle_adapter) dorbin.list.getAdapter()).items;
    }

    int shownColor() {
        // The refresh control's drawable changes with its state, so the colour of its current
        // layer shows whether it is pressed.
        return ((GradientDrawable) dorbin.refresh.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    DorbinViewHolder bind(int position) {
        Dorbin_recycle_adapter adapter = (Dorbin_recycle_adapter) dorbin.list.getAdapter();
        // Creates and binds a row by hand so a given position's views can be inspected without the
        // list laying it out.
        DorbinViewHolder row = adapter.onCreateViewHolder(dorbin.list, 0);
        adapter.onBindViewHolder(row, position);
        return row;
    }

    void online(NetworkInfo network) {
        // Passing null makes the connectivity service report no active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    Context shownIn() {
        // A dialog's context wraps the window it was built for, and its base context identifies
        // the activity.
        return ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
    }

    void search(String name) {
        dorbin.city_Name.setText(name);
        dorbin.search.performClick();
    }

    @Test
    public void refreshFetchesSavesAndListsCameras() throws Exception {
        // a tap on the word of the refresh control darkens the control and refreshes
        TextView word = dorbin.getView().findViewById(R.id.dorbin_v2_refresh_text);
        assertEquals("بروزرسانی", word.getText().toString());
        int normal = shownColor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // lays the page out
        int[] at = new int[2], page = new int[2];
        word.getLocationInWindow(at);
        dorbin.getView().getLocationInWindow(page);
        // Both locations are window coordinates. Their difference plus 2 px gives a point just
        // inside the word, relative to the page that receives the touch.
        float x = at[0] - page[0] + 2, y = at[1] - page[1] + 2;
        dorbin.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the down event the drawable shows its pressed colour, which differs from the one
        // read before the touch.
        assertNotEquals(normal, shownColor());
        dorbin.getView().dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        grant();
        int granted = PackageManager.PERMISSION_GRANTED;
        // The app asked for the permissions; answering with its own request code, both granted,
        // lets the refresh continue.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS, new int[]{granted, granted});
        assertTrue(dorbin.dialog.isShowing());

        waitUntil(() -> shown() != null);
        assertFalse(dorbin.dialog.isShowing());
        // The counter ends at 3/3 after the list request and the image requests for the two
        // cameras.
        assertEquals("3/3", dorbin.progress_Dialog.progressText.getText().toString());
        assertEquals("اطلاعات دریافت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shown().size());
        assertEquals("تهران - میدان آزادی", shown().get(0).getTitle());
        assertEquals("کرج - بزرگراه", shown().get(1).getTitle());
        assertEquals(2, DorbinSqliteDatabase.getInstance(activity).getDorbins().size());

        // a listed camera whose images the server doesn't have fails the refresh; the saved stay
        dorbin.presenter.dorbinsLoadeSucsess(new Gson().fromJson("{\"list\":[{\"id\":1,\"title\":\"تهران\",\"deleted\":0},"
                + "{\"id\":9,\"title\":\"قم\",\"deleted\":0}]}", DorbinModel.class));
        waitUntil(() -> "مشکل در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, DorbinSqliteDatabase.getInstance(activity).getDorbins().size());

        // a server that no longer knows the key, then no server: each fails and the spinner goes
        StandIn.down();
        StandIn.start();
        ShadowToast.reset();
        dorbin.refresh.performClick();
        waitUntil(() -> "مشکل در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        // In both failures the spinner dialog is closed again, not left open over the page.
        assertFalse(dorbin.dialog.isShowing());
        StandIn.down();
        ShadowToast.reset();
        dorbin.refresh.performClick();
        waitUntil(() -> "مشکل در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dorbin.dialog.isShowing());
    }

    @Test
    public void searchByCityNameInTheSavedCameras() throws Exception {
        grant();
        // An empty name lists every saved camera after the permissions check shows the spinner.
        search("");
        assertTrue(dorbin.dialog.isShowing());
        waitUntil(() -> shown() != null);
        assertEquals(2, shown().size());

        search("تهران");
        assertEquals(1, shown().size());
        assertEquals("تهران - میدان آزادی", shown().get(0).getTitle());
        search("");
        assertEquals(2, shown().size());
        // A city with no saved camera leaves the list and shows the not-found toast instead.
        search("شیراز");
        assertEquals("دورینی یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraButtonShowsItsImage() throws Exception {
        grant();
        search("");
        waitUntil(() -> shown() != null);
        DorbinViewHolder row = bind(0);
        // The first camera has two images, so its row holds one button per image, labelled by
        // number.
        assertEquals(2, row.DorbinItemsPlace.getChildCount());
        TextView second = (TextView) row.DorbinItemsPlace.getChildAt(1);
        assertEquals("دوربین 2", second.getText().toString());

        second.performClick();
        DorbinShowImageDialog dialog = DorbinShowImageDialog.getInstance(activity);
        assertTrue(dialog.dialog.isShowing());
        // Glide keeps its request in the view's tag, and the request's "model" field holds the URL
        // being loaded.
        assertEquals("http://api3.141.ir/images/1_2.png", ReflectionHelpers.getField(dialog.img.getTag(), "model"));
        waitUntil(() -> ((Request) dialog.img.getTag()).isComplete());

        // a camera saved without images has no buttons
        List noImages = new Gson().fromJson("{\"id\":4,\"title\":\"قم\"}", List.class);
        noImages.setImageModel(new DorbinImageModel());
        ArrayList<List> saved = new ArrayList<>(shown());
        saved.add(noImages);
        // Saving the extended list lets a search for the new title bind a row whose image list is
        // empty.
        DorbinSqliteDatabase.getInstance(activity).update(saved);
        search("قم");
        assertEquals(0, bind(0).DorbinItemsPlace.getChildCount());

        // opened again, the screen shows its dialogs in its own window, not in the closed one's
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no network, search still lists saved cameras but shows a dialog, which shownIn then
        // reads.
        online(null);
        search("");
        // The first activity is destroyed before a new one opens, so any dialog tied to the old
        // window would show in the wrong place.
        controller.pause().stop().destroy();
        open();
        online(null);
        search("");
        assertSame(activity, shownIn());
        online(network);
        search("");
        bind(0).DorbinItemsPlace.getChildAt(0).performClick();
        // The image dialog also has to appear in the new activity's window.
        assertSame(activity, shownIn());
    }
}
