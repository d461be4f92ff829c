/*
 * Binds transport order entities to list rows, showing status name, order number, date, a cargo
 * summary line and a price. Taps on the message, price, price icon, look-price button and contact
 * button are passed, with the row position and an action code, to the static waitTransportFragment
 * instance of WaitTransportFragment, which must be set before rows are tapped.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gy.peichebao.entity.WaitTransportEntity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.WaitTransportFragment;

import java.util.List;

public class WaitTransportAdapter extends BaseAdapter{
	private Context context;
	private List<WaitTransportEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Overwritten on each getView call, so it holds only the entity of the row drawn last.
	 */
	private WaitTransportEntity entity;
	public WaitTransportAdapter(Context context,List<WaitTransportEntity>list) {
		this.mList=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * A null list reports zero rows, so getView is never reached for it.
	 */
	public int getCount() {
		if(mList!=null){
			return mList.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		if(mList!=null){
			return mList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_waittransportfragment, null);
		}
		
		TextView orderstyle= (TextView) convertView.findViewById(R.id.textview_orderstyle_item_waittransportfragmnet);
		TextView ordernumber= (TextView) convertView.findViewById(R.id.textview_ordernumber_item_waittransportfragmnet);
		TextView orderFromDate= (TextView) convertView.findViewById(R.id.textview_orderfromdate_item_waittransportfragmnet);
		TextView msg= (TextView) convertView.findViewById(R.id.textview_msg_item_waittransportfragmnet);
		TextView price=(TextView) convertView.findViewById(R.id.textview_price_item_waittransportfragmnet);
		Button btn=(Button) convertView.findViewById(R.id.button_connectionpeople_item_waittransportfragmnet);
		entity=mList.get(position);
		orderstyle.setText(entity.getOrderStyleName());
			// Set on every bind, so a recycled row always shows the same fixed label whatever the
			// order.
			btn.setText("联系车队");
		ordernumber.setText(entity.getOrderNumber());
		orderFromDate.setText(entity.getFromDate());
		// Kind, weight with "t" and length with "m" joined by " /", e.g. "Coal /30t /13m".
		msg.setText(entity.getKind()+" /"+entity.getWeight()+"t /"+entity.getLength()+"m");
		price.setText("价格：¥"+entity.getPrice());
		// Captures this row's position; rebinding a recycled view replaces the old listener, so
		// clicks report the current row.
		View.OnClickListener click =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(v.getId()==R.id.button_lookprice_item_waittransportfragmnet)
				{
					WaitTransportFragment.waitTransportFragment.Jump(3, position);
				}
				else if(v.getId()==R.id.button_connectionpeople_item_waittransportfragmnet)
				{
					WaitTransportFragment.waitTransportFragment.Jump(1, position);
				}
				else {
					// Any view other than the two buttons ends up here, so the message, price and
					// price icon all send code 2, while look-price sends 3 and the contact button
					// 1.
					WaitTransportFragment.waitTransportFragment.Jump(2, position);
				}
			}
		};
		msg.setOnClickListener(click);
		price.setOnClickListener(click);
		convertView.findViewById(R.id.imageview_price_item_waittransportfragmnet).setOnClickListener(click);
		convertView.findViewById(R.id.button_lookprice_item_waittransportfragmnet).setOnClickListener(click);
		btn.setOnClickListener(click);
		return convertView;
	}

}
