/*
 * Fetches the violation list for one hashtraghami value on a background thread and shows it in the
 * shared results view of a myDialog. execute(rahvar, c) stores the service object, the context and
 * the dialog's loading animation, then starts the task. doInBackground calls getkhalafis and sends
 * the list to onProgressUpdate, which runs on the UI thread. There the animation is stopped. The
 * dialog either switches from the loading view to the filled list, or is cancelled and a
 * no-connection or nothing-found dialog is shown.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class KhalafiTask extends AsyncTask<Void, ArrayList<rahvar120.khalafi>, Void> {
    final String hashtraghami;

    final myDialog dialog;

    rahvar120 rahvar;
    Context c;
    AnimationDrawable loading;

    KhalafiTask(myDialog dialog, String hashtraghami) {
        this.dialog = dialog;

        this.hashtraghami = hashtraghami;
    }

    /**
     * The fields must be set before execute(), because doInBackground reads rahvar and
     * onProgressUpdate reads c and loading. The task is returned so the caller can keep it and
     * poll its status.
     */
    public AsyncTask execute(rahvar120 rahvar, Context c) {
        this.rahvar = rahvar;
        this.c = c;
        this.loading = dialog.loading;
        this.execute();

        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            ArrayList<rahvar120.khalafi> khalaifs = this.rahvar.getkhalafis(hashtraghami);

            // The result goes through publishProgress rather than the return value. Any exception
            // publishes null instead, which arrives as a null values array and selects the
            // no-connection case.
            publishProgress(khalaifs);
        } catch (Exception e) {

            publishProgress(null);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ArrayList<rahvar120.khalafi>... values) {
        loading.stop();
        if (values == null) {
            dialog.noConnection(c);
            dialog._dialogShowKhalafis.cancel();
        } else if (values[0] == null || values[0].size() == 0) {
            dialog._dialogShowKhalafis.cancel();
            dialog.nothingFound(c);

        } else {

            if (values[0].size() > 0) {

                ListView listKhalafis = dialog._viewKhalafi.findViewById(R.id.khalafis_list);
                final khalafiAdapter adap = new khalafiAdapter(this.c, values[0]);
                listKhalafis.setAdapter(adap);
                // The same view is reused for accident results, which hide these two views, so
                // they must be made visible again here.
                dialog._viewKhalafi.findViewById(R.id.mablaghBox).setVisibility(View.VISIBLE);
                dialog._viewKhalafi.findViewById(R.id.khalafi_pardakht).setVisibility(View.VISIBLE);

                TextView sum = dialog._viewKhalafi.findViewById(R.id.khalafisSum);
                TextView count = dialog._viewKhalafi.findViewById(R.id.khalafisCount);
                TextView Pardakht = dialog._viewKhalafi.findViewById(R.id.khalafi_pardakht);
                Pardakht.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the adapter returns no URI, only a toast is shown; otherwise
                        // Pardakht_tayid is started with that URI as its data.
                        Uri paradakht_uri = adap.getPardakhtUri();
                        if (paradakht_uri != null) {
                            Intent pardakht = new Intent(c, Pardakht_tayid.class);
                            pardakht.setData(paradakht_uri);
                            c.startActivity(pardakht);
                        } else {
                            Toast.makeText(c, "موردی انتخاب نشده", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                int size = values[0].size();
                long mablaghSum = 0;
                // Each Mablagh is a numeric string parsed as a long. For example, "150000" and
                // "50000" add up to 200000. A non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                for (int i = 0; i < size; i++) {
                    mablaghSum = mablaghSum + Long.parseLong(values[0].get(i).Mablagh);
                }
                count.setText(size + " تخلف");
                String money = mablaghSum + "";

                sum.setText(MainActivity.ThousendSeperator(money) + " ریال ");


                // Replacing the loading view with the filled results view comes last, after the
                // list, count and sum have been set.
                dialog._dialogShowKhalafis.setContentView(dialog._viewKhalafi);
            } else {
                dialog.nothingFound(c);
                dialog._dialogShowKhalafis.cancel();

            }
        }

    }


}
