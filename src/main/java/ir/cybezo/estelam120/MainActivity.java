/*
 * Serves the inquiry tab: it reads the three input fields, checks connectivity and passes each
 * inquiry to the shared dialog object with a rahvar120 instance. Scan, help and about work without
 * a network, while the three inquiries are refused with a no-connection dialog when offline. The
 * code field's hint is hidden whenever that field has focus or holds text. Two static helpers, the
 * connectivity check and the thousands grouping, are also used from other screens and tests.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The inquiry tab: fines by the car card's 8-digit code, accidents by VIN and negative points by
 * driving-licence number, each shown through the one myDialog of the open screen.
 */
public class MainActivity extends Fragment implements View.OnClickListener {

    /**
     * Static, so WeatherActivity and the tests reach the same myDialog instance and its dialogs
     * and task fields through MainActivity.dialog.
     */
    public static myDialog dialog = new myDialog();

    rahvar120 rahvar = new rahvar120();
    EditText hashtRaghami;
    EditText vin;
    EditText gavahi;
    TextView HINThashtRaghami;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_page, container, false);
        hashtRaghami = v.findViewById(R.id.hashtRaghami);
        vin = v.findViewById(R.id.vin);
        gavahi = v.findViewById(R.id.gavahi);
        HINThashtRaghami = v.findViewById(R.id.HINThashtRaghami);

        // Every button on the page shares this fragment as its listener, and onClick tells them
        // apart by view id.
        int[] buttons = {R.id.hashtRaghami_estelam, R.id.vin_estelam, R.id.gavahi_estelam, R.id.scan, R.id.question, R.id.about};
        for (int id : buttons)
            v.findViewById(id).setOnClickListener(this);

        // the hint hides while the field has focus or holds text
        hashtRaghami.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateHint();
            }
        });
        hashtRaghami.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHint();
            }
        });
        return v;
    }

    void updateHint() {
        // Scale 0 makes the hint invisible but keeps its place in the layout, so the field does
        // not shift when the hint hides.
        HINThashtRaghami.setScaleX(hashtRaghami.hasFocus() || hashtRaghami.length() > 0 ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context c = getContext();
        // The three branches that need no network come first, so scan, help and about still open
        // while offline.
        if (id == R.id.scan) {
            new IntentIntegrator(getActivity()).initiateScan();
        } else if (id == R.id.question) {
            dialog.showQuesionDialog(c);
        } else if (id == R.id.about) {
            dialog.ShowAbout(c);
        } else if (!isInternetAvailable(c)) {
            dialog.noConnection(c);
        } else if (id == R.id.hashtRaghami_estelam) {
            // Each inquiry passes its own field's text in its slot and null in the other two,
            // which tells ShowKhalafis which inquiry to run.
            dialog.ShowKhalafis(c, rahvar, hashtRaghami.getText().toString(), null, null);
        } else if (id == R.id.vin_estelam) {
            dialog.ShowKhalafis(c, rahvar, null, vin.getText().toString(), null);
        } else if (id == R.id.gavahi_estelam) {
            dialog.ShowKhalafis(c, rahvar, null, null, gavahi.getText().toString());
        }
    }

    public static boolean isInternetAvailable(Context c) {
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and the null check
        // turns that into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Groups a plain integer string by threes with commas: "155000" gives "155,000".
     */
    public static String ThousendSeperator(String number) {
        StringBuilder result = new StringBuilder(number);
        // Commas are inserted from the right, so the earlier indices stay valid. For "1234567"
        // (length 7): i=4 gives "1234,567", then i=1 gives "1,234,567". A string of three digits
        // or fewer gets no comma.
        for (int i = number.length() - 3; i > 0; i -= 3)
            result.insert(i, ',');
        return result.toString();
    }
}
