/*
 * Shows a list of plain strings as rows of a popup list, one TextView per row holding the string
 * at that position; the adapter keeps the caller's list by reference, so changes to it appear once
 * the list view is refreshed.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gy.peichebao.ui.R;

import java.util.List;

/** 弹出窗口选择列表的适配器 */
public class AddressPopupWindowAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public AddressPopupWindowAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id no longer matches the same string after the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its text is replaced, which works because the
		// row shows nothing else.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_popupwindow, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.textview_cartypename_popupwindow);
		name.setText(list.get(position));
		return convertView;
	}

}
