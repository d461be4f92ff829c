/*
 * Shows WaresData items as grid cells. Each cell is newly inflated and shows the item's name in a
 * fixed blue. A right-hand remove icon appears only when the item is selected. The list given to
 * the constructor is read directly on each call, so changes to it show on the next redraw.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.peichebao.entity.WaresData;
import com.gy.peichebao.ui.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter{
	
		private Context context;
		private ArrayList<WaresData> datas;
		private int style;
		public GridViewAdapter(Context context,ArrayList<WaresData> datas) {
			this.context=context;
			this.datas=datas;
			this.style=style;
		}

		@Override
		public int getCount() {
			// The list is read with no null check, so the constructor must receive a non-null
			// list.
			return datas.size() ;
		}

		@Override
		public Object getItem(int arg0) {
			return datas.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new cell and ignores convertView. A cell therefore never
			// carries the icon over from an earlier item.
			View view = LayoutInflater.from(context).inflate(R.layout.item_gv_sort_wareshipmentsactivity, null);
			view.setBackgroundResource(R.drawable.shape_waresbackground);
			TextView tv_left=(TextView) view.findViewById(R.id.tv_left_item_gv_sort_wareshipment);
			ImageView img_right=(ImageView) view.findViewById(R.id.img_right_item_gv_sort_wareshipment);
			WaresData waresData=datas.get(position);
			tv_left.setText(waresData.getName());
			tv_left.setTextColor(Color.parseColor("#3492e9"));
			// An unselected item leaves the icon at whatever visibility the layout sets.
			if (waresData.isSelect()){
				img_right.setVisibility(View.VISIBLE);
				img_right.setBackgroundResource(R.drawable.ic_remove);
			}
			return view;
		}

		private void gv_wares(int position) {
		}
		
		
}
