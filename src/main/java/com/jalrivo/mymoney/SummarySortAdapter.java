/*
 * Draws the summary rows for a ListView: a color strip, a category name, and income and outgoing
 * amounts. The String list passed to ArrayAdapter supplies the row count and the non-null check
 * per row. The text and color come from the map at the same position in summaries. Rows are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.jalrivo.mymoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SummarySortAdapter extends ArrayAdapter<String>
{
	/**
	 * Read by position in step with the String list. Each map supplies the keys "color", "sort",
	 * "costInCome" and "costOutCome".
	 */
	ArrayList<HashMap<String, String>> summaries;
	LayoutInflater inflater;
	
	public SummarySortAdapter(android.content.Context context, int id, ArrayList<String> b, ArrayList<HashMap<String, String>> summaries)
	{
		super(context, id, b);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.summaries	= summaries;
	}
	
	static class ViewHolder
	{
		LinearLayout colorView;
		TextView sortText;
		TextView costInComeText;
		TextView costOutComeText;
		@Override
		public String toString()
		{
			return "ViewHolder [colColor=" + colorView + ", colSort_Text=" + sortText
					+ ", colCostInCome_Text=" + costInComeText
					+ ", colCostOutCome_Text=" + costOutComeText + "]";
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		 
		// Inflates and looks up the child views only for a new row. A reused row gets its holder
		// back from the tag, which skips findViewById.
		if (convertView == null) 
		{
			viewHolder	= new ViewHolder();

			convertView = inflater.inflate(R.layout.summary_sort_listview, null);

			viewHolder.colorView = (LinearLayout) convertView.findViewById(R.id.colColor);
			viewHolder.sortText = (TextView)convertView.findViewById(R.id.colSort_Text);
			viewHolder.costInComeText = (TextView)convertView.findViewById(R.id.colCostInCome_Text);
			viewHolder.costOutComeText = (TextView)convertView.findViewById(R.id.colCostOutCome_Text);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		String item	= getItem(position);
		if(item != null)
		{
			// "0", "-1" and the empty string hide the strip. Any other value is parsed as a
			// decimal color int, the same form as the stored theme color.
			if(summaries.get(position).get("color").equals("0") || summaries.get(position).get("color").equals("-1") || summaries.get(position).get("color").equals(""))
			{
				viewHolder.colorView.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.colorView.setVisibility(View.VISIBLE);
				viewHolder.colorView.setBackgroundColor(Integer.parseInt(summaries.get(position).get("color")));
			}
			viewHolder.sortText.setText(summaries.get(position).get("sort"));
			viewHolder.costInComeText.setText(summaries.get(position).get("costInCome"));
			viewHolder.costOutComeText.setText(summaries.get(position).get("costOutCome"));
		}
		
		return convertView;
	}
}
