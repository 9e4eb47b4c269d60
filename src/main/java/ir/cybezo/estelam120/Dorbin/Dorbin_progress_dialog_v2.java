/*
 * Wraps a non-cancelable dialog that holds a progress bar and a "current/max" counter. setUP sets
 * the range, and each updateProgress call advances it by one. Reaching max shows a toast and
 * closes the dialog.
 */
package ir.cybezo.estelam120.Dorbin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ir.cybezo.estelam120.R;

public class Dorbin_progress_dialog_v2 {
    View root;
    ProgressBar progressBar;
    TextView progressText;
    Dialog dialog;
    int max;
    int current;
    Context context;

    public Dorbin_progress_dialog_v2(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.dorbin_v2_progress_dialog, null, false);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        progressBar = root.findViewById(R.id.dorbin_v2_dialog_progressbar);
        progressText = root.findViewById(R.id.dorbin_v2_dialog_progressText);
        this.context = context;
    }

    public void setUP(int max, int current) {
        this.max = max;
        this.current = current;
        progressText.setText(this.current + "/" + this.max);
        progressBar.setMax(this.max);
        progressBar.setProgress(this.current);
    }

    public void updateProgress() {
        current++;
        progressBar.setProgress(current);
        progressText.setText(current + "/" + max);
        // Closes only on exact equality. After setUP(3, 0), three calls show 1/3, 2/3 and 3/3, and
        // the third call closes the dialog. With setUP(0, 0), the first call moves current to 1,
        // so this check never matches.
        if (current == max) {
            Toast.makeText(context, "اطلاعات دریافت شد", Toast.LENGTH_SHORT).show();
            dialog.cancel();
        }
    }

    public void show() {
        dialog.show();
    }


}
