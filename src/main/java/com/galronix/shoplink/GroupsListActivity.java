/*
 * Shows the groups of one product model on a collapsing-toolbar screen, with the brand, title and
 * cover image in the header and one GroupItem row per group in a list. onCreate reads the model
 * from the launching Intent. When no ready-made New_ModelsData came with it, onCreate builds one
 * from the model and prunes groups that have no shop. The adapter reads m_ModelsData.groups by
 * position. A row whose group has a barcode opens the commodity detail screen for a result, and
 * onActivityResult then redraws the rows and the cart count. Owners also get a button that sends
 * m_ResetData to the regrouping editor.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.utils.L;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelsData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.UserInfoData;
import com.galronix.util.DD_CommonUtils;
import com.galronix.view.FitListView;
import com.galronix.view.GroupItem;

import org.json.JSONException;

public class GroupsListActivity extends AppCompatActivity{

    ListView mShopList;
    //返回“数字”
    TextView BuyCarCountLabel;

    private AlertView mAlertView;
    private ListAdapter mAdapter;
    private SlideBackLayout mSlideBackLayout;
    protected FitListView mlvBase;
    ModelsData.Model m_ModelsData;  //传递过来的数据
    /**
     * The model in the New_ModelsData shape, either received as the ResetData extra or built in
     * onCreate; the regroup button and the row callbacks pass it on.
     */
    New_ModelsData m_ResetData;
    /**
     * Shop id from the launching Intent, forwarded to the regroup editor and to the detail screen.
     */
    String ShopId;

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupslistactivity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A tap on the toolbar navigation icon takes the same route as the back key, so the
        // slide-out animation in onBackPressed plays here too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);

        // ResetData is optional, but m_ModelsData is dereferenced below without a null check
        // (brand, title, groups), so the caller has to supply the ModelsData extra.
        m_ResetData = (New_ModelsData) getIntent().getSerializableExtra("ResetData");
        m_ModelsData = (ModelsData.Model) getIntent().getSerializableExtra("ModelsData");
        ShopId = getIntent().getStringExtra("ShopId");
        // Without ResetData a New_ModelsData is assembled from the model. Its groups field is the
        // very same list object as m_ModelsData.groups, so the removals below show in both.
        if (m_ResetData == null) {
            m_ResetData = new New_ModelsData();
            m_ResetData.id = m_ModelsData.id;
            m_ResetData.title = m_ModelsData.title;
            m_ResetData.brand = m_ModelsData.brand;
            m_ResetData.baseinfo.supplier = m_ModelsData.supplier;
            if (m_ModelsData.cover != null) {
                m_ResetData.cover = m_ModelsData.cover;
            }
            m_ResetData.groups = m_ModelsData.groups;
            m_ResetData.sn = m_ModelsData.sn;
            // Each group with shops takes its first shop as shop, and a group with no shops is
            // removed. Because both fields share the list, the loop bound shrinks, and i-- makes
            // the group that slid into index i get checked. Example: shop counts [2,0,1] run i=0
            // keep, i=1 remove then back to 0, i=1 keep, leaving two groups with the former third
            // now at index 1.
            for (int i = 0; i < m_ResetData.groups.size(); i++) {
                if (m_ModelsData.groups.get(i).shopinfo.size() > 0) {
                    if (m_ModelsData.groups.get(i).shopinfo.size() > 0) {
                        m_ResetData.groups.get(i).shop = m_ModelsData.groups.get(i).shopinfo.get(0);
                    }
                }
                if(0 == m_ModelsData.groups.get(i).shopinfo.size()) {
                    //移除店铺为空的数据
                    m_ModelsData.groups.remove(i);
                    i--;
                }
            }
        }

        TextView BrandLabel = (TextView) findViewById(R.id.BrandLabel);
        BrandLabel.setText(m_ModelsData.brand.title);
        BuyCarCountLabel = findViewById(R.id.BuyCarCount);
        // The cart badge shows the count held by DD_CommonUtils. onActivityResult repeats this
        // read so the badge follows changes made on screens opened from here.
        int FinalCount = DD_CommonUtils.GetBuyCount();
        BuyCarCountLabel.setText("" + FinalCount);
        ImageView BackBtn = findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        });
        mCollapsingToolbarLayout.setTitle(m_ModelsData.title);
        ImageView IconIMG = (ImageView) findViewById(R.id.IconImg);
        // The cover is loaded only when it exists with a non-empty path; otherwise the ImageView
        // keeps what the layout gives it.
        if (m_ModelsData.cover != null && m_ModelsData.cover.path != null && !m_ModelsData.cover.path.equals("")) {
            IconIMG.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(m_ModelsData.cover.path).asBitmap().into(IconIMG);
        }
        FloatingActionButton toCar = (FloatingActionButton) findViewById(R.id.toCar);
        toCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupsListActivity.this, ClearingCenterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        // Attaches swipe-to-close to this activity. The returned layout is kept because
        // onBackPressed notifies it through isComingToFinish.
        this.mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)//    旋转屏幕
                .edgeOnly(false)//移动关闭部分还是全部
                .lock(false)//    是否加锁
                .edgePercent(0.1f)//触发的区域控制
                .slideOutPercent(0.5f)//关闭页面的百分比
                .create(), null);
        initlistview();

        //增加重新分组物业按钮
        TextView ReSettingBtn = findViewById(R.id.ReSettingBtn);
        // Only a role equal to exactly owner keeps the regroup button visible; for others it is
        // hidden, though its listener is still attached.
        if (!UserInfoData.getInstance().GetUserRole().equals("owner")) {
            ReSettingBtn.setVisibility(View.GONE);
        }
        ReSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupsListActivity.this, New_AddCommodityInfoActivity.class);
                // The editor gets the whole m_ResetData, whether received or built here, together
                // with the shop id.
                intent.putExtra("data", m_ResetData);
                intent.putExtra("ShopId", ShopId);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed by returning true, but only the home item acts, going
        // through onBackPressed.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The slide layout is then notified, and
        // the slide-out animation replaces the default transition.
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

    /**
     * Binds the adapter to the FitListView. It runs from onCreate after m_ModelsData is set,
     * because getCount reads that field as soon as the adapter is attached.
     */
    void initlistview(){
        mlvBase = (FitListView) findViewById(R.id.ShopInfo_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        mAdapter = new ListAdapter(this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result, not only 304, redrawing every row from
        // m_ModelsData and rereading the cart count.
        mAdapter.notifyDataSetChanged();
        int FinalCount = DD_CommonUtils.GetBuyCount();
        BuyCarCountLabel.setText("" + FinalCount);
    }

    /**
     * Adapter over m_ModelsData.groups with one GroupItem view per row. Each row reports back
     * through a CallBackBase, and onNormalCallBack is the only callback with a body.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        GroupItem vertView;
        Context ctext;
        public ListAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
            ctext=context;
        }

        @Override
        public int getCount() {
            // Zero rows when no model is set; otherwise one row per group left after any pruning
            // in onCreate.
            return m_ModelsData != null ? m_ModelsData.groups.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the group, as getItemId does, so code
            // needing the data has to index m_ModelsData.groups.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            L.d("position", position);
            // A new row gets a fresh GroupItem. A recycled row gets the new group's data and a new
            // callback in the else branch, so the position captured by the callback matches the
            // group the row now shows.
            if (convertView == null) {
                vertView = new GroupItem(ctext);
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }

                    @Override
                    public void onNormalCallBack() {
                        // The detail screen opens only if the group has a non-empty main_sn or
                        // sub_sn. Otherwise a toast tells the user that the item has no bound
                        // barcode and should be bound on the barcode binding or edit screen.
                        if ((m_ModelsData.groups.get(position).main_sn != null && !m_ModelsData.groups.get(position).main_sn.equals(""))
                                || (m_ModelsData.groups.get(position).sub_sn != null && !m_ModelsData.groups.get(position).sub_sn.equals(""))) {
                            // The detail screen receives every group of m_ResetData plus the row
                            // position under the postiton key. When m_ResetData was built in
                            // onCreate it shares its list with m_ModelsData, so that position
                            // names the same group. The 304 result lands in onActivityResult.
                            New_ModelsData.GetSellData ModelData = new New_ModelsData.GetSellData();
                            ModelData.data = m_ResetData.groups;
                            Intent intent = new Intent(GroupsListActivity.this, New_CommodityInfoActivity.class);
                            intent.putExtra("data", ModelData);
                            intent.putExtra("ShopId", ShopId);
                            if (m_ModelsData.cover != null) {
                                intent.putExtra("ImgPath", m_ModelsData.cover.path);
                            }
                            intent.putExtra("postiton", position);
                            startActivityForResult(intent, 304);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            Toast.makeText(ctext, "该商品未绑定条码,请到条码绑定界面或修改界面完成绑定!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                // The data is set after the callback, on the freshly made view, which then becomes
                // the row returned below.
                vertView.SetDataInfo(m_ModelsData.groups.get(position));
                convertView = vertView;
            } else {
                ((GroupItem) convertView).SetDataInfo(m_ModelsData.groups.get(position));
                ((GroupItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // Same barcode check and launch as the new-row callback, rebuilt here so
                        // that the recycled row uses its current position.
                        if ((m_ModelsData.groups.get(position).main_sn != null && !m_ModelsData.groups.get(position).main_sn.equals(""))
                                || (m_ModelsData.groups.get(position).sub_sn != null && !m_ModelsData.groups.get(position).sub_sn.equals(""))) {
                            New_ModelsData.GetSellData ModelData = new New_ModelsData.GetSellData();
                            ModelData.data = m_ResetData.groups;
                            Intent intent = new Intent(GroupsListActivity.this, New_CommodityInfoActivity.class);
                            intent.putExtra("data", ModelData);
                            intent.putExtra("ShopId", ShopId);
                            if (m_ModelsData.cover != null) {
                                intent.putExtra("ImgPath", m_ModelsData.cover.path);
                            }
                            intent.putExtra("postiton", position);
                            startActivityForResult(intent, 304);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            Toast.makeText(ctext, "该商品未绑定条码,请到条码绑定界面或修改界面完成绑定!", Toast.LENGTH_SHORT).show();
                        }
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
