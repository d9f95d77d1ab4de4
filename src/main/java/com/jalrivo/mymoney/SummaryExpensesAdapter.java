/*
 * Binds transaction rows to a list view. Each row shows a category with an optional color strip,
 * the income and expense amounts, an optional note, a date and a time. Like the category list, the
 * adapter passes items to ArrayAdapter for the count and the null check and reads a parallel rows
 * list of maps by position, so both lists must line up. Each map needs color, sort, costInCome,
 * costOutCome, note, date and time entries. Views are recycled through a holder stored in the view
 * tag.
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

public class SummaryExpensesAdapter extends ArrayAdapter<String> {

    ArrayList<HashMap<String, String>> rows;
    LayoutInflater inflater;

    public SummaryExpensesAdapter(Context context, int textViewResourceId,
                                  ArrayList<String> items,
                                  ArrayList<HashMap<String, String>> rows) {

        super(context, textViewResourceId, items);
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rows = rows;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final SummaryViewHolder holder;
        // A recycled view skips inflation and all seven findViewById lookups.
        if(view==null) {
            holder = new SummaryViewHolder();

            // This layout reuses the colColor and colSort_Text ids of the category row and adds
            // five more fields.
            view=inflater.inflate(R.layout.summary_expenses_listview, null);
            holder.colorView = (LinearLayout) view.findViewById(R.id.colColor);
            holder.sortText = (TextView) view.findViewById(R.id.colSort_Text);
            holder.costInComeText = (TextView) view.findViewById(R.id.colCostInCome_Text);
            holder.costOutComeText = (TextView) view.findViewById(R.id.colCostOutCome_Text);
            holder.noteText = (TextView) view.findViewById(R.id.colNote_Text);
            holder.dateText = (TextView) view.findViewById(R.id.colDate_Text);
            holder.timeText = (TextView) view.findViewById(R.id.colTime_Text);
            // keep the holder in the row's tag for reuse
            view.setTag(holder);
        }
        else {
            holder = (SummaryViewHolder) view.getTag();
        }

        String item = getItem(position);
        if(item != null) {
            // The hiding rule matches the category list: "0", "-1" or "" hide the strip.
            if(rows.get(position).get("color").equals("0") || rows.get(position).get("color").equals(String.valueOf(Color.WHITE)) || rows.get(position).get("color").equals(""))
                holder.colorView.setVisibility(View.GONE);
            else{
                holder.colorView.setVisibility(View.VISIBLE);
                    // Unlike the category list there is no fallback here, so any other color value
                    // must parse as an int.
                    holder.colorView.setBackgroundColor(Integer.parseInt(rows.get(position).get("color")));
            }
            holder.sortText.setText(rows.get(position).get("sort"));
            holder.costInComeText.setText(rows.get(position).get("costInCome"));
            holder.costOutComeText.setText(rows.get(position).get("costOutCome"));
            // An empty note sets the field to GONE, so it takes no layout space. The note entry
            // must not be null.
            if(!rows.get(position).get("note").equals("")){
                holder.noteText.setVisibility(View.VISIBLE);
                holder.noteText.setText(rows.get(position).get("note"));
            } else
                holder.noteText.setVisibility(View.GONE);
            holder.dateText.setText(rows.get(position).get("date"));
            // Reorders a date stored as yyyy-MM-dd into dd/MM/yyyy and replaces the raw text set
            // just above. For example, "abcd-ef-gh" becomes "gh/ef/abcd". The stored value needs
            // at least 10 characters.
            holder.dateText.setText(rows.get(position).get("date").substring(8, 10) + "/" + rows.get(position).get("date").substring(5, 7) + "/" + rows.get(position).get("date").substring(0, 4));
            // The time is shown exactly as stored.
            holder.timeText.setText(rows.get(position).get("time"));
        }
        return view;
    }

    //ViewHolder class
    static class SummaryViewHolder {
        LinearLayout colorView;
        TextView sortText;
        TextView costInComeText;
        TextView costOutComeText;
        TextView noteText;
        TextView dateText;
        TextView timeText;
        @Override
        public String toString() {
            return "ViewHolder [colColor=" + colorView + ", colSort_Text="
                    + sortText + ", colCostInCome_Text=" + costInComeText + ", colCostOutCome_Text=" + costOutComeText + ", colNote_Text=" + noteText + ", colDate_Text=" + dateText + ", colTime_Text=" + timeText + "]";
        }
    }
}
