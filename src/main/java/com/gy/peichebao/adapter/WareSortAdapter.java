/*
 * Lists product categories, each row showing the category name and, when any of its sub-items is
 * selected, a badge with how many are selected. The row at the position last passed to
 * setSelectedPosition gets a highlight background.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gy.peichebao.entity.WaresData;
import com.gy.peichebao.ui.R;

import java.util.ArrayList;

/** 商品列表分类的适配器 */
public class WareSortAdapter  extends BaseAdapter{
	private Context context;
	private ArrayList<WaresData> datas;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectorPosition=-1;


	public WareSortAdapter(Context context, ArrayList<WaresData> datas) {
		super();
		this.context= context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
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
		// A new row is inflated on every call and convertView is ignored, so each row starts with
		// the layout's default background and badge visibility.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_lv_sort_wareshipmentsactivity, null);
		TextView tv_left = (TextView) view
				.findViewById(R.id.tv_left_item_lv_sort_wareshipment);
		TextView tv_right = (TextView) view
				.findViewById(R.id.tv_right_item_lv_sort_wareshipment);
		WaresData waresData = datas.get(position);
		
		tv_left.setText(waresData.getName());
		if (this.selectorPosition == position) {
			view.setBackgroundResource(R.color.listview_right_waresColcr);
		}
		int selectNumber = 0;
		// Example: three sub-items with two selected give selectNumber 2 and the badge "2". Any
		// selected sub-item also sets the category's own select flag to true, and this loop never
		// sets it back to false.
		for(int i=0;i<waresData.getSubContent().size();i++){
			if(waresData.getSubContent().get(i).isSelect()){
				selectNumber = selectNumber+1;
				waresData.setSelect(true);
			}
		}
		if (waresData.isSelect()) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(""+selectNumber);
		}
		// Runs after the visibility check, so a category whose flag is still true but has no
		// selected sub-items ends up with its badge hidden.
		if(selectNumber==0){
			tv_right.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Only stores the index; the highlight appears when the rows are next drawn.
	 */
	public void setSelectedPosition(int position) {
		this.selectorPosition=position;
	}

}
