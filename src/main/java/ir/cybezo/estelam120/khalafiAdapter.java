/*
 * Shows a list of rahvar120.khalafi items, each with HTML text, an amount and a checkbox, and
 * turns the checked ones into a payment link. getView reuses rows through a Hoolder tag and ties
 * each checkbox to its item by tagging the checkbox with that item. The single listener,
 * onCheckedChanged, can then write the check state back into the right item. getPardakhtUri later
 * reads those isChecked flags in list order to build the link's bills parameter.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class khalafiAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private class Hoolder {
        public Hoolder(TextView txt, TextView mablagh, CheckBox pardakht_check) {
            this.txt = txt;
            this.mablagh = mablagh;
            this.pardakh_check = pardakht_check;
        }

        TextView txt;
        TextView mablagh;
        CheckBox pardakh_check;

    }

    ArrayList<rahvar120.khalafi> items = new ArrayList<>();
    public ArrayList<rahvar120.khalafi> forPardakhtItems = new ArrayList<>();

    Context c;

    public khalafiAdapter(Context c, ArrayList<rahvar120.khalafi> khalafis) {
        this.c = c;
        // The caller's list is kept by reference, so items the caller adds or removes change what
        // the adapter shows.
        items = khalafis;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public rahvar120.khalafi getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Hoolder holder;
        CheckBox pardakh_check;
        TextView txt;
        TextView mablagh;

        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.khalafi_view, null);
            txt = view.findViewById(R.id.khalafi_text);
            pardakh_check = view.findViewById(R.id.khalafi_pardakh_check);
            mablagh = view.findViewById(R.id.khalafi_mablagh);
            holder = new Hoolder(txt, mablagh, pardakh_check);
            view.setTag(holder);
            // The listener is attached only when a checkbox is first inflated. It finds its item
            // through the tag, so it stays correct after the row is recycled.
            pardakh_check.setOnCheckedChangeListener(this);
        } else {
            holder = (Hoolder) view.getTag();
            txt = holder.txt;
            mablagh = holder.mablagh;
            pardakh_check = holder.pardakh_check;
        }
        rahvar120.khalafi khalafi = items.get(i);
        // The tag must be set before setChecked, because setChecked fires the listener when the
        // state changes. With the previous tag still in place, the listener would copy this item's
        // state into whatever item the recycled row showed before.
        pardakh_check.setTag(khalafi);
        pardakh_check.setChecked(khalafi.isChecked);
        // The item's toString output is treated as HTML, so any markup it contains is rendered as
        // styling.
        txt.setText(Html.fromHtml(getItem(i).toString()));
        mablagh.setText(getItem(i).getMablagh());

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag always holds the item whose row this checkbox currently shows, because getView
        // re-tags it on every bind.
        rahvar120.khalafi k = (rahvar120.khalafi) buttonView.getTag();
        k.isChecked = isChecked;
    }


    // Builds the payment link from the checked items as "ghabz,pardakht|ghabz,pardakht..." (URL-encoded)
    public Uri getPardakhtUri() {
        int count = items.size();
        String uri = null;
        for (int i = 0; i < count; i++) {
            rahvar120.khalafi item = items.get(i);
            if (item.isChecked) {
                // A null value marks that no pair has been added yet, so the first pair gets no
                // leading separator. For example, checked items (A, B) and (C, D) give
                // A%2CB%7CC%2CD, the URL-encoded form of A,B|C,D.
                if (uri == null) {
                    uri = (item.shenaseGhabz + "%2C" + item.ShenasePardakht);
                } else {
                    uri = uri + "%7C" + item.shenaseGhabz + "%2C" + item.ShenasePardakht;
                }
            }
        }
        // When nothing is checked the method returns null rather than a link, so callers must
        // handle that case.
        if (uri == null) {
            return null;
        } else {
            String url = "http://estelam.rahvar120.ir/?siteid=1&pageid=2541&aform=add&rc=6PND814A7265CR3B&duration=1451&cr=0&bmibills=" + uri + "&submit=%D8%A7%D8%B1%D8%B3%D8%A7%D9%84+%D9%81%D8%B1%D9%85";
            Log.e("DEV", "URL : " + url);
            return Uri.parse(url);
        }

    }

}
