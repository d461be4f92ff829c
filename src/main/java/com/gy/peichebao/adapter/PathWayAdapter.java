/*
 * Renders the editable waypoint list held in the listAddress list of the MyShipmentsActivity
 * singleton. Each row gets a numbered hint and shows its combined address once one is set. Tapping
 * the address opens an address dialog; tapping the right-hand area removes that waypoint. Each
 * bind also writes the hint back into the list entry, so the data carries the same numbering the
 * rows display. Numbers come from the position, so any rebind after a removal moves every later
 * waypoint down by one.
 */
package com.gy.peichebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.peichebao.ui.MyShipments1Fragment;
import com.gy.peichebao.ui.MyShipmentsActivity;
import com.gy.peichebao.ui.R;

public class PathWayAdapter extends BaseAdapter {
	private Context context;

	public PathWayAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myshipment, null);
		}
		TextView tv_Address = (TextView) convertView
				.findViewById(R.id.tv_address_pathway_myShipmentFragment);
		LinearLayout img = (LinearLayout) convertView.findViewById(R.id.LinearLayout_layout_right_item_myShipmentFragment);
		// Numbers start at 1: position 0 gets the label ending in 1, and position 2 the one ending
		// in 3.
		final String pathNumber = "途经地" + (position + 1);
		MyShipmentsActivity.getInstance().listAddress.get(position)
				.setHint(pathNumber);
		tv_Address.setHint(pathNumber);
		// Text is set only once an address exists. Until then the text is cleared so the hint shows.
		if (MyShipmentsActivity.getInstance().listAddress.get(position)
				.getAddress() != null)
			tv_Address.setText(MyShipmentsActivity.getInstance().listAddress
					.get(position).getPCDaddress()
					+ MyShipmentsActivity.getInstance().listAddress.get(
							position).getAddress());
		else
			tv_Address.setText("");
		// The row's label and captured position go to the MyShipments1Fragment singleton's address
		// dialog.
		tv_Address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyShipments1Fragment.getInstance().showAdressDialog(pathNumber,
						position);
			}
		});
		// Visibility is set on every bind because reused rows share one layout.
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is removed by its captured position. Removing index 1 of three moves
				// the old index 2 to index 1. The refresh that follows rebinds the rows so the
				// positions match the list again.
				MyShipmentsActivity.getInstance().listAddress.remove(position);
				MyShipments1Fragment.getInstance().pathWayRefresh();
			}
		});
		return convertView;
	}

}
