/*
 * Runs the weather tab: a tap on search checks connectivity, then a WeatherTask fetches the
 * forecast for the trimmed city name off the main thread. The task parses each day of the JSON
 * into a Weather object. On the main thread it either hands the array to the one adapter and
 * attaches it to the list, or chooses a dialog from the HTTP status it recorded. Any failure in
 * the fetch or parse is turned into a null result.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The weather tab: the 3-day forecast of a city (OpenWeatherMap's daily forecast, metric), one
 * Weather_adapter row a day.
 */
public class WeatherActivity extends Fragment implements View.OnClickListener {

    EditText cityName;
    ListView list;
    Weather_adapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.weather_page, container, false);
        cityName = v.findViewById(R.id.weather_cityName);
        list = v.findViewById(R.id.weather_list);
        v.findViewById(R.id.weather_search).setOnClickListener(this);
        // A single adapter is created per view and reused for every search, and each result
        // replaces its items.
        adapter = new Weather_adapter(getContext());
        return v;
    }

    @Override
    public void onClick(View v) {
        Context c = getContext();
        if (!MainActivity.isInternetAvailable(c))
            MainActivity.dialog.noConnection(c);
        else
            new WeatherTask(c).execute(cityName.getText().toString().trim());
    }

    class WeatherTask extends AsyncTask<String, Void, Weather[]> {
        Context c;
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it. It stays 0
         * when the request throws before a status arrives.
         */
        int responseCode;

        WeatherTask(Context c) {
            this.c = c;
        }

        @Override
        protected Weather[] doInBackground(String... city) {
            try {
                // URLEncoder makes names with spaces or Persian letters safe in the query. cnt=3
                // limits the answer to three days, and units=metric gives temperatures in Celsius.
                URL url = new URL("http://api.openweathermap.org/data/2.5/forecast/daily?q=" + URLEncoder.encode(city[0], "UTF-8")
                        + "&units=metric&cnt=3&appid=" + c.getString(R.string.weather_api_key));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Each timeout is 6 s, so an unreachable host ends in an exception, and thus a
                // null result, instead of hanging the task.
                con.setConnectTimeout(6000);
                con.setReadTimeout(6000);
                responseCode = con.getResponseCode();
                // A non-200 answer returns null without reading the body, and onPostExecute then
                // uses the stored code.
                if (responseCode != HttpURLConnection.HTTP_OK)
                    return null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String _json = "";
                // The lines are joined without newlines, which JSON parsing does not need.
                for (String ln = reader.readLine(); ln != null; ln = reader.readLine()) {
                    _json += ln;
                }
                reader.close();

                JSONArray days = new JSONObject(_json).getJSONArray("list");
                Weather[] items = new Weather[days.length()];
                for (int i = 0; i < items.length; i++) {
                    JSONObject day = days.getJSONObject(i);
                    JSONObject temp = day.getJSONObject("temp");
                    // Only the first entry of each day's "weather" array supplies the condition id
                    // and icon.
                    JSONObject weather = day.getJSONArray("weather").getJSONObject(0);
                    Weather item = new Weather();
                    item.mor = temp.getDouble("morn");
                    item.eve = temp.getDouble("eve");
                    item.night = temp.getDouble("night");
                    item.rotobat = day.getDouble("humidity");
                    item.wind_speed = day.getDouble("speed");
                    item.id = weather.getInt("id");
                    item.icon = weather.getString("icon");
                    items[i] = item;
                }
                return items;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Weather[] items) {
            if (items != null) {
                // Setting the adapter again after replacing its items makes the list redraw with
                // the new days.
                adapter.items = items;
                list.setAdapter(adapter);
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                MainActivity.dialog.nothingFound(c);
            } else {
                MainActivity.dialog.noConnection(c);
            }
        }
    }

    /**
     * One forecast day. The three temperatures come from "temp", wind_speed from "speed", rotobat
     * from "humidity", and id and icon from the first "weather" entry.
     */
    public static class Weather {
        double mor, eve, night, wind_speed, rotobat;
        int id;
        String icon;
    }
}
