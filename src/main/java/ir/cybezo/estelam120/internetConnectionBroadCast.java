/*
 * Fetches a remote JSON notice when a broadcast arrives and posts it as a system notification, at
 * most once per calendar day. onReceive starts a background task that waits five seconds, checks
 * connectivity and compares the stored day key with today's. Only when the keys differ does it
 * call getNotifacation, hand the result to createNotification and then save today's key.
 * createNotification shows the notice only if expire finds its id larger than the last id saved.
 * expire relies on the preferences field that the background task assigns first.
 */
package ir.cybezo.estelam120;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class internetConnectionBroadCast extends BroadcastReceiver {
    /**
     * Assigned inside doInBackground before createNotification runs; expire reads it, so it is set
     * only once the task has started.
     */
    SharedPreferences perf;
    String Today = "";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The day key is eight digits of year, month and day in the device's default time zone, so
        // an equal stored string means today's fetch already succeeded.
        Today = new SimpleDateFormat("yyyyMMdd").format(new Date()).toString().trim();
        AsyncTask<Void, Void, Void> get_not_back = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    perf = PreferenceManager.getDefaultSharedPreferences(context);
                    String last_update = perf.getString("numberOfDay_rahvar121", "");
                    // The five-second wait runs on the background thread, so the receiver's own
                    // thread is not blocked.
                    Thread.sleep(5000);
                    if (MainActivity.isInternetAvailable(context)) {
                        if (!last_update.equals(Today)) {
                            // If fetching or parsing throws, control jumps to the catch before the
                            // day key is written, so the next broadcast tries again. The key is
                            // still stored when expire suppresses the notice.
                            createNotification(context, getNotifacation());
                            SharedPreferences.Editor editor = perf.edit();
                            editor.putString("numberOfDay_rahvar121", Today);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        if (get_not_back.getStatus() == AsyncTask.Status.RUNNING) {
            get_not_back.cancel(true);
        }
        get_not_back.execute();
    }


    private void createNotification(Context c, Notifaction notifacation) {
        Random rand = new Random();
        // expire both tests and records the id, so a given id passes this check only once.
        if (!expire(c, notifacation.id)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notifacation.link));
            NotificationCompat.Builder NoteBuilder = new NotificationCompat.Builder(c);
            NoteBuilder.setContentTitle(notifacation.title);
            NoteBuilder.setContentText(notifacation.content);
            NoteBuilder.setAutoCancel(true);
            NoteBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notifacation.content));
            NoteBuilder.setTicker(notifacation.title);
            NoteBuilder.setSmallIcon(R.drawable.ic_stat_name);
            NoteBuilder.setContentIntent(PendingIntent.getActivity(c, 0, intent, 0));
            NoteBuilder.setVibrate(new long[]{1000, 500, 1500, 1200, 1000, 800, 1000, 500, 200});
            // nextInt(255) gives 0 to 254 for each channel, so the accent colour differs from one
            // notice to the next.
            NoteBuilder.setColor(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));
            NotificationManager manger = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the notice's own id means a later notice with the same id replaces
            // this one in the shade.
            manger.notify(notifacation.id, NoteBuilder.build());
        }
    }

    // A notification is expired unless its id is newer than the last one shown
    private boolean expire(Context c, int id) {
        // With the default of -1, any id of 0 or more counts as new on the first run. For example,
        // with 5 stored, id 5 is expired while id 6 is shown and 6 becomes the stored value.
        int noteID = perf.getInt("noteID", -1);
        boolean expired = false;
        if (id > noteID) {
            expired = false;
            SharedPreferences.Editor editor = perf.edit();
            editor.putInt("noteID", id);
            editor.commit();
        } else {
            expired = true;
        }
        return expired;
    }

    public Notifaction getNotifacation() throws Exception {
        Notifaction not = new Notifaction();
        URL url = new URL("http://files.example/download/not.txt");
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(5000);
        InputStream in = con.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String _json = "";
        try {
            String ln = reader.readLine();
            while (ln != null) {
                // Lines are joined without their line breaks; JSON allows whitespace between
                // tokens, so the parse is unaffected.
                _json += ln;
                ln = reader.readLine();
            }
        } finally {
            reader.close();
        }
        // getInt and getString throw when a key is missing, so an incomplete payload propagates to
        // the caller's catch and no notification is posted.
        JSONObject json = new JSONObject(_json);
        not.id = json.getInt("id_number");
        not.link = json.getString("link");
        not.title = json.getString("title");
        not.content = json.getString("content");

        return not;
    }

    class Notifaction {
        int id;
        String link, title, content;
    }
}
