/*
 * Second step of the shipment form: it gathers goods, vehicle length, weight and arrival time,
 * checks them, and writes them into MyShipmentsActivity's myShipmentsData before calling Jump(3).
 * The goods selection arrives through JumpData, which stores joined names and ids in the shared
 * data and shows the names. The arrival time comes from DateTimePickDialogUtil, seeded with the
 * current time or the field's current value. On resume this fragment hides step 1's layout through
 * MyShipments1Fragment's static instance, and the back button shows it again before Jump(1).
 */
package com.gy.peichebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.peichebao.entity.WaresData;
import com.gy.peichebao.interfaces.ActivityJumpData;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @ClassName: MyShipments2Fragment
 * @Description: 货物，车长等信息填写界面
 */
public class MyShipments2Fragment extends Fragment implements View.OnClickListener,
        ActivityJumpData {

    private View view;// 本Fragment的view

    private TextView tv_selectwares;// 选择货物类别

    private LinearLayout img_selectwares;// 选择货物类别箭头

    private EditText ed_carlength;// 车长

    private EditText ed_heft;// 货物重量

    private TextView tv_selectarrivetime;// 选择送达时间

    private LinearLayout img_selectarrivetime;// 送达时间箭头

    private Button but_backframent1;// 返回按钮

    private Button but_commitData;// 提交数据按钮

    /**
     * Public static reference set in onCreateView; it is null until then.
     */
    public static MyShipments2Fragment fragment;// 本fragment对象

    private MyShipmentsActivity myShipments;

    /**
     * Last goods list received by JumpData; each call replaces it entirely.
     */
    public ArrayList<WaresData> affirmdatas = new ArrayList<WaresData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myshipments_page2, null);
        fragment = this;
        initData();// 初始化数据
        initView();// 初始化控件
        return view;
    }

    private void initView() {
        tv_selectwares = (TextView) view
                .findViewById(R.id.tv_wares_Page2_myShipmentFragment);
        tv_selectwares.setOnClickListener(this);
        img_selectwares = (LinearLayout) view
                .findViewById(R.id.img_wares_Page2_myShipmentFragment);
        ed_carlength = (EditText) view
                .findViewById(R.id.edt_carlength_Page2_myShipmentFragment);
        ed_heft = (EditText) view
                .findViewById(R.id.edt_heft_Page2_myShipmentFragment);
        tv_selectarrivetime = (TextView) view
                .findViewById(R.id.tv_arrivetime_Page2_myShipmentFragment);
        tv_selectarrivetime.setOnClickListener(this);
        img_selectarrivetime = (LinearLayout) view
                .findViewById(R.id.img_arrivetime_Page2_myShipmentFragment);
        but_backframent1 = (Button) view
                .findViewById(R.id.but_backBeforePage_myShipmentFragment);
        but_backframent1.setOnClickListener(this);
        but_commitData = (Button) view
                .findViewById(R.id.but_commit_myShipmentFragment);
        but_commitData.setOnClickListener(this);
    }

    private void initData() {
        myShipments = MyShipmentsActivity.getInstance();
    }

    @Override
    public void onClick(View v) {
        MyShipmentsActivity shipmentsActivity = MyShipmentsActivity.getInstance();
        switch (v.getId()) {
            case R.id.tv_wares_Page2_myShipmentFragment:
                Intent intent = new Intent(getActivity(),
                        WaresShipmentsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_arrivetime_Page2_myShipmentFragment:
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy年MM月dd日    HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String curTime = formatter.format(curDate);
                // With an empty field, the picker starts at the current time, formatted as
                // year年month月day日 plus spaces and hour:minute.
                if ("".equals(tv_selectarrivetime.getText().toString().trim())) {
                    DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                            getActivity(), curTime);
                    dateTimePickDialog.dateTimePicKDialog(tv_selectarrivetime);
                } else {
                    // Otherwise the field text is expected as year-month-day hour:minute.
                    // Splitting on '-' or a single space gives four parts, which are rebuilt into
                    // the 年月日 pattern the picker is seeded with. Text with another layout can give
                    // fewer parts and an ArrayIndexOutOfBoundsException.
                    String[] strs = tv_selectarrivetime.getText().toString()
                            .trim().split("-| ");
                    String inTime = strs[0] + "年" + strs[1] + "月" + strs[2]
                            + "日    " + strs[3];
                    DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                            getActivity(), inTime);
                    dateTimePickDialog.dateTimePicKDialog(tv_selectarrivetime);
                }
                break;
            case R.id.but_backBeforePage_myShipmentFragment:
                // Shows step 1 again before switching, because this fragment's onResume hid it.
                MyShipments1Fragment.getInstance().openClick();
                shipmentsActivity.Jump(1);
                break;
            case R.id.but_commit_myShipmentFragment:
                // Fields are stored before validation, so the shared data keeps the entered values
                // even when a later check fails.
                myShipments.myShipmentsData.setCarLength(ed_carlength.getText()
                        .toString().trim());
                myShipments.myShipmentsData.setGoodsDwt(ed_heft.getText()
                        .toString().trim());
                myShipments.myShipmentsData
                        .setArriveDate(tv_selectarrivetime.getText().toString()
                                .trim());
                // Checks run in order: goods, vehicle length, weight, arrival time. The first
                // failure shows its toast and stops the rest.
                if (myShipments.myShipmentsData.getProductIds() != null && !myShipments.myShipmentsData.getProducts().equals("")) {
                    // Short-circuit order matters: the empty check runs first, so substring never
                    // sees an empty string. The value must not start or end with '.', e.g. "4.2"
                    // passes while ".5" and "5." fail; nothing else is checked.
                    if ((!myShipments.myShipmentsData.getCarLength().equals(""))
                            && (!myShipments.myShipmentsData.getCarLength()
                            .substring(0, 1).equals("."))
                            && (!myShipments.myShipmentsData.getCarLength()
                            .substring(
                                    myShipments.myShipmentsData.getCarLength()
                                            .length() - 1,
                                    myShipments.myShipmentsData.getCarLength()
                                            .length()).equals("."))) {
                        if ((!myShipments.myShipmentsData.getGoodsDwt().equals(""))
                                && (!myShipments.myShipmentsData.getGoodsDwt()
                                .substring(0, 1).equals("."))
                                && (!myShipments.myShipmentsData.getGoodsDwt()
                                .substring(
                                        myShipments.myShipmentsData.getGoodsDwt()
                                                .length() - 1,
                                        myShipments.myShipmentsData.getGoodsDwt()
                                                .length()).equals("."))) {
                            // The arrival date only has to be non-empty.
                            if (!myShipments.myShipmentsData.getArriveDate()
                                    .equals("")) {
                                shipmentsActivity.Jump(3);
                            } else {
                                CommonTools.showShortToast(getActivity(),
                                        "请设置送达时间");
                            }
                        } else {
                            CommonTools.showShortToast(getActivity(),
                                    "请正确设置货物重量");
                        }

                    } else {
                        CommonTools.showShortToast(getActivity(), "请正确设置车长");
                    }

                } else {
                    CommonTools.showShortToast(getActivity(), "请设置商品");
                }
                break;
        }

    }

    @Override
    public void JumpData(Object object) {
        // Unchecked cast: the object must be an ArrayList of WaresData.
        affirmdatas = (ArrayList<WaresData>) object;
        String wares = "";
        String waresID = "";
        // Joins names with '、' and ids with ',', leaving one trailing separator that is trimmed
        // below; e.g. ids 3 and 7 give "3,7," and then "3,7". An empty list leaves empty strings,
        // and substring(0, -1) throws StringIndexOutOfBoundsException.
        for (int i = 0; i < affirmdatas.size(); i++) {
            wares += affirmdatas.get(i).getName() + "、";
            waresID += affirmdatas.get(i).getId() + ",";
        }
        wares = wares.substring(0, wares.length() - 1);
        waresID = waresID.substring(0, waresID.length() - 1);
        myShipments.myShipmentsData.setProductIds(waresID);
        myShipments.myShipmentsData.setProducts(wares);
        tv_selectwares.setText(wares);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides step 1's layout on every resume of this step. This relies on MyShipments1Fragment
        // having created its view, since getInstance returns null before that.
        MyShipments1Fragment.getInstance().closeClick();
    }
}
