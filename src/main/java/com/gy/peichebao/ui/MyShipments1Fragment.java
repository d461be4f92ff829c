/*
 * First step of a three-step shipment form: it collects a start address, a destination and up to
 * three waypoints into the MyShipmentsActivity instance's myShipmentsData and listAddress. Each
 * address is picked in an AdressDialog. Its listener routes the result by the id the dialog was
 * opened with: the two TextView ids for start and end, any other value as a waypoint index. The
 * next button calls Jump(2) only when both area ids are set. closeClick and openClick hide and
 * show the view, and step 2 calls them through the static instance when switching steps.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.peichebao.adapter.PathWayAdapter;
import com.gy.peichebao.entity.AddressDialgoData;
import com.gy.peichebao.interfaces.LeaveMyDialogListener;
import com.gy.peichebao.utils.AdressDialog;
import com.gy.peichebao.utils.CommonTools;

/**
 * @ClassName: MyShipments1Fragment
 * @Description: 输入发货地址与目的地址界面
 */
public class MyShipments1Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and null until the first view is created, so getInstance callers must
     * run after that.
     */
    static MyShipments1Fragment myShipments1Fragment;
    private View view;
    private MyShipmentsActivity myShipments;

    /**
     * 修改发货地的控件
     **/
    private TextView tv_start_content;

    /**
     * 修改目的地的控件
     **/
    private TextView tv_end_content;

    /**
     * 下一步的按钮
     **/
    private Button next_page;

    /**
     * 添加途径地按钮
     **/
    private LinearLayout add_pathway;

    /**
     * 填写地址的对话框
     **/
    private AdressDialog dialog;

    /**
     * 用于展示显示途经地的列表
     **/
    private ListView listView;

    /**
     * 途径地的适配器，在对activity中的途径地数据集合进行修改后调用pathWayRefresh()代码，刷新listView展示
     **/
    private PathWayAdapter pathWayadapter;

    /**
     * Returns the most recently created instance; step 2 uses it to call openClick and closeClick.
     */
    public static MyShipments1Fragment getInstance() {
        return myShipments1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myshipments_page1, null);
        // initData must come first because initView reads myShipments to prefill the start
        // address.
        initData();
        initView();
        myShipments1Fragment = this;
        return view;
    }

    /**
     * @Title: initView
     * @Description: 初始化view
     */
    private void initView() {
        tv_start_content = (TextView) view
                .findViewById(R.id.tv_address_start_myShipmentFragment);
        tv_end_content = (TextView) view
                .findViewById(R.id.tv_address_end_myShipmentFragment);
        tv_start_content.setOnClickListener(this);
        tv_end_content.setOnClickListener(this);
        // Restores a start address already held in the shared data, for example when the view is
        // recreated; a non-null area id marks that one was chosen. Only the start field is
        // restored here.
        if (myShipments.myShipmentsData.getBeganAreaIds() != null) {
            if (myShipments.myShipmentsData.getBeganPosition() != null) {
                tv_start_content.setText(myShipments.myShipmentsData
                        .getPCDBeganAddress()
                        + myShipments.myShipmentsData.getBeganPosition());
            } else {
                tv_start_content.setText(myShipments.myShipmentsData
                        .getPCDBeganAddress());
            }
        }
        next_page = (Button) view
                .findViewById(R.id.but_next_myShipmentFragment);
        next_page.setOnClickListener(this);
        add_pathway = (LinearLayout) view
                .findViewById(R.id.AddPathway_myShipmentFragment);
        add_pathway.setOnClickListener(this);
        listView = (ListView) view
                .findViewById(R.id.listView_myShipmentFragment);
        // Keeps the list scrolled to its bottom so a newly added waypoint row is visible.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData() {
        myShipments = MyShipmentsActivity.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_start_myShipmentFragment:// 发布物流，添加发货地
                showAdressDialog("设置始发地址", R.id.tv_address_start_myShipmentFragment);
                break;
            case R.id.tv_address_end_myShipmentFragment:// 发布物流，添加目的地
                showAdressDialog("设置目的地址", R.id.tv_address_end_myShipmentFragment);
                break;
            case R.id.AddPathway_myShipmentFragment:// 发布物流，添加途径地
                // Caps waypoints at three: at sizes 0, 1 or 2 an empty AddressDialgoData is
                // appended and the list refreshed; at size 3 only a toast appears.
                if (myShipments.listAddress.size() < 3) {
                    AddressDialgoData dialgoData = new AddressDialgoData();
                    myShipments.listAddress.add(dialgoData);
                    pathWayRefresh();
                } else {
                    CommonTools.showShortToast(getActivity(), "途径地数量设置超出，最多设置3个途经地");
                }
                break;
            case R.id.but_next_myShipmentFragment:// 发布物流，步骤1，进入步骤2按钮
                // Only the start and end area ids are checked for null; the address texts are not
                // validated.
                if (myShipments.myShipmentsData.getBeganAreaIds() != null) {
                    if (myShipments.myShipmentsData.getEndAreaIds() != null) {
                        MyShipmentsActivity.getInstance().Jump(2);
                    } else {
                        CommonTools.showShortToast(getActivity(),
                                "请正确填写目的地信息");
                    }

                } else {
                    CommonTools.showShortToast(getActivity(), "请正确填写始发地信息");
                }
                break;
        }
    }

    /**
     * @Title: pathWayRefresh
     * @Description: 刷新途径地展示
     */
    public void pathWayRefresh() {
        // The adapter is built on first use with just the activity, so later calls only notify it
        // that listAddress changed.
        if (pathWayadapter == null) {
            pathWayadapter = new PathWayAdapter(getActivity());
            listView.setAdapter(pathWayadapter);
        } else {
            pathWayadapter.notifyDataSetChanged();
        }
    }

    /**
     * @param dialogName 传递dialog名字，对话框的显示
     * @param viewId     DIY控件的View的ID
     * @Title: showAdressDialog
     * @Description: 显示填写地址的对话框
     */
    public void showAdressDialog(String dialogName, int viewId) {
        LeaveMyDialogListener leaveMyDialogListener = new LeaveMyDialogListener() {
            @Override
            public void onDialogClick(View view) {
            }

            /**
             * 对话框取得地址的回调
             * @param address 地址数据
             * @param ViewId 需要填写地址的view的ID
             */
            @Override
            public void getAddress(AddressDialgoData address, int ViewId) {
                // ViewId is the id the dialog was opened with. Any value other than the two
                // TextView ids is used as an index into listAddress, so a waypoint dialog must be
                // opened with its position, e.g. 0 for the first waypoint.
                switch (ViewId) {
                    case R.id.tv_address_start_myShipmentFragment://发货地
                        // Shows the getPCDaddress text followed by the getAddress text. The parts
                        // and the area id are also stored separately so the dialog can be
                        // prefilled when reopened.
                        tv_start_content.setText(address.getPCDaddress()
                                + address.getAddress());
                        myShipments.myShipmentsData.setPCDBeganAddress(address
                                .getPCDaddress());
                        myShipments.myShipmentsData.setBeganAreaIds(address
                                .getAddressId());
                        myShipments.myShipmentsData.setBeganPosition(address
                                .getAddress());
                        break;
                    case R.id.tv_address_end_myShipmentFragment://目的地
                        tv_end_content.setText(address.getPCDaddress()
                                + address.getAddress());
                        myShipments.myShipmentsData.setPCDEndAddress(address
                                .getPCDaddress());
                        myShipments.myShipmentsData.setEndAreaIds(address
                                .getAddressId());
                        myShipments.myShipmentsData.setEndPosition(address
                                .getAddress());
                        break;
                    default://途经地，由于数据较为复杂，采用集合方式存放；
                        myShipments.listAddress.get(ViewId)
                                .setAddress(address.getAddress());
                        myShipments.listAddress.get(ViewId).setPCDaddress(
                                address.getPCDaddress());
                        myShipments.listAddress.get(ViewId).setAddressId(
                                address.getAddressId());
                        pathWayRefresh();
                        break;
                }
            }
        };
        TextView view = (TextView) this.view.findViewById(viewId);
        // Seeds the dialog with the values stored for that target, so reopening shows the previous
        // choice. For a waypoint, viewId must be a valid listAddress index or get throws
        // IndexOutOfBoundsException.
        if (viewId == R.id.tv_address_start_myShipmentFragment) {
            dialog = new AdressDialog(getActivity(), dialogName,
                    leaveMyDialogListener, viewId,
                    myShipments.myShipmentsData.getPCDBeganAddress(),
                    myShipments.myShipmentsData.getBeganAreaIds(),
                    myShipments.myShipmentsData.getBeganPosition());
        } else {
            if (viewId == R.id.tv_address_end_myShipmentFragment) {
                dialog = new AdressDialog(getActivity(), dialogName,
                        leaveMyDialogListener, viewId,
                        myShipments.myShipmentsData.getPCDEndAddress(),
                        myShipments.myShipmentsData.getEndAreaIds(),
                        myShipments.myShipmentsData.getEndPosition());
            } else {
                dialog = new AdressDialog(getActivity(), dialogName,
                        leaveMyDialogListener, viewId,
                        myShipments.listAddress.get(viewId).getPCDaddress(),
                        myShipments.listAddress.get(viewId).getAddressId(),
                        myShipments.listAddress.get(viewId).getAddress());
            }
        }
        // Centers the dialog window on screen before showing it.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the layout visible on every resume, undoing a closeClick made from step 2.
        openClick();
    }

    /**
     * @Title: closeClick
     * @Description: 关闭布局；1，2，3步骤之间的切换
     */
    public void closeClick() {
        // GONE drops the layout from measurement as well as drawing, so the step shown next takes
        // its space.
        view.setVisibility(View.GONE);
    }

    /**
     * @Title: openClick
     * @Description: 开启布局；1，2，3步骤之间的切换
     */
    public void openClick() {
        view.setVisibility(View.VISIBLE);
    }
}
