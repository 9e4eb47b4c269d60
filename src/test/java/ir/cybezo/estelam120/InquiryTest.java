/*
 * Robolectric tests of the inquiry tab. Each test opens start_activity, takes MainActivity's
 * static myDialog and the inquiry fragment, fills a field and taps its button. The tests then wait
 * for the dialog's current AsyncTask to finish. They check the lists, counts and sums in the
 * result views, the nothing-found and no-connection dialogs, payment of ticked bills, the barcode
 * scan result, the help and about dialogs, and thousands grouping.
 */
package ir.cybezo.estelam120;

import static ir.cybezo.estelam120.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryTest {
    start_activity activity;
    MainActivity main;
    myDialog dialog;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.setupActivity(start_activity.class);
        // The same static instance the fragment uses, so its dialog and view fields show what the
        // taps produced.
        dialog = MainActivity.dialog;
        main = activity.frag_estelam;
    }

    void inquire(EditText field, String text, int button) throws InterruptedException {
        field.setText(text);
        activity.findViewById(button).performClick();
        // Polls until the inquiry task finishes, so the result views are filled before the
        // assertions run.
        waitUntil(() -> dialog.CurrentAsynceTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void finesByCodeListedWithCountAndSum() throws Exception {
        main.hashtRaghami.setText("12345678");
        activity.findViewById(R.id.hashtRaghami_estelam).performClick();
        // Read right after the tap and before the task ends, so the countdown already shows 30
        // while the request runs.
        assertEquals("30", dialog.timerView.getText().toString());
        waitUntil(() -> dialog.CurrentAsynceTask.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(2, ((ListView) dialog._viewKhalafi.findViewById(R.id.khalafis_list)).getAdapter().getCount());
        assertEquals("2 تخلف", text(dialog._viewKhalafi, R.id.khalafisCount));
        // Two fines summing to 155000 come back as "155,000" through ThousendSeperator, followed
        // by the currency word.
        assertEquals("155,000 ریال ", text(dialog._viewKhalafi, R.id.khalafisSum));
        assertTrue(dialog._dialogShowKhalafis.isShowing());
    }

    @Test
    public void noFinesNoServerAndOfflineGiveTheirDialogs() throws Exception {
        // This code has no fines, so the nothing-found dialog opens instead of the list.
        inquire(main.hashtRaghami, "11111111", R.id.hashtRaghami_estelam);
        assertTrue(dialog._nothingDialog.isShowing());
        dialog._nothingDialog.findViewById(R.id.nothingOk).performClick();

        // With the server down, the request fails and the no-connection dialog is shown.
        StandIn.down();
        inquire(main.hashtRaghami, "12345678", R.id.hashtRaghami_estelam);
        assertTrue(dialog._noConnectionDialog.isShowing());
        dialog._noConnectionDialog.findViewById(R.id.dialog_noConnection_ok).performClick();

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline stops the VIN inquiry at the connectivity check, before any task or list
        // dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.vin_estelam).performClick();
        assertTrue(dialog._noConnectionDialog.isShowing());
        assertTrue(!dialog._dialogShowKhalafis.isShowing());
    }

    @Test
    public void payingOpensThePageOfTheTickedBills() throws Exception {
        inquire(main.hashtRaghami, "87654321", R.id.hashtRaghami_estelam);
        ListView list = dialog._viewKhalafi.findViewById(R.id.khalafis_list);
        View pay = dialog._viewKhalafi.findViewById(R.id.khalafi_pardakht);

        pay.performClick();
        // Paying with no ticked bill only shows a toast and starts no activity.
        assertEquals("موردی انتخاب نشده", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Getting each row's view and clicking its checkbox ticks bills 0 and 2, which is the
        // selection the adapter reads.
        for (int row : new int[]{0, 2})
            ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.khalafi_pardakh_check)).performClick();
        pay.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pardakht_tayid.class.getName(), started.getComponent().getClassName());
        String url = started.getData().toString();
        // Each ticked bill adds one comma-joined pair, and the pairs are joined by a bar. %2C and
        // %7C are the URL-encoded comma and bar.
        assertTrue(url, url.contains("&bmibills=2234567890125%2C20000083%7C2234567890127%2C5000085&"));

        // Building the payment activity from the started intent checks that its WebView loads
        // exactly that URL.
        Pardakht_tayid page = Robolectric.buildActivity(Pardakht_tayid.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.pardakht_web)).getLastLoadedUrl());
    }

    @Test
    public void accidentsByVinHideAmountAndPayButton() throws Exception {
        inquire(main.hashtRaghami, "12345678", R.id.hashtRaghami_estelam);
        dialog._viewKhalafi.findViewById(R.id.khalafistOk).performClick();

        inquire(main.vin, "naam01ca9ek123456", R.id.vin_estelam);
        assertEquals("2 تصادف", text(dialog._viewKhalafi, R.id.khalafisCount));
        ListView list = dialog._viewKhalafi.findViewById(R.id.khalafis_list);
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tasadof_text).contains("اصفهان"));
        // Accident results have no amount, so the sum box and the pay button are hidden.
        assertEquals(View.GONE, dialog._viewKhalafi.findViewById(R.id.mablaghBox).getVisibility());
        assertEquals(View.GONE, dialog._viewKhalafi.findViewById(R.id.khalafi_pardakht).getVisibility());
    }

    @Test
    public void negativePointsByLicence() throws Exception {
        inquire(main.gavahi, "9512345678", R.id.gavahi_estelam);
        assertEquals("9512345678", text(dialog._nomreManfiView, R.id.manfiShomareGavahi));
        assertEquals("12", text(dialog._nomreManfiView, R.id.manfiNomreManfi));
        assertEquals("4", text(dialog._nomreManfiView, R.id.manfiKhalafi));
        dialog._nomreManfiView.findViewById(R.id.manfiok).performClick();

        inquire(main.gavahi, "1111111111", R.id.gavahi_estelam);
        assertTrue(dialog._nothingDialog.isShowing());
    }

    @Test
    public void scannedCodeFillsTheCodeField() {
        // Registering an app that handles the scan intent lets IntentIntegrator start it rather
        // than offer an install.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);

        activity.findViewById(R.id.scan).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result carries the code under "SCAN_RESULT", and the app copies it into the code
        // field.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345678"));
        assertEquals("12345678", main.hashtRaghami.getText().toString());
        // Since the field now holds text, updateHint has set the hint's scale to 0.
        assertEquals(0f, main.HINThashtRaghami.getScaleX(), 0);
    }

    @Test
    public void questionAndAboutDialogsOpen() {
        activity.findViewById(R.id.question).performClick();
        // Help and about are built as AlertDialogs, so the shadow returns the latest one shown.
        Dialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        question.findViewById(R.id.okQuestion).performClick();
        assertTrue(!question.isShowing());

        activity.findViewById(R.id.about).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void thousandSeparatorGroupsByThrees() {
        // Cases with two, one and zero commas, including "900", which has no group to split.
        assertEquals("155,000", MainActivity.ThousendSeperator("155000"));
        assertEquals("5,000", MainActivity.ThousendSeperator("5000"));
        assertEquals("1,234,567", MainActivity.ThousendSeperator("1234567"));
        assertEquals("900", MainActivity.ThousendSeperator("900"));
    }
}
