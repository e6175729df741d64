/*
 * Lists the user's shops by calling Shops() each time, which reads the cached UserInfoData and
 * keeps no copy, so the rows always follow the cached list. Row taps, the add button and the two
 * shortcut buttons all start screens through open, which adds the slide-in animation. Because
 * those screens return without a result, the list is redrawn in onResume to pick up their changes.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.view.ShopManagerItem;

import java.util.Arrays;
import java.util.List;

/**
 * "我的店铺": the user's own shops, or the shops the user works in. A tap opens the shop's page at
 * the same index; "添加店铺" opens a new shop.
 */
public class ShopManagerActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;
    BaseAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        ((TextView) findViewById(R.id.s1_title)).setText("我的店铺");
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView AddBtn = (TextView) findViewById(R.id.s1_action);
        AddBtn.setText("添加店铺");
        AddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(ShopManagerActivity.this, OpenShopSettingActivity.class));
            }
        });
        findViewById(R.id.s1_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(ShopManagerActivity.this, New_ManagerActivity.class));
            }
        });
        findViewById(R.id.s1_stock_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(ShopManagerActivity.this, ManagerActivity.class));
            }
        });
        mAdapter = new BaseAdapter() {
            public int getCount() {
                // Both the count and the rows call Shops() each time, so a switch between the
                // owned list and the worked-in list shows on the next refresh.
                return Shops().size();
            }

            public Object getItem(int position) {
                return Shops().get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row is built on every call and convertView is ignored, so each bind
                // creates a fresh view and a fresh callback.
                ShopManagerItem item = new ShopManagerItem(ShopManagerActivity.this);
                item.SetData(Shops().get(position));
                item.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) {
                    }

                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(ShopManagerActivity.this, Shop_InfoActivity.class);
                        // Only the index is passed, so index 2 here has to mean the third entry of
                        // the same list on the shop page; the cached list must not change between
                        // the tap and the page reading it.
                        intent.putExtra("index", position);
                        open(intent);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };
                return item;
            }
        };
        ((ListView) findViewById(R.id.s1_list)).setAdapter(mAdapter);
    }

    /** Same choice as Shop_InfoActivity: the owned shops if any, else the shops worked in. */
    List<UserInfoData.ShopData> Shops() {
        UserInfoData.UserInfoClass data = UserInfoData.getInstance().data;
        // The owned shops win whenever that list exists, even when it is empty; in that case the
        // worked-in shops are not shown.
        if (data != null && data.shops != null) return data.shops;
        // The belongs array is wrapped as a fixed-size list view, not copied.
        if (data != null && data.belongs != null) return Arrays.asList(data.belongs);
        // With no user, or with neither list, the screen shows no rows instead of failing.
        return Arrays.asList();
    }

    void open(Intent intent) {
        // Started without a result; changes made on the started screen reach this list only
        // through the cached data and onResume.
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shop pages close, reopen, delete and add shops in the cached list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
