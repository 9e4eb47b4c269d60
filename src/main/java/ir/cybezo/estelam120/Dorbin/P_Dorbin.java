/*
 * Passes results between the iV_Dorbin view and M_Dorbin. A search reads the local cache first.
 * When the cache is empty, the presenter calls showFristLoaderDialog and starts a download. The
 * downloaded list size goes to the view before the image sync starts, and each sync step is
 * forwarded to the view as a progress tick.
 */
package ir.cybezo.estelam120.Dorbin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import ir.cybezo.estelam120.ContextGenrator;

import java.util.ArrayList;

public class P_Dorbin implements iP_Dorbin {
    iV_Dorbin view;
    M_Dorbin model;
    Context context;

    public P_Dorbin(iV_Dorbin v_dorbin) {
        this.view = v_dorbin;
        model = new M_Dorbin(this);

    }

    @Override
    public void dorbinsLoadeSucsess(DorbinModel dorbinModel) {
        view.DorbinsLoaded(dorbinModel.getList().size());
        Log.e("SAMAN", dorbinModel.getList().size() + " Size before");

        model.syncDorbins(dorbinModel);
    }


    @Override
    public void dorbinLoadFaild(Exception e) {
        e.printStackTrace();
        // Called after a failure in either the list download or the image sync, so
        // hideFristLoaderDialog runs in both cases.
        view.hideFristLoaderDialog();
        Toast.makeText(ContextGenrator.getContext(), "مشکل در ارتباط با سرور", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void progressUpdate() {
        view.updateProgress();
    }

    @Override
    public void imagesLoaded(ArrayList<List> listOfListes) {
        if (listOfListes == null) {
            Toast.makeText(ContextGenrator.getContext(), "اطلاعات یافت نشد", Toast.LENGTH_SHORT).show();
        } else {

            view.notifyList(listOfListes);
        }
    }

    @Override
    public void notifyDorbinsLoaded(ArrayList<List> dorbins) {
        // An empty result still goes to the view after the toast, so the list on screen is
        // replaced.
        if (dorbins.size() < 1)
            Toast.makeText(ContextGenrator.getContext(), "دوربینی یافت نشد", Toast.LENGTH_SHORT).show();
        view.notifyList(dorbins);
    }

    @Override
    public void dbIsNullModelGetsToLoadFromServer() {
        view.showFristLoaderDialog();
        model.UpdateDorbins();
    }

    public void getDorbinByName(String name) {
        // An empty query becomes null, and the database returns every row for null.
        if (name.length() <= 0)
            name = null;
        model.getDorbinByName(name);
    }

    public void getUpdateDorbins() {
        model.UpdateDorbins();
    }
}
