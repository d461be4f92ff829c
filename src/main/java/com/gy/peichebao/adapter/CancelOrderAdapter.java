/*
 * Feeds a list view with one row per cancelled order, taken from the CancelOrderEntity list given
 * to the constructor. Each row shows a fixed status label, the order number, the cancel date and a
 * kind/weight/length summary. Rows are reused by the list view, so every field is rewritten on
 * each bind. Taps on the summary text or the price image pass the row position to the static
 * CancelOrderFragment instance's Jump, so that instance must be set before any row is tapped.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gy.peichebao.entity.CancelOrderEntity;
import com.gy.peichebao.ui.CancelOrderFragment;
import com.gy.peichebao.ui.R;

import java.util.List;

public class CancelOrderAdapter extends BaseAdapter {
	private List<CancelOrderEntity> mList;
	private Context context;
	private LayoutInflater inflater;
	private CancelOrderEntity entity;
	private int orderPosition;

	public CancelOrderAdapter(Context context, List<CancelOrderEntity> list) {
		this.mList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView is never
		// reached with a null list.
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
			convertView = inflater.inflate(R.layout.item_cancelorderfragment,
					null);

		TextView orderstyle = (TextView) convertView
				.findViewById(R.id.textview_orderstyle_item_cancelorderfragment);

		TextView ordernumber = (TextView) convertView
				.findViewById(R.id.textview_ordernumber_item_cancelorderfragment);

		TextView orderCancelDate = (TextView) convertView
				.findViewById(R.id.textview_orderfromdate_item_cancelorderfragment);
		TextView msg = (TextView) convertView
				.findViewById(R.id.textview_msg_item_cancelorderfragment);
		this.entity = mList.get(position);
		orderstyle.setText("已取消");
		ordernumber.setText(entity.getOrderNumber());
		orderCancelDate.setText(entity.getCancelDate());
		// For example, kind "steel", weight 20 and length 12 give "steel/20t /12m".
		msg.setText(entity.getKind() + "/" + entity.getWeight() + "t /"
				+ entity.getLength() + "m");
		// The listener captures the final position, so a reused row reports the position it was
		// last bound to.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				CancelOrderFragment.cancelOrderFragment.Jump(position);
			}
		};
		msg.setOnClickListener(click);
		convertView.findViewById(
				R.id.imageview_price_item_cancelorderfragment).setOnClickListener(click);
		return convertView;
	}

}
