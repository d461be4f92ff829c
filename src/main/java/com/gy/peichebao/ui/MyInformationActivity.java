/*
 * Shows a title-less screen whose frame area swaps between a person-information page and a
 * company-information page as the radio group selection changes. onCreate gets the support
 * fragment manager before wiring the views. This order matters because initView immediately calls
 * onCheckedChanged, which needs that manager to start the first transaction.
 */
package com.gy.peichebao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.gy.peichebao.app.PCBapplication;

/**
 * 我的信息界面
 */
public class MyInformationActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {


    private FragmentManager manager;// Fragment管理器
    private FragmentTransaction transaction;// Fragment事务
    private PersonInformationFragment person;
    private CompanyInformationFragment company;
    private RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myinformation);
        PCBapplication.activityList.add(this);
        initData();
        initView();
    }

    private void initView() {
        group = (RadioGroup) findViewById(R.id.radiogroup_myinformation);
        group.setOnCheckedChangeListener(this);
        findViewById(R.id.layout_titleBack_myinformation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 默认显示个人信息Fragment
        onCheckedChanged(null, R.id.radiobutton_person_myinformation);
    }

    private void initData() {
        manager = getSupportFragmentManager();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each selection builds a fresh fragment and replaces whatever occupies the frame, so no
        // page state survives switching tabs. An id matching neither case commits an empty
        // transaction.
        transaction = manager.beginTransaction();
        switch (checkedId) {
            case R.id.radiobutton_person_myinformation:
                person = new PersonInformationFragment();
                transaction.replace(R.id.framelayout_myinformation, person);
                break;
            case R.id.radiobutton_company_myinformation:
                company = new CompanyInformationFragment();
                transaction.replace(R.id.framelayout_myinformation, company);
                break;

        }
        // 提交事务
        transaction.commit();
    }

}
