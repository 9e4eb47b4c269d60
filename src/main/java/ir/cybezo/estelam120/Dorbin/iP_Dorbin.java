/*
 * Callbacks the presenter receives from loading code: loaded images and items, progress steps, a
 * loaded model, and failures.
 */
package ir.cybezo.estelam120.Dorbin;

import java.util.ArrayList;

public interface iP_Dorbin {

    void imagesLoaded(ArrayList<List> dorbins);

    void dbIsNullModelGetsToLoadFromServer();

    void progressUpdate();

    void dorbinsLoadeSucsess(DorbinModel dorbinModel);

    void notifyDorbinsLoaded(ArrayList<List> dorbins);

    void dorbinLoadFaild(Exception e);
}
