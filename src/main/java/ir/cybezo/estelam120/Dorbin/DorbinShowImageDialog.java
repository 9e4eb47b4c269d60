/*
 * Shows one camera image at a time in a dialog with no title bar. The constructor inflates the
 * layout once. showImage reloads the ImageView with Glide and opens the dialog. getInstance keeps
 * one shared dialog and rebuilds it only when the caller's context differs from the one it was
 * built with.
 */
package ir.cybezo.estelam120.Dorbin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import ir.cybezo.estelam120.ContextGenrator;
import ir.cybezo.estelam120.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DorbinShowImageDialog {
    View root;
    Dialog dialog;
    ImageView img;
    private static DorbinShowImageDialog siDialog = null;

    public DorbinShowImageDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = LayoutInflater.from(context).inflate(R.layout.dorbin_show_image_dialog, null, false);
        dialog.setContentView(root);
        img = root.findViewById(R.id.dorbing_show_image);
    }

    public void showImage(String url) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        // Day of month and hour, e.g. "05 14" at 14:30 on the 5th, used as the Glide signature.
        // Once the hour changes, the disk-cached copy of a URL is fetched again, and
        // skipMemoryCache stops an older in-memory copy from being reused.
        String cachKey = new SimpleDateFormat("dd HH").format(new Date());
        Glide.with(ContextGenrator.getContext())
                .load(url)
                .placeholder(R.drawable.loading_placeholder)
                .fallback(R.drawable.cant_load)
                .signature(new StringSignature(cachKey))
                .skipMemoryCache(true)
                .into(img);
        dialog.show();
    }


    public static DorbinShowImageDialog getInstance(Context context) {
        if (siDialog == null || siDialog.root.getContext() != context) {
            siDialog = new DorbinShowImageDialog(context);
        }
        return siDialog;
    }
}
