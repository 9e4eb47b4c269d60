/*
 * Binds one camera entry into a recycled row. setUpView sets the title, can load the first image
 * as a thumbnail, and adds one clickable label per image into a container. Each label holds its
 * image URL as its view tag. One shared click listener reads that tag and opens the URL in the
 * shared DorbinShowImageDialog.
 */
package ir.cybezo.estelam120.Dorbin;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import ir.cybezo.estelam120.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DorbinViewHolder extends RecyclerView.ViewHolder {
    ImageView dorbinImage;
    TextView title;
    LinearLayout DorbinItemsPlace;
    Activity activity;
    View root;

    public DorbinViewHolder(Activity activity, View root) {
        super(root);
        this.root = root;
        dorbinImage = root.findViewById(R.id.dorbin_item_v2_DorbinImage);
        title = root.findViewById(R.id.dorbin_title);
        DorbinItemsPlace = root.findViewById(R.id.dorbin_item_v2_DorbinsItemPlace);
    }

    public void setUpView(List model, boolean isImageOn) {
        // RecyclerView reuses rows, so labels left from the previously bound camera must be
        // removed before new ones are added.
        DorbinItemsPlace.removeAllViews();
        if (isImageOn) {
            dorbinImage.setVisibility(View.VISIBLE);
            String cachKey = new SimpleDateFormat("dd HH").format(new Date());
            // With no images the load target is null, which Glide shows as the cant_load fallback.
            // The hourly signature matches the one used in DorbinShowImageDialog.
            Glide.with(root.getContext())
                    .load(model.getImageModel().getImages().isEmpty() ? null : model.getImageModel().getImages().get(0).getPhotoURI())
                    .placeholder(R.drawable.loading_placeholder)
                    .fallback(R.drawable.cant_load)
                    .signature(new StringSignature(cachKey))
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(dorbinImage);
        } else {
            dorbinImage.setVisibility(View.GONE);

        }
        title.setText(model.getTitle());
        for (int i = 0; i < model.getImageModel().getImages().size(); i++) {
            // Labels are numbered from 1 in image order: the text is a fixed prefix followed by i
            // + 1.
            addDorbin(root.getContext(), "دوربین " + (i + 1), model.getImageModel().getImages().get(i).getPhotoURI());
        }

    }

    public void addDorbin(Context c, String name, String dorbinName) {
        dorbinTextView dorbinview = new dorbinTextView(c);
        dorbinview.setUp(name);
        dorbinview.setTag(dorbinName);
        dorbinview.setOnClickListener(dorbinItemClick);

        DorbinItemsPlace.addView(dorbinview, dorbinview.getLayoutParams());
    }


    /**
     * Shared by every label. The tag set in addDorbin is the URL to show.
     */
    static View.OnClickListener dorbinItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DorbinShowImageDialog dialog = DorbinShowImageDialog.getInstance(v.getContext());
            dialog.showImage((String) v.getTag());
        }
    };


}
