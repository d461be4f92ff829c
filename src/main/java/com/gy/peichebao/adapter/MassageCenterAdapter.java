/*
 * Binds message-center rows from a list of string maps. Each map supplies the title, message and
 * addDate texts and an isRead flag that controls an unread marker. Rows are recycled, so every
 * field is rewritten on each call.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gy.peichebao.ui.R;

import java.util.List;
import java.util.Map;

/** 消息中心列表的适配器 */
public class MassageCenterAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public MassageCenterAdapter(List<Map<String, String>> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_massagecenter, null);
		}
		// A key missing from the map yields null, which TextView shows as empty text.
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.textview_title_massagecenter)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.textview_content_massagecenter)).setText(map.get("message"));
		((TextView) convertView.findViewById(R.id.textview_date_massagecenter)).setText(map.get("addDate"));
		// 未读消息显示标记，isRead为"1"表示已读
		ImageView isRead = (ImageView) convertView.findViewById(R.id.imageview_isread_massagecenter);
		// Only the exact string "1" hides the marker, while "0", null or any other value shows it.
		// Both branches are needed because a recycled row may still have the previous row's
		// visibility. INVISIBLE keeps the marker's space, so the texts do not shift.
		isRead.setVisibility("1".equals(map.get("isRead")) ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

}
