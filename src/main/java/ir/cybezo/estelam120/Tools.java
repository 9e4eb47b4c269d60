package ir.cybezo.estelam120;

import android.graphics.Typeface;

public class Tools {
    private static Typeface farsiFont;

    /**
     * The font of FarsiTextView and FarsiEditText, loaded once from the app's assets.
     */
    public static Typeface getFarsiFont() {
        if (farsiFont == null)
            farsiFont = Typeface.createFromAsset(ContextGenrator.getContext().getAssets(), "fonts/DejaVuSans.ttf");
        return farsiFont;
    }
}
