package ir.cybezo.estelam120;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the payment page of the bills chosen in the khalafis dialog; the Uri comes as the
 * intent's data (khalafiAdapter.getPardakhtUri).
 */
public class Pardakht_tayid extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pardakht_page);
        WebView web = findViewById(R.id.pardakht_web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getData().toString());
    }
}
