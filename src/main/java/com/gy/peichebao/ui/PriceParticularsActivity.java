/*
 * Shows the details of one price quote and lets the user pick it. The quote arrives as a
 * serialized PriceMassageEntity under the Intent extra "entity". initData must run before
 * initView, because initView reads every label's text from that entity. Picking the quote hands
 * its order number to the LookPriceactivity screen and then closes this one.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;
import com.gy.peichebao.entity.PriceMassageEntity;

public class PriceParticularsActivity extends BaseActivity implements View.OnClickListener {
	private PriceMassageEntity entity;
	private TextView title, price, name, unusednum, vehiclenum, ratingBarNum,
			phonenum, distance, ordernum, place;
	private RatingBar bar;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_priceparticulars);
		// Adds this screen to the app-wide activity list, which other screens clear as a group,
		// for example the feedback screen on a failed session check.
		PCBapplication.activityList.add(this);
		initData();
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.textview_title_alltitle);
		title.setText("查看报价");
		price = (TextView) findViewById(R.id.textview_price_priceparticulars);
		price.setText(entity.getPrice());

		name = (TextView) findViewById(R.id.textview_name_priceparticulars);
		name.setText(entity.getName());
		phonenum = (TextView) findViewById(R.id.textview_phonenum_priceparticulars);
		phonenum.setText(entity.getPhone());
		vehiclenum = (TextView) findViewById(R.id.textview_vehiclenum_priceparticulars);
		vehiclenum.setText(entity.getVehicleNum());
		unusednum = (TextView) findViewById(R.id.textview_unusernum_priceparticulars);
		unusednum.setText(entity.getUnuserNum());

		bar = (RatingBar) findViewById(R.id.ratingbar_priceparticulars);
		// The rating must be a decimal string: "4.5" sets the bar to 4.5 and the label below to
		// "4.5分". A value that is null or not numeric makes parseFloat throw here.
		bar.setRating(Float.parseFloat(entity.getRatingBarNum()));
		ratingBarNum = (TextView) findViewById(R.id.textview_ratingbarnum_priceparticulars);
		ratingBarNum.setText(new StringBuilder().append(entity.getRatingBarNum())
				.append("分").toString());
		imageView = (ImageView) findViewById(R.id.imageview_img_priceparticulars);

		findViewById(R.id.button_bid_priceparticulars).setOnClickListener(this);
		findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		entity = (PriceMassageEntity) getIntent().getSerializableExtra(
				"entity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_back_alltitle:
			finish();
			break;
		case R.id.button_bid_priceparticulars:// 选定该报价
			// Calls Jump on LookPriceactivity's static instance, passing 2 and this quote's order
			// number, before closing.
			LookPriceactivity.lookPriceactivity.Jump(2, entity.getOrderNum());
			finish();
			break;
		}

	}
}
