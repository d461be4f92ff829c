/*
 * Lists waypoint addresses from the listAddress list of the MyShipmentsActivity singleton. Each
 * row shows the entry's getPCDaddress value followed by its getAddress value. No list is held
 * here: the count, the items and the row text are all read from the singleton on every call. The
 * activity must therefore exist whenever the list view asks for rows.
 */
package com.gy.peichebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.peichebao.ui.MyShipmentsActivity;
import com.gy.peichebao.ui.R;

public class Page3PathWayAdapter extends BaseAdapter {
	private Context context;

	public Page3PathWayAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count follows the shared list live, so entries added or removed elsewhere show after
		// the next refresh.
		return MyShipmentsActivity.getInstance().listAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return MyShipmentsActivity.getInstance().listAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myshipment, null);
		}
		TextView tv_Address = (TextView) convertView
				.findViewById(R.id.tv_address_pathway_myShipmentFragment);

		LinearLayout img = (LinearLayout) convertView.findViewById(R.id.LinearLayout_layout_right_item_myShipmentFragment);
		final String pathNumber = "途经地" + (position + 1);
		// The two parts are joined with no separator. Under Java string concatenation, a null part
		// appears as the text "null".
		tv_Address.setText(MyShipmentsActivity.getInstance().listAddress
				.get(position).getPCDaddress()
				+ MyShipmentsActivity.getInstance().listAddress.get(position)
						.getAddress());
		return convertView;
	}

}
