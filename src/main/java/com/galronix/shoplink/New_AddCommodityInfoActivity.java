/*
 * Collects one commodity's base data and its list of groups, then sends them to the server. The
 * base data is name, brand, supplier, style number sn and cover image. All edits land in
 * new_ModelsData. onCreate seeds it from the intent's existing model m_GetModelData and from
 * cached singletons: PreinstallData brands, SuppliersData and FieldsData templates. The selectors
 * and dialogs then write their picks into its baseinfo. Adding or editing a group runs
 * InitBaseData, then InitGroups, then opens New_AddCommodityBaseActivity with request 1; result
 * code 232 from that screen removes a group or rebuilds the list that ListAdapter shows. The save
 * button serializes new_ModelsData through Gson and calls ServiceManager.Inbound, and onStop calls
 * ServiceManager.Complete while the model has an id.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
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
import com.galronix.data.ModelsData;
import com.galronix.data.MoneyNoData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.data.SuppliersData;
import com.galronix.data.UserIMGData;
import com.galronix.data.UserInfoData;
import com.galronix.imageloader.GlideImageLoader;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.GroupItem;
import com.galronix.view.LoadingDialog;
import com.galronix.view.SystemItem;
import com.galronix.widget.BottomAnimDialog;
import com.galronix.widget.BottomDialog;
import com.galronix.widget.MyHoveringScrollView;
import com.victor.loading.rotate.RotateLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class New_AddCommodityInfoActivity extends AppCompatActivity {
    /**
     * Template group built by InitGroups. It holds the field templates, with values prefilled from
     * the existing model, plus the sn codes and prices copied from the last group in the list.
     * AddCommoditys passes it as the "GroupsInfo" extra when a new group is added.
     */
    private New_ModelsData.NewModel mGroups;
    protected ListView mlvBase;
    /**
     * Adapter over new_ModelsData.groups. initlistview replaces it each time it runs, and
     * onActivityResult calls notifyDataSetChanged on whichever instance is current.
     */
    private ListAdapter myAdapter;
    private AlertDialog.Builder builder;
    /**
     * The list dialog most recently built by ShowDialog, ShowBrandDialog, ShowSuppliersDialog or
     * ShowMoneyNoDialog; each of them overwrites it. AddCommoditys does not open the next screen
     * while this dialog is showing.
     */
    private AlertDialog popalertDialog;

    /**
     * Request code used when the brand and supplier list dialogs open BrandPreinstallActivity.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 2;

    private SlideBackLayout mSlideBackLayout;
    EditText BrandText;
    EditText ProductNameText;
    EditText CountText;
    SystemItem ProductBrandSelect;
    SystemItem SuppliersSelect;
    SystemItem MoneySelete;
    TextView ShopName;
    TextView BtnLabel;
    /**
     * Scanned code from the "resultsn" extra, handed to the add screen as "Sn". It is set to null
     * when it already equals an existing group's main_sn or sub_sn, and when the group list is
     * rebuilt from a returned result. Either way the same code is not offered for a second new
     * group.
     */
    String Sn;
    String ShopId;
    /**
     * Server id of the uploaded cover image, kept as a string and written by the upload callbacks
     * in onActivityResult. InitBaseData parses it with Integer.parseInt, so any non-empty value
     * stored here must be a decimal integer or that call throws NumberFormatException.
     */
    String cover_id;
    /**
     * Column titles for the group editor. There is one per field template, followed by four price
     * and stock columns when the user's role allows. Every InitGroups call rebuilds the list.
     */
    List<String> parameter;
    TextView message;
    TextView base_priceText;

    int width;
    int height;
    ImageView IconIMG;
    RotateLoading rotateloading;
    SuppliersAdapter adapter;
    ListView mShopList;
    /**
     * Quantity passed in as "ShopCount" (0 when the extra is absent); it becomes the starting
     * value of Count.
     */
    int ShopCount;
    /**
     * Index into m_GetModelData.groups whose field values InitGroups copies into the template.
     * Out-of-range values skip the copy because of the bounds check there.
     */
    int GroupPostiton;
    LoadingDialog dialog;
    AlertView mAlertView;
    View view;
    Controller controller;

    /**
     * Existing model from the "data" extra; null when a commodity is created from scratch. Many
     * branches fall back to its title, brand and groups.
     */
    New_ModelsData m_GetModelData;
    /**
     * The payload this screen edits and serializes; its groups list is what ListAdapter shows.
     * After onCreate takes over an existing model's groups, this list is the same object as
     * m_GetModelData.groups, so removals and clears affect both.
     */
    New_ModelsData new_ModelsData = new New_ModelsData();
    int Count = 1;
    /**
     * Defaults to true when the extra is missing. In that mode the button and title use the edit
     * wording and the save button is shown.
     */
    boolean isUpdate = false;
    /**
     * Plain Gson without the exclusion strategy, used to parse results in onActivityResult. The
     * save and inbound buttons use the local Gson built in onCreate instead.
     */
    Gson gson = new Gson();
    /**
     * The bottom sheet last opened by one of the Show...BottomDialog methods. The delete and
     * reload callbacks write refreshed lists into it and call RefreshAdapter, so they expect a
     * sheet to have been opened first.
     */
    BottomDialog m_BottomDialog = null;
    /**
     * Starts as an empty string and is not reassigned. InitGroups copies it into mGroups.sub_sn
     * unless a previous group's sn codes overwrite it.
     */
    String sn = "";
    /**
     * Style numbers loaded by GetMoneyNo. It starts as an empty instance so ShowMoneyNoDialog's
     * null checks can run before the server replies.
     */
    MoneyNoData m_MoneyNoData = new MoneyNoData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_addcommodityinfo_layout);
        // Intent extras give the scanned code, the existing model, the target shop, the starting
        // count, the edit mode and which group's values to prefill.
        Sn = getIntent().getStringExtra("resultsn");
        m_GetModelData = (New_ModelsData) getIntent().getSerializableExtra("data");
        ShopId = getIntent().getStringExtra("ShopId");
        ShopCount = getIntent().getIntExtra("ShopCount", 0);
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        GroupPostiton = getIntent().getIntExtra("postiton", 0);
        BtnLabel = (TextView) findViewById(R.id.BtnLabel);
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;        //屏幕密度（0.75/1.0/1.5）
        // Screen width in pixels. The image picker uses it for both focus width and focus height,
        // which gives a square crop box as wide as the screen.
        width = dm.widthPixels;        //屏幕宽度（像素）
        height = dm.heightPixels;
        // GetModels either fetches the field templates or, when FieldsData is already cached,
        // calls InitData at once. InitData looks up its own views, so it does not depend on the
        // lookups below. GetMoneyNo's callback reads MoneySelete, which is only assigned a few
        // lines further down.
        GetModels();
        GetMoneyNo();
        // Blocking loading dialog shown by AddSupplierss and AddBrand. Touching outside or
        // pressing back cannot cancel it, so every callback path of those requests has to dismiss
        // it.
        dialog = new LoadingDialog(New_AddCommodityInfoActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ProductBrandSelect = (SystemItem) findViewById(R.id.ProductBrandSelect);
        SuppliersSelect = (SystemItem) findViewById(R.id.SuppliersSelect);
        MoneySelete = (SystemItem) findViewById(R.id.MoneySelete);
        // The sn selector shows the existing model's sn if it has one, otherwise the "请选择"
        // placeholder. InitBaseData compares against this exact placeholder to tell that nothing
        // was picked.
        if (m_GetModelData != null) {
            if (m_GetModelData.baseinfo != null && m_GetModelData.baseinfo.supplier != null) {
                SuppliersSelect.setRightText(m_GetModelData.baseinfo.supplier.nickname, true);
            }
            if (m_GetModelData != null && m_GetModelData.sn != null) {
                MoneySelete.setRightText(m_GetModelData.sn, true);
            } else {
                MoneySelete.setRightText("请选择", true);
            }
        } else {
            MoneySelete.setRightText("请选择", true);
        }
        // The first cached brand becomes the default and is written to both the label and
        // baseinfo. For an existing model, the brand block further down overwrites it with the
        // model's own brand.
        if (PreinstallData.getInstance().data != null && PreinstallData.getInstance().data.size() > 0) {
            ProductBrandSelect.setRightText(PreinstallData.getInstance().data.get(0).title, true);
            new_ModelsData.baseinfo.brand_id = PreinstallData.getInstance().data.get(0).id + "";
            new_ModelsData.baseinfo.brand = PreinstallData.getInstance().data.get(0);
        } else {
            ProductBrandSelect.setRightText("去添加品牌", true);
        }
        // Tapping the brand row opens the brand bottom sheet. The supplier and sn rows below are
        // wired the same way, and only onNormalCallBack does anything.
        ProductBrandSelect.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                ShowBrandBottomDialog();
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        // The first cached supplier becomes the default only when an existing model has no
        // supplier nickname. When m_GetModelData is null the else branch runs. A new commodity
        // therefore starts with the add-supplier label and no supplier_id, even when suppliers are
        // cached.
        if (SuppliersData.getInstance().data != null && SuppliersData.getInstance().data.size() > 0 && m_GetModelData != null) {
            if (m_GetModelData.baseinfo.supplier == null || m_GetModelData.baseinfo.supplier.nickname == null || m_GetModelData.baseinfo.supplier.nickname.equals("")) {
                SuppliersSelect.setRightText(SuppliersData.getInstance().data.get(0).nickname, true);
                new_ModelsData.baseinfo.supplier_id = SuppliersData.getInstance().data.get(0).id + "";
            }
        } else {
            SuppliersSelect.setRightText("去添加供应商", true);
        }
        SuppliersSelect.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                ShowSuppliersBottomDialog();
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        MoneySelete.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                ShowMoneyNoDialog();
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        // The toolbar becomes the action bar with its title hidden and the up arrow shown;
        // onOptionsItemSelected maps that arrow to back.
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        MyHoveringScrollView scrollView = (MyHoveringScrollView) this.findViewById(R.id.scrollView);
        scrollView.setTopView(R.id.top);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);//显示返回图标
            actionBar.setDisplayShowTitleEnabled(false);//不显示标题
        }
        // Shadows the gson field inside onCreate. FooAnnotationExclusionStrategy leaves out any
        // class or field that carries FooAnnotation when this instance serializes.
        final Gson gson = new GsonBuilder().setExclusionStrategies(new FooAnnotationExclusionStrategy()).create();
        final FrameLayout InboundBtn = (FrameLayout) this.findViewById(R.id.InboundBtn);
        if (m_GetModelData != null) {
            // The cover id comes from the existing model's cover when it has one. A later upload
            // replaces it through cover_id and InitBaseData.
            if (m_GetModelData.cover != null) {
                new_ModelsData.baseinfo.cover_id = m_GetModelData.cover.id;
            } else if (cover_id != null && !cover_id.equals("null")) {
                new_ModelsData.baseinfo.cover_id = Integer.parseInt(cover_id);
            }
        }
        final TextView SaveBtn = (TextView) this.findViewById(R.id.SaveBtn);
        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InitBaseData runs first so title, sn and cover come from the current inputs.
                // Setting groups and group to null keeps them out of the JSON, since Gson leaves
                // null fields out by default. groups is put back once the JSON is built.
                InitBaseData();
                new_ModelsData.shop_id = ShopId;
                List<New_ModelsData.NewModel> keptGroups = new_ModelsData.groups;
                new_ModelsData.groups = null;
                new_ModelsData.group = null;
                // sn is copied from the selector text exactly as displayed, without the
                // placeholder check that InitBaseData applies.
                new_ModelsData.baseinfo.sn = MoneySelete.GetRightText();
                // An emptied name field falls back to m_GetModelData.title, so saving an edit
                // without retyping keeps the stored name.
                if (new_ModelsData.baseinfo.title != null && new_ModelsData.baseinfo.title.equals("")) {
                    new_ModelsData.baseinfo.title = m_GetModelData.title;
                }
                String route = gson.toJson(new_ModelsData);
                new_ModelsData.groups = keptGroups;
                L.d("aaa", route);
                try {
                    // On success the screen closes with the slide-out animation. On failure the
                    // server's message is shown as a toast and the screen stays open.
                    ServiceManager.Inbound(route, new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            finish();
                            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
                        }

                        @Override
                        public void onNormalCallBack() {

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {
                            Toast.makeText(New_AddCommodityInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Edit mode relabels the button and the title and makes the save button visible. In add
        // mode the save button keeps the visibility the layout gives it.
        if (isUpdate) {
            BtnLabel.setText("修改商品");
            TextView titlelabel = (TextView) this.findViewById(R.id.titlelabel);
            titlelabel.setText("修改商品");
            SaveBtn.setVisibility(View.VISIBLE);
        }

        initlistview();

        final LinearLayout BaseInfoLL = (LinearLayout) this.findViewById(R.id.BaseInfoLL);
        final FrameLayout AddSnBtn = (FrameLayout) this.findViewById(R.id.AddSnBtn);
        // Shared by both guide pages. It draws a white dashed 10px frame around the highlighted
        // area. A tap on the highlight goes from page 0 to page 1, or removes the guide when it is
        // already on page 1.
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint mEraser = new Paint();
                        mEraser.setColor(0xFFFFFFFF);
                        mEraser.setStyle(Paint.Style.STROKE);
                        mEraser.setStrokeWidth(10f);
                        mEraser.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, mEraser);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller.current == 1) {
                            controller.remove();
                        } else {
                            controller.showPage(1);
                        }
                    }
                })
                .build();
        // First-run guide under the label "inguide"; with alwaysShow(false) the library skips it
        // once it has been shown for that label. Page 0 highlights the base info block and cannot
        // be dismissed by tapping elsewhere. Reaching page 1 calls AddCommoditys, which shows a
        // toast and stays here while the title or brand is still empty.
        controller =
                NewbieGuide.with(New_AddCommodityInfoActivity.this)
                        .setLabel("inguide")
                        .alwaysShow(false)
                        .setOnPageChangedListener(new OnPageChangedListener() {
                            @Override
                            public void onPageChanged(int page) {
                                if (page == 1) {
                                    AddCommoditys();
                                }
                            }
                        })
                        .addGuidePage(GuidePage.newInstance()
                                .setEverywhereCancelable(false)
                                .addHighLightWithOptions(BaseInfoLL, options)
                                .setLayoutRes(R.layout.view_down_guide_ruku_base)
                                .setMessage("请先填写基本信息!")
                                .setMessageLabelRes(R.id.MessageLabel))
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(AddSnBtn)
                                .setEverywhereCancelable(true)
                                .addHighLightWithOptions(AddSnBtn, options)
                                .setLayoutRes(R.layout.view_down_guide_ruku)
                                .setMessage("填写完商品信息后\n点我添加商品列表哦!")
                                .setMessageLabelRes(R.id.MessageLabel))
                        .show();
        AddSnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCommoditys();
            }
        });
        BrandText = (EditText) this.findViewById(R.id.ProductBrandText);
        ProductNameText = (EditText) this.findViewById(R.id.ProductNameText);
        // For an existing model, a scanned code already used as some group's main_sn or sub_sn is
        // dropped, so AddCommoditys passes a null Sn. The model's id and groups are taken over.
        // The brand comes from the top-level brand when present, otherwise from baseinfo.brand,
        // which must then be non-null.
        if (m_GetModelData != null && m_GetModelData.groups != null && m_GetModelData.groups.size() > 0) {
            for (int i = 0; i < m_GetModelData.groups.size(); i++) {
                if ((m_GetModelData.groups.get(i).main_sn != null && m_GetModelData.groups.get(i).main_sn.equals(Sn))
                        || (m_GetModelData.groups.get(i).sub_sn != null && m_GetModelData.groups.get(i).sub_sn.equals(Sn))) {
                    Sn = null;
                }
            }
            new_ModelsData.id = m_GetModelData.id;
            new_ModelsData.groups = m_GetModelData.groups;
            if (m_GetModelData.brand == null) {
                ProductBrandSelect.setRightText(m_GetModelData.baseinfo.brand.title, true);
                new_ModelsData.baseinfo.brand_id = m_GetModelData.baseinfo.brand.id + "";
                new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                BrandText.setHint(m_GetModelData.baseinfo.brand.title);
            } else {
                ProductBrandSelect.setRightText(m_GetModelData.brand.title, true);
                new_ModelsData.baseinfo.brand_id = m_GetModelData.brand.id + "";
                new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                BrandText.setHint(m_GetModelData.brand.title);
            }
            // The stored name and brand only appear as hints. InitBaseData reads getText, so an
            // untouched name field yields an empty title, which later steps fill from
            // m_GetModelData.
            if (m_GetModelData.brand == null) {
                ProductNameText.setHint(m_GetModelData.baseinfo.title);
            } else {
                ProductNameText.setHint(m_GetModelData.title);
            }
        }
        // Serializes the payload with the current ShopId and only logs the result.
        InboundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new_ModelsData.shop_id = ShopId;
                String route = gson.toJson(new_ModelsData);
                L.d("route", route);
            }
        });

        CountText = (EditText) this.findViewById(R.id.CountText);
        // Count starts at ShopCount, and the minus button never takes it below 1. The plus button
        // writes the new number into the text; the minus button writes it into the hint, which the
        // field shows only while its text is empty.
        Count = ShopCount;
        CountText.setHint(Count + "");
        ImageView AddBtn = (ImageView) this.findViewById(R.id.AddBtn);
        AddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Count++;
                CountText.setText(Count + "");
            }
        });
        ImageView MinusBtn = (ImageView) this.findViewById(R.id.MinusBtn);
        MinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Count > 1) {
                    Count--;
                }
                CountText.setHint(Count + "");
            }
        });
        ShopName = (TextView) this.findViewById(R.id.ShopName);
        LinearLayout SelectShop = (LinearLayout) this.findViewById(R.id.SelectShop);
        SelectShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog();
            }
        });
        mSlideBackLayout = SlideBackHelper.attach(New_AddCommodityInfoActivity.this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        mSlideBackLayout.lock(true);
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
        IconIMG = (ImageView) this.findViewById(R.id.ImgView);
        IconIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices configure the shared ImagePicker singleton the same way: one image,
                // rectangular crop, a width-by-width focus box and no camera tile in the grid. The
                // first choice also passes "TAKE" as true to ImageGridActivity. Both start the
                // picker with request code 100, which onActivityResult handles in its 1004 branch.
                final BottomAnimDialog dialog = new BottomAnimDialog(New_AddCommodityInfoActivity.this, "拍照", "相册", "取消");
                dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                    @Override
                    public void onItem1Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());   //设置图片加载器
                        ImagePicker.getInstance().setCrop(true);        //允许裁剪（单选才有效）
                        ImagePicker.getInstance().setShowCamera(false);  //是否显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                        ImagePicker.getInstance().setMultiMode(false);
                        //裁剪大小 单位dp
                        Integer focus_width = Integer.valueOf("140");
                        Integer focus_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focus_width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(width);
                        ImagePicker.getInstance().setFocusHeight(width);
                        Intent intent1 = new Intent(New_AddCommodityInfoActivity.this, ImageGridActivity.class);
                        intent1.putExtra("TAKE", true);
                        startActivityForResult(intent1, 100);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItem2Listener() {
                        ImagePicker.getInstance().setSelectLimit(1);
                        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());   //设置图片加载器
                        ImagePicker.getInstance().setCrop(true);        //允许裁剪（单选才有效）
                        ImagePicker.getInstance().setShowCamera(false);  //是否显示拍照按钮
                        ImagePicker.getInstance().setSaveRectangle(true); //是否按矩形区域保存
                        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                        ImagePicker.getInstance().setMultiMode(false);
                        //裁剪大小 单位dp
                        Integer focus_width = Integer.valueOf("140");
                        Integer focus_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, focus_width, getResources().getDisplayMetrics());
                        ImagePicker.getInstance().setFocusWidth(width);
                        ImagePicker.getInstance().setFocusHeight(width);
                        Intent intent1 = new Intent(New_AddCommodityInfoActivity.this, ImageGridActivity.class);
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

        // Fills the shop list used by ShopDialog. It appends to the list, and this is its only
        // call, so each entry is added once per activity instance.
        InitShopList();
    }

    /**
     * Starts adding a new group. InitBaseData and InitGroups refresh baseinfo, mGroups and
     * parameter from the current inputs. For an existing model, the title and brand are then
     * overwritten with the stored ones, preferring the top-level fields over baseinfo. The next
     * screen opens only when the title and brand are set and no list dialog is showing; it opens
     * with request code 1 and isUpdate false.
     */
    void AddCommoditys() {
        InitBaseData();
        InitGroups();
        if (new_ModelsData.baseinfo != null) {
            if (m_GetModelData != null) {
                if (m_GetModelData.title == null) {
                    new_ModelsData.baseinfo.title = m_GetModelData.baseinfo.title;
                } else {
                    new_ModelsData.baseinfo.title = m_GetModelData.title;
                }
                if (m_GetModelData.brand == null) {
                    new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                } else {
                    new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                }
            }
        }
        // Example: a new commodity with an empty name field leaves the title as "" here, so the
        // toast is shown. An existing model passes whenever its stored title and brand are set,
        // whatever the name field holds.
        if (new_ModelsData.baseinfo != null && new_ModelsData.baseinfo.title != null && !new_ModelsData.baseinfo.title.equals("") && new_ModelsData.baseinfo.brand != null && !new_ModelsData.baseinfo.brand.equals("")) {
            if (popalertDialog == null || !popalertDialog.isShowing()) {
                Intent intent = new Intent(New_AddCommodityInfoActivity.this, New_AddCommodityBaseActivity.class);
                intent.putExtra("ModelId", new_ModelsData.id);
                intent.putExtra("ShopId", ShopId);
                intent.putExtra("BaseInfo", new_ModelsData.baseinfo);
                intent.putExtra("cover_id", new_ModelsData.baseinfo.cover_id);
                // mGroups carries the prefilled field values and the last group's sn codes and
                // prices. Sn is null when the scanned code is already in use.
                intent.putExtra("GroupsInfo", mGroups);
                intent.putExtra("parameter", (Serializable) parameter);
                intent.putExtra("isUpdate", false);
                intent.putExtra("Sn", Sn);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        } else {
            Toast.makeText(New_AddCommodityInfoActivity.this, "请先填写基本信息", Toast.LENGTH_SHORT).show();
        }
    }

    //初始化商品基本信息
    void InitBaseData() {
        if (cover_id != null && !cover_id.equals("")) {
            new_ModelsData.baseinfo.cover_id = Integer.parseInt(cover_id);
        }
        new_ModelsData.baseinfo.title = ProductNameText.getText().toString();
        if (!MoneySelete.GetRightText().equals("请选择")) {
            new_ModelsData.baseinfo.sn = MoneySelete.GetRightText();
        }
    }

    //初始化商品费段信息
    void InitGroups() {
        mGroups = new New_ModelsData.NewModel();
        New_ModelsData.NewModel m_NewModel = new New_ModelsData.NewModel();
        m_NewModel.fields = new ArrayList<New_ModelsData.fieldsData>();
        New_ModelsData.fieldsData template = new New_ModelsData.fieldsData();
        if (FieldsData.getInstance().data != null) {
            for (int b = 0; b < FieldsData.getInstance().data.length; b++) {
                New_ModelsData.fieldsData m_fieldsData = new New_ModelsData.fieldsData();
                String s = FieldsData.getInstance().data[b].title;
                m_fieldsData.title = FieldsData.getInstance().data[b].title;
                m_fieldsData.validate_rule = FieldsData.getInstance().data[b].validate_rule;
                m_fieldsData.id = 1;
                m_fieldsData.name = FieldsData.getInstance().data[b].name;
                // Example: with GroupPostiton 0 and an existing model holding one group, field b's
                // value is copied from groups[0].fields[b]; with GroupPostiton 1, nothing is
                // copied. The copy uses the same position b, so that group's field list must be at
                // least as long as the template list and in the same order.
                if (m_GetModelData != null && m_GetModelData.groups != null && GroupPostiton < m_GetModelData.groups.size()) {
                    m_fieldsData.value = m_GetModelData.groups.get(GroupPostiton).fields.get(b).value;
                }
                m_fieldsData.id = FieldsData.getInstance().data[b].id;
                m_NewModel.fields.add(m_fieldsData);
            }
        }
        // Each pass overwrites mGroups.title, so it ends as the last field's title; for fields A,
        // B and C it is "C". parameter receives every title in order.
        parameter = new ArrayList<>();
        for (int i = 0; i < m_NewModel.fields.size(); i++) {
            if (i < m_NewModel.fields.size() - 1) {
                mGroups.title = m_NewModel.fields.get(i).title + " ";
            } else {
                mGroups.title = m_NewModel.fields.get(i).title;
            }
            parameter.add(m_NewModel.fields.get(i).title);
        }
        // Price and stock columns depend on the role in UserInfoData. Staff need
        // baseprice_permission 1, managers need manager_permission or baseprice_permission 1, and
        // any other role always gets them. Example: a manager with manager_permission 0 and
        // baseprice_permission 1 gets all four columns.
        if (UserInfoData.getInstance().GetUserRole().equals("staff")) {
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
        } else {
            parameter.add("进价");
            parameter.add("售价");
            parameter.add("折扣");
            parameter.add("库存");
        }
        // sn always holds the empty string here, so mGroups.sub_sn becomes "" first, and the block
        // below replaces it when groups exist.
        if (sn != null) {
            mGroups.sub_sn = sn;
        }
        mGroups.fields = m_NewModel.fields;
        // When groups exist, the sn codes and prices come from the last one (index size-1, for
        // example 2 for three groups). Its shop block is used when base_price is set; otherwise
        // the first shopinfo entry is used, which must then exist.
        if (new_ModelsData.groups.size() > 0) {
            mGroups.sub_sn = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).sub_sn;
            mGroups.main_sn = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).main_sn;
            if (new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shop.base_price != null) {
                mGroups.shop.base_price = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shop.base_price;
                mGroups.shop.sale_price = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shop.sale_price;
                mGroups.shop.discount_value = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shop.discount_value;
                mGroups.shop.stock = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shop.stock;
            } else {
                mGroups.shop.base_price = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shopinfo.get(0).base_price;
                mGroups.shop.sale_price = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shopinfo.get(0).sale_price;
                mGroups.shop.discount_value = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shopinfo.get(0).discount_value;
                mGroups.shop.stock = new_ModelsData.groups.get(new_ModelsData.groups.size() - 1).shopinfo.get(0).stock;
            }
        }
    }

    //从服务器获取模板模板
    void GetModels() {
        if (FieldsData.getInstance().data == null) {
            final Gson gson = new Gson();
            try {
                ServiceManager.GetModels(new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        FieldsData.setInstance(gson.fromJson(json, FieldsData.class));
                        InitData();
                        for (int i = 0; i < FieldsData.getInstance().data.length; i++) {
                            GetFeldsVialues(FieldsData.getInstance().data[i].id);
                        }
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
        } else {
            InitData();
        }

    }

    //从服务器获取费段词条
    void GetFeldsVialues(final int fieldId) {
        try {
            ServiceManager.GetFeldsVialues(ShopId, fieldId + "", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    PreinstallData data = gson.fromJson(json, PreinstallData.class);
                    data.id = fieldId;
                    PreinstallData.setFieldInstance(data, fieldId);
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
    }

    /**
     * Loads the shop's style numbers into m_MoneyNoData. The first one fills the selector only
     * when its text is empty, so a shown sn or the placeholder is left alone.
     */
    void GetMoneyNo() {
        try {
            ServiceManager.GetMoneyNo(ShopId, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    m_MoneyNoData = gson.fromJson(json, MoneyNoData.class);
                    if (m_MoneyNoData.data.size() > 0 && MoneySelete.GetRightText().equals("")) {
                        MoneySelete.setRightText(m_MoneyNoData.data.get(0).sn, true);
                    }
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
    }

    //初始化页面
    void InitData() {
        IconIMG = (ImageView) this.findViewById(R.id.ImgView);
        if (m_GetModelData != null && m_GetModelData.cover != null && m_GetModelData.cover.path != null && !m_GetModelData.cover.path.equals(""))
            Glide.with(this).load(m_GetModelData.cover.path).asBitmap().into(IconIMG);
        if (ShopName == null) {
            ShopName = (TextView) this.findViewById(R.id.ShopName);
        }
        if (getIntent().getStringExtra("ShopName") != null) {
            if (getIntent().getStringExtra("ShopName").equals("")) {
                ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
                // When FieldsData is cached, InitData runs inside onCreate before the existing
                // model's groups are taken over, so these loops then see only the initial groups
                // list.
                for (int i = 0; i < new_ModelsData.groups.size(); i++) {
                    new_ModelsData.groups.get(i).shop.shop_id = UserInfoData.getInstance().WhereShop().id;
                }
            } else {
                String s = getIntent().getStringExtra("ShopName");
                ShopName.setText(getIntent().getStringExtra("ShopName"));
                for (int i = 0; i < new_ModelsData.groups.size(); i++) {
                    new_ModelsData.groups.get(i).shop.shop_id = ShopId;
                }
            }
        } else if (UserInfoData.getInstance().WhereShop() != null) {
            ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
            for (int i = 0; i < new_ModelsData.groups.size(); i++) {
                new_ModelsData.groups.get(i).shop.shop_id = ShopId;
            }
        }
        initlistview();
    }

    /**
     * Active shops, those with status "1", for the shop picker.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();

    //初始商铺列表
    void InitShopList() {

        if (UserInfoData.getInstance().data.shops != null) {
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (UserInfoData.getInstance().data.shops.get(i).status.equals("1"))
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
            }
        } else {
            if (UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0) {
                for (int i = 0; i < UserInfoData.getInstance().data.belongs.length; i++) {
                    if (UserInfoData.getInstance().data.belongs[i].status.equals("1"))
                        shops.add(UserInfoData.getInstance().data.belongs[i]);
                }
            }
        }
    }

    /**
     * Last picker result; only its first item is decoded and uploaded.
     */
    ArrayList<ImageItem> images = null;//定义一个ArrayList来存放所选中的图片

    /**
     * Shop picker dialog whose title wording depends on isUpdate. A pick updates the label, ShopId
     * and shop.shop_id in every group, then closes the dialog.
     */
    public void ShowDialog() {
        View layout = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);

        final TextView Titlelabel = (TextView) layout.findViewById(R.id.label);

        if (isUpdate) {
            Titlelabel.setText("请选择要修改到的商店");
        } else {
            Titlelabel.setText("请选择要入库的商店");
        }

        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();

                }
            }
        });
        MyAdapter adapter = new MyAdapter(this);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int positon, long id) {
                ShopName.setText(shops.get(positon).title.toString());
                ShopId = shops.get(positon).id;
                for (int i = 0; i < new_ModelsData.groups.size(); i++) {
                    new_ModelsData.groups.get(i).shop.shop_id = shops.get(positon).id;
                }
                if (popalertDialog != null) {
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
     * Rows for the shop picker, read straight from the shops list. Person is the view holder kept
     * in each row's tag, so recycled rows skip findViewById.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        class Person {
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }
    }

    /**
     * Brand bottom sheet over the cached brands. Its select callback receives the chosen id as a
     * string and matches it against each brand's id converted to text, then fills the brand field,
     * the label and baseinfo. Add and delete go through AddBrand and DelBrands, which refresh this
     * same sheet.
     */
    public void ShowBrandBottomDialog() {
        m_BottomDialog = new BottomDialog(New_AddCommodityInfoActivity.this, "品牌", BottomDialog.DialogTypeEnum.Brand, PreinstallData.getInstance().data);
        m_BottomDialog.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
                for (int i = 0; i < PreinstallData.getInstance().data.size(); i++) {
                    if ((PreinstallData.getInstance().data.get(i).id + "").equals(json)) {
                        BrandText.setText(PreinstallData.getInstance().data.get(i).title);
                        ProductBrandSelect.setRightText(PreinstallData.getInstance().data.get(i).title, true);
                        new_ModelsData.baseinfo.brand_id = PreinstallData.getInstance().data.get(i).id + "";
                        new_ModelsData.baseinfo.brand = PreinstallData.getInstance().data.get(i);
                    }
                }
                m_BottomDialog.dismiss();
            }

            @Override
            public void onNormalCallBack() {
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.Addcallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
                AddBrand(json);
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.DeleteCallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
                DelBrands(json);
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.show();
    }

    /**
     * After the server accepts the delete, cached brands whose id text equals brand_id are
     * removed. The open sheet is then refreshed with the shortened list.
     */
    void DelBrands(final String brand_id) {
        try {
            ServiceManager.DelBrands(brand_id, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    for (int i = 0; i < PreinstallData.getInstance().data.size(); i++) {
                        if ((PreinstallData.getInstance().data.get(i).id + "").equals(brand_id)) {
                            PreinstallData.getInstance().data.remove(i);
                            m_BottomDialog.BrandData = PreinstallData.getInstance().data;
                            m_BottomDialog.RefreshAdapter();
                        }
                    }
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
    }

    /**
     * Same flow as DelBrands, applied to the supplier cache and the sheet's supplier list.
     */
    void DelSuppliers(final String Suppliers_id) {
        try {
            ServiceManager.DelSuppliers(Suppliers_id, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    for (int i = 0; i < SuppliersData.getInstance().data.size(); i++) {
                        if ((SuppliersData.getInstance().data.get(i).id + "").equals(Suppliers_id)) {
                            SuppliersData.getInstance().data.remove(i);
                            m_BottomDialog.SuppliersData = SuppliersData.getInstance().data;
                            m_BottomDialog.RefreshAdapter();
                        }
                    }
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
    }

    /**
     * List-dialog variant for brands. The button adds the typed name through AddBrand, and a row
     * inside the cached list selects that brand. A position beyond the list opens
     * BrandPreinstallActivity with "BrandSP".
     */
    public void ShowBrandDialog() {
        View layout = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moneyno_list, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        Button EnterBtn = (Button) layout.findViewById(R.id.EnterBtn);
        final EditText ValueText = (EditText) layout.findViewById(R.id.ValueText);
        EnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    AddBrand(ValueText.getText().toString());
                }
            }
        });

        final TextView Titlelabel = (TextView) layout.findViewById(R.id.label);

        Titlelabel.setText("请选择商品品牌");

        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();

                }
            }
        });
        BrandAdapter adapter = new BrandAdapter(this);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int positon, long id) {
                if (positon < PreinstallData.getInstance().data.size()) {
                    BrandText.setText(PreinstallData.getInstance().data.get(positon).title);
                    ProductBrandSelect.setRightText(PreinstallData.getInstance().data.get(positon).title, true);
                    new_ModelsData.baseinfo.brand_id = PreinstallData.getInstance().data.get(positon).id + "";
                    new_ModelsData.baseinfo.brand = PreinstallData.getInstance().data.get(positon);
                    if (popalertDialog != null) {
                        popalertDialog.dismiss();
                    }
                } else {
                    Intent intent = new Intent(New_AddCommodityInfoActivity.this, BrandPreinstallActivity.class);
                    intent.putExtra("PreinstallName", "BrandSP");
                    startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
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
     * Supplier bottom sheet. A pick sets the supplier label and supplier_id by matching the
     * returned id; add and delete go through AddSupplierss and DelSuppliers.
     */
    public void ShowSuppliersBottomDialog() {
        m_BottomDialog = new BottomDialog(New_AddCommodityInfoActivity.this, "供应商", SuppliersData.getInstance().data, BottomDialog.DialogTypeEnum.Suppliers);
        m_BottomDialog.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String id) throws JSONException {

                for (int i = 0; i < SuppliersData.getInstance().data.size(); i++) {
                    if ((SuppliersData.getInstance().data.get(i).id + "").equals(id)) {
                        SuppliersSelect.setRightText(SuppliersData.getInstance().data.get(i).nickname, true);
                        new_ModelsData.baseinfo.supplier_id = SuppliersData.getInstance().data.get(i).id + "";
                    }
                }
                m_BottomDialog.dismiss();
            }

            @Override
            public void onNormalCallBack() {
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.Addcallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
                AddSupplierss(json);
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.DeleteCallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
                DelSuppliers(json);
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.show();
    }

    /**
     * List-dialog variant for suppliers, built like ShowBrandDialog. Positions beyond the list
     * open BrandPreinstallActivity with "SuppliersSP".
     */
    public void ShowSuppliersDialog() {

        View layout = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moneyno_list, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        Button EnterBtn = (Button) layout.findViewById(R.id.EnterBtn);
        final EditText ValueText = (EditText) layout.findViewById(R.id.ValueText);
        EnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    AddSupplierss(ValueText.getText().toString());
                }
            }
        });

        final TextView Titlelabel = (TextView) layout.findViewById(R.id.label);

        Titlelabel.setText("请选择供应商");

        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();

                }
            }
        });
        adapter = new SuppliersAdapter(this);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int positon, long id) {
                int i = SuppliersData.getInstance().data.size();
                if (positon < SuppliersData.getInstance().data.size()) {
                    SuppliersSelect.setRightText(SuppliersData.getInstance().data.get(positon).nickname, true);
                    new_ModelsData.baseinfo.supplier_id = SuppliersData.getInstance().data.get(positon).id + "";
                    if (popalertDialog != null) {
                        popalertDialog.dismiss();
                    }
                } else {
                    Intent intent = new Intent(New_AddCommodityInfoActivity.this, BrandPreinstallActivity.class);
                    intent.putExtra("PreinstallName", "SuppliersSP");
                    startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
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
     * Shows the loading dialog before the request. On success it stays open until GetSupplierss
     * closes it after the reload; the other two callbacks close it directly.
     */
    void AddSupplierss(final String Supplierss) {
        dialog.show();
        try {
            ServiceManager.AddSupplierss(Supplierss, UserInfoData.getInstance().data.id + "", ShopId, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    GetSupplierss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the suppliers of the current shop from WhereShop, not of ShopId. It replaces the
     * cache and pushes the new list into the open bottom sheet before closing the loading dialog.
     */
    void GetSupplierss() {
        try {
            ServiceManager.GetSupplierss(UserInfoData.getInstance().WhereShop().id, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    SuppliersData.setInstance(gson.fromJson(json, SuppliersData.class));
                    m_BottomDialog.SuppliersData = SuppliersData.getInstance().data;
                    m_BottomDialog.RefreshAdapter();
                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a brand by name, with an empty second argument. On success GetBrands reloads the list
     * and selects the new entry. The loading dialog stays up until that reload ends or a callback
     * here reports failure.
     */
    void AddBrand(final String Brand) {
        dialog.show();
        try {
            ServiceManager.AddBrands(Brand, "", UserInfoData.getInstance().data.id + "", ShopId, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    GetBrands(Brand);
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void GetBrands(final String Brand) {
        try {
            ServiceManager.GetBrands(UserInfoData.getInstance().WhereShop().id, new CallBackBase() {
                // After the reload, the brand whose title exactly equals the added name is
                // selected. The loading dialog is closed in this callback whether or not such a
                // title is found.
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    // The reply replaces the brand cache singleton. The open bottom sheet only
                    // receives the new list when a title match is found.
                    PreinstallData.setInstance(gson.fromJson(json, PreinstallData.class));
                    for (int i = 0; i < PreinstallData.getInstance().data.size(); i++) {
                        if (PreinstallData.getInstance().data.get(i).title.equals(Brand)) {

                            BrandText.setText(Brand);
                            ProductBrandSelect.setRightText(PreinstallData.getInstance().data.get(i).title, true);
                            new_ModelsData.baseinfo.brand_id = PreinstallData.getInstance().data.get(i).id + "";
                            new_ModelsData.baseinfo.brand = PreinstallData.getInstance().data.get(i);
                            if (popalertDialog != null) {
                                popalertDialog.dismiss();
                            }
                            m_BottomDialog.BrandData = PreinstallData.getInstance().data;
                            m_BottomDialog.RefreshAdapter();
                            dialog.dismiss();
                            break;
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brand rows read live from PreinstallData, so the list reflects cache changes on its next
     * refresh.
     */
    class BrandAdapter extends BaseAdapter {
        private Context mContext;

        public BrandAdapter(Context mContext) {
            this.mContext = mContext;
            PreinstallData.BrandClass m_BrandClass = new PreinstallData.BrandClass();
            m_BrandClass.id = 0;
            m_BrandClass.title = "去添加品牌";
        }

        @Override
        public int getCount() {
            return PreinstallData.getInstance().data.size();
        }

        @Override
        public Object getItem(int position) {
            return PreinstallData.getInstance().data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        class Person {
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(PreinstallData.getInstance().data.get(position).title);
            return convertView;
        }
    }

    /**
     * Supplier rows read live from SuppliersData, each showing the supplier's nickname.
     */
    class SuppliersAdapter extends BaseAdapter {
        private Context mContext;

        public SuppliersAdapter(Context mContext) {
            this.mContext = mContext;
            SuppliersData.BrandClass m_BrandClass = new SuppliersData.BrandClass();
            m_BrandClass.id = 0;
            m_BrandClass.nickname = "去添加供应商";
        }

        @Override
        public int getCount() {
            return SuppliersData.getInstance().data.size();
        }

        @Override
        public Object getItem(int position) {
            return SuppliersData.getInstance().data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        class Person {
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(SuppliersData.getInstance().data.get(position).nickname);
            return convertView;
        }
    }

    /**
     * Bottom sheet typed MoneyNo but filled with the supplier cache. Its pick callback sets the
     * supplier label and supplier_id by id match, the same as ShowSuppliersBottomDialog, and its
     * add and delete callbacks do nothing.
     */
    public void ShowMoneyNoBottomDialog() {
        m_BottomDialog = new BottomDialog(New_AddCommodityInfoActivity.this, "款号", SuppliersData.getInstance().data, BottomDialog.DialogTypeEnum.MoneyNo);
        m_BottomDialog.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String id) throws JSONException {

                for (int i = 0; i < SuppliersData.getInstance().data.size(); i++) {
                    if ((SuppliersData.getInstance().data.get(i).id + "").equals(id)) {
                        SuppliersSelect.setRightText(SuppliersData.getInstance().data.get(i).nickname, true);
                        new_ModelsData.baseinfo.supplier_id = SuppliersData.getInstance().data.get(i).id + "";
                    }
                }
                m_BottomDialog.dismiss();
            }

            @Override
            public void onNormalCallBack() {
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.Addcallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.DeleteCallback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {
            }

            @Override
            public void onNormalCallBack() {

            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };
        m_BottomDialog.show();
    }

    /**
     * Style-number dialog; the button writes the typed text to the selector. The list appears only
     * once m_MoneyNoData has data, and a pick sets both the selector and new_ModelsData.sn.
     * baseinfo.sn is filled later from the selector text.
     */
    public void ShowMoneyNoDialog() {

        View layout = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.moneyno_list, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        Button EnterBtn = (Button) layout.findViewById(R.id.EnterBtn);
        final EditText ValueText = (EditText) layout.findViewById(R.id.ValueText);
        EnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    MoneySelete.setRightText(ValueText.getText().toString(), true);
                    popalertDialog.dismiss();
                }
            }
        });

        if (m_MoneyNoData != null && m_MoneyNoData.data != null) {
            MoneyNoAdapter adapter = new MoneyNoAdapter(this);
            myListView.setAdapter(adapter);
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int positon, long id) {
                    List<PreinstallData.BrandClass> data = PreinstallData.getInstance().data;
                    MoneySelete.setRightText(m_MoneyNoData.data.get(positon).sn, true);
                    new_ModelsData.sn = m_MoneyNoData.data.get(positon).sn;
                    if (popalertDialog != null) {
                        popalertDialog.dismiss();
                    }

                }
            });
        }
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Rows over m_MoneyNoData.data, each showing its sn.
     */
    class MoneyNoAdapter extends BaseAdapter {
        private Context mContext;

        public MoneyNoAdapter(Context mContext) {
            this.mContext = mContext;
            PreinstallData.BrandClass m_BrandClass = new PreinstallData.BrandClass();
            m_BrandClass.id = 0;
            m_BrandClass.title = "去添加品牌";
        }

        @Override
        public int getCount() {
            return m_MoneyNoData.data.size();
        }

        @Override
        public Object getItem(int position) {
            return m_MoneyNoData.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        class Person {
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(m_MoneyNoData.data.get(position).sn);
            return convertView;
        }
    }

    /**
     * Creates a fresh ListAdapter on every call, so rows and their callbacks are rebuilt against
     * the current new_ModelsData.groups.
     */
    void initlistview() {
        mlvBase = (ListView) this.findViewById(R.id.CommodityInfo_List);
        myAdapter = new ListAdapter(this, null);
        mlvBase.setAdapter(myAdapter);
    }

    /**
     * Rows are the groups of new_ModelsData, drawn by GroupItem. A group with shopinfo entries
     * uses SetDataInfo, otherwise SetData. The count is 0 while groups is null.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        GroupItem vertView;
        Context ctext;

        public ListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        public int getCount() {
            return new_ModelsData.groups == null ? 0 : new_ModelsData.groups.size();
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

        /**
         * The row callback is set again on every bind, whether the view is new or recycled. This
         * keeps the captured position matched to the group now shown; without it, a recycled row
         * would open the group it showed before.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                vertView = new GroupItem(ctext);
                if (new_ModelsData.groups.get(position).shopinfo != null && new_ModelsData.groups.get(position).shopinfo.size() > 0) {
                    vertView.SetDataInfo(new_ModelsData.groups.get(position));
                } else {
                    vertView.SetData(new_ModelsData.groups.get(position));
                }
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    // Tapping a row edits that group. It refreshes the base data and parameter the
                    // same way AddCommoditys does. It then opens New_AddCommodityBaseActivity with
                    // request 1, isUpdate true, the row index as "Index" and the row's group. It
                    // needs a non-empty title and a brand with a non-empty title.
                    @Override
                    public void onNormalCallBack() {
                        InitBaseData();
                        InitGroups();
                        if (m_GetModelData != null) {
                            if (m_GetModelData.title == null) {
                                new_ModelsData.baseinfo.title = m_GetModelData.baseinfo.title;
                            } else {
                                new_ModelsData.baseinfo.title = m_GetModelData.title;
                            }
                            if (m_GetModelData.brand == null) {
                                new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                            } else {
                                new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                            }
                        }
                        if (new_ModelsData.baseinfo != null && new_ModelsData.baseinfo.title != null && !new_ModelsData.baseinfo.title.equals("") && new_ModelsData.baseinfo.brand != null && new_ModelsData.baseinfo.brand.title != null && !new_ModelsData.baseinfo.brand.title.equals("")) {
                            Intent intent = new Intent(New_AddCommodityInfoActivity.this, New_AddCommodityBaseActivity.class);
                            intent.putExtra("ModelId", new_ModelsData.id);
                            String s = new_ModelsData.baseinfo.cover_id + "";
                            intent.putExtra("cover_id", new_ModelsData.baseinfo.cover_id);
                            intent.putExtra("ShopId", ShopId);
                            intent.putExtra("isUpdate", true);
                            intent.putExtra("Index", position);
                            intent.putExtra("BaseInfo", new_ModelsData.baseinfo);
                            // Sn is the group's main_sn, or else its sub_sn, and is left out when
                            // both are empty.
                            if (new_ModelsData.groups.get(position).main_sn != null && !new_ModelsData.groups.get(position).main_sn.equals("")) {
                                intent.putExtra("Sn", new_ModelsData.groups.get(position).main_sn);
                            } else if (new_ModelsData.groups.get(position).sub_sn != null && !new_ModelsData.groups.get(position).sub_sn.equals("")) {
                                intent.putExtra("Sn", new_ModelsData.groups.get(position).sub_sn);
                            }
                            intent.putExtra("GroupsInfo", new_ModelsData.groups.get(position));
                            intent.putExtra("parameter", (Serializable) parameter);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        }
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                };
                // The new GroupItem becomes convertView so the ListView can hand it back for
                // recycling on later binds.
                convertView = vertView;
            } else {
                if (new_ModelsData.groups.get(position).shopinfo != null && new_ModelsData.groups.get(position).shopinfo.size() > 0) {
                    ((GroupItem) convertView).SetDataInfo(new_ModelsData.groups.get(position));
                } else {
                    ((GroupItem) convertView).SetData(new_ModelsData.groups.get(position));
                }
                ((GroupItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        InitBaseData();
                        InitGroups();
                        if (m_GetModelData != null) {
                            if (m_GetModelData.title == null) {
                                new_ModelsData.baseinfo.title = m_GetModelData.baseinfo.title;
                            } else {
                                new_ModelsData.baseinfo.title = m_GetModelData.title;
                            }
                            if (m_GetModelData.brand == null) {
                                new_ModelsData.baseinfo.brand = m_GetModelData.baseinfo.brand;
                            } else {
                                new_ModelsData.baseinfo.brand = m_GetModelData.brand;
                            }
                        }
                        if (new_ModelsData.baseinfo != null && new_ModelsData.baseinfo.title != null && !new_ModelsData.baseinfo.title.equals("") && new_ModelsData.baseinfo.brand != null && new_ModelsData.baseinfo.brand.title != null && !new_ModelsData.baseinfo.brand.title.equals("")) {
                            Intent intent = new Intent(New_AddCommodityInfoActivity.this, New_AddCommodityBaseActivity.class);
                            intent.putExtra("ModelId", new_ModelsData.id);
                            intent.putExtra("ShopId", ShopId);
                            String s = new_ModelsData.baseinfo.cover_id + "";
                            intent.putExtra("cover_id", new_ModelsData.baseinfo.cover_id);
                            intent.putExtra("BaseInfo", new_ModelsData.baseinfo);
                            intent.putExtra("isUpdate", true);
                            intent.putExtra("Index", position);
                            // In this branch, sub_sn is passed whenever main_sn is empty, even if
                            // sub_sn is null or empty.
                            if (new_ModelsData.groups.get(position).main_sn != null && !new_ModelsData.groups.get(position).main_sn.equals("")) {
                                intent.putExtra("Sn", new_ModelsData.groups.get(position).main_sn);
                            } else {
                                intent.putExtra("Sn", new_ModelsData.groups.get(position).sub_sn);
                            }
                            intent.putExtra("GroupsInfo", new_ModelsData.groups.get(position));
                            intent.putExtra("parameter", (Serializable) parameter);
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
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
     * Result code 232 comes back from the group editor. A non-empty "mGroupsid" removes the group
     * with that id. Otherwise "json" is parsed as a full model and the list is rebuilt from the
     * groups that have shopinfo entries. Codes 1004 and 1005 carry picked images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 232) {
            String mGroupsid = data.getStringExtra("mGroupsid");
            String json = data.getStringExtra("json");
            if (mGroupsid != null && !mGroupsid.equals("")) {
                for (int i = 0; i < new_ModelsData.groups.size(); i++) {
                    if (new_ModelsData.groups.get(i).id.equals(mGroupsid)) {
                        new_ModelsData.groups.remove(i);
                        break;
                    }
                }
            } else {
                // Rebuilding clears Sn, so the scanned code is not offered again. Because the
                // groups list may be the same object as m_GetModelData.groups, clearing it empties
                // that list too.
                Sn = null;
                new_ModelsData.groups.clear();
                ModelsData.ModelData m_ModelsData = gson.fromJson(json, ModelsData.ModelData.class);
                for (int i = 0; i < m_ModelsData.data.groups.size(); i++) {
                    if (m_ModelsData.data.groups.get(i).shopinfo != null && m_ModelsData.data.groups.get(i).shopinfo.size() > 0)
                        new_ModelsData.groups.add(m_ModelsData.data.groups.get(i));
                }
            }
            myAdapter.notifyDataSetChanged();
        } else if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // The picked file is decoded for an immediate preview and also uploaded. cover_id
                // is only set when the upload succeeds, while the preview is shown whatever the
                // upload's outcome.
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                // The new image id becomes cover_id, which the next InitBaseData
                                // parses into baseinfo.cover_id.
                                UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
                                String s = UserIMGData.getInstance().data.id + "";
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
        } else if (resultCode == 1005) {
            // Same handling for request 101, reading the "extra_image_items" key instead.
            if (data != null && requestCode == 101) {
                //预览图片返回
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);
                    try {
                        ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                Gson gson = new Gson();
                                UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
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

    @Override
    protected void onStop() {
        super.onStop();
        try {
            Gson gson = new Gson();
            if (new_ModelsData.id != null && !new_ModelsData.id.equals("")) {
                ServiceManager.Complete(new_ModelsData.id, new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        L.d("json", json);
                    }

                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                });
            }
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
        // The toolbar's up arrow behaves like back, and every menu item is reported as handled.
        switch (item.getItemId()) {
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
        // super.onBackPressed runs first, so finishing is already requested before the alert view
        // check and the slide-out transition.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();

            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }

    /**
     * Gson排除策略所检查的注解
     */
    public @interface FooAnnotation {
    }

    /**
     * Exclusion strategy for the Gson built in onCreate: any class or field carrying FooAnnotation
     * is skipped.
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
     * General list adapter over NewModel entries, showing each entry's title through the same
     * Person holder pattern.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData.NewModel> mlist = new ArrayList<>();

        public GroupAdapter(Context mContext, List<New_ModelsData.NewModel> mlist) {
            this.mContext = mContext;
            this.mlist = mlist;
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


        class Person {
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(mlist.get(position).title.toString());
            return convertView;
        }
    }
}
