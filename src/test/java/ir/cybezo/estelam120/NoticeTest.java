/*
 * Checks the notice that the app posts after a connectivity change. Each change waits long enough
 * for the receiver's delay and fetch to finish. The count of posted notifications then shows
 * whether a notice went out on the first change, on a second change the same day, and after the
 * stored day value is cleared.
 */
package ir.cybezo.estelam120;

import static ir.cybezo.estelam120.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ShadowNotificationManager notifications = shadowOf(manager);

    /** A connectivity change, then the receiver's 5 s wait and its fetch. */
    void connectivityChange() throws Exception {
        // A connectivity broadcast starts the receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 6.5 s covers the receiver's 5 s delay plus time for its fetch; waitUntil only keeps the
        // main looper running until then.
        long end = System.currentTimeMillis() + 6500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void noticePostedOnceADayAndOnlyWhenNewer() throws Exception {
        StandIn.start();
        connectivityChange();
        // The first change of the day posts one notice whose tap opens the files URL.
        assertEquals(1, notifications.size());
        Notification notice = notifications.getAllNotifications().get(0);
        assertEquals("اطلاعیه جدید", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("نسخه جدید برنامه منتشر شد. لطفا برنامه را به روز کنید.", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://files.example/", shadowOf(notice.contentIntent).getSavedIntent().getData().toString());

        manager.cancelAll();
        connectivityChange();
        // After the posted notice is cleared, a second change on the same day posts nothing.
        assertEquals(0, notifications.size());

        // Clearing the stored day lets the daily check pass again. No notice then shows that a
        // notice already posted is not repeated.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("numberOfDay_rahvar121", "").commit();
        connectivityChange();
        assertEquals(0, notifications.size());
    }
}
