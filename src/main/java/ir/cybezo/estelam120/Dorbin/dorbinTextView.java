/*
 * TextView subclass whose constructors pass straight to TextView, with a setUp method that gives
 * it a fixed item style and text. setUp returns the same view, so creating, styling and adding it
 * can be chained.
 */
package ir.cybezo.estelam120.Dorbin;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.cybezo.estelam120.R;

public class dorbinTextView extends TextView {
    public dorbinTextView(Context context) {
        super(context);
    }

    public dorbinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public dorbinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor form exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public dorbinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public dorbinTextView setUp(String text){
        // LinearLayout params assume the parent is a LinearLayout; the margins and padding of 5
        // are raw pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        setLayoutParams(params);
        setText(text);
        setPadding(5,5,5,5);
        setTextColor(Color.WHITE);
        // SP units make the 18 size follow the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        setBackgroundResource(R.drawable.dorbin_item_v2_dorbin);
        return this;
    }
}
