/*
 * Binds an array of WeatherActivity.Weather forecasts to list rows, one row per array element.
 * getView inflates the weather_list_view layout only when no recycled row is offered. It caches
 * the seven child views in a Weather_holder kept as the row's tag, then fills them from the item
 * at that position. The row gets wind and humidity as coloured HTML text, three rounded
 * temperatures, a condition label from getStatus, a day label for the first three positions and an
 * icon looked up by drawable name. The items array is assigned from outside after construction,
 * and getCount and getItem both read it.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Weather_adapter extends BaseAdapter {
    /**
     * Caches the child views of one inflated row so a recycled row can be refilled without
     * repeating the findViewById lookups.
     */
    private class Weather_holder {
        TextView Sobh;
        TextView Zohr;
        TextView Shab;
        TextView status;
        TextView other_info;
        ImageView icon;
        TextView day_box;

        public Weather_holder(TextView sobh, TextView zohr, TextView shab, TextView status, TextView other_info, TextView day_box, ImageView icon) {
            this.Sobh = sobh;
            this.Shab = shab;
            this.Zohr = zohr;
            this.icon = icon;
            this.other_info = other_info;
            this.status = status;
            this.day_box = day_box;
        }
    }

    /**
     * Used to inflate rows, and its Resources are kept for resolving icon drawables by name.
     */
    Context c;
    Resources res;
    /**
     * Assigned directly by the owner rather than through the constructor; getCount and getItem
     * read it with no null check, so it must be set before the list first asks for its count.
     */
    WeatherActivity.Weather items[];


    public Weather_adapter(Context c) {
        this.c = c;
        res = c.getResources();
    }

    @Override
    public int getCount() {
        // The row count is exactly the array length, so position i in getView always indexes an
        // existing element.
        return this.items.length;
    }

    @Override
    public WeatherActivity.Weather getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Weather_holder holder;
        TextView Sobh;
        TextView Zohr;
        TextView Shab;
        TextView status;
        TextView other_info;
        ImageView icon;
        TextView day_box;
        // A null view means no row is available for reuse, so the layout is inflated and its
        // children are looked up and stored in a new holder. Otherwise the same seven views come
        // back from the tag that was set when that row was first inflated.
        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.weather_list_view, null);
            Sobh = view.findViewById(R.id.weather_listView_sobh);
            Zohr = view.findViewById(R.id.weather_listView_zohr);
            Shab = view.findViewById(R.id.weather_listView_shab);
            status = view.findViewById(R.id.weather_list_status);
            day_box = view.findViewById(R.id.box_of_day);
            icon = view.findViewById(R.id.weather_icon_box);
            other_info = view.findViewById(R.id.weather_lsitView_Other_infos);
            holder = new Weather_holder(Sobh, Zohr, Shab, status, other_info, day_box, icon);
            // Storing the holder as the tag is what lets the else branch below cast getTag back to
            // Weather_holder for a recycled row.
            view.setTag(holder);

        } else {
            holder = (Weather_holder) view.getTag();
            Sobh = holder.Sobh;
            Shab = holder.Shab;
            Zohr = holder.Zohr;
            status = holder.status;
            icon = holder.icon;
            other_info = holder.other_info;
            day_box = holder.day_box;
        }
        WeatherActivity.Weather curentItem = getItem(i);

        // Html.fromHtml turns the font tags into coloured spans, with values in one colour and
        // labels in another. Wind speed is printed as stored, while humidity is cast to int, which
        // truncates, so 64.9 shows as 64%.
        other_info.setText(Html.fromHtml("<font color=#ffffff>+&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp سرعت باد = </font><font color=#ffb9b9>" + curentItem.wind_speed + " m/s </font><font color=#ffffff>&nbsp&nbsp&nbsp&nbsp&nbsp " + "رطوبت هوا = <font color=#ffb9b9>" + (int) curentItem.rotobat + "%</font>"));

        // Math.round rounds to the nearest whole degree with halves going up, so 21.5 shows as "22
        // C" and -0.6 as "-1 C".
        Sobh.setText(Math.round(curentItem.mor) + " C");
        Zohr.setText(Math.round(curentItem.eve) + " C");
        Shab.setText(Math.round(curentItem.night) + " C");
        // Codes that getStatus does not list yield an empty label, so the status view is cleared
        // rather than left with old text.
        status.setText(getStatus(curentItem.id));

        // Only positions 0, 1 and 2 set the day label, with position 0 in a different background
        // colour from the next two. Any other position leaves day_box as it was inflated or as
        // last set on this recycled row.
        switch (i) {
            case 0:
                day_box.setText("امروز");
                day_box.setBackgroundColor(0xFFE71A28);
                break;
            case 1:
                day_box.setText("فردا");
                day_box.setBackgroundColor(0xFF04665C);
                break;
            case 2:
                day_box.setText("پس فردا");
                day_box.setBackgroundColor(0xFF04665C);
                break;
        }

        // Icon drawables are named "w" + the icon code of the forecast
        icon.setImageResource(res.getIdentifier("w" + curentItem.icon, "drawable", "ir.cybezo.estelam120"));
        return view;
    }

    /**
     * Maps a numeric weather condition id to its display label through one switch, grouped by
     * hundreds as the inline comments mark. Many ids share a label, e.g. 201 and 202 return the
     * same text, and so do 200, 211 and 230 through 232.
     */
    public String getStatus(int id) {
        // Starting from the empty string means any id not listed below, such as 0 or 999, returns
        // an empty label instead of throwing.
        String status = "";
        switch (id) {
            case 200://Thunderstorm
                status = "باد و باران";
                break;
            case 201:
                status = "باران طوفانی";
                break;
            case 202:
                status = "باران طوفانی";
                break;
            case 210:
                status = "طوفان و رعد و برق";
                break;
            case 211:
                status = "باد و باران";
                break;
            case 212:
                status = "طوفان سنگین";
                break;
            case 221:
                status = "طوفان";
                break;
            case 230:
                status = "باد و باران";
                break;
            case 231:
                status = "باد و باران";
                break;
            case 232:
                status = "باد و باران";
                break;

            case 300://Drizzle
                status = "نم نم باران";
                break;
            case 301:
                status = "نم نم باران";
                break;
            case 302:
                status = "ابری";
                break;
            case 310:
                status = "نم نم باران";
                break;
            case 311:
                status = "نم نم باران";
                break;
            case 312:
                status = "ابری و بارانی";
                break;

            case 313:
                status = "بارانی";
                break;
            case 314:
                status = "بارش سنگین باران";
                break;
            case 321:
                status = "بارانی";
                break;

            case 500://Rain
                status = "افتابی بارانی";
                break;
            case 501:
                status = "معتدل بارانی";
                break;
            case 502:
                status = "بارش سنگین باران";
                break;
            case 503:
                status = "بارش سنگین باران";
                break;
            case 504:
                status = "باران و ابگرفتگی";
                break;
            case 511:
                status = "سرما و باران";
                break;
            case 521:
                status = "بارانی";
                break;
            case 522:
                status = "بارش سنگین باران";
                break;
            case 531:
                status = "بارش ناهموار باران";
                break;

            case 600://Snow
                status = "برفی";
                break;
            case 601:
                status = "برف";
                break;
            case 602:
                status = "بارش سنگین برف";
                break;
            case 611:
                status = "تگرگ";
                break;
            case 612:
                status = "تگرگ";
                break;
            case 615:
                status = "برف و باران";
                break;
            case 616:
                status = "برف و باران";
                break;
            case 620:
                status = "برفی";
                break;
            case 621:
                status = "برف";
                break;
            case 622:
                status = "بارش سنگین برف";
                break;

            case 701://Atmosphere
                status = "مه و غبار";
                break;
            case 711:
                status = "مه";
                break;
            case 721:
                status = "مه";
                break;
            case 731:
                status = "غبار شن و ماسه";
                break;
            case 741:
                status = "مه";
                break;
            case 751:
                status = "غبار شن و ماسه";
                break;
            case 761:
                status = "مه و غبار";
                break;
            case 762:
                status = " خاکستر اتشفشان";
                break;
            case 771:
                status = "بوران";
                break;
            case 781:
                status = "گردباد";
                break;

            case 800://Clear
                status = "صاف";
                break;
            case 801://Clouds
                status = "کمی ابری";
                break;
            case 802:
                status = "ابری پراکنده";
                break;
            case 803:
                status = "ابری پراکنده";
                break;
            case 804:
                status = "ابری";
                break;

            case 900://Extreme
                status = "گردباد";
                break;
            case 901:
                status = "طوفان گرمسیری";
                break;
            case 902:
                status = "طوفان شدید";
                break;
            case 903:
                status = "سرما";
                break;
            case 904:
                status = "گرم";
                break;
            case 905:
                status = "ابری";
                break;
            case 906:
                status = "تگرگ";
                break;

            // Ids 952 to 962 form a further group in which 952 to 956 all share one label and 957
            // to 959 share another.
            case 952:
                status = "باد شمالی";
                break;
            case 953:
                status = "باد شمالی";
                break;
            case 954:
                status = "باد شمالی";
                break;
            case 955:
                status = "باد شمالی";
                break;
            case 956:
                status = "باد شمالی";
                break;
            case 957:
                status = "تندباد دریایی";
                break;
            case 958:
                status = "تندباد دریایی";
                break;
            case 959:
                status = "تندباد دریایی";
                break;
            case 960:
                status = "طوفان";
                break;
            case 961:
                status = "طوفان سنگین";
                break;
            case 962:
                status = "تند باد";
                break;
        }
        // Each case assigns and breaks, so exactly one label, or the empty default, is returned.
        return status;
    }
}
