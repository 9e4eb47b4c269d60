/*
 * Hosts three fragments in a ViewPager whose Persian page titles read inquiry, weather and camera,
 * with three clickable tab labels above it. onCreate builds the fragments before attaching the
 * adapter, since getItem hands back those fields directly. Tab clicks move the pager, and the
 * page-change listener then dims the previously selected label. A barcode scan result arriving in
 * onActivityResult is written into the inquiry fragment's input field.
 */
package ir.cybezo.estelam120;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.cybezo.estelam120.Dorbin.V_Dorbin;

public class start_activity extends AppCompatActivity implements View.OnClickListener {

    MainActivity frag_estelam;
    Fragment frag_weather;
    Fragment frag_dorbin;
    Boolean is_first=false;
    ViewPager viewPager;
    /**
     * Titles and fragments follow index order 0, 1, 2; any other index gets an empty title or a
     * null fragment.
     */
    FragmentStatePagerAdapter adapter =new FragmentStatePagerAdapter(getSupportFragmentManager()) {

        @Override
        public CharSequence getPageTitle(int position) {

            return position == 0 ? "استعلام" : position == 1 ? "آب و هوا" :
                    position==2?"دوربین":"";
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? frag_estelam : position == 1 ? frag_weather :
                    position==2?frag_dorbin:null;
        }

        @Override
        public int getCount() {
            return 3;
        }


    };

    TextView tb1,tb2,tab3;

    TextView curent_tab;

    /**
     * Preferences key recording whether the first-run help dialog was shown.
     */
    static String isHelpDialog_showed="is_help_dialog_showed";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page);


        // the dialogs of a closed screen can't show in this one
        MainActivity.dialog = new myDialog();
        // Fragments must exist before setAdapter, because getItem returns these fields as they
        // are.
        frag_estelam = new MainActivity();
        frag_weather =new WeatherActivity();
        frag_dorbin=new V_Dorbin();


        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        tb1 = findViewById(R.id.tab1);
        tb2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);

        tb1.setOnClickListener(this);
        tb2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        // tb1 starts as the selected tab, matching page 0 that the pager shows first.
        curent_tab = tb1;
        // highlight the selected tab and dim the previous one
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case makes the selected label fully opaque and sets the previous one to
                // half opacity; reselecting the same tab leaves it opaque.
                switch (position){
                    case 0:
                        tb1.setAlpha(1);
                        if(curent_tab != null& curent_tab != tb1)
                            curent_tab.setAlpha(0.5f);
                        curent_tab = tb1;
                        break;
                    case 1:
                        tb2.setAlpha(1);
                        if(curent_tab != null& curent_tab != tb2)
                            curent_tab.setAlpha(0.5f);
                        curent_tab = tb2;
                        break;

                    case 2:
                        tab3.setAlpha(1);
                        if(curent_tab != null& curent_tab != tab3)
                            curent_tab.setAlpha(0.5f);
                        curent_tab = tab3;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // getPreferences is scoped to this activity, so the help dialog shows only until the flag
        // is stored, on first launch.
        SharedPreferences sharedPreferences =getPreferences(MODE_PRIVATE);
        Boolean isHelShowed =sharedPreferences.getBoolean(isHelpDialog_showed,false);
        if(!isHelShowed) {
            myDialog.ShowHelpDialog(this);
            SharedPreferences.Editor editor =sharedPreferences.edit();
            editor.putBoolean(isHelpDialog_showed,true);
            editor.apply();
            editor.commit();
        }
    }//onCreate

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes not from the scanner, and those go to
        // super; a cancelled scan gives a result with null contents and changes nothing.
        IntentResult result =IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(result != null) {
            if (result.getContents() != null) {
                frag_estelam.hashtRaghami.setText(result.getContents());
                // Scaling the hint to zero width hides it once the field has text.
                frag_estelam.HINThashtRaghami.setScaleX(0);
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Only switches pages; the page-change listener updates the tab opacity.
        int id = v.getId();

        if (id==R.id.tab1){
            viewPager.setCurrentItem(0);
        }
        else if (id==R.id.tab2){
            viewPager.setCurrentItem(1);
        }
        else if (id==R.id.tab3){
            viewPager.setCurrentItem(2);
        }
    }
}//activity
