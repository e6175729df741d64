/*
 * Shows one product, received as a ModelsData.Model under "data" together with the shop name and
 * id, as a cover image, a name and price header, and a list of field rows. initView takes a
 * snapshot (TempModelData) before initData adds the SN, this-shop stock and all-shop stock rows
 * and takes the base_price and title rows out of the list for the header. The snapshot sent to the
 * edit screen therefore still holds base_price and title but not the added rows. The shop picker
 * lists the active shops that InitShopList gathers; picking one removes the three added rows and
 * runs initData again. Results from the edit screen are merged into the displayed rows by field
 * name in onActivityResult.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.ModelsData;
import com.galronix.data.ModelsFieldsData;
import com.galronix.data.UserInfoData;
import com.galronix.view.CommodityinfoItem;
import com.galronix.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情窗口
 */
public class CommodityInfoActivity extends AppCompatActivity {
	/**
	 * The product on screen; initData and onActivityResult change its fields list in place, and
	 * ListAdapter displays that same list.
	 */
	ModelsData.Model ModelData;
	/**
	 * Sent to the edit screen. It takes id, cover, sn, description and links from ModelData by
	 * assignment and holds its own list of the same field objects.
	 */
	ModelsData.Model TempModelData;
	protected MyListView mlvBase;
	ListAdapter mAdapter;
	TextView ShopName;//商店名字
    /**
     * The shop name without the ▼ marker that the header text carries.
     */
    String ShopNameStr;//操作的商店名字不含变换小图标的
    String ShopId;//要添加到得商店的id
	View view;

	private AlertDialog.Builder alertDialog;
    private AlertDialog.Builder builder;
    private SlideBackLayout mSlideBackLayout;
    private AlertDialog popalertDialog;
    /**
     * Active shops (status "1"), filled once by InitShopList and shown by the shop picker.
     */
    List<UserInfoData.ShopData> shops=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodityinfo_layout);

        ShopName= (TextView) findViewById(R.id.ShopName);

        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        //旋转屏幕
                        .rotateScreen(true)
                        // false  表示 整个屏幕都是响应触摸事件
                        .edgeOnly(false)
                        // 不加锁
                        .lock(false).edgePercent(0.1f).slideOutPercent(0.5f)
                        .create(), null);

        // initView must run first: it reads ModelData from the intent and copies the fields list
        // before initData inserts and removes rows.
        initView();
		initData(0);
		initlistview();
        InitShopList();//初始化商店列表
    }

	void initView(){
        ModelData=(ModelsData.Model) getIntent().getSerializableExtra("data");
        ShopName.setText(getIntent().getStringExtra("ShopName")+"▼");
        ShopNameStr=getIntent().getStringExtra("ShopName");
        ShopId=getIntent().getStringExtra("ShopId");

        TempModelData=new ModelsData.Model();//提交修改时候的数据
        TempModelData.project.id=ModelData.project.id;
        TempModelData.project.cover=ModelData.project.cover;
        TempModelData.project.sn=ModelData.project.sn;
        TempModelData.project.description=ModelData.project.description;
        // count is taken from UserInfoData's WhereShop only when the user has at least one shop;
        // otherwise it keeps its default.
        if(UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.size()>0) {
            TempModelData.count = UserInfoData.getInstance().WhereShop().count;
        }

        TempModelData.project.links=ModelData.project.links;
        // A new list of the same field objects: inserts and removals on ModelData's list don't
        // reach it, but value changes on shared field objects do.
        TempModelData.project.fields  = new ArrayList<>(ModelData.project.fields);


        // 初始化整个 xml 的标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true); // 设置返回键可用
            ab.setDisplayShowTitleEnabled(false);//隐藏标题
        }

        LinearLayout SwitchShop= (LinearLayout) findViewById(R.id.SwitchShop);
        SwitchShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog();
            }
        });

		//按钮
		Button ModifyBtn=(Button)findViewById(R.id.ModifyBtn);//修改
        ModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit screen in update mode with the snapshot, the original SN and the
                // shop details; its result comes back to onActivityResult under request code 100.
                Intent AddCommodityInfointent = new Intent(CommodityInfoActivity.this, AddCommodityInfoActivity.class);
                AddCommodityInfointent.putExtra("data", TempModelData);
                AddCommodityInfointent.putExtra("resultsn", ModelData.project.sn);
                AddCommodityInfointent.putExtra("isUpdate", true);
                AddCommodityInfointent.putExtra("ShopName", ShopNameStr);
                AddCommodityInfointent.putExtra("ShopId", ShopId);
                AddCommodityInfointent.putExtra("ShopCount", ModelData.count);
                startActivityForResult(AddCommodityInfointent, 100);//跳转到修改商品窗口
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
        //如果是销售人员，则隐藏这个按钮
        if(UserInfoData.getInstance().GetUserRole().equals("staff")){
            // Users whose role is "staff" don't see the edit row.
            LinearLayout ModifyLL= (LinearLayout) findViewById(R.id.ModifyLL);
            ModifyLL.setVisibility(View.GONE);
        }

        //显示图片
        ImageView ImgView=(ImageView) findViewById(R.id.ImgView);
        // The cover loads only when a non-empty path is present; otherwise the image view keeps
        // what the layout gives it.
        if(ModelData.project.cover!=null&&ModelData.project.cover.path!=null&&!ModelData.project.cover.path.isEmpty())
            Glide.with(this).load(ModelData.project.cover.path).asBitmap().into(ImgView);
    }

	/**
     * 数据处理
     */
	void initData(int ShopIndex){
        // Worked case: fields [title, base_price, color] become [SN, count, total, title,
        // base_price, color], because count goes in at index 1 after total and pushes total to
        // index 2. The loops below then leave [SN, count, total, color], so the three added rows
        // always sit at indices 0 to 2.
        ModelsFieldsData fields = new ModelsFieldsData();
        fields.name = "SN";
        fields.title = "货号";
        fields.value = ModelData.project.sn;
        ModelData.project.fields.add(0, fields);

        ModelsFieldsData fieldstotal = new ModelsFieldsData();
        fieldstotal.name = "total";
        fieldstotal.title = "所有店总库存";
        // Stock values are shown with the 件 unit appended.
        fieldstotal.value = ModelData.project.total+"件";
        ModelData.project.fields.add(1, fieldstotal);

        ModelsFieldsData fieldscount = new ModelsFieldsData();
        fieldscount.name = "count";
        fieldscount.title = "本店库存";
        fieldscount.value = ModelData.count+"件";
        ModelData.project.fields.add(1, fieldscount);



        TextView Price=(TextView) findViewById(R.id.Price);
        TextView NameLabel=(TextView) findViewById(R.id.NameLabel);
        for(int i=0;i<ModelData.project.fields.size();i++){
            // A base_price row sets the header price and is removed from the list, so it no longer
            // appears as a row.
            if(ModelData.project.fields.get(i).name.equals("base_price")){
                Price.setText( ModelData.project.fields.get(i).value);
                ModelData.project.fields.remove(i);
            }
        }
        for(int i=0;i<ModelData.project.fields.size();i++){
            // Likewise, a title row sets the header name and is removed.
            if(ModelData.project.fields.get(i).name.equals("title")){
                NameLabel.setText( ModelData.project.fields.get(i).value);
                ModelData.project.fields.remove(i);
            }
        }


    }
    /**
     * listview配置
     */
    void initlistview(){
		mlvBase = (MyListView) findViewById(R.id.CommodityInfo_List);
		mlvBase.setBackgroundColor(Color.WHITE);
		mlvBase.setFocusable(false);


        // Like initData, the adapter works on ModelData.project.fields directly.
        mAdapter = new ListAdapter(this,null);
        mlvBase.setAdapter(mAdapter);
    }

    void InitShopList(){
        // A null shop list leaves shops empty, so the picker shows no rows.
        if(UserInfoData.getInstance().data.shops!=null) {
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
                }
            }
        }
    }

    //选择商店对话框
    public void ShowDialog() {
        // A new dialog view is inflated each time the picker opens.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.backpopuplist, null);
        final ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        TextView label= (TextView) layout.findViewById(R.id.label);
        label.setText("请选择要查看的商店");
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // popalertDialog always refers to the most recently shown picker.
                if (popalertDialog != null)
                    popalertDialog.dismiss();
            }
        });
        MyAdapter adapter=new MyAdapter(this,shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int positon, long id) {
                // The header shows the chosen shop's title with a marker appended.
                ShopName.setText(shops.get(positon).title.toString() + " ▼");
                if(UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.size()>0) {
                    TempModelData.count = UserInfoData.getInstance().WhereShop().count;
                }
                // The snapshot records the chosen shop's id for the edit screen.
                TempModelData.shop_id=shops.get(positon).id;//存储显示的商品商店id

                    // Indices 0 to 2 hold the SN, this-shop stock and all-shop stock rows that
                    // initData put there, so clearing them before calling initData again avoids
                    // duplicates. base_price and title were already removed, so the second run's
                    // loops find nothing to remove.
                    ModelData.project.fields.subList(0, 3).clear();//移除上次插入的货号、库存行
                    initData(positon);

                    if (popalertDialog != null)
                        popalertDialog.dismiss();
            }
        });
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        // The picker closes on back or on a touch outside it, as well as through the close icon or
        // a selection.
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result carries a "ModelData" extra; a return with no data leaves the
        // screen as it is.
        if(data!=null&&data.getSerializableExtra("ModelData") != null) {
            ModelsData.Model TepModelData = (ModelsData.Model) data.getSerializableExtra("ModelData");
            // Copies each returned value onto the displayed row with the same name, so a returned
            // color=red updates the "color" row. Rows whose names are not returned keep their old
            // values.
            for(int i=0;i<ModelData.project.fields.size();i++)//修改project数据中的数据
            {
                for(int j=0;j<TepModelData.project.fields.size();j++)
                {
                   if( ModelData.project.fields.get(i).name.equals(TepModelData.project.fields.get(j).name))
                        ModelData.project.fields.get(i).value=TepModelData.project.fields.get(j).value;
                }
            }
            // Redraws the rows, since their values changed in place.
            mAdapter.notifyDataSetChanged();


            TextView Price=(TextView) findViewById(R.id.Price);
            TextView NameLabel=(TextView) findViewById(R.id.NameLabel);
            // Price and name come from the returned fields, because base_price and title are no
            // longer in the displayed list.
            for(int i=0;i<TepModelData.project.fields.size();i++)
            {
                    if (TepModelData.project.fields.get(i).name!=null&&TepModelData.project.fields.get(i).name.equals("base_price"))
                        Price.setText(TepModelData.project.fields.get(i).value);
            }
            for(int i=0;i<TepModelData.project.fields.size();i++)
            {
                    if (TepModelData.project.fields.get(i).name!=null&&TepModelData.project.fields.get(i).name.equals("title"))
                        NameLabel.setText(TepModelData.project.fields.get(i).value);
            }


            // The new cover loads only when the returned model has a non-empty path.
            ImageView ImgView=(ImageView) findViewById(R.id.ImgView);
            if(TepModelData.project.cover!=null&&TepModelData.project.cover.path!=null&&!TepModelData.project.cover.path.isEmpty())
                Glide.with(this).load(TepModelData.project.cover.path).asBitmap().into(ImgView);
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
    
    /**
     * Lists shop titles for the picker dialog.
     */
    class MyAdapter extends BaseAdapter {

        private List<UserInfoData.ShopData> mlist;
        private Context mContext;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<UserInfoData.ShopData>();
            mlist = list;
        }

        @Override
        public int getCount() {
            // The row count is the size of the list passed in, which ShowDialog supplies as shops.
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Person person = null;

            if (convertView == null) {
                // Row layout is inflated once per new row; the holder in the tag caches its
                // TextView for reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);//加载布局
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }

            // Reads the title from the activity's shops list, which is the list this adapter was
            // built with.
            person.name.setText(shops.get(position).title.toString());

            return convertView;
        }

        class Person {
            TextView name;

        }
    }


	/**
	 * Shows each entry of ModelData.project.fields as a title/value row.
	 */
	private class ListAdapter extends BaseAdapter{
        private LayoutInflater listContainer;
        Context ctext;
		CommodityinfoItem vertView;
		public ListAdapter(Context context, List<Map<String, Object>> list) {
			listContainer = LayoutInflater.from(context);
			ctext=context;
		}

		@Override
		public int getCount() {
			// The count tracks the list's current size, so rows inserted or removed later show
			// after a data change notification.
			return ModelData.project.fields.size();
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
			// A new row is filled and returned at once; a recycled row is cast to
			// CommodityinfoItem and refilled.
			if (convertView == null) {
			   vertView=new CommodityinfoItem(ctext);
			   vertView.setLeftText(ModelData.project.fields.get(position).title);
			   vertView.setRightText(ModelData.project.fields.get(position).value);
			   return vertView;
	
			}else{
                ((CommodityinfoItem) convertView).setLeftText(ModelData.project.fields.get(position).title);
                ((CommodityinfoItem) convertView).setRightText(ModelData.project.fields.get(position).value);
            }
			return convertView;
		
		}
		@Override
		public int getViewTypeCount() {
			return 4;
		}
	}



}
