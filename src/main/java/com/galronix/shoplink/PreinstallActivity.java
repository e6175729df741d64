/*
 * Lists the preset categories for one shop, whose id arrives as the "ShopId" extra: a fixed first
 * label, one row per field title in the FieldsData singleton, and a fixed last label, each shown
 * with a suffix. If the fields are not loaded yet, GetModels fetches them, stores the singleton
 * and rebuilds the list. Each row opens BrandPreinstallActivity with the shop id plus either a
 * preset key, for the first and last rows, or the id and title of the matching field. The
 * toolbar's home button and the swipe-back gesture both lead back out.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.FieldsData;
import com.galronix.data.MouldsData;
import com.galronix.service.ServiceManager;
import com.galronix.view.SystemItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PreinstallActivity extends AppCompatActivity {

    protected ListView mlvBase;

    private ManagerListAdapter mAdapter;

    private List<String> list = new ArrayList<>();

    AlertView mAlertView;

    private static final int REQUEST_SELECT_ADDRESS_CODE = 2;//请求码

    ListView mShopList;

    private SlideBackLayout mSlideBackLayout;

    View view;
    /**
     * Row labels, null until initData runs. The adapter reads this field directly, so replacing
     * the list here is enough once notifyDataSetChanged is called.
     */
    List<String> m_Lists;
    /**
     * Passed on to every screen opened from a row.
     */
    String ShopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wfm_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.about_toolbar);

        mToolbar.setTitle("");

        setSupportActionBar(mToolbar);

        ShopId = getIntent().getStringExtra("ShopId");

        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false).edgePercent(0.1f).slideOutPercent(0.5f).create(),null);

        // The adapter must exist first, because initData calls mAdapter.notifyDataSetChanged.
        initlistview();
        initData();

        TextView textView = (TextView) findViewById(R.id.titlelabel);
        textView.setText("资料预设");
    }

    /**
     * Home goes through onBackPressed, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * After the default back handling, an open alert is dismissed; otherwise the slide-back
     * animation is stopped and the slide-out transition is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            //SlideBackLayout从小到大过程中, 可调用它停止继续动画
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }

    /**
     * Row i for 1..n shows data[i-1], framed by the two fixed labels, so there are n+2 rows.
     * Example: 3 fields give 5 rows, and row 2 shows data[1]. When the fields are missing, the
     * list stays as an empty new list until GetModels calls back into this method.
     */
    void initData() {
        m_Lists = new ArrayList<>();
        if(FieldsData.getInstance().data != null) {
            m_Lists.add("品牌");
            for(int i=0;i<FieldsData.getInstance().data.length;i++) {
                m_Lists.add(FieldsData.getInstance().data[i].title);
            }
            m_Lists.add("供应商");
            // The adapter's row count changes from 0 to n+2 here.
            mAdapter.notifyDataSetChanged();
        } else {
            GetModels();
        }
    }

    /**
     * Sends a request only while the singleton has no data. The parsed reply replaces the
     * singleton before initData runs again, because initData reads it; errors are ignored, so the
     * list then stays empty.
     */
    void GetModels() {
        if(FieldsData.getInstance().data == null) {
            final Gson gson = new Gson();
            try {

                ServiceManager.GetModels(new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {    //解析中

                        FieldsData.setInstance(gson.fromJson(json, FieldsData.class));
                        initData();

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(0xffffffff);
        // The constructor's list argument is not kept; rows come from the m_Lists field, which is
        // still null at this point.
        mAdapter = new ManagerListAdapter(this,m_Lists);
        mlvBase.setAdapter(mAdapter);

        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Builds SystemItem rows from m_Lists. getItem returns the position itself, not the label.
     */
    private class ManagerListAdapter extends BaseAdapter {

        SystemItem vertView;
        private LayoutInflater listContainer; // 视图容器
        Context ctext;

        public ManagerListAdapter(Context context, List<String> listItems) {
            // 创建视图容器并设置上下文
            this.listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        @Override
        public int getCount() {
            // Zero rows while m_Lists is null, which is the case before initData has run.
            return m_Lists!=null?m_Lists.size():0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a SystemItem on first use or relabels a recycled one. In both cases it installs
         * a fresh callback whose position matches the row now shown, so a reused view never opens
         * the screen for its old row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                vertView = new SystemItem(ctext);
                vertView.SetLeftText(m_Lists.get(position)+"预设");
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        // Row 0 and the last row send a preset key instead of a field. Example:
                        // with 3 fields the size is 5, so position 4 takes the second branch.
                        if(position==0) {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("PreinstallName","BrandSP");
                            intent.putExtra("ShopId",ShopId);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else if(position==m_Lists.size()-1) {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("PreinstallName","SuppliersSP");
                            intent.putExtra("ShopId",ShopId);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("ShopId",ShopId);
                            // Index position-1 because row 0 is the fixed first label; middle rows
                            // send the field's id and title instead of a preset key.
                            MouldsData m_MouldsData = FieldsData.getInstance().data[position-1];
                            intent.putExtra("fieldId",m_MouldsData.id);
                            intent.putExtra("fieldValue",m_MouldsData.title);

                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        }
                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                };
                convertView = vertView;
            } else {
                ((SystemItem)convertView).SetLeftText(m_Lists.get(position)+"预设");
                ((SystemItem)convertView).callback = new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        if(position==0) {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("PreinstallName","BrandSP");
                            intent.putExtra("ShopId",ShopId);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else if(position==m_Lists.size()-1) {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("PreinstallName","SuppliersSP");
                            intent.putExtra("ShopId",ShopId);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            Intent intent = new Intent(PreinstallActivity.this, BrandPreinstallActivity.class);
                            intent.putExtra("ShopId",ShopId);
                            MouldsData m_MouldsData = FieldsData.getInstance().data[position-1];
                            intent.putExtra("fieldId",m_MouldsData.id);
                            intent.putExtra("fieldValue",m_MouldsData.title);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        }
                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                };
            }
            return convertView;
        }

    }
}
