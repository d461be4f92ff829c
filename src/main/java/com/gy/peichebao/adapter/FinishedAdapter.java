/*
 * Feeds a list view with one row per finished order, taken from the WaitTransportEntity list given
 * to the constructor. Each row shows a fixed status label, the order number, the start date, a
 * kind/length/weight summary and the price. Rows are reused by the list view, so every field is
 * rewritten on each bind. Taps on the summary, the price text or the price image pass the row
 * position to the static FinishedFragment instance's Jump, so that instance must be set before any
 * row is tapped.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gy.peichebao.entity.WaitTransportEntity;
import com.gy.peichebao.ui.FinishedFragment;
import com.gy.peichebao.ui.R;

import java.util.List;

public class FinishedAdapter extends BaseAdapter {
	private List<WaitTransportEntity> mList;
	private Context context;
	private LayoutInflater inflater;
	private WaitTransportEntity entity;

	public FinishedAdapter(Context context, List<WaitTransportEntity> list) {
		this.mList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView never reads a
		// null list.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout; only a fresh row needs inflating.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_finnishedfragment,
					null);

		TextView orderstyle = (TextView) convertView
				.findViewById(R.id.textview_orderstyle_item_finnishedfragment);

		TextView ordernumber = (TextView) convertView
				.findViewById(R.id.textview_ordernumber_item_finnishedfragment);

		TextView orderFromDate = (TextView) convertView
				.findViewById(R.id.textview_orderfromdate_item_finnishedfragment);
		TextView msg = (TextView) convertView
				.findViewById(R.id.textview_msg_item_finnishedfragment);
		TextView price = (TextView) convertView
				.findViewById(R.id.textview_price_item_finnishedfragment);
		this.entity = mList.get(position);
		orderstyle.setText("已完成");
		ordernumber.setText(entity.getOrderNumber());
		orderFromDate.setText(entity.getFromDate());
		// Length comes before weight here: kind "coal", length 9.6 and weight 30 give "coal/ 9.6m
		// /30t".
		msg.setText(entity.getKind() + "/ " + entity.getLength() + "m /"
				+ entity.getWeight() + "t");
		// The price follows a fixed label and currency sign, so a price of "500" ends in "¥500".
		price.setText("价格：¥" + entity.getPrice());
		// The listener captures the final position, so a reused row reports the position it was
		// last bound to.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishedFragment.finishedFragment.Jump(position);
			}
		};
		msg.setOnClickListener(click);
		price.setOnClickListener(click);
		convertView.findViewById(
				R.id.imageview_price_item_finnishedfragment).setOnClickListener(click);
		return convertView;
	}

}
