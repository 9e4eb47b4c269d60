/*
 * An EditText that replaces the typeface with the font from Tools.getFarsiFont() on each call to
 * either setTypeface overload. In the layout editor, where isInEditMode() is true, the requested
 * typeface is kept so that previews still render.
 */
package ir.cybezo.estelam120.CustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.cybezo.estelam120.Tools;

public class FarsiEditText extends EditText {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FarsiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FarsiEditText(Context context) {
        super(context);
    }

    public FarsiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FarsiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(isInEditMode() ? tf : Tools.getFarsiFont());
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style is applied to the shared font through Typeface.create and is also passed on,
        // so bold or italic requests still affect the replacement font.
        super.setTypeface(isInEditMode() ? tf : Typeface.create(Tools.getFarsiFont(), style), style);

    }
}
