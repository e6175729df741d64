/*
 * Switches between four order lists in one container. Each fragment is created the first time it
 * is shown and afterwards only hidden or shown, so each keeps its own state. SelectShop runs
 * before the first Show, so the first list to load already finds the requested shop selected. Show
 * also recolours the tab row and sets the title, and current makes a repeated tap on the open tab
 * do nothing.
 */
package com.galronix.shoplink;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.Fragment.AllOrderFragment;
import com.galronix.Fragment.NonPayOrderFragment;
import com.galronix.Fragment.RetrunOrderFragment;
import com.galronix.Fragment.SwitchOrderFragment;
import com.galronix.data.UserInfoData;

/**
 * A shop's orders in four lists: "type" 0 returns, 1 exchanges, 2 unpaid, 3 all (the default).
 * The lists load the current shop, so a "ShopId" extra becomes the selected shop, as the lists'
 * own shop picker does.
 */
public class ShopOrderActivity extends AppCompatActivity {
    /**
     * Indexed by type, in the same order as the tab children and the fragment array.
     */
    static final String[] TITLES = {"退货订单", "换货订单", "未支付订单", "全部订单"};
    private SlideBackLayout mSlideBackLayout;
    Fragment[] fragments = new Fragment[4];
    /**
     * -1 means nothing is shown yet, so the first Show call always goes through.
     */
    int current = -1;
    LinearLayout tabs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order);
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(true)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a "ShopId" extra the shop that is already selected stays unchanged.
        SelectShop(getIntent().getStringExtra("ShopId"));
        tabs = (LinearLayout) findViewById(R.id.s1_tabs);
        for (int i = 0; i < 4; i++) {
            final int type = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Show(type);
                }
            });
        }
        // An unknown "type" such as 5 fails the range check in Show and leaves the container
        // empty.
        Show(getIntent().getIntExtra("type", 3));
    }

    void SelectShop(String ShopId) {
        UserInfoData.UserInfoClass data = UserInfoData.getInstance().data;
        if (ShopId == null || data == null) return;
        // The owned shops are searched when that list exists, and the worked-in shops only when it
        // is null. If no id matches, the selection stays as it was; if two shops share an id, the
        // last match wins.
        if (data.shops != null) {
            for (UserInfoData.ShopData shop : data.shops)
                if (ShopId.equals(shop.id)) UserInfoData.getInstance().SelectShop = shop;
        } else if (data.belongs != null) {
            for (UserInfoData.ShopData shop : data.belongs)
                if (ShopId.equals(shop.id)) UserInfoData.getInstance().SelectShop = shop;
        }
    }

    void Show(int type) {
        if (type < 0 || type > 3 || type == current) return;
        if (fragments[type] == null) {
            fragments[type] = type == 0 ? new RetrunOrderFragment() : type == 1 ? new SwitchOrderFragment()
                    : type == 2 ? new NonPayOrderFragment() : new AllOrderFragment();
            // The add is committed in its own transaction, which is queued ahead of the hide and
            // show transaction below.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragments[type], "type" + type).commit();
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            // Fragments not created yet are skipped; each tab child is cast to TextView and gets
            // the "on" colour only for the chosen type.
            if (fragments[i] != null && i != type) ft.hide(fragments[i]);
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(i == type ? R.color.s1_tab_on : R.color.s1_tab_off));
        }
        ft.show(fragments[type]).commit();
        // Recorded only after the commit, so a later call for the same type returns at once.
        current = type;
        ((TextView) findViewById(R.id.s1_title)).setText(TITLES[type]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
