/*
 * Lists the goods of one category, showing each WaresData name. Entries whose select flag is true
 * also get a highlighted background and a check mark on the right. select is read at bind time, so
 * after toggling it with setSelect, a list refresh updates the rows.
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

/** 一个分类下商品列表的适配器 */
public class WaresAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WaresData> datas;

	public WaresAdapter(Context context, ArrayList<WaresData> datas) {
		super();
		this.context = context;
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
		// A new row is inflated on every call and convertView is ignored, so an unselected row
		// always starts from the layout's own background and needs no reset.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_lv_sort_wareshipmentsactivity, null);
		TextView tv_left = (TextView) view
				.findViewById(R.id.tv_left_item_lv_sort_wareshipment);
		TextView tv_right = (TextView) view
				.findViewById(R.id.tv_right_item_lv_sort_wareshipment);
		WaresData waresData = datas.get(position);
		tv_left.setText(waresData.getName());
		// 选中的商品高亮并打勾
		if (waresData.isSelect()) {
			view.setBackgroundResource(R.color.listview_right_waresColcr);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("√");
		} else {
			tv_right.setVisibility(View.GONE);
		}
		return view;
	}

}
