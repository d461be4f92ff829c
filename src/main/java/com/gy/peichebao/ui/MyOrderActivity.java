/*
 * Order screen: a radio group switches a frame between five order fragments, and each selection
 * recreates its fragment and swaps it in with a replace transaction. initData must run before
 * initView, since the default selection in initView begins a transaction on the manager. Leaving
 * is guarded by a two-second double-press check on both the title back area and the hardware back
 * key, and each keeps its own timestamp. A resume counter makes every resume after the first call
 * MainActivity's jumpMyOrder.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.app.PCBapplication;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView title;
    private RadioGroup group;
    private FragmentTransaction transaction;// Fragment事务
    private FragmentManager manager;// Fragment管理器
    private WaitAffirmFragment waitAffirmFragment;
    private WaitTransportFragment waitTransportFragment;
    private TransportingFragmnet transportingFragmnet;
    private FinishedFragment finishedFragment;
    private CancelOrderFragment cancelOrderFragment;
    /**
     * Counts onResume calls; zero means the first resume, which directly follows onCreate.
     */
    int resumeCount = 0;
    /**
     * Timestamp of the last title-bar back press, used only by ExitApp and kept separate from
     * mExitTime, which serves the hardware back key.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        PCBapplication.activityList.add(this);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.textview_title_alltitle);
        title.setText("我的订单");
        findViewById(R.id.LinearLayout_back_alltitle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExitApp();
                    }
                });
        group = (RadioGroup) findViewById(R.id.radioGroup_myOrderActivity);
        group.setOnCheckedChangeListener(this);
        // 将默认显示待确认Fragment
        onCheckedChanged(null, R.id.radioButton_waitAffirm_myOrderActivity);
    }

    @Override
    protected void initData() {
        manager = getSupportFragmentManager();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) findViewById(checkedId);
        transaction = manager.beginTransaction();

        // Each case builds a new instance for its RadioButton id and replaces the frame content,
        // so the previous fragment and its state are discarded.
        switch (checkedId) {
            case R.id.radioButton_waitAffirm_myOrderActivity:
                waitAffirmFragment = new WaitAffirmFragment();
                transaction.replace(R.id.myOrder_fragment_framelayout,
                        waitAffirmFragment);
                break;
            case R.id.radioButton_waitTransport_myOrderActivity:
                waitTransportFragment = new WaitTransportFragment();
                transaction.replace(R.id.myOrder_fragment_framelayout,
                        waitTransportFragment);
                break;
            case R.id.radioButton_Transporting_myOrderActivity:
                transportingFragmnet = new TransportingFragmnet();
                transaction.replace(R.id.myOrder_fragment_framelayout,
                        transportingFragmnet);
                break;
            case R.id.radioButton_alreadyOver_myOrderActivity:
                finishedFragment = new FinishedFragment();
                transaction.replace(R.id.myOrder_fragment_framelayout,
                        finishedFragment);
                break;
            case R.id.radioButton_alreadyCancel_myOrderActivity:
                cancelOrderFragment = new CancelOrderFragment();
                transaction.replace(R.id.myOrder_fragment_framelayout,
                        cancelOrderFragment);
                break;

        }
        // 提交事务
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume right after creation; every later resume, such as returning from
        // another screen, calls jumpMyOrder on the static MainActivity.mainactivity reference.
        if (resumeCount > 0) {
            MainActivity.mainactivity.jumpMyOrder();
        }
        resumeCount++;
    }

    /**
     * Time of the last hardware back press; it starts at 0, so the first press is always more than
     * 2000 ms later and only shows the toast.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the toast and stores t; a second press before
            // t+2000 finishes, and one after restarts the cycle. Returning true consumes the key,
            // so the default back handling never runs.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same double-press rule as onKeyDown but for the title bar back area, using exitTime, so one
     * press on each control does not count as a double press.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
