/*
 * Shows a list of tasadof records, each rendered from its HTML toString into one TextView per row.
 */
package ir.cybezo.estelam120;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class tasadofAdapter extends BaseAdapter{

    ArrayList<rahvar120.tasadof> items = new ArrayList<>();
    Context c ;

    /**
     * Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
     */
    public tasadofAdapter(Context c, ArrayList<rahvar120.tasadof> khalafis) {

        this.c = c;
        this.items = khalafis;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public rahvar120.tasadof getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TextView txt;

        // The TextView is stored as the view's tag, so recycled rows skip findViewById.
        if (view==null){

            view= LayoutInflater.from(c).inflate(R.layout.tasadof_view,null);
            txt = view.findViewById(R.id.tasadof_text);
            view.setTag(txt);

        }
        else {
            txt = (TextView) view.getTag();
        }

        // Html.fromHtml turns the font and br tags from toString into coloured, multi-line text.
        txt.setText(Html.fromHtml(getItem(i).toString()));
        return view;
    }
}
