package ir.cybezo.estelam120;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the classes that have no other
 * (M_Dorbin, P_Dorbin, DorbinShowImageDialog, Tools).
 */
public class ContextGenrator extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
