/*
 * Lists orders in transport from WaitTransportEntity items. Each row shows the status name, order
 * number, start date, a kind/weight/length summary and the price. The row also has buttons for the
 * truck track, confirming receipt and contacting the fleet. Each tap becomes a Jump call on the
 * static TransportingFragmnet instance with an action code and the row position. The codes are 1
 * for the summary, price text or price image, 2 for the track, 3 for confirming receipt and 4 for
 * the contact. The track button is gray when the entry has no GPS IMEI and blue otherwise, but it
 * stays clickable either way.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gy.peichebao.entity.WaitTransportEntity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.TransportingFragmnet;
import com.gy.peichebao.utils.CommonTools;

import java.util.List;

public class TransportingAdapter extends BaseAdapter {
	private List<WaitTransportEntity> mList;
	private Context context;
	private LayoutInflater inflater;
	private WaitTransportEntity entity;

	public TransportingAdapter(Context context, List<WaitTransportEntity> list) {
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
			convertView = inflater.inflate(R.layout.item_transportingfragment,
					null);

		TextView orderstatus = (TextView) convertView
				.findViewById(R.id.textview_orderstyle_item_transportingfragmnet);

		TextView ordernumber = (TextView) convertView
				.findViewById(R.id.textview_ordernumber_item_transportingfragmnet);

		TextView orderFromDate = (TextView) convertView
				.findViewById(R.id.textview_orderfromdate_item_transportingfragmnet);
		TextView msg = (TextView) convertView
				.findViewById(R.id.textview_msg_item_transportingfragmnet);

		TextView price = (TextView) convertView
				.findViewById(R.id.textview_price_item_transportingfragmnet);
		Button btn = (Button) convertView
				.findViewById(R.id.button_connectionpeople_item_transportingfragmnet);
		// position is also used to read the entry again when clicked, so the phone check sees the
		// list as it is then.
		entity = mList.get(position);
		orderstatus.setText(entity.getOrderStyleName());
		ordernumber.setText(entity.getOrderNumber());
		orderFromDate.setText(entity.getFromDate());
		// For example, kind "steel", weight 20 and length 12 give "steel/20t /12m".
		msg.setText(entity.getKind() + "/" + entity.getWeight() + "t /"
				+ entity.getLength() + "m");
		price.setText("价格：¥" + entity.getPrice());
		// TextUtils.isEmpty is true for both null and an empty string, so either case takes the
		// gray branch. Both branches set a color, so a reused row never keeps the color of an
		// earlier order.
		if (TextUtils.isEmpty(entity.getGpsIMEI())
				|| entity.getGpsIMEI().equals("")) {
			//如果没有gpsimei或者为空则显示不能查看，颜色为灰色
			convertView.findViewById(
					R.id.button_trucktrack_item_transportingfragmnet)
					.setBackgroundColor(Color.GRAY);
		} else {
			//如果有gpsimei或者不为空显示能查看，颜色为蓝色
			convertView.findViewById(
					R.id.button_trucktrack_item_transportingfragmnet)
					.setBackgroundColor(Color.BLUE);
		}
		// The third Jump argument is -1 for every action except the contact, which repeats the
		// position.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_msg_item_transportingfragmnet:
				case R.id.textview_price_item_transportingfragmnet:
				case R.id.imageview_price_item_transportingfragmnet:
					TransportingFragmnet.transportingFragmnet.Jump(1,
							position, -1);
					break;
				case R.id.button_trucktrack_item_transportingfragmnet:
					TransportingFragmnet.transportingFragmnet.Jump(2,
							position, -1);
					break;
				case R.id.button_affirmreceive_item_transportingfragmnet:
					TransportingFragmnet.transportingFragmnet.Jump(3,
							position, -1);
					break;
				case R.id.button_connectionpeople_item_transportingfragmnet:
					// The phone is read from the list at tap time. A null phone shows one toast,
					// and a phone of five characters or fewer, such as "12345", shows another. A
					// phone of six or more characters, such as "123456", goes on to code 4.
					if (mList.get(position).getDriverPhone() != null) {
						if (mList.get(position).getDriverPhone().length() > 5) {
							TransportingFragmnet.transportingFragmnet.Jump(4,
									position, position);
						} else {
							CommonTools.showShortToast(context, "车队联系电话有误");
						}
					} else
						CommonTools.showShortToast(context, "车队没有联系电话");
					break;
				}
			}
		};
		// The listener is attached to six views, and the switch only acts on those ids.
		msg.setOnClickListener(click);
		price.setOnClickListener(click);
		convertView.findViewById(
				R.id.imageview_price_item_transportingfragmnet)
				.setOnClickListener(click);

		convertView.findViewById(
				R.id.button_trucktrack_item_transportingfragmnet)
				.setOnClickListener(click);
		// The confirm-receipt button is never grayed or disabled here, so it is active on every
		// row whatever the order's state.
		convertView
				.findViewById(R.id.button_affirmreceive_item_transportingfragmnet)
				.setOnClickListener(click);
		btn.setOnClickListener(click);
		return convertView;
	}
}
