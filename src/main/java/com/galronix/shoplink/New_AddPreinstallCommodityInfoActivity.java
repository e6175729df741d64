/*
 * Lets the user create or edit a preinstalled commodity template: a brand, a name, a cover image
 * and a list of groups, each holding field values, serial numbers and shop prices. onCreate reads
 * the incoming template and mode from the intent, wires the form, and loads the field template
 * through GetModels, which ends in InitData and a list rebind. Adding or editing a group goes
 * through InitBaseData and InitGroups, which copy the form into new_ModelsData and build the
 * mGroups draft. That draft goes to New_AddPreinstallCommodityBaseActivity, and onActivityResult
 * writes the returned group back into new_ModelsData.groups. Shop and brand pickers share one
 * dialog field, and a picked image is uploaded so that its id becomes the cover id.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.callbak.OnSlideListener;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.FieldsData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.data.UserIMGData;
import com.galronix.data.UserInfoData;
import com.galronix.imageloader.GlideImageLoader;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.GroupItem;
import com.galronix.view.SystemItem;
import com.galronix.widget.BottomAnimDialog;
import com.galronix.widget.MyHoveringScrollView;
import com.victor.loading.rotate.RotateLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class New_AddPreinstallCommodityInfoActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;
    /**
     * Screen size in pixels, read in onCreate; width is also used as both sides of the image
     * picker's crop box, which makes the crop square.
     */
    int height;
    int width;
    private ListAdapter myAdapter;

    ImageView IconIMG;
    /**
     * The template being built or edited; its groups list feeds the on-screen list and is what
     * onActivityResult appends to or overwrites. When an existing template with groups is passed
     * in, this takes that template's id and the same groups list object.
     */
    New_ModelsData new_ModelsData = new New_ModelsData();
    /**
     * The template passed in as the data extra, or null for a new one. After the first group
     * returns in create mode it is pointed at new_ModelsData itself, so later lookups by
     * GroupPostiton read the groups being built.
     */
    New_ModelsData m_GetModelData;
    /**
     * Group draft handed to the group editor: built by InitGroups, then replaced by the editor's
     * result in onActivityResult.
     */
    private New_ModelsData.NewModel mGroups;
    /**
     * Marker for Gson: classes or fields carrying it are skipped by FooAnnotationExclusionStrategy
     * when new_ModelsData is logged.
     */
    public @interface FooAnnotation {
    }
     /**
      * Quantity shown in CountText; seeded from the ShopCount extra, raised by the plus button and
      * kept at 1 or more by the minus button.
      */
     int Count = 1;
     /**
      * Starts from the isUpdate extra and is set to true once any group returns from the editor;
      * while true the duplicate brand-and-name check is skipped and the screen and shop picker use
      * edit wording.
      */
     boolean isUpdate = false;   //是否是 修改状态
    private AlertDialog.Builder builder;
    /**
     * Whichever picker dialog was opened last; ShowDialog and ShowBrandDialog both replace it, so
     * close buttons and item taps dismiss the most recent one.
     */
    private AlertDialog popalertDialog;
    RotateLoading rotateloading;
    /**
     * Index in new_ModelsData.groups of the group being edited; it comes from the postiton extra
     * and is reset when a row is tapped. InitGroups reads field values from this index and
     * onActivityResult writes an edited group back to it.
     */
    int GroupPostiton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_addcommodityinfo_layout);
        // Serial from the scan that opened this screen; it is cleared below when the passed
        // template already has a group using it, so the editor does not get it twice.
        Sn = getIntent().getStringExtra("resultsn");
        m_GetModelData = (New_ModelsData) getIntent().getSerializableExtra("data");
        ShopId = getIntent().getStringExtra("ShopId");
        ShopCount = getIntent().getIntExtra("ShopCount", 0);
        // A missing extra means edit mode, since the default here is true.
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        GroupPostiton = getIntent().getIntExtra("postiton", 0);
        BtnLabel = (TextView) findViewById(R.id.BtnLabel);
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);


        Resources res = getResources();
        DisplayMetrics dm= res.getDisplayMetrics();
        float density  = dm.density;
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Runs before the views below are looked up; when the field template is already cached it
        // calls InitData at once, which is why InitData finds ShopName and IconIMG by itself.
        GetModels();
        ProductBrandSelect = (SystemItem) findViewById(R.id.ProductBrandSelect);
        // Without preset brands the brand picker row is hidden and only the free-text brand field
        // is left.
        if(PreinstallData.getInstance().Brands == null || PreinstallData.getInstance().Brands.size() ==0){
            ProductBrandSelect.setVisibility(View.GONE);
        }
        ProductBrandSelect.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String Json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                ShowBrandDialog();
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        // Toolbar with an up arrow and no title text; onOptionsItemSelected maps the arrow to
        // Back.
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        final MyHoveringScrollView scrollView = (MyHoveringScrollView) findViewById(R.id.scrollView);
        scrollView.setTopView(R.id.top);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // Local Gson used only by the InboundBtn listener to log new_ModelsData; inside onCreate
        // it shadows the gson field.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(
                new FooAnnotationExclusionStrategy()).create();

        FrameLayout InboundBtn =(FrameLayout) findViewById(R.id.InboundBtn);
        // Edit mode relabels both the action button and the screen title.
        if(isUpdate == true){
            BtnLabel.setText("修改商品");
            TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
            titlelabel.setText("修改商品");
        }
        // Binds the groups list now; InitData may already have done so, and a second call just
        // swaps in a new adapter.
        initlistview();
        FrameLayout AddSnBtn =(FrameLayout) findViewById(R.id.AddSnBtn);
        AddSnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the typed brand, name and any uploaded cover id into baseinfo before it
                // is checked or sent.
                InitBaseData();
            // Create mode only: a template whose brand title and name both equal a stored preset's
            // is refused, e.g. brand A with name B against a stored A/B shows the toast and stops,
            // while A with C goes on.
            if(isUpdate == false){
               List<New_ModelsData> list = PreinstallData.getInstance().ModelsDatas;
               for(int i = 0;i<PreinstallData.getInstance().ModelsDatas.size();i++){
                   if(PreinstallData.getInstance().ModelsDatas.get(i).baseinfo.brand.title.equals(new_ModelsData.baseinfo.brand.title)
                           &&PreinstallData.getInstance().ModelsDatas.get(i).baseinfo.title.equals(new_ModelsData.baseinfo.title))
                    {
                        Toast.makeText(getApplicationContext(),"该品牌" +new_ModelsData.baseinfo.brand.title+"  名字为:"+new_ModelsData.baseinfo.title+",已存在,请到对应的预设中添加子项",Toast.LENGTH_SHORT).show();
                       return ;
                    }
                }}
                // Builds mGroups and parameter from the field template, seeded with the serials
                // and prices of the last existing group.
                InitGroups();
                if(new_ModelsData.baseinfo != null){
                    // When m_GetModelData is set, title and brand come from its top-level fields
                    // if non-null, else from its baseinfo, overriding what InitBaseData copied
                    // from the form.
                    if(m_GetModelData != null){
                        if(m_GetModelData.title == null){
                            new_ModelsData.baseinfo.title = m_GetModelData.baseinfo.title;
                        }else{
                            new_ModelsData.baseinfo.title = m_GetModelData.title;
                        }
                        if(m_GetModelData.brand == null){
                            new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                        }else{
                            new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                        }
                    }

                    // The editor opens only with a non-empty name and a brand object; otherwise
                    // the user is asked to fill in the base info first.
                    if(new_ModelsData.baseinfo.title != null &&!new_ModelsData.baseinfo.title.equals("")
                                && new_ModelsData.baseinfo.brand != null && !new_ModelsData.baseinfo.brand.equals("")){
                            // The editor gets the template id, shop, serial, base info, group
                            // draft and column headings; its result comes back to onActivityResult
                            // with result code 232.
                            Intent intent = new Intent(New_AddPreinstallCommodityInfoActivity.this, New_AddPreinstallCommodityBaseActivity.class);
                            intent.putExtra("ModelId", new_ModelsData.id);
                            intent.putExtra("ShopId", ShopId);
                            intent.putExtra("ShopId", ShopId);
                            intent.putExtra("isAdd", true);
                            intent.putExtra("BaseInfo", new_ModelsData.baseinfo);
                            intent.putExtra("Sn", Sn);
                            intent.putExtra("GroupsInfo", mGroups);
                            intent.putExtra("parameter", (Serializable) parameter);
                            startActivityForResult(intent,1);
                            New_AddPreinstallCommodityInfoActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                    }else{
                        Toast.makeText(New_AddPreinstallCommodityInfoActivity.this,"请先填写基本信息",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(New_AddPreinstallCommodityInfoActivity.this,"请先填写基本信息",Toast.LENGTH_SHORT).show();

                }
            }
        });
        BrandText = (EditText) findViewById(R.id.ProductBrandText);
        ProductNameText = (EditText) findViewById(R.id.ProductNameText);
        // Editing an existing template with groups: its serial check, id, groups, and brand and
        // name hints are applied here.
        if(m_GetModelData != null){
            if (m_GetModelData.groups != null && m_GetModelData.groups.size() > 0) {
                for(int i = 0;i<m_GetModelData.groups.size();i++){
                    // If any existing group already uses the scanned serial as main or sub serial,
                    // Sn is dropped so it is not passed on.
                    if((m_GetModelData.groups.get(i).main_sn!=null && m_GetModelData.groups.get(i).main_sn.equals(Sn))
                            ||(m_GetModelData.groups.get(i).sub_sn!=null && m_GetModelData.groups.get(i).sub_sn.equals(Sn))){
                        Sn = null ;
                    }
                }
                new_ModelsData.id = m_GetModelData.id;
                // Shares the passed template's groups list, so changes made through new_ModelsData
                // are seen through m_GetModelData too.
                new_ModelsData.groups = m_GetModelData.groups;
                ProductBrandSelect. setRightText(m_GetModelData.baseinfo.brand.title, true);
                BrandText.setHint(m_GetModelData.baseinfo.brand.title);
                ProductNameText.setHint(m_GetModelData.baseinfo.title);
            }
        }

    InboundBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Serialises the template with the exclusion-strategy Gson and only writes it to the
            // log under the tag route.
            String route = gson.toJson(new_ModelsData);
            L.d("route", route);
        }
    });


    CountText = (EditText) findViewById(R.id.CountText);
    // Opening quantity comes from the ShopCount extra, 0 when absent.
    Count = ShopCount;
    CountText.setHint(Count + "");

    ImageView AddBtn = (ImageView) findViewById(R.id.AddBtn);
    AddBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Count++;
            CountText.setText(Count + "");
        }
    });
    ImageView MinusBtn = (ImageView) findViewById(R.id.MinusBtn);
    MinusBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Never goes below 1; e.g. at 1 a tap leaves 1, at 3 it gives 2.
            if (Count > 1) {
                Count--;
            }
            CountText.setHint(Count + "");
        }
    });
    ShopName = (TextView) findViewById(R.id.ShopName);
    LinearLayout SelectShop = (LinearLayout) findViewById(R.id.SelectShop);
    SelectShop.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowDialog();
        }
    });

    // Attaches slide-to-go-back with a 10% edge zone and a 50% slide-out threshold, then locks it
    // so the swipe gesture is off; the layout is used again in onBackPressed.
    mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);

        mSlideBackLayout.lock(true);

        // Decor view, or null if the window has not made it yet, since peekDecorView does not
        // create it.
        view = this.getWindow().peekDecorView();
        mSlideBackLayout.callback = new OnSlideListener() {
        @Override
        public void onSlide(float percent) {

        }

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onMove() {

        }
    };


        message = (TextView) findViewById(R.id.mestext);
        base_priceText = (TextView) findViewById(R.id.base_priceText);

        IconIMG = (ImageView) findViewById(R.id.ImgView);
        IconIMG.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Offers camera, album or cancel; the first two open the image grid with request code
            // 100 and differ only in the TAKE extra.
            final BottomAnimDialog dialog = new BottomAnimDialog(New_AddPreinstallCommodityInfoActivity.this, "拍照", "相册", "取消");
            dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                @Override
                public void onItem1Listener() {
                    //跳转至拍照界面
                    ImagePicker imagePicker =null;
                    imagePicker = ImagePicker.getInstance();
                    // Single image, cropped to a rectangle whose width and height are both the
                    // screen width; getInstance returns a shared picker, so these settings are
                    // applied afresh on each open.
                    imagePicker.setSelectLimit(1);
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setCrop(true);//是否需要图片剪切   见  setFocusHeight
                    imagePicker.setShowCamera(false);
                    imagePicker.setSaveRectangle(true);
                    imagePicker.setStyle(CropImageView.Style.RECTANGLE);
                    imagePicker.setMultiMode(false);
                    int radius =140;
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
                    imagePicker.setFocusWidth(width);//设置宽度
                    imagePicker.setFocusHeight(width);//设置高度
                    Intent intent1 = new Intent(New_AddPreinstallCommodityInfoActivity.this, ImageGridActivity.class);
                    intent1.putExtra("TAKE",true);
                    // The pick returns to onActivityResult as RESULT_CODE_ITEMS with request code
                    // 100.
                    startActivityForResult(intent1, 100);
                    dialog.dismiss();
                }

                @Override
                public void onItem2Listener() {
                    ImagePicker imagePicker =null;
                    imagePicker = ImagePicker.getInstance();
                    imagePicker.setSelectLimit(1);
                    imagePicker.setImageLoader(new GlideImageLoader());
                    imagePicker.setCrop(true);//是否需要图片剪切   见  setFocusHeight
                    imagePicker.setShowCamera(false);
                    imagePicker.setSaveRectangle(true);
                    imagePicker.setStyle(CropImageView.Style.RECTANGLE);
                    imagePicker.setMultiMode(false);
                    int radius =140;
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics());
                    imagePicker.setFocusWidth(width);//设置宽度
                    imagePicker.setFocusHeight(width);//设置高度
                    Intent intent1 = new Intent(New_AddPreinstallCommodityInfoActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent1, 100);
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
        // Fills shops once for the shop picker.
        InitShopList();
}
    /**
     * Requires new_ModelsData.baseinfo to be non-null; a new template gets its brand here. cover_id is copied only after
     * an upload has succeeded, so until then the previous cover id is kept.
     */
    void InitBaseData() {
        // cover_id is a decimal string from the upload result; e.g. "57" becomes 57.
        if(cover_id != null && !cover_id.equals("")){
            new_ModelsData.baseinfo.cover_id =  Integer.parseInt(cover_id);
        }
        if(new_ModelsData.baseinfo.brand == null) new_ModelsData.baseinfo.brand = new PreinstallData.BrandClass();
        new_ModelsData.baseinfo.brand.title =BrandText.getText().toString();
        new_ModelsData.baseinfo.title = ProductNameText.getText().toString();
    }

    /**
     * Builds mGroups, the draft group for the editor, and parameter, the editor's column headings,
     * from the FieldsData template. Field values come from m_GetModelData.groups at GroupPostiton
     * when that index exists, and serials and prices from the last group of new_ModelsData, so
     * new_ModelsData.groups must be non-null.
     */
    void InitGroups() {
        mGroups = new New_ModelsData.NewModel();
        New_ModelsData.NewModel m_NewModel = new New_ModelsData.NewModel();
        m_NewModel.fields = new   ArrayList<New_ModelsData.fieldsData>();
        New_ModelsData.fieldsData d = new New_ModelsData.fieldsData();
        // With no template loaded the draft has no fields, and parameter holds only the price
        // headings, if the role allows them.
        if(FieldsData.getInstance().data !=null){
            for(int b=0;b<FieldsData.getInstance().data.length;b++){
                New_ModelsData.fieldsData m_fieldsData =new New_ModelsData.fieldsData();
                String title = FieldsData.getInstance().data[b].title;
                m_fieldsData.title =title;
                m_fieldsData.validate_rule =FieldsData.getInstance().data[b].validate_rule;
                m_fieldsData.id = 1;
                m_fieldsData.name =FieldsData.getInstance().data[b].name;
                // Field b of the chosen group fills template field b, so the group's fields must
                // follow template order and be at least as many.
                if(m_GetModelData != null && m_GetModelData.groups != null && GroupPostiton < m_GetModelData.groups.size()){
                    m_fieldsData.value =  m_GetModelData.groups.get(GroupPostiton).fields.get(b).value;
                }
                m_fieldsData.id =FieldsData.getInstance().data[b].id;
                m_NewModel.fields.add(m_fieldsData);
            }
        }
                // parameter gets one heading per field title, in template order, followed by the
                // four price headings when the role allows.
                parameter = new ArrayList<>();
                for (int i = 0; i < m_NewModel.fields.size(); i++) {
                    if(i<m_NewModel.fields.size() - 1){
                        mGroups.title = m_NewModel.fields.get(i).title + " ";
                    }else{
                        mGroups.title =  m_NewModel.fields.get(i).title ;
                    }
                    parameter.add(m_NewModel.fields.get(i).title);
                }
                // Price columns by role: staff need baseprice_permission 1, managers need
                // manager_permission or baseprice_permission 1, any other role always gets them.
                // E.g. a manager with 0 and 1 gets 进价, 售价, 折扣, 库存; with 0 and 0, none.
                if (UserInfoData.getInstance().GetUserRole().equals("staff")) {
                    //看没有进货权限
                    if (UserInfoData.getInstance().WhereShop().baseprice_permission == 1) {
                        parameter.add("进价");
                        parameter.add("售价");
                        parameter.add("折扣");
                        parameter.add("库存");
                    }
                } else if (UserInfoData.getInstance().GetUserRole().equals("manager")) {

                    if (UserInfoData.getInstance().WhereShop().manager_permission == 1 || UserInfoData.getInstance().WhereShop().baseprice_permission == 1) {
                        parameter.add("进价");
                        parameter.add("售价");
                        parameter.add("折扣");
                        parameter.add("库存");
                    }
                }  else {
                    parameter.add("进价");
                    parameter.add("售价");
                    parameter.add("折扣");
                    parameter.add("库存");
                }

                // sn starts as an empty string, so the draft's sub_sn is at least that; the block
                // below may replace it with the last group's serials.
                if (sn != null) {
                    mGroups.sub_sn = sn;
                }
                mGroups.fields = m_NewModel.fields;
        // A new group starts with the serials and prices of the last existing group. Prices come
        // from its shop when base_price is set or when it has no shopinfo (a group from the group
        // editor), otherwise from the first shopinfo entry.
        if(new_ModelsData.groups.size()>0){
            mGroups.sub_sn = new_ModelsData.groups.get( new_ModelsData.groups.size()-1).sub_sn;
            mGroups.main_sn = new_ModelsData.groups.get( new_ModelsData.groups.size()-1).main_sn;
            if (new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shop.base_price!=null
                    || new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shopinfo == null) {
                mGroups.shop.base_price = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shop.base_price;
                mGroups.shop.sale_price = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shop.sale_price;
                mGroups.shop.discount_value = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shop.discount_value;
                mGroups.shop.stock = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shop.stock;
            } else {
                mGroups.shop.base_price = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shopinfo.get(0).base_price;
                mGroups.shop.sale_price = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shopinfo.get(0).sale_price;
                mGroups.shop.discount_value = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shopinfo.get(0).discount_value;
                mGroups.shop.stock = new_ModelsData.groups.get(new_ModelsData.groups.size()-1).shopinfo.get(0).stock;
            }
        }
    }

    /**
     * Gson exclusion strategy that skips any class or field annotated with FooAnnotation, checked
     * by reflection on each.
     */
    private static class FooAnnotationExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz.getAnnotation(FooAnnotation.class) != null;
        }
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(FooAnnotation.class) != null;
        }
    }

    /**
     * Loads the field template once per process: when FieldsData already holds data InitData runs
     * at once, otherwise after the server answers. On an error callback or an exception InitData
     * is not called from here.
     */
    void GetModels(){
        if(FieldsData.getInstance().data ==null){
            final Gson gson = new Gson();
            try {
                ServiceManager.GetModels(new CallBackBase() {
                    @Override
                    public void onComputeEnd(String Json) throws JSONException {

                        // Replaces the FieldsData singleton, so later opens of this screen skip
                        // the request.
                        FieldsData.setInstance(gson.fromJson(Json, FieldsData.class));
                        InitData();
                    }

                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            InitData();
        }
    }

    /**
     * Shows the target shop name and stamps every group's shop_id, then rebinds the list.
     */
    void InitData() {
        IconIMG = (ImageView) findViewById(R.id.ImgView);
        if (ShopName == null) {
            ShopName = (TextView) findViewById(R.id.ShopName);
        }
        // Three cases: an empty ShopName extra means the current shop and that shop's id; a
        // non-empty one is shown as given with ShopId; no extra shows the current shop's name but
        // uses ShopId.
        if (getIntent().getStringExtra("ShopName") != null) {
            if (getIntent().getStringExtra("ShopName").equals("")) {
                ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
                for(int i = 0;i< new_ModelsData.groups.size();i++){
                    new_ModelsData.groups.get(i).shop.shop_id = UserInfoData.getInstance().WhereShop().id;
                }
            } else {
                String ShopName1 = getIntent().getStringExtra("ShopName");
                ShopName.setText(getIntent().getStringExtra("ShopName"));
                for(int i = 0;i< new_ModelsData.groups.size();i++){
                    new_ModelsData.groups.get(i).shop.shop_id = ShopId;
                }
            }
        } else {
            if (UserInfoData.getInstance().WhereShop() != null) {
                ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
                for(int i = 0;i< new_ModelsData.groups.size();i++){
                    new_ModelsData.groups.get(i).shop.shop_id = ShopId;
                }
            }
        }
        initlistview();
    }
    /**
     * Shops the user may pick, status "1" only; filled by InitShopList and shown by ShowDialog.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();
    /**
     * Takes shops from data.shops when present, otherwise from the belongs array; e.g. statuses 1,
     * 0, 1 give two entries. Each call appends, and onCreate calls it once.
     */
    void InitShopList() {
        if(UserInfoData.getInstance().data.shops != null){
        for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
            if (UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
                shops.add(UserInfoData.getInstance().data.shops.get(i));
            }
        }
    } else {
            if(UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length>0){
                for (int i = 0; i < UserInfoData.getInstance().data.belongs.length; i++) {
                    if (UserInfoData.getInstance().data.belongs[i].status.equals("1")) {
                        shops.add(UserInfoData.getInstance().data.belongs[i]);
                    }
                }
            }

        }
    }

    /**
     * Opens the shop picker; a tap shows the shop name, stores its id in ShopId and on every
     * group's shop, then closes the dialog.
     */
    public void ShowDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);

        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        if(isUpdate){
            Titlelabel.setText("请选择要修改到的商店");
        }else{
            Titlelabel.setText("请选择要入库的商店");
        }
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popalertDialog != null)
                {
                    popalertDialog.dismiss();
                }
            }
        });

        // The adapter is given the shops field itself, not a copy.
        MyAdapter adapter = new MyAdapter(this, shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
                ShopName.setText(shops.get(positon).title.toString());
                ShopId = shops.get(positon).id;
                for(int i = 0;i< new_ModelsData.groups.size();i++){
                    new_ModelsData.groups.get(i).shop.shop_id = shops.get(positon).id;
                }
                if(popalertDialog != null)
                {
                    popalertDialog.dismiss();
                }
            }
        });
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();

    }

    /**
     * Opens the brand picker over PreinstallData's brand list; a tap writes the brand into the
     * brand field and the selector row, and InitBaseData later copies it into baseinfo.
     */
    public void ShowBrandDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);

        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        Titlelabel.setText("请选择商品品牌");
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popalertDialog != null)
                {
                    popalertDialog.dismiss();
                }
            }
        });
        BrandAdapter adapter = new BrandAdapter(this, PreinstallData.getInstance().Brands);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
                BrandText.setText(PreinstallData.getInstance().Brands.get(positon).toString());
                ProductBrandSelect.setRightText(PreinstallData.getInstance().Brands.get(positon).toString(), true);
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        // builder and popalertDialog are shared with ShowDialog, so opening one picker replaces
        // the other's reference.
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();

    }

    /**
     * Rows for the brand picker, reusing row views through a holder kept in the view tag.
     */
    class BrandAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mlist;

        public BrandAdapter(Context context, List<String> list) {
            mContext = context;
            mlist = new ArrayList<>();
            // Keeps the caller's list itself rather than a copy.
            mlist = list;
        }
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            // Row text comes from the PreinstallData brand list by position, the same list
            // ShowBrandDialog passes in, while the row count comes from mlist.
            person.name.setText(PreinstallData.getInstance().Brands.get(position));
            return convertView;
        }
        class Person {
            TextView name;
        }
    }


    /**
     * Rows for the shop picker, in the same holder pattern as BrandAdapter.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<>();
            mlist = list;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            // Titles come from the shops field, which is also the list this adapter is built with.
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        class Person {
            TextView name;
        }
    }

    View view;
    protected ListView mlvBase;
    String ShopId;
    TextView ShopName;
    TextView BtnLabel;
    EditText ProductNameText;
    SystemItem ProductBrandSelect;
    EditText BrandText;
    EditText CountText;
    List<String> parameter;
    TextView message;
    TextView base_priceText;
    String Sn;
    /**
     * Plain Gson used to parse upload results in onActivityResult.
     */
    final Gson gson = new Gson();
    /**
     * Sub serial for a new group; starts empty and is not reassigned in this class.
     */
    String sn ="";
    int ShopCount;
    /**
     * Lists new_ModelsData.groups as GroupItem rows; the listItems argument is not kept. A row's
     * onNormalCallBack makes it the group being edited and prepares mGroups through InitBaseData
     * and InitGroups.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        GroupItem vertView;
        Context ctext;
        public ListAdapter(Context context, List< Map <String, Object> > listItems) {
             //创建视图容器并设置上下文
            this.listContainer = LayoutInflater.from(context);
            this.ctext = context;
        }
        public int getCount() {
            // No rows while groups is null.
            return  (new_ModelsData.groups == null?0:new_ModelsData.groups.size());
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                vertView = new GroupItem(ctext);
                // Groups with shop info entries are bound through SetDataInfo, the rest through
                // SetData.
                if(new_ModelsData.groups.get(position).shopinfo != null && new_ModelsData.groups.get(position).shopinfo.size()>0){
                    vertView.SetDataInfo( new_ModelsData.groups.get(position));
                }else{
                    vertView.SetData( new_ModelsData.groups.get(position));
                }
                // The callback captures this row's position; a recycled row gets a fresh callback
                // below, so the position it reports always matches the row it shows.
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String Json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        GroupPostiton = position;
                        InitBaseData();
                         InitGroups();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView = vertView;
            }
            else {
                if(new_ModelsData.groups.get(position).shopinfo != null && new_ModelsData.groups.get(position).shopinfo.size()>0){
                    ((GroupItem) convertView).SetDataInfo( new_ModelsData.groups.get(position));
                }else{
                    ((GroupItem) convertView).SetData( new_ModelsData.groups.get(position));
                }

                ((GroupItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String Json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        GroupPostiton = position;
                        InitBaseData();
                        InitGroups();
                        // Recycled rows also restore title and brand from m_GetModelData, with the
                        // same precedence as the add button.
                        if(m_GetModelData != null){
                            if(m_GetModelData.title  == null){
                                new_ModelsData.baseinfo.title = m_GetModelData.baseinfo.title;
                            }else{
                                new_ModelsData.baseinfo.title = m_GetModelData.title;
                            }
                            if(m_GetModelData.brand  == null){
                                new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                            }else{
                                new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                            }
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
    /**
     * Builds a new adapter over new_ModelsData.groups on each call; later data changes only need
     * notifyDataSetChanged.
     */
    void initlistview(){
        mlvBase = (ListView) findViewById(R.id.CommodityInfo_List);
        myAdapter = new ListAdapter(this,null);
        mlvBase.setAdapter(myAdapter);
    }



    AlertView mAlertView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // isSet reads the editor's isUpdate extra and chooses between appending a new group and
        // overwriting the one at GroupPostiton.
        boolean isSet = data != null && data.getBooleanExtra("isUpdate", false);
        if(resultCode==232){
            mGroups = (New_ModelsData.NewModel)data.getSerializableExtra("GroupsInfo");
            if(!isSet){
                // In create mode m_GetModelData now points at the template being built, so
                // InitGroups and the title and brand override read its own groups.
                m_GetModelData = new_ModelsData;
                new_ModelsData.groups.add(mGroups);
            }else{
               // An edited group is written into the group at GroupPostiton. Its shopinfo is reset to a
               // one-element list holding the returned shop, so its row is then bound with
               // SetDataInfo.
               int SetI =GroupPostiton;
                new_ModelsData.groups.get(SetI).main_sn = this.mGroups.main_sn;
                new_ModelsData.groups.get(SetI).sub_sn = this.mGroups.sub_sn;
                new_ModelsData.groups.get(SetI).title = this.mGroups.title;
                new_ModelsData.groups.get(SetI).fields = this.mGroups.fields;
                new_ModelsData.groups.get(SetI).shop = this.mGroups.shop;
                new_ModelsData.groups.get(SetI).shopinfo = new ArrayList<>();
                new_ModelsData.groups.get(SetI).shopinfo.add(this.mGroups.shop);

            }
            // Any returned group switches the screen to edit mode, so the duplicate check is no
            // longer run on later adds.
            isUpdate = true;
            myAdapter.notifyDataSetChanged();
        }
        // The first picked image is shown at once and uploaded; the upload result's id becomes
        // cover_id, which InitBaseData puts into baseinfo on the next add. The bitmap is set
        // whatever the upload outcome.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onComputeEnd(String Json) throws JSONException {
                                UserIMGData.setInstance(gson.fromJson(Json, UserIMGData.class));
                                // Kept as a string; InitBaseData parses it back to an int.
                                cover_id = UserIMGData.getInstance().data.id + "";
                                }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    IconIMG.setImageBitmap(bmp);
                }
            }
        }else{
            // Same upload path for the picker's back code with request code 101, reading the
            // images from extra_image_items instead.
            if (resultCode == ImagePicker.RESULT_CODE_BACK)
            {
                if (data != null && requestCode == 101) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                        try {
                            ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                                @Override
                                public void onComputeEnd(String Json) throws JSONException {
                                    Gson gson = new Gson();
                                    UserIMGData.setInstance(gson.fromJson(Json, UserIMGData.class));
                                    cover_id = UserIMGData.getInstance().data.id + "";
                                }

                                @Override
                                public void onNormalCallBack() {

                                }

                                @Override
                                public void onErrorlCallBack(String Message) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        IconIMG.setImageBitmap(bmp);
                    }
                }

            }
        }

    }

    /**
     * Last picked images; only the first is used.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Id of the last uploaded cover as text; null until an upload succeeds.
     */
    String cover_id ;
    @Override
    protected void onStop() {
        super.onStop();
        try {
            Gson gson = new Gson();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }
   }
