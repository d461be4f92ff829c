/*
 * Lists bids on an order from PriceMassageEntity items. Each row shows the price, the name,
 * vehicle counts and badges for the attestation and company flags, plus a call button and a bid
 * button. On the first bind, isBided scans the list once. If any entry has isSelected "1", every
 * row's bid button turns gray, its label is chosen by that row's own flag, and bid taps do
 * nothing. The call button always passes the phone number to the static LookPriceactivity
 * instance's Jump with code 1. The bid button passes the order number with code 2, but only while
 * no bid is selected.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gy.peichebao.entity.PriceMassageEntity;
import com.gy.peichebao.entity.WaitAffirmEntity;
import com.gy.peichebao.ui.LookPriceactivity;
import com.gy.peichebao.ui.R;

import java.util.List;

public class PricemassageAdapter extends BaseAdapter {
	private List<PriceMassageEntity> mList;
	private Context context;
	private LayoutInflater inflater;
	private WaitAffirmEntity entity;
	/**
	 * isbid starts true and is only ever set false. isfirst makes the scan run once per adapter,
	 * so later changes to the list do not change whether bidding is open.
	 */
	private boolean isbid = true, isfirst = true;

	public PricemassageAdapter(Context context, List<PriceMassageEntity> list) {
		this.mList = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The scan stops at the first entry flagged "1"; an empty list leaves bidding open. The equals
	 * call needs every isSelected value to be non-null.
	 */
	public void isBided() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getIsSelected().equals("1")) {
				isbid = false;
				break;
			}
		}
	}

	@Override
	public int getCount() {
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
		// The scan runs here, on the first bind, once the list view starts drawing rows.
		if (isfirst) {
			isBided();
			isfirst = false;
		}

		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_pricemassage, null);

		TextView price = (TextView) convertView
				.findViewById(R.id.textview_price_pricemassage);

		TextView name = (TextView) convertView
				.findViewById(R.id.textview_name_pricemassage);

		TextView attestation = (TextView) convertView
				.findViewById(R.id.textview_isattestation_pricemassage);

		TextView company = (TextView) convertView
				.findViewById(R.id.textview_iscomapny_pricemassage);

		TextView carnumber = (TextView) convertView
				.findViewById(R.id.textview_carnumber_pricemassage);

		TextView caridlenumber = (TextView) convertView
				.findViewById(R.id.textview_caridlenumber_pricemassage);

		Button button = (Button) convertView
				.findViewById(R.id.button_bid_pricemassage);

		final PriceMassageEntity massage = mList.get(position);
		// Only "0" hides a badge; any other value, such as "1", shows it.
		if (massage.getIsAttestation().equals("0")) {
			attestation.setVisibility(View.GONE);
		} else {
			attestation.setVisibility(View.VISIBLE);
		}
		if (massage.getIsCompany().equals("0")) {
			company.setVisibility(View.GONE);
		} else {
			company.setVisibility(View.VISIBLE);
		}
		// While bidding is open, the button keeps the layout's look. Reused rows never need
		// resetting, because isbid never turns true again once it is false.
		if (!isbid) {
			button.setBackgroundColor(Color.GRAY);
			if (massage.getIsSelected().equals("0")) {
				button.setText("投标车队");
			} else {
				button.setText("已投标");
			}
		}

		carnumber.setText(massage.getVehicleNum());
		caridlenumber.setText(massage.getUnuserNum());
		price.setText(massage.getPrice());
		name.setText(massage.getName());
		// One listener serves both buttons and tells them apart by view id. Any id other than the
		// call button is treated as the bid button.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.button_connectioncar_pricemassage) {
					LookPriceactivity.lookPriceactivity.Jump(1,
							massage.getPhone());
				} else {
					if (isbid) {
						LookPriceactivity.lookPriceactivity.Jump(2,
								massage.getOrderNum());
					}
				}
			}
		};
		convertView.findViewById(
				R.id.button_connectioncar_pricemassage).setOnClickListener(
				click);
		convertView
				.findViewById(R.id.button_bid_pricemassage).setOnClickListener(
						click);
		return convertView;
	}

}
