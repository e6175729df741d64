/*
 * Shows a settlement list for one commodity, passed in under the "data" intent extra, as
 * title/value rows in a list view, with a barcode row added at the top. onCreate reads the extra,
 * sets up the toolbar, wires the checkout button to a three-choice bottom dialog and attaches
 * slide-back. It then calls initData before initlistview, because the adapter counts and reads the
 * same fields list that initData extends. Every way back (the toolbar home button, the dialog's
 * first choice, the system back key) goes through onBackPressed, which adds the slide-out
 * transition.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.ModelsCommodityData;
import com.galronix.data.ModelsFieldsData;
import com.galronix.view.CommodityinfoItem;
import com.galronix.widget.BottomAnimDialog;

import java.util.List;
import java.util.Map;

/**
 * 结算清单窗口
 */
public class CommodityClearingActivity extends AppCompatActivity {


    /**
     * Attached in onCreate and used by onBackPressed, so back handling relies on onCreate having
     * passed the attach call.
     */
    private SlideBackLayout mSlideBackLayout;
	protected ListView mlvBase;
	ModelsCommodityData ModelData;
	View view;
	String []strs;
	ListView mShopList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodityclearing_layout);
        // Expects a ModelsCommodityData under "data"; initData and the adapter dereference it with
        // no null check.
        ModelData= (ModelsCommodityData) getIntent().getSerializableExtra("data");


        // 初始化整个 xml 的标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true); // 设置返回键可用
            ab.setDisplayShowTitleEnabled(false);//隐藏标题
        }

        Button Clearing= (Button) findViewById(R.id.Clearing);
        // The checkout button opens a bottom dialog with three choices: go back to add more items,
        // open the clearing center, or cancel.
        Clearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomAnimDialog dialog = new BottomAnimDialog(CommodityClearingActivity.this, "继续添加", "去结算中心","取消");
                dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                    @Override
                    public void onItem1Listener() {
                        // The first choice leaves this screen through onBackPressed, so the same
                        // slide-out animation plays as for a normal back press.
                        onBackPressed();
                        initOrder();
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Listener() {
                        Intent CommodityClearingintent = new Intent(CommodityClearingActivity.this, ClearingCenterActivity.class);
                        initOrder();
                        // The second choice starts the clearing center on top of this screen,
                        // which stays in the back stack beneath it.
                        startActivity(CommodityClearingintent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem3Listener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Touches anywhere on the screen start a swipe (edgeOnly false), and a swipe past half the
        // width finishes the activity; the helper from TBApplication is passed in alongside the
        // config.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        //旋转屏幕
                        .rotateScreen(true)
                        // false  表示 整个屏幕都是响应触摸事件
                        .edgeOnly(false)
                        // 不加锁
                        .lock(false).edgePercent(0.1f).slideOutPercent(0.5f)
                        .create(), null);
		// Order matters: the barcode row must be in the fields list before the adapter first reads
		// its size.
		initData();
		initlistview();
        ScrollView CommodityClearing_Scroll = (ScrollView) findViewById(R.id.CommodityClearing_Scroll);
        // fullScroll(FOCUS_UP) together with scrollTo(0,0) puts the scroll view at its top, so the
        // screen opens at the header.
        CommodityClearing_Scroll.fullScroll(ScrollView.FOCUS_UP);
        CommodityClearing_Scroll.scrollTo(0,0);
    }

    void initOrder(){

    }

    /**
     * 数据处理
     */
	void initData(){
        // Inserts an "SN" row holding the barcode at index 0; with fields [a, b] the list becomes
        // [SN, a, b].
        ModelsFieldsData fields = new ModelsFieldsData();
        fields.name = "SN";
        fields.title = "条码";
        fields.value = ModelData.data.sn;
        ModelData.data.fields.add(0, fields);
    }

    /**
     * listview配置
     */
    void initlistview(){
		mlvBase = (ListView) findViewById(R.id.CommodityClearing_List);
		// Keeps the list itself from taking focus inside the scroll view.
		mlvBase.setFocusable(false);
		mlvBase.setBackgroundColor(Color.WHITE);
		ListAdapter mAdapter;

        // The adapter reads ModelData.data.fields directly rather than a list of its own.
        mAdapter = new ListAdapter(this,null);

        mlvBase.setAdapter(mAdapter);
    }

    /**
     * 适配器
     */
    private class ListAdapter extends BaseAdapter{
        private LayoutInflater listContainer;
        Context ctext;
		/**
		 * Reassigned on each getView call; only the view it returns matters.
		 */
		CommodityinfoItem vertView;
		public ListAdapter(Context context, List<Map<String, Object>> list) {
			listContainer = LayoutInflater.from(context);
			ctext=context;
		}

		@Override
		public int getCount() {
			// Counts every field, including the barcode row from initData.
			return ModelData.data.fields.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and cast, so every row must be a CommodityinfoItem.
			if (convertView == null) {
			   vertView=new CommodityinfoItem(ctext);
			} else {
			   vertView=(CommodityinfoItem) convertView;
			}
               // The field title goes on the left and its value on the right.
               vertView.setLeftText(ModelData.data.fields.get(position).title);
			   vertView.setRightText(ModelData.data.fields.get(position).value);
			   return vertView;
		
		}
		@Override
		public int getViewTypeCount() {
			return 4;
		}
		
	}
    //标题栏返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item; only the home button acts.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has started finishing, then the exit transition is replaced with the
        // slide-out animation.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

}
