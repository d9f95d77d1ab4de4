/*
 * Binds category rows to a list view, showing the sort name and a colored strip when a color is
 * set. The adapter holds two parallel lists. Items go to ArrayAdapter for the count and the null
 * check, while rows holds maps read by position for "sort" and "color", the keys
 * OutComeDatabaseHelper.getAll produces. Both lists must therefore have the same length and order.
 * Row views are recycled through a holder kept in each view's tag.
 */
package com.jalrivo.mymoney;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SortListAdapter extends ArrayAdapter<String> {

    ArrayList<HashMap<String, String>> rows;
    LayoutInflater inflater;

    public SortListAdapter(Context context, int textViewResourceId,
                           ArrayList<String> items,
                           ArrayList<HashMap<String, String>> rows) {

        super(context, textViewResourceId, items);
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rows = rows;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final SortViewHolder holder;
        // A recycled view skips inflation and the findViewById lookups.
        if(view==null) {
            holder = new SortViewHolder();

            view=inflater.inflate(R.layout.sort_listview, null);
            holder.colorView = (LinearLayout) view.findViewById(R.id.colColor);
            holder.sortText = (TextView) view.findViewById(R.id.colSort_Text);
            // keep the holder in the row's tag for reuse
            view.setTag(holder);
        }
        else {
            holder = (SortViewHolder) view.getTag();
        }

        String item = getItem(position);
        if(item != null) {
            // "0", "-1" (Color.WHITE) and "" all hide the strip. The color entry must not be null,
            // since equals is called on it.
            if(rows.get(position).get("color").equals("0") || rows.get(position).get("color").equals(String.valueOf(Color.WHITE)) || rows.get(position).get("color").equals("")) {
                holder.colorView.setVisibility(View.GONE);
            }
            else{
                holder.colorView.setVisibility(View.VISIBLE);
                // Any other value is parsed as a signed ARGB int, so "-65536" gives opaque red.
                // Text that does not parse falls back to black.
                try {
                    holder.colorView.setBackgroundColor(Integer.parseInt(rows.get(position).get("color")));
                } catch (Exception e){
                    holder.colorView.setBackgroundColor(Color.BLACK);
                }
            }
            // The label comes from the row map, not from the item string.
            holder.sortText.setText(rows.get(position).get("sort"));
        }
        return view;
    }

    //ViewHolder class
    static class SortViewHolder {
        LinearLayout colorView;
        TextView sortText;
        @Override
        public String toString() {
            return "ViewHolder [colColor=" + colorView + ", colSort_Text="
                    + sortText + "]";
        }
    }
}
