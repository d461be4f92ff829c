/*
 * Lets the user choose wares for a shipment from three views: a category list, the wares of the
 * selected category, and a grid of the wares already chosen. The chosen list, affirmdatas, is the
 * same ArrayList object held by MyShipments2Fragment.fragment, so edits here show up in that
 * fragment, and the save label hands the list back through JumpData. Categories come from the
 * "waresData" preferences when cached, and otherwise from a getproductclass request whose response
 * is then cached. Each ware's select flag in datas mirrors its membership in affirmdatas, and
 * every click handler refreshes the affected adapters after changing either one.
 */
package com.gy.peichebao.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gy.peichebao.adapter.GridViewAdapter;
import com.gy.peichebao.adapter.WareSortAdapter;
import com.gy.peichebao.adapter.WaresAdapter;
import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.entity.WaresData;
import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.utils.CommonTools;
import com.gy.peichebao.utils.ParseJsonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 货物发运
 * 
 * 
 */
public class WaresShipmentsActivity extends BaseActivity {
    private ImageView img_backTitle;
    private TextView tv_saveTitle, tv_waresNumber;
    private ListView lv_sort, lv_wares;
    private GridView gv_Wares;
    /**
     * Index into datas of the category whose wares lv_wares is showing. It starts at 0, matching
     * the first category shown on load.
     */
    private int sort_selector;
    /**
     * Assigned in onCreate and never cleared here, so it keeps pointing at the last created
     * instance.
     */
    public static WaresShipmentsActivity waresShipmentsActivity;
    private GridViewAdapter adapter_gv_ware;
    /**
     * Categories parsed from cache or network. Each category's getSubContent holds its wares, and
     * those ware objects carry the select flags.
     */
    private ArrayList<WaresData> datas;
    /**
     * Read from the fragment's static field when the activity object is constructed, so
     * MyShipments2Fragment.fragment must already be set at that point.
     */
    private ArrayList<WaresData> affirmdatas = MyShipments2Fragment.fragment.affirmdatas;
    private WareSortAdapter adapter_lv_sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wareshipments);
        waresShipmentsActivity = WaresShipmentsActivity.this;
        // initView runs before initData so the list and grid views exist when WareData attaches
        // adapters to them.
        initView();
        initData();
    }

    /* 刷新分类列表、商品列表或已选商品网格 */
    private void ViewAdapter(int style, ArrayList<WaresData> data) {
        switch (style) {

            case 0:
                if (adapter_lv_sort == null) {
                    adapter_lv_sort = new WareSortAdapter(this, data);
                    lv_sort.setAdapter(adapter_lv_sort);
                } else {
                    adapter_lv_sort.notifyDataSetChanged();
                }
                break;
            case 1:
                WaresAdapter adapter_lv_ware = new WaresAdapter(this, data);
                lv_wares.setAdapter(adapter_lv_ware);
                break;
            case 2:
                if (adapter_gv_ware == null) {
                    adapter_gv_ware = new GridViewAdapter(this, data);
                    gv_Wares.setAdapter(adapter_gv_ware);
                } else {
                    adapter_gv_ware.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    protected void initView() {
        img_backTitle = (ImageView) findViewById(R.id.imageview_back_Title_wareShipmentActivity);
        img_backTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaresShipmentsActivity.this.finish();
            }
        });
        tv_saveTitle = (TextView) findViewById(R.id.textview_save_Title_wareShipmentActivity);
        tv_saveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyShipments2Fragment orderDispatch2 = MyShipments2Fragment.fragment;
                // Saving needs at least one chosen ware. Otherwise a toast is shown and the screen
                // stays open.
                if (affirmdatas.size() > 0) {
                    orderDispatch2.JumpData(affirmdatas);
                    WaresShipmentsActivity.this.finish();
                } else {
                    CommonTools.showShortToast(WaresShipmentsActivity.this,
                            "您没有选择商品");
                }
            }
        });
        tv_waresNumber = (TextView) findViewById(R.id.tv_waresNumber_wareShipmentActivity);
        // 选择商品
        gv_Wares = (GridView) findViewById(R.id.gridview_Wares_wareShipmentActivity);
        gv_Wares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position indexes affirmdatas, because the grid adapter was built on
                // that list. The loop then clears the flag on every ware in every category that
                // has the same id.
                String wareId = affirmdatas.get(position).getId();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getSubContent().size(); j++) {
                        if (datas.get(i).getSubContent().get(j).getId()
                                .equals(wareId)) {
                            datas.get(i).getSubContent().get(j).setSelect(false);
                        }
                    }
                }
                affirmdatas.remove(position);
                // When the last chosen ware is removed, the grid is hidden instead of being
                // refreshed.
                if (affirmdatas.size() == 0) {
                    gv_Wares.setVisibility(View.GONE);
                } else {
                    ViewAdapter(2, affirmdatas);
                }
                tv_waresNumber.setText(affirmdatas.size() + "");
                ViewAdapter(2, affirmdatas);
                // Refreshes the current category's wares and the category list so the cleared flag
                // shows.
                ViewAdapter(1, datas.get(sort_selector).getSubContent());
                ViewAdapter(0, datas);
            }
        });
        // 商品分类
        lv_sort = (ListView) findViewById(R.id.lv_sort_wareShipmentActivity);
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                sort_selector = position;
                ViewAdapter(1, datas.get(position).getSubContent());
                // Marks the clicked row in the category adapter so it is drawn as selected.
                adapter_lv_sort.setSelectedPosition(position);
                adapter_lv_sort.notifyDataSetChanged();
            }
        });
        // 商品选择
        lv_wares = (ListView) findViewById(R.id.lv_ware_wareShipmentActivity);
        lv_wares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The size check runs before the toggle. The chosen list is then cleared and
                // rebuilt from all select flags, category by category, so grid order follows datas
                // rather than click order.
                if (affirmdatas.size() <= 9) {
                    affirmdatas.removeAll(affirmdatas);
                    if (datas.get(sort_selector).getSubContent().get(position)
                            .isSelect()) {
                        datas.get(sort_selector).getSubContent().get(position)
                                .setSelect(false);
                    } else {
                        datas.get(sort_selector).getSubContent().get(position)
                                .setSelect(true);
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getSubContent().size(); j++) {
                            if (datas.get(i).getSubContent().get(j).isSelect()) {
                                affirmdatas.add(datas.get(i).getSubContent().get(j));
                            }
                        }
                    }
                    for (int j = 0; j < affirmdatas.size(); j++) {
                        if (!affirmdatas.get(j).isSelect()) {
                            affirmdatas.remove(j);
                        }
                    }
                    // The grid is shown only while at least one ware is chosen.
                    if (affirmdatas.size() != 0) {
                        gv_Wares.setVisibility(View.VISIBLE);
                    } else {
                        gv_Wares.setVisibility(View.GONE);
                    }
                    ViewAdapter(2, affirmdatas);
                    ViewAdapter(1, datas.get(sort_selector).getSubContent());
                    ViewAdapter(0, datas);
                    // The counter shows the size of the rebuilt list, e.g. three flagged wares
                    // show "3".
                    tv_waresNumber.setText(affirmdatas.size() + "");
                } else {
                    CommonTools.showShortToast(WaresShipmentsActivity.this,"您选定的商品已超出限定");
                }
            }
        });
    }

    protected void initData() {
        WareData();
    }

    /* 商品数据加载 */
    @SuppressWarnings({"null"})
    public void WareData() {
        SharedPreferences sharedPreferences = getSharedPreferences("waresData",
                MODE_PRIVATE);
        // The string "null" is the default meaning nothing is cached. Any other stored value is
        // parsed as the category list.
        if (!sharedPreferences.getString("wares", "null").equals("null")) {
            String waresjson = sharedPreferences.getString("wares", "null");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<WaresData>>() {
            }.getType();
            datas = gson.fromJson(waresjson, listType);
            // Restores flags for wares chosen earlier, matching by id, so reopening the screen
            // shows the previous picks in the ware list.
            for (int i = 0; i < affirmdatas.size(); i++) {
                for (int j = 0; j < datas.size(); j++) {
                    for (int k = 0; k < datas.get(j).getSubContent().size(); k++) {
                        if (affirmdatas.get(i).getId()
                                .equals(datas.get(j).getSubContent().get(k)
                                        .getId())) {
                            datas.get(j).getSubContent().get(k).setSelect(true);
                        }
                    }
                }
            }
            ViewAdapter(2, affirmdatas);
            // The first category's wares are shown at start, which matches sort_selector's default
            // of 0. An empty list has none to show.
            if (datas.size() > 0) {
                ViewAdapter(1, datas.get(0).getSubContent());
            }
            ViewAdapter(0, datas);
            Log.i("ware", "--else--" + datas.size());
        } else {
            // The request carries one parameter, action=getproductclass, built by
            // ParseJsonUtils.getParms from these parallel name and value arrays.
            String[] names = {"action"};
            String[] values = {"getproductclass"};
            RequestParams params = ParseJsonUtils.getParms(names, values);
            RequestCallBack<String> callBack = new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    CommonTools.showProgressDialog(WaresShipmentsActivity.this);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    SharedPreferences sharedPreferences = getSharedPreferences("waresData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<WaresData>>() {}.getType();
                    // On success only the category list is filled. The ware list stays empty until
                    // a category is clicked.
                    datas = gson.fromJson(responseInfo.result, listType);
                    // The raw response is stored only once it parsed, so the next opening takes the
                    // cached branch.
                    editor.putString("wares", responseInfo.result);
                    editor.commit();
                    ViewAdapter(0, datas);
                    Log.i("ware", "--if--" + datas.size());
                    CommonTools.showProgressDialog(WaresShipmentsActivity.this);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure nothing is cached, so the next opening sends the request again.
                    CommonTools.showProgressDialog(WaresShipmentsActivity.this);
                    CommonTools.showShortToast(WaresShipmentsActivity.this, "加载地址信息失败");
                }
            };
            // 调用网络请求的方法,传递服务器地址,请求参数,请求状态的监听
            NetUtils.get("http://www.shipping.example/api/ajax.aspx", params, callBack);
        }
    }
}
