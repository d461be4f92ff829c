/*
 * Binds a list of order entities to list-view rows, one row layout per order. getView fills the
 * text fields from the entity at the row's position and uses the numeric status to choose which
 * buttons and bidder labels show. Every tap on a row area or button is passed, with the row
 * position and a small action code, to the static affirmFragment instance held by
 * WaitAffirmFragment, so that instance must be set before any row is tapped.
 */
package com.gy.peichebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gy.peichebao.entity.WaitAffirmEntity;
import com.gy.peichebao.ui.R;
import com.gy.peichebao.ui.WaitAffirmFragment;

import java.util.List;

public class WaitAffirmAdapter extends BaseAdapter{
	private Context context;
	private List<WaitAffirmEntity> mList;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only ever holds the entity of the row drawn last,
	 * not of any particular row.
	 */
	private WaitAffirmEntity entity;
	public WaitAffirmAdapter(Context context,List<WaitAffirmEntity>list) {
		this.mList=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	/**
	 * A null list reports zero rows, so the list view never asks getView for one.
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

	/**
	 * The position doubles as the ID, so IDs shift when items are inserted or removed before a
	 * row.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse convertView, so every view toggled below must be set in both
		// branches, or it keeps the previous row's visibility.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_waitaffirmframent, null);
		}
		
		final TextView orderStyle= (TextView) convertView.findViewById(R.id.textview_orderstyle_item_waitaffirmfragmnet);
		TextView orderNumber= (TextView) convertView.findViewById(R.id.textview_ordernumber_item_waitaffirmfragmnet);
		TextView orderFromDate= (TextView) convertView.findViewById(R.id.textview_orderfromdate_item_waitaffirmfragmnet);
		TextView orderMsg= (TextView) convertView.findViewById(R.id.textview_ordermsg_item_waitaffirmfragmnet);
		TextView orderBidderNumber= (TextView) convertView.findViewById(R.id.textview_orderbiddernumber_item_waitaffirmfragmnet);
		Button lookPrice=(Button) convertView.findViewById(R.id.button_lookprice_item_waitaffirmfragmnet);
		Button connectionService=(Button) convertView.findViewById(R.id.button_connectionservice_item_waitaffirmfragmnet);
		Button cancelOrder=(Button) convertView.findViewById(R.id.button_cancelorder_item_waitaffirmfragmnet);
		
		entity=mList.get(position);
		orderStyle.setText(entity.getStatusName());
		// Integer.parseInt throws NumberFormatException if the status text is null or not a
		// decimal integer. Status 0 or 1 shows the contact and cancel buttons and hides the bidder
		// count; any other value, e.g. 2, shows the look-price button and the quoted count
		// instead.
		int style=Integer.parseInt(entity.getStatus());
		if((style==1)||(style==0))
		{
			lookPrice.setVisibility(View.GONE);
			connectionService.setVisibility(View.VISIBLE);
			cancelOrder.setVisibility(View.VISIBLE);
			orderBidderNumber.setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.textview_have_item_waitaffirmfragmnet).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.textview_bidder_item_waitaffirmfragmnet).setVisibility(View.INVISIBLE);
		}
		else {
			lookPrice.setVisibility(View.VISIBLE);
			connectionService.setVisibility(View.GONE);
			cancelOrder.setVisibility(View.GONE);
			orderBidderNumber.setVisibility(View.VISIBLE);
			orderBidderNumber.setText(entity.getQuotedCount());
			convertView.findViewById(R.id.textview_have_item_waitaffirmfragmnet).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.textview_bidder_item_waitaffirmfragmnet).setVisibility(View.VISIBLE);
		}
		
		orderNumber.setText(entity.getId());
		orderFromDate.setText(entity.getAdddate());
		// Example: product names "Steel", tonnage "20" and length "9.6" give "Steel /20t /9.6m".
		orderMsg.setText(entity.getProductNames()+" /"+entity.getGoodsDwt()+"t /"+entity.getCarLength()+"m");
	 
			// A new listener is built on each call and captures this row's position; setting it
			// again on a recycled view replaces the one bound to the old position, so taps report
			// the current row.
			View.OnClickListener click=new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.layout_item_waitaffirmfragmnet:		
					case R.id.imageview_ordernumber_item_waitaffirmfragmnet:
					case R.id.textview_ordermsg_item_waitaffirmfragmnet:
						 // Row background, order-number icon and message text all send code 4;
						 // look-price sends 3, contact sends 1 and cancel sends 2.
						 WaitAffirmFragment.affirmFragment.Jump(4, position);
						 break;
					case R.id.button_lookprice_item_waitaffirmfragmnet:
						 WaitAffirmFragment.affirmFragment.Jump(3, position);
						break;
					case R.id.button_connectionservice_item_waitaffirmfragmnet:
						 WaitAffirmFragment.affirmFragment.Jump(1, position);
						break;
					case R.id.button_cancelorder_item_waitaffirmfragmnet:
						 WaitAffirmFragment.affirmFragment.Jump(2, position);
						break;
					default:
						break;
					}
				}
			};	
			convertView.findViewById(R.id.layout_item_waitaffirmfragmnet).setOnClickListener(click);
			convertView.findViewById(R.id.imageview_ordernumber_item_waitaffirmfragmnet).setOnClickListener(click);
			orderMsg.setOnClickListener(click);
			lookPrice.setOnClickListener(click);
			connectionService.setOnClickListener(click);
			cancelOrder.setOnClickListener(click);
			
			
		return convertView;
	}

}
