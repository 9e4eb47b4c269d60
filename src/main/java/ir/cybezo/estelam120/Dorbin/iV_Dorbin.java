package ir.cybezo.estelam120.Dorbin;

import java.util.ArrayList;

/**
 * Operations the presenter uses to drive the dorbin screen and its progress dialogs.
 */
public interface iV_Dorbin {

    void loadDorbins();

    void showFristLoaderDialog();

    void hideFristLoaderDialog();

    /**
     * Notifies the view that the dorbins have been loaded.
     *
     * @param size number of loaded items, used as the progress maximum
     */
    void DorbinsLoaded(int size);

    void updateProgress();

    void notifyList(ArrayList<List> dorbins);
}
