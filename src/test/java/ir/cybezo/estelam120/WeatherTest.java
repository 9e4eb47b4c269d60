package ir.cybezo.estelam120;

import static ir.cybezo.estelam120.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cityForecastInThreeRowsAndUnknownCityNothingFound() throws Exception {
        StandIn.start();
        start_activity activity = Robolectric.setupActivity(start_activity.class);
        WeatherActivity weather = (WeatherActivity) activity.frag_weather;

        weather.cityName.setText("Tehran");
        activity.findViewById(R.id.weather_search).performClick();
        // waitUntil idles the main looper up to 600 times with 25 ms sleeps, about 15 seconds, so
        // the callback of the background request can set the adapter.
        waitUntil(() -> weather.list.getAdapter() != null);
        ListAdapter adapter = weather.list.getAdapter();
        assertEquals(3, adapter.getCount());
        String[] days = {"امروز", "فردا", "پس فردا"};
        String[] status = {"صاف", "افتابی بارانی", "کمی ابری"};
        int[] icons = {R.drawable.w01d, R.drawable.w10d, R.drawable.w02d};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, weather.list);
            assertEquals(days[i], text(row, R.id.box_of_day));
            assertEquals(status[i], text(row, R.id.weather_list_status));
            // The icon is compared by the drawable resource it was created from, not by its
            // pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.weather_icon_box)).getDrawable()).getCreatedFromResId());
        }
        View today = adapter.getView(0, null, weather.list);
        // These values are fixed strings, so changing the first matching city row in the data
        // file's weather.tsv means changing them too.
        assertEquals("13 C", text(today, R.id.weather_listView_sobh));
        assertEquals("18 C", text(today, R.id.weather_listView_zohr));
        assertEquals("10 C", text(today, R.id.weather_listView_shab));
        assertTrue(text(today, R.id.weather_lsitView_Other_infos).contains("3.1 m/s"));
        assertTrue(text(today, R.id.weather_lsitView_Other_infos).contains("35%"));

        weather.cityName.setText("Atlantis");
        activity.findViewById(R.id.weather_search).performClick();
        waitUntil(() -> MainActivity.dialog._nothingDialog != null && MainActivity.dialog._nothingDialog.isShowing());
    }
}
