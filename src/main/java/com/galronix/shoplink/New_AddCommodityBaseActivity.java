/*
 * Lets the user edit one goods group received through the launching Intent and then either submit
 * it to the server or delete it, returning result code 232 with the server's JSON in both cases.
 * Everything reads and writes the shared model mGroups. The list rows, built by ListAdapter, show
 * its field values and shop prices. MyTextWatcher copies typed prices and stock back into it, and
 * the scanner, manual entry and BottomDialog pickers fill serial numbers and field values. The
 * inbound click handler validates mGroups, wraps it in m_ModelsData and sends it as JSON.
 * ShowBrandDialog and the three *FeldsVialue methods keep the shared PreinstallData preset lists
 * in step with the server.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.CommodityEditItem;
import com.galronix.view.FitListView;
import com.galronix.view.SystemItem;
import com.galronix.widget.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class New_AddCommodityBaseActivity extends AppCompatActivity {

    /**
     * Serial-number inputs; each hint holds the current serial, which submission falls back to
     * when nothing is typed.
     */
    EditText ChildSN, MainSN;
    /**
     * Serial passed in by the caller; only used as the initial main serial hint.
     */
    String Sn;
    /**
     * Row adapter; dialogs and pickers call notifyDataSetChanged on it after changing mGroups so
     * the rows redraw from the model.
     */
    ListAdapter mAdapter;
    /**
     * Not read here except to echo it back in the inbound result Intent.
     */
    boolean isUpdate;
    /**
     * Position of this group in the caller's list, echoed back unchanged in the inbound result.
     */
    int Index = 0;

    /**
     * Serializes m_ModelsData into the request body; with default settings Gson leaves out null
     * fields, which the submit step relies on to drop id, brand, groups and shopinfo.
     */
    Gson gson = new Gson();
    protected FitListView mlvBase;
    New_ModelsData.GetModelData modelsdata;
    /**
     * Latest text of each edit row, indexed by list position.
     */
    private String[] mList = new String[20];
    /**
     * The group being edited, shared by every row, dialog and callback. Submission sends it and
     * the inbound result returns it.
     */
    private New_ModelsData.NewModel mGroups;
    private AlertDialog popalertDialog;
    /**
     * Row labels, one per row; its size is the list's row count and its order must match the row
     * layout in ListAdapter.getView.
     */
    private List<String> parameter;
    /**
     * Request body, filled in just before each inbound call.
     */
    private New_ModelsData m_ModelsData = new New_ModelsData();
    private New_ModelsData.BaseInfo base = new New_ModelsData.BaseInfo();
    private AlertDialog.Builder builder;
    String ShopId, ModelId;
    /**
     * Cover image id from the Intent, written into baseinfo.cover_id at submit; defaults to 0 when
     * absent.
     */
    int cover_id;
    AlertView mAlertView = null;
    /**
     * Most recently opened picker; server callbacks reach it through this field to swap in new
     * preset data and refresh it.
     */
    BottomDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_addcommoditybase_layout);
        ModelId = getIntent().getStringExtra("ModelId");
        ShopId = getIntent().getStringExtra("ShopId");
        cover_id = getIntent().getIntExtra("cover_id", 0);
        Index = getIntent().getIntExtra("Index", 0);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        Sn = getIntent().getStringExtra("Sn");
        base = (New_ModelsData.BaseInfo) getIntent().getSerializableExtra("BaseInfo");
        mGroups = (New_ModelsData.NewModel) getIntent().getSerializableExtra("GroupsInfo");
        // When the group carries shop entries, the first one becomes the shop that prices,
        // discount and stock are read from and written to.
        if (mGroups.shopinfo != null && mGroups.shopinfo.size() > 0)
            mGroups.shop = mGroups.shopinfo.get(0);
        if (mGroups != null) {
            mGroups.main_sn = null;
            // Empty shop values get defaults so the rows show something valid and submission
            // passes its checks unless the user clears them. Discount "100" is the no-discount
            // value the discount row expects.
            if ((mGroups.shop.discount_value == null || mGroups.shop.discount_value.equals("")))
                mGroups.shop.discount_value = "100";
            if ((mGroups.shop.base_price == null || mGroups.shop.base_price.equals("")))
                mGroups.shop.base_price = "1.00";
            if ((mGroups.shop.sale_price == null || mGroups.shop.sale_price.equals("")))
                mGroups.shop.sale_price = "1.00";
            if ((mGroups.shop.stock == null || mGroups.shop.stock.equals("")))
                mGroups.shop.stock = "1";
        }
        // Row labels must be in place before the list is laid out, because the adapter reads
        // parameter and mGroups lazily at layout time.
        parameter = (List<String>) getIntent().getSerializableExtra("parameter");
        initlistview();
        //绑定Toolbar
        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        // One result Intent shared by the delete and inbound callbacks; whichever finishes the
        // activity fills it.
        final Intent intent = new Intent();
        // Falls back to the group's own shop id when the caller gave none; the later server calls
        // and the submitted shop_id use this value.
        if (ShopId == null || ShopId.equals(""))
            ShopId = mGroups.shop.shop_id;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        MainSN = findViewById(R.id.MainSN);
        ChildSN = findViewById(R.id.ChildSN);
        ImageView ScanBtn1 = findViewById(R.id.ScanBtn1);
        ImageView ScanBtn2 = findViewById(R.id.ScanBtn2);
        // Serials are shown as hints, not text, so an empty input can be submitted as the hint
        // value. A scanned serial replaces the hint the same way.
        if (Sn != null && Sn != "")
            MainSN.setHint(Sn);
        if (mGroups.main_sn != null && !mGroups.main_sn.equals(""))
            MainSN.setHint(mGroups.main_sn);
        if (mGroups.sub_sn != null && !mGroups.sub_sn.equals(""))
            ChildSN.setHint(mGroups.sub_sn);
        // Button 1 scans into the main serial and button 2 into the child serial; see start.
        ScanBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                New_AddCommodityBaseActivity.this.start(1);
            }
        });
        ScanBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                New_AddCommodityBaseActivity.this.start(2);
            }
        });
        FrameLayout DeleteBtn = findViewById(R.id.DeleteBtn);
        DeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletes the group on the server. On success it returns the JSON and the
                    // group id with result 232 and slides out; on failure it only shows the server
                    // message.
                    ServiceManager.DeleteGroups(ShopId, mGroups.id, new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            intent.putExtra("json", json);
                            intent.putExtra("mGroupsid", mGroups.id);
                            New_AddCommodityBaseActivity.this.setResult(232, intent);
                            New_AddCommodityBaseActivity.this.finish();
                            New_AddCommodityBaseActivity.this.overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
                        }

                        @Override
                        public void onNormalCallBack() {
                        }

                        @Override
                        public void onErrorlCallBack(String Message) {
                            Toast.makeText(New_AddCommodityBaseActivity.this, Message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FrameLayout InboundBtn = findViewById(R.id.InboundBtn);
        InboundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text wins. If the text is empty and the hint contains the optional marker
                // "可不填", an empty serial is stored; otherwise the hint is used. For example, with
                // empty text and hint "ABC123", main_sn becomes "ABC123".
                if (MainSN.getText().toString() != null && (!MainSN.getText().toString().equals("") || MainSN.getHint().toString() == null || MainSN.getHint().toString().contains("可不填")))
                    mGroups.main_sn = MainSN.getText().toString();
                else
                    mGroups.main_sn = MainSN.getHint().toString();
                // Same rule as the main serial, except the child hint must equal the optional
                // marker exactly instead of containing it.
                if (ChildSN.getText().toString() != null && (!ChildSN.getText().toString().equals("") || ChildSN.getHint().toString() == null || ChildSN.getHint().toString().equals("可不填")))
                    mGroups.sub_sn = ChildSN.getText().toString();
                else
                    mGroups.sub_sn = ChildSN.getHint().toString();

                // An empty model id is turned into null so Gson leaves id out of the request.
                if (ModelId != null && !ModelId.equals(""))
                    m_ModelsData.id = ModelId;
                else
                    m_ModelsData.id = null;

                // TempGroups is the same object as mGroups, so every change below also changes the
                // group later returned to the caller. The title joins the field values with single
                // spaces; for values "A", "B" and "C" it becomes "A B C".
                New_ModelsData.NewModel TempGroups = mGroups;
                // 组装 Goods 名称
                String Title = "";
                for (int i = 0; i < TempGroups.fields.size(); i++) {
                    TempGroups.fields.get(i).title = mGroups.fields.get(i).title;
                    TempGroups.fields.get(i).name = mGroups.fields.get(i).name;
                    Title = Title + TempGroups.fields.get(i).value;
                    if (i < TempGroups.fields.size() - 1)
                        Title = Title + " ";
                }
                TempGroups.title = Title;

                TempGroups.shop.shop_id = ShopId;
                m_ModelsData.baseinfo = base;
                // Brand is nulled so Gson omits it, and baseinfo is the same object as base, so
                // base loses its brand too.
                m_ModelsData.baseinfo.brand = null;
                // A missing child serial is sent as an empty string rather than being dropped from
                // the JSON.
                if (TempGroups.sub_sn == null)
                    TempGroups.sub_sn = "";
                m_ModelsData.group = TempGroups;
                m_ModelsData.groups = null;
                m_ModelsData.shop_id = ShopId;
                // shopinfo is cleared on mGroups itself, so only the single shop object goes to
                // the server, and the returned group has no shopinfo either.
                m_ModelsData.group.shopinfo = null;                   // 去掉
                m_ModelsData.title = "";
                m_ModelsData.baseinfo.cover_id = cover_id;
                // The body is serialized before validation; if a check below returns early, the
                // string is discarded and nothing is sent.
                String route = gson.toJson(m_ModelsData);
                L.d("aaa", route);
                boolean canbe = true;
                String lables = "";
                // Collects every field title, not just the empty ones. A single empty or null
                // value blocks submission with a message that lists all the labels.
                for (int i = 0; i < TempGroups.fields.size(); i++) {
                    lables = lables + TempGroups.fields.get(i).title + "，";
                    if (TempGroups.fields.get(i).value == null || TempGroups.fields.get(i).value.equals(""))
                        canbe = false;
                }
                if (!canbe) {
                    Toast.makeText(New_AddCommodityBaseActivity.this, lables + "不能为空，请检查数据完整性", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TempGroups.shop.sale_price == null || TempGroups.shop.sale_price.equals("") || TempGroups.shop.base_price == null || TempGroups.shop.base_price.equals("")) {
                    Toast.makeText(New_AddCommodityBaseActivity.this, "进价与售价不能为空，请检查数据完整性", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // A price of "0" or "-1" is rejected here. Text such as "abc" for a price, or
                    // "1.5" or null for stock, throws NumberFormatException and reaches the format
                    // message below. Null prices were already caught above, before parseFloat
                    // could see them.
                    if (Float.parseFloat(TempGroups.shop.sale_price) <= 0 || Float.parseFloat(TempGroups.shop.base_price) <= 0) {
                        Toast.makeText(New_AddCommodityBaseActivity.this, "进价与售价小于等于0，请检查数据正确性", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Integer.parseInt(TempGroups.shop.stock) < 0) {
                        Toast.makeText(New_AddCommodityBaseActivity.this, "库存小于0，请检查数据正确性", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(New_AddCommodityBaseActivity.this, "进价、售价或库存格式不正确，请检查数据正确性", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Sends the serialized body. On success the edited group, isUpdate, Index and
                    // the server JSON go back with result 232 and the activity closes; a server
                    // error only shows a toast and keeps the screen open.
                    ServiceManager.Inbound(route, new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            intent.putExtra("GroupsInfo", mGroups);
                            intent.putExtra("isUpdate", isUpdate);
                            intent.putExtra("Index", Index);
                            intent.putExtra("json", json);
                            New_AddCommodityBaseActivity.this.setResult(232, intent);
                            New_AddCommodityBaseActivity.this.finish();
                            New_AddCommodityBaseActivity.this.overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
                        }

                        @Override
                        public void onNormalCallBack() {
                        }

                        @Override
                        public void onErrorlCallBack(String Message) {
                            Toast.makeText(New_AddCommodityBaseActivity.this, Message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter gets no item list; rows come from parameter and mGroups.
     */
    void initlistview() {
        mlvBase = findViewById(R.id.CommodityInfo_List);
        mAdapter = new ListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
        this.overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

    /**
     * Opens the scanner for one serial: SNType 1 targets the main serial and any other value the
     * child serial. Each result is written both to the input hint and to mGroups, so submission
     * picks it up even when the input is empty.
     */
    private void start(int SNType) {
        int scan_type = 3;
        int scan_view_type = 0;

        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框四角颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scan_type)//设置扫描类型
                .setScanViewType(scan_view_type)//设置扫描框类型
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音
                .setIsOnlyCenter(false)//是否只识别框中内容
                .setTitleText("入库")//设置Tilte文字
                .setClosed(true)
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置Title背景颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
        // Both callbacks capture SNType, so each opened scanner or manual-entry screen writes to
        // the serial chosen when it was started.
        QrManager.getInstance().init(qrConfig).startScan(New_AddCommodityBaseActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                if (SNType == 1) {
                    MainSN.setHint(result);
                    mGroups.main_sn = result;
                } else {
                    ChildSN.setHint(result);
                    mGroups.sub_sn = result;
                }
            }
        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // This callback ignores the string it receives. Instead it opens
                // ManualEntryActivity and installs a callback on that class's shared instance,
                // which stores the entered serial by the same rule as a scan.
                Intent intent = new Intent(New_AddCommodityBaseActivity.this, ManualEntryActivity.class);
                ManualEntryActivity.getInstance().callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String result2) throws JSONException {
                        if (SNType == 1) {
                            MainSN.setHint(result2);
                            mGroups.main_sn = result2;
                        } else {
                            ChildSN.setHint(result2);
                            mGroups.sub_sn = result2;
                        }
                    }

                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                // isOut false is passed to the manual entry screen for this inbound flow.
                intent.putExtra("isOut", false);
                startActivity(intent);
                New_AddCommodityBaseActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        }, null);

    }

    /**
     * Copies each edit row's text into mGroups by list position. Positions below fields.size() are
     * field values; after them, offsets 0 to 3 are base price, sale price, discount and stock.
     */
    class MyTextWatcher implements TextWatcher {

        private int mPosition;

        /**
         * Must be called before the user types, or edits land on position 0, the field's default.
         */
        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // mList has 20 slots and grows when a row lies past them.
            if (mPosition >= mList.length) mList = Arrays.copyOf(mList, mPosition + 1);
            mList[mPosition] = s.toString();
            // Example with three fields: position 4 is offset 1 and sets sale_price. Offsets above
            // 3 are only kept in mList.
            if (mPosition < mGroups.fields.size()) {
                mGroups.fields.get(mPosition).value = s.toString();
            } else {
                switch (mPosition - mGroups.fields.size()) {
                    case 0: {
                        mGroups.shop.base_price = s.toString();
                        break;
                    }
                    case 1: {
                        mGroups.shop.sale_price = s.toString();
                        break;
                    }
                    case 2: {
                        mGroups.shop.discount_value = s.toString();
                        break;
                    }
                    case 3: {
                        mGroups.shop.stock = s.toString();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh row view on every getView call. Field rows open a picker, price and stock
     * rows are editable, and the discount row opens a choice dialog.
     */
    private class ListAdapter extends BaseAdapter {

        static final int TYPE_ITEM = 0;
        /**
         * Works out to 4 view types.
         */
        static final int TYPE_MAX_COUNT = TYPE_ITEM + 3 + 1;
        private LayoutInflater listContainer;

        Context ctext;

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        private ViewHolder mViewHolder;

        /**
         * The list argument is not stored; only the context is kept, for inflating rows.
         */
        public ListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        @Override
        public int getCount() {
            // No labels means an empty list.
            return parameter == null ? 0 : parameter.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        CommodityEditItem vertView;
        SystemItem vertView2;

        /**
         * The view passed in for reuse is replaced, so each call builds a new view, holder and
         * watcher. The list row for position p always reflects mGroups at that moment.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            mViewHolder = new ViewHolder();
            // The first fields.size() rows are value pickers.
            if (position < mGroups.fields.size()) {
                vertView2 = new SystemItem(ctext);
                vertView2.SetLeftText(parameter.get(position));
                // A field without a value shows the first preset entry of the preset list with the
                // same field id and stores it in the model, so it also counts as filled at submit.
                // If several preset lists match, the last one wins.
                if (mGroups.fields.get(position).value != null) {
                    vertView2.setRightText(mGroups.fields.get(position).value, true);
                } else {
                    for (int i = 0; i < PreinstallData.getFieldInstance().size(); i++) {
                        if (PreinstallData.getFieldInstance().get(i).id == mGroups.fields.get(position).id) {
                            vertView2.setRightText(PreinstallData.getFieldInstance().get(i).data.get(0).value, true);
                            mGroups.fields.get(position).value = PreinstallData.getFieldInstance().get(i).data.get(0).value;
                        }
                    }
                    String RightText = vertView2.GetRightText();
                    // With no preset available, the row shows "去添加" followed by its label as a
                    // prompt. The value stays null, so submission is blocked until the user picks
                    // one.
                    if (RightText == null || RightText.equals("")) {
                        vertView2.setRightText("去添加" + parameter.get(position), true);
                    }
                }

                // Tapping a field row opens the preset picker for that row's position and field
                // id.
                vertView2.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }

                    @Override
                    public void onNormalCallBack() {
                        New_AddCommodityBaseActivity.this.ShowBrandDialog(position, mGroups.fields.get(position).id);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };

                convertView = vertView2;
            } else {
                // Rows after the fields are offset 0 base price, 1 sale price, 2 discount and 3
                // stock, matching the offsets in MyTextWatcher.
                switch (position - mGroups.fields.size()) {
                    case 0: {
                        vertView = new CommodityEditItem(ctext);
                        // Registering the EditText lets the shared code after the switch attach
                        // the watcher to it.
                        mViewHolder.mEditText = vertView.GetEditText();
                        vertView.SetLeftText(parameter.get(position));
                        if (mGroups.shop.base_price != null)
                            vertView.setRightTextisNumber(mGroups.shop.base_price);
                        else
                            vertView.setRightTextisNumber("");
                        convertView = vertView;
                        break;
                    }
                    case 1: {
                        vertView = new CommodityEditItem(ctext);
                        mViewHolder.mEditText = vertView.GetEditText();
                        vertView.SetLeftText(parameter.get(position));
                        if (mGroups.shop.sale_price != null)
                            vertView.setRightTextisNumber(mGroups.shop.sale_price);
                        else
                            vertView.setRightTextisNumber("");

                        convertView = vertView;
                        break;
                    }
                    case 2: {
                        vertView2 = new SystemItem(ctext);
                        vertView2.SetLeftText(parameter.get(position));
                        // "100" and the label "无折扣" both display as no discount, and the model is
                        // normalized back to "100". Any other value shows with the 折 suffix, so
                        // "85" displays as "85折".
                        if ((mGroups.shop.discount_value != null && mGroups.shop.discount_value.equals("100")) || mGroups.shop.discount_value.equals("无折扣")) {
                            vertView2.setRightText("无折扣", true);
                            mGroups.shop.discount_value = "100";
                        } else
                            vertView2.setRightText(mGroups.shop.discount_value + "折", true);
                        vertView2.callback = new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                            }

                            @Override
                            public void onNormalCallBack() {
                                // The two arrays are parallel, so index i's label matches index
                                // i's value. For example, which = 2 picks "9折" and stores "90".
                                // Choosing "100" stores the label "无折扣", which the redraw
                                // triggered by notifyDataSetChanged turns back into "100".
                                final String[] DisCountsf = {"100", "95", "90", "85", "80", "75", "70", "65", "60", "55", "50", "45", "40", "35", "30", "25", "20", "15", "10"};
                                String[] DisCounts = {"无折扣", "95折", "9折", "85折", "8折", "75折", "7折", "65折", "6折", "55折", "5折", "45折", "4折", "35折", "3折", "25折", "2折", "15折", "1折"};
                                // The first item is always pre-checked, whatever the current
                                // discount is.
                                new AlertDialog.Builder(New_AddCommodityBaseActivity.this).setTitle("请选择折扣").setSingleChoiceItems(DisCounts, 0,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (DisCountsf[which].equals("100"))
                                                    mGroups.shop.discount_value = "无折扣";
                                                else {
                                                    L.d(DisCountsf[which]);
                                                    mGroups.shop.discount_value = DisCountsf[which];
                                                }
                                                mAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        }
                                ).setNegativeButton("取消", null).show();
                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                            }
                        };
                        convertView = vertView2;
                        break;
                    }
                    case 3: {
                        vertView = new CommodityEditItem(ctext);
                        mViewHolder.mEditText = vertView.GetEditText();
                        vertView.SetLeftText(parameter.get(position));
                        if (mGroups.shop.stock != null)
                            vertView.setRightTextisNumber(mGroups.shop.stock);
                        else
                            vertView.setRightTextisNumber("");

                        convertView = vertView;
                        break;
                    }
                }
            }

            // The discount and field rows have no EditText, so they get a watcher that is never
            // attached.
            mViewHolder.mTextWatcher = new MyTextWatcher();

            // The initial text was set above before the watcher is attached, so filling the view
            // does not write back into the model or mList.
            if (mViewHolder.mEditText != null) {
                mViewHolder.mEditText.addTextChangedListener(mViewHolder.mTextWatcher);
            }

            // 更新当前条目位置
            mViewHolder.updatePosition(position);

            convertView.setTag(mViewHolder);
            return convertView;
        }
    }

    /**
     * Ties an edit row's EditText to the watcher that knows its list position.
     */
    static final class ViewHolder {
        EditText mEditText;
        TextView mTextView;
        MyTextWatcher mTextWatcher;

        /**
         * mTextWatcher must be assigned first; getView does that just before calling this.
         */
        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }

    /**
     * Shows the group titles from groups in a popup. Tapping a row replaces mGroups and redraws
     * the rows, and the popup stays open until closed or cancelled.
     */
    public void ShowGroupDialog(final List<New_ModelsData.NewModel> groups, final New_ModelsData.GetModelData modelsdata) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);

        ListView myListView = layout.findViewById(R.id.formcustomspinner_list);
        TextView mText = layout.findViewById(R.id.label);
        mText.setText("请选择要入库的商品");
        ImageView mClose = layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });

        GroupAdapter adapter = new GroupAdapter(this, groups);
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
                // The tapped index is read from modelsdata's first entry rather than from the
                // displayed list, so both lists must be in the same order.
                mGroups = modelsdata.data.get(0).groups.get(positon);
                mAdapter.notifyDataSetChanged();

            }

        });
        // The popup can be dismissed with back, a tap outside, or the close icon.
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();// 創建dialog
        popalertDialog.setCancelable(true); // 设置可取消
        popalertDialog.setCanceledOnTouchOutside(true);// 点击其他位置取消
        popalertDialog.show();
    }

    /**
     * Opens a BottomDialog of preset values for the field at m_positon. Picking a value stores it
     * and closes the dialog. Adding a value stores it, saves it on the server and keeps the dialog
     * open. Deleting removes a preset from the server and the shared list.
     */
    public void ShowBrandDialog(final int m_positon, final int fieldId) {
        List<PreinstallData> m_PreinstallData = PreinstallData.getFieldInstance();
        boolean isExist = false;
        for (int i = 0; i < m_PreinstallData.size(); i++) {
            // Every preset list with this field id opens its own dialog; the dialog field keeps
            // the last one for later refreshes.
            if (m_PreinstallData.get(i).id == fieldId) {
                isExist = true;
                dialog = new BottomDialog(this, mGroups.fields.get(m_positon).title, m_PreinstallData.get(i).data);
                dialog.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        mGroups.fields.get(m_positon).value = json;
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };

                dialog.Addcallback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        // The new value is shown at once, while the server add and preset reload
                        // finish later and refresh the dialog through the dialog field.
                        AddFeldsVialue(json, fieldId);
                        mGroups.fields.get(m_positon).value = json;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };

                // Copies the loop index into a final variable so the delete callback can reach
                // this preset list.
                final int finalI = i;
                dialog.DeleteCallback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        // Presets are matched by their text, and only the first entry with that
                        // value is deleted by its server id.
                        for (int index = 0; index < m_PreinstallData.get(finalI).data.size(); index++) {
                            if (m_PreinstallData.get(finalI).data.get(index).value.equals(json)) {
                                DeleteFeldsVialue(m_PreinstallData.get(finalI).data.get(index).id, finalI, index);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };

                dialog.show();
            }
        }
        // With no preset list for the field, the dialog starts empty. Picking and adding work as
        // above, but delete does nothing, since there is no local entry to remove.
        if (!isExist) {
            dialog = new BottomDialog(this, mGroups.fields.get(m_positon).title, null);
            dialog.callback = new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    mGroups.fields.get(m_positon).value = json;
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                }
            };
            dialog.Addcallback = new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    AddFeldsVialue(json, fieldId);
                    mGroups.fields.get(m_positon).value = json;
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                }
            };
            dialog.DeleteCallback = new CallBackBase() {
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
            dialog.show();
        }
    }

    /**
     * After the server confirms, removes the entry at index from preset list finalI and refreshes
     * the open dialog. Both positions refer to the shared list as it was when the dialog opened.
     */
    void DeleteFeldsVialue(int id, final int finalI, final int index) {
        try {
            ServiceManager.DeleteFeldsVialue(id + "", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // Checked before the removal, since afterwards the size is one smaller. Size 1
                    // gives false, so the now-empty preset list is removed as a whole.
                    boolean isKept = PreinstallData.getFieldInstance().get(finalI).data.size() > 1;
                    PreinstallData.getFieldInstance().get(finalI).data.remove(index);
                    if (!isKept)
                        PreinstallData.getFieldInstance().remove(finalI);
                    List<PreinstallData> m_PreinstallData = PreinstallData.getFieldInstance();
                    // The dialog only gets a new list when the preset list still exists; otherwise
                    // it refreshes with the list it already holds.
                    if (isKept)
                        dialog.BrandData = m_PreinstallData.get(finalI).data;
                    dialog.RefreshAdapter();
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
     * Reloads one field's presets from the server, registers them with PreinstallData under
     * fieldId, and points the open dialog at the stored list.
     */
    void GetFeldsVialues(final int fieldId) {
        try {
            ServiceManager.GetFeldsVialues(ShopId, fieldId + "", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    PreinstallData data = gson.fromJson(json, PreinstallData.class);
                    // The id is set by hand so the stored list can be found by field id, as
                    // ShowBrandDialog and getView do.
                    data.id = fieldId;
                    PreinstallData.setFieldInstance(data, fieldId);
                    List<PreinstallData> m_PreinstallData = PreinstallData.getFieldInstance();
                    for (int i = 0; i < m_PreinstallData.size(); i++) {
                        if (m_PreinstallData.get(i).id == fieldId) {
                            dialog.BrandData = m_PreinstallData.get(i).data;
                            dialog.RefreshAdapter();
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
     * Saves a new preset value on the server, then reloads that field's presets, so the dialog
     * shows the entry with its server-assigned id, which deletion needs.
     */
    void AddFeldsVialue(String value, final int fieldId) {
        try {
            ServiceManager.AddFeldsVialue(ShopId, fieldId + "", value, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    GetFeldsVialues(fieldId);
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
     * Lists group titles for ShowGroupDialog, reusing row views through ItemHolder.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData.NewModel> mlist = new ArrayList<New_ModelsData.NewModel>();

        public GroupAdapter(Context context, List<New_ModelsData.NewModel> list) {
            mContext = context;
            mlist = list;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int position) {
            return mlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder person;
            // The row layout is inflated once per recycled view, and its text view is cached in
            // the tag for later calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.back_item, null);
                person = new ItemHolder();

                person.name = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(person);
            } else {
                person = (ItemHolder) convertView.getTag();
            }
            person.name.setText(mlist.get(position).title.toString());
            return convertView;
        }

        class ItemHolder {
            TextView name;

        }
    }

    /**
     * Same row layout and view reuse as GroupAdapter, but each row shows a preset entry's value.
     */
    class BrandAdapter extends BaseAdapter {
        private Context mContext;
        private List<PreinstallData.BrandClass> mlist = new ArrayList<PreinstallData.BrandClass>();

        public BrandAdapter(Context context, List<PreinstallData.BrandClass> list) {
            mContext = context;
            mlist = list;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int position) {
            return mlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.back_item, null);
                person = new ItemHolder();

                person.name = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(person);
            } else {
                person = (ItemHolder) convertView.getTag();
            }
            person.name.setText(mlist.get(position).value);
            return convertView;
        }

        class ItemHolder {
            TextView name;

        }
    }


    /**
     * Marker annotation checked by FooAnnotationExclusionStrategy.
     */
    public @interface FooAnnotation {
    }

    /**
     * Gson ExclusionStrategy that skips any class or field carrying FooAnnotation.
     */
    private static class FooAnnotationExclusionStrategy implements ExclusionStrategy {

        public boolean shouldSkipClass(Class<?> clazz) {
            return (clazz.getAnnotation(FooAnnotation.class) != null);
        }

        public boolean shouldSkipField(FieldAttributes f) {
            return (f.getAnnotation(FooAnnotation.class) != null);
        }
    }
}
