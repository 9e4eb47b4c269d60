/*
 * Fragment acting as the view half of a presenter pair: it builds a P_Dorbin with itself as the
 * view and forwards refresh and search clicks to it. Each request first passes check, which needs
 * INTERNET granted and a working network. If INTERNET is not granted, check requests it along with
 * storage access, and onRequestPermissionsResult later reruns the same action. Loading shows a
 * spinner that DorbinsLoaded replaces with a Dorbin_progress_dialog_v2, which updateProgress then
 * advances. notifyList puts the results into the RecyclerView, and a hint label over the city
 * field shrinks and grows with focus.
 */
package ir.cybezo.estelam120.Dorbin;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.cybezo.estelam120.MainActivity;
import ir.cybezo.estelam120.R;

import java.util.ArrayList;

public class V_Dorbin extends Fragment implements iV_Dorbin, View.OnClickListener, View.OnFocusChangeListener {

    RecyclerView list;
    ImageView refresh;
    TextView search;
    EditText city_Name;
    ProgressDialog dialog;
    TextView hint;

    Dorbin_progress_dialog_v2 progress_Dialog;

    /**
     * Request codes passed to requestPermissions; the result callback uses them to decide whether
     * to rerun loading or search.
     */
    int Permission_ID_LOAD_DORBIN = 10;
    int Permission_ID_Search = 11;

    P_Dorbin presenter;

    public V_Dorbin() {
        // The presenter holds this fragment from construction, but list and the other view fields
        // are assigned only in onViewCreated, so callbacks that touch them must come after the
        // view exists.
        presenter = new P_Dorbin(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is not attached here; the fragment manager adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.dorbins_mainpage_v2, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.dorbin_list_v2);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);

        refresh = view.findViewById(R.id.dorbin_v2_refresh);
        refresh.setOnClickListener(this);

        search = view.findViewById(R.id.dorbin_v2_search);
        search.setOnClickListener(this);

        hint = view.findViewById(R.id.dorbin_v2_cityName_hint);
        city_Name = view.findViewById(R.id.dorbin_v2_cityName);
        city_Name.setOnFocusChangeListener(this);

    }

    @Override
    public void loadDorbins() {
        if (check(Permission_ID_LOAD_DORBIN)) {
            showFristLoaderDialog();
            presenter.getUpdateDorbins();
        }
    }

    @Override
    public void showFristLoaderDialog() {
        // Not cancelable, so the spinner stays until hideFristLoaderDialog or DorbinsLoaded
        // cancels it; the window is sized to wrap its content.
        dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    public void hideFristLoaderDialog() {
        // The null guard covers a hide call arriving before any spinner was shown.
        if (dialog != null)
            dialog.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the hint after resuming: with text in the field it is collapsed horizontally so
        // it does not cover the text, otherwise both scales are reset to full size.
        if (!city_Name.getText().toString().isEmpty()) {
            hint.setScaleX(0);
        } else {
            hint.setScaleX(1);
            hint.setScaleY(1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The animator is cached in the view's tag so each field builds it only once; start scales
        // the hint from 1 to 0 over 300 ms and reverse plays that back to 1.
        ObjectAnimator currentAnim = (ObjectAnimator) v.getTag();
        if (currentAnim == null) {
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("ScaleX", 1, 0);
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("ScaleY", 1, 0);
            currentAnim = ObjectAnimator.ofPropertyValuesHolder(hint, holder, holder1);
            currentAnim.setDuration(300L);
            v.setTag(currentAnim);
        }
        // Only an empty field animates: gaining focus hides the hint and losing focus shows it
        // again, while typed text leaves the hint as it is.
        if (hasFocus && ((EditText) v).getText().toString().isEmpty())
            currentAnim.start();
        else if (((EditText) v).getText().toString().isEmpty())
            currentAnim.reverse();
    }

    @Override
    public void DorbinsLoaded(int size) {
        if (dialog != null)
            dialog.cancel();

        // Swaps the spinner for a progress dialog whose maximum, per the interface, is size.
        progress_Dialog = new Dorbin_progress_dialog_v2(getContext());
        progress_Dialog.setUP(size,0);
        progress_Dialog.show();
    }

    @Override
    public void updateProgress() {
        // Works only after DorbinsLoaded, because progress_Dialog is first assigned there.
        progress_Dialog.updateProgress();
    }

    private boolean check(int permission) {
        // Returns true only when INTERNET is granted and the network is up; otherwise it either
        // starts a permission request, whose answer arrives later with the same code, or shows the
        // no-connection dialog.
        boolean flag = false;
        String[] myPermissions = {Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(getContext(), myPermissions[0]) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(myPermissions, permission);
        else if (!MainActivity.isInternetAvailable(getContext()))
            MainActivity.dialog.noConnection(getContext());
        else
            flag = true;
        return flag;
    }

    @Override
    public void notifyList(ArrayList<List> dorbins) {
        // A new adapter is built on every call and replaces the previous one, so the list always
        // shows exactly the given items.
        Dorbin_recycle_adapter adapter = new Dorbin_recycle_adapter(getActivity(), dorbins);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == search.getId()) {
            if (check(Permission_ID_Search))
                search();
        } else if (id == refresh.getId())
            loadDorbins();
    }

    private void search() {
        // Sends the field's raw text, which may be empty, to the presenter.
        presenter.getDorbinByName(city_Name.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the results array is empty when the permission request is cancelled
        if (grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Both requested permissions must be granted; the request code then selects which
            // action to resume.
            if (requestCode == Permission_ID_LOAD_DORBIN)
                loadDorbins();
            else if (requestCode == Permission_ID_Search)
                search();
        }
    }

}
