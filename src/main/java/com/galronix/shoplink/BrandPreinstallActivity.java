/*
 * Shows and edits a shop's preset lists in one of four modes chosen by the PreinstallName intent
 * extra: brands, suppliers, commodity templates, or the values of one field given by fieldId. The
 * rows are read straight from the shared PreinstallData and SuppliersData instances. Fetch
 * callbacks replace those instances, delete callbacks trim them in place, and each change ends
 * with notifyDataSetChanged so getCount and getView read them again. Adding goes from a dialog to
 * a ServiceManager add call and then a fresh fetch. Deleting goes from a row tap to a confirm
 * AlertView, a ServiceManager delete call and then removal by row position.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.data.SuppliersData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.BrandItem;
import com.galronix.view.SystemItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Each screen keeps one mode for its whole life, since PreinstallName is set only in onCreate and
 * never changed afterwards.
 */
public class BrandPreinstallActivity extends AppCompatActivity {

    private SlideBackLayout mSlideBackLayout;
    protected ListView mlvBase;
    private ManagerListAdapter mAdapter;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private SegmentedGroup mSegmentedGroup;
    View view;
    int fieldId;
    String fieldValue;
/**
 * Index into PreinstallData.getFieldInstance() of the entry whose id equals fieldId. Only getCount
 * sets it, so getView, ShowFieldDialog and DeleteFeldsVialue use whatever the last count found.
 * When no entry matches, it keeps its old value.
 */
int UseIndex=0;
    ListView mShopList;

    String PreinstallName = "";
    /**
     * Shop whose presets are shown and edited. It is passed to every fetch and add call, and on to
     * the commodity editor in create mode.
     */
    String ShopId;

    /**
     * Held so onBackPressed can close a confirm dialog that is still open; each ShowDialog or
     * ShowFieldDialog call replaces it.
     */
    AlertView mAlertView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandpreinstall_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");//去掉顶上title
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The returned layout is kept so onBackPressed can call isComingToFinish on it.
        mSlideBackLayout = SlideBackHelper.attach(this,
                TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(),
                null);


        // Must come before the mode branches below. GetBrands, GetSupplierss and GetFeldsVialues
        // end in callbacks that call mAdapter.notifyDataSetChanged, and mAdapter is set only here.
        initlistview();

        // A missing extra gives fieldId 0, so the field mode then looks for an entry with id 0.
        fieldId = getIntent().getIntExtra("fieldId", 0);
        fieldValue = getIntent().getStringExtra("fieldValue");

        PreinstallName = getIntent().getStringExtra("PreinstallName");

        ShopId = getIntent().getStringExtra("ShopId");
        // With no shop in the intent, or an empty one, the user's current shop from UserInfoData
        // is used, so the same screen serves both a chosen shop and the default one.
        if (ShopId == null || ShopId.equals("")) {
            ShopId = UserInfoData.getInstance().WhereShop().id;
        }

        getSharedPreferences(PreinstallName, MODE_PRIVATE);

        // The single add button; each mode below gives it its own click action.
        final FrameLayout AddBrand = (FrameLayout) findViewById(R.id.AddBrand);

        // PreinstallName picks the mode. "BrandSP" edits brands, "SuppliersSP" edits suppliers and
        // "CommoditySP" lists the commodity templates. Any other value, null included, edits the
        // values of the field given by fieldId and fieldValue. getCount and getView branch on the
        // same strings, so all three must change together.
        if (PreinstallName != null && PreinstallName.equals("BrandSP")) {
            TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
            titlelabel.setText("品牌预设");
            // Fills the brand list; until the reply comes, getCount reads whatever the shared
            // brand data already holds.
            GetBrands();

            AddBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final EditText inputServer = new EditText(BrandPreinstallActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrandPreinstallActivity.this);
                    // The cancel button has no listener, so it only closes the dialog. The
                    // positive button sends the typed text as it is, even when it is empty.
                    builder.setTitle("请输入品牌名字").setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddBrand(inputServer.getText().toString());
                        }
                    });
                    builder.show();

                }
            });
        } else if (PreinstallName != null && PreinstallName.equals("SuppliersSP")) {
            TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
            titlelabel.setText("供应商预设");
            GetSupplierss();
            AddBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final EditText inputServer = new EditText(BrandPreinstallActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrandPreinstallActivity.this);
                    builder.setTitle("请输入供应商名字").setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddSupplierss(inputServer.getText().toString());
                        }
                    });
                    builder.show();

                }
            });
        } else if (PreinstallName != null && PreinstallName.equals("CommoditySP")) {
            TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
            titlelabel.setText("商品预设");
            // This mode fetches nothing: the rows come from PreinstallData's ModelsDatas as they
            // already stand. The add button opens the editor in create mode for ShopId, and
            // request code 123 lands in onActivityResult.
            AddBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BrandPreinstallActivity.this, New_AddPreinstallCommodityInfoActivity.class);
                    intent.putExtra("ShopId", ShopId);
                    intent.putExtra("isUpdate", false);
                    startActivityForResult(intent, 123);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            });
        } else {
            TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
            // fieldValue names the field both in this title and in the add dialog below.
            titlelabel.setText(fieldValue + "预设");
            GetFeldsVialues();
            AddBrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final EditText inputServer = new EditText(BrandPreinstallActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrandPreinstallActivity.this);
                    builder.setTitle("请输入" + fieldValue + "名字").setView(inputServer).setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddFeldsVialue(inputServer.getText().toString());
                        }
                    });
                    builder.show();

                }
            });

        }

    }

    /**
     * Sends a new brand for ShopId in the name of the logged-in user, whose numeric id becomes a
     * string through the + "" concatenation. On success the brand list is fetched again rather
     * than patched, so row order follows the server. Server errors are ignored, and exceptions
     * thrown while sending are only printed.
     */
    void AddBrand(String Brand) {
        try {
            ServiceManager.AddBrands(Brand, "", UserInfoData.getInstance().data.id + "", ShopId, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {

                    // GetBrands's own callback notifies again once the new list is in place.
                    GetBrands();
                    mAdapter.notifyDataSetChanged();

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
     * Same flow as AddBrand for a supplier name: add, then fetch the supplier list again, with
     * errors ignored.
     */
    void AddSupplierss(String Supplierss) {
        try {
            ServiceManager.AddSupplierss(Supplierss, UserInfoData.getInstance().data.id + "", ShopId, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    GetSupplierss();
                    mAdapter.notifyDataSetChanged();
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

    void GetSupplierss() {
        try {
            // Suppliers, brands, adds and field values all use ShopId, which can come from the
            // intent.
            ServiceManager.GetSupplierss(ShopId, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // The parsed response replaces the shared supplier instance outright, so
                    // getCount and getView read the new list on the next redraw.
                    SuppliersData mData;
                    Gson gson = new Gson();
                    mData = gson.fromJson(json, SuppliersData.class);
                    SuppliersData.setInstance(mData);
                    mAdapter.notifyDataSetChanged();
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
     * Fetches the shop's brands and replaces the shared PreinstallData instance with the parsed
     * response, then redraws.
     */
    void GetBrands() {
        try {
            ServiceManager.GetBrands(ShopId, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    PreinstallData mData;
                    Gson gson = new Gson();
                    mData = gson.fromJson(json, PreinstallData.class);
                    PreinstallData.setInstance(mData);
                    mAdapter.notifyDataSetChanged();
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
     * Removes the brand on the server, then drops the row at position from the local list instead
     * of fetching again. position is the row index captured in getView, so the local list must not
     * change between the tap and the reply for the right row to go.
     */
    void DelBrands(String brand_id, final int position) {
        try {
            ServiceManager.DelBrands(brand_id, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    PreinstallData.getInstance().data.remove(position);
                    mAdapter.notifyDataSetChanged();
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
     * Same as DelBrands, applied to the shared supplier list.
     */
    void DelSuppliers(String id, final int position) {
        try {
            ServiceManager.DelSuppliers(id, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    SuppliersData.getInstance().data.remove(position);
                    mAdapter.notifyDataSetChanged();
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
     * Adds value to the field fieldId of ShopId, then fetches that field's values again.
     */
    void AddFeldsVialue(String value) {
        try {
            ServiceManager.AddFeldsVialue(ShopId, fieldId + "", value, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    GetFeldsVialues();
                    mAdapter.notifyDataSetChanged();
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
     * Fetches the values of field fieldId for ShopId. The parsed result is stored through
     * setFieldInstance rather than setInstance.
     */
    void GetFeldsVialues() {
        try {
            ServiceManager.GetFeldsVialues(ShopId, fieldId + "", new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    PreinstallData mData;
                    Gson gson = new Gson();
                    mData = gson.fromJson(json, PreinstallData.class);
                    // The entry is stamped with fieldId so that getCount's scan of
                    // getFieldInstance can find it.
                    mData.id = fieldId;
                    PreinstallData.setFieldInstance(mData, fieldId);
                    mAdapter.notifyDataSetChanged();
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
     * Deletes a field value by its own id on the server, then trims the local entry at UseIndex.
     */
    void DeleteFeldsVialue(int id,final int position) {
        try {
            ServiceManager.DeleteFeldsVialue(id + "", new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // With more than one value left, only the row at position goes. When it is the
                    // last one, the whole entry leaves the field list, so getCount no longer finds
                    // fieldId and returns 0 rows. Example: an entry holding one value, deleted at
                    // position 0, takes the else branch and the list loses that entry.
                    if(((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.size()>1)
                    {
                        ((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.remove(position);
                    }else{
                        PreinstallData.getFieldInstance().remove(UseIndex);
                    }
                    mAdapter.notifyDataSetChanged();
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
     * Confirm dialog for brand and supplier rows. SuppliersSP shows the supplier nickname and
     * deletes through DelSuppliers; any other mode shows the brand title and deletes through
     * DelBrands. The row is looked up by pos both when the message is built and again when the
     * button is tapped.
     */
    public void ShowDialog(final int pos) {
        if (PreinstallName != null && PreinstallName.equals("SuppliersSP")) {
            mAlertView = new AlertView("系统提示", "确认删除 " + SuppliersData.getInstance().data.get(pos).nickname, "取消", new String[]{"确定"}, null, BrandPreinstallActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Only position 0, the single "确定" entry, deletes; any other position does
                    // nothing.
                    switch (position) {
                        case 0: {
                            DelSuppliers(SuppliersData.getInstance().data.get(pos).id + "", pos);
                            break;
                        }
                    }
                }
            });
        } else {
            mAlertView = new AlertView("系统提示", "确认删除 " + PreinstallData.getInstance().data.get(pos).title, "取消", new String[]{"确定"}, null, BrandPreinstallActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0: {
                            DelBrands(PreinstallData.getInstance().data.get(pos).id + "", pos);
                            break;
                        }
                    }
                }
            });
        }
        mAlertView.show();
    }

    /**
     * Confirm dialog for field-value rows. Both the message and the id sent come from the entry at
     * UseIndex, so they depend on getCount having found fieldId.
     */
    public void ShowFieldDialog(final int pos) {
            mAlertView = new AlertView("系统提示", "确认删除 " + ((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.get(pos).value, "取消", new String[]{"确定"}, null, BrandPreinstallActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0: {
                            DeleteFeldsVialue(((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.get(pos).id, pos);
                            break;
                        }
                    }
                }
            });
        mAlertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws whatever the request or result code, reading the shared data again after the
        // editor closes; nothing is fetched here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it gets the same dialog
                // dismissal and exit animation.
                onBackPressed();
                break;
        }
        // Returns true for every item, so no item falls through to the default handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        // onBackPressed里finish
        super.onBackPressed();
        // Runs after super.onBackPressed, so a confirm dialog still on screen is closed while the
        // activity finishes.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
        mSlideBackLayout.isComingToFinish();


        // Set after finishing so the exit uses the slide-out animation instead of the default one.
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);

    }

    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(0xFFFFFFFF);
        // The list passed is null and the constructor ignores it; all rows come from the shared
        // data classes.
        mAdapter = new ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
    }

    /**
     * Holds no rows of its own and reads the shared data on every call. Row views differ by mode:
     * SystemItem for commodities and BrandItem for the rest. A recycled view is cast to the type
     * for the current mode, which holds because the mode never changes.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;           //视图容器

        /**
         * Last BrandItem built; it is used only between creating the view and returning it.
         */
        BrandItem vertView;


        Context ctext;

        SystemItem vertView2;


        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        /**
         * Row count per mode, and brands and suppliers give 0 when their list is null. In the
         * field mode it scans getFieldInstance for the entry whose id is fieldId and records that
         * index in UseIndex as a side effect. Example: entries with ids 3 and 7 and a fieldId of 7
         * set UseIndex to 1 and return that entry's value count, while a fieldId of 5 returns 0.
         */
        @Override
        public int getCount() {
            if (PreinstallName != null && PreinstallName.equals("BrandSP")) {
                return PreinstallData.getInstance().data == null ? 0 : PreinstallData.getInstance().data.size();
            }  else if(PreinstallName != null && PreinstallName.equals("SuppliersSP")) {
                return SuppliersData.getInstance().data == null ? 0 : SuppliersData.getInstance().data.size();
            } else if (PreinstallName != null && PreinstallName.equals("CommoditySP")) {
                return PreinstallData.getInstance().ModelsDatas.size();
            } else {
                for(int i = 0;i<PreinstallData.getFieldInstance().size();i++){
                    if(((PreinstallData) PreinstallData.getFieldInstance().get(i)).id==fieldId)
                    {UseIndex=i;
                        return ((PreinstallData) PreinstallData.getFieldInstance().get(i)).data.size();
                    }
                }
                return 0;

            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row when convertView is null and otherwise rebinds the recycled one. Each
         * rebind replaces the callback, because the old callback captured the position of the row
         * the view last showed. Without this, a tap would act on the wrong item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PreinstallName != null && PreinstallName.equals("CommoditySP")) {
                if (convertView == null) {
                    vertView2 = new SystemItem(ctext);
                    // The left text is the model's brand title, and the right text is the model's
                    // own title.
                    vertView2.SetLeftText(PreinstallData.getInstance().ModelsDatas.get(position).baseinfo.brand.title);
                    vertView2.setRightText(PreinstallData.getInstance().ModelsDatas.get(position).baseinfo.title, true);
                    vertView2.callback = (new CallBackBase() {

                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            // Opens the editor for this model in update mode. Request code 123
                            // comes back to onActivityResult, which redraws the list.
                            Intent intent = new Intent(BrandPreinstallActivity.this,
                                    New_AddPreinstallCommodityInfoActivity.class);

                            New_ModelsData data = PreinstallData.getInstance().ModelsDatas.get(position);
                            // The model is passed whole as an extra, so New_ModelsData must be a
                            // type putExtra accepts, such as Serializable or Parcelable. Unlike
                            // the create path, no ShopId extra is sent.
                            intent.putExtra("data", PreinstallData.getInstance().ModelsDatas.get(position));
                            intent.putExtra("isUpdate", true);
                            startActivityForResult(intent, 123);

                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }

                    });

                    convertView = vertView2;
                } else {
                    ((SystemItem) convertView).SetLeftText(PreinstallData.getInstance().ModelsDatas.get(position).baseinfo.brand.title);
                    ((SystemItem) convertView).setRightText(PreinstallData.getInstance().ModelsDatas.get(position).baseinfo.title, true);
                    ((SystemItem) convertView).callback = (new CallBackBase() {

                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            Intent intent = new Intent(BrandPreinstallActivity.this,
                                    New_AddPreinstallCommodityInfoActivity.class);

                            New_ModelsData data = PreinstallData.getInstance().ModelsDatas.get(position);
                            intent.putExtra("data", PreinstallData.getInstance().ModelsDatas.get(position));
                            intent.putExtra("isUpdate", true);
                            startActivityForResult(intent, 123);

                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }

                    });
                }
            } else if (PreinstallName != null && PreinstallName.equals("BrandSP")) {
                if (convertView == null) {
                    vertView = new BrandItem(ctext);
                    vertView.callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            // The tap only opens ShowDialog for this row; the delete happens only
                            // after the user confirms.
                            ShowDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    // The row text is the brand title at position.
                    vertView.SetData(PreinstallData.getInstance().data.get(position).title);

                    convertView = vertView;
                } else {
                    ((BrandItem) convertView).callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            ShowDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    ((BrandItem) convertView).SetData(PreinstallData.getInstance().data.get(position).title);
                }
            } else if (PreinstallName != null && PreinstallName.equals("SuppliersSP")) {
                if (convertView == null) {
                    vertView = new BrandItem(ctext);
                    vertView.callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            ShowDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    // The row text is the supplier nickname. The tap still goes through
                    // ShowDialog, which picks the supplier branch from PreinstallName.
                    vertView.SetData(SuppliersData.getInstance().data.get(position).nickname);

                    convertView = vertView;
                } else {
                    ((BrandItem) convertView).callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            ShowDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    ((BrandItem) convertView).SetData(SuppliersData.getInstance().data.get(position).nickname);
                }
            }else {
                if (convertView == null) {
                    vertView = new BrandItem(ctext);
                    vertView.callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            // Field rows go through ShowFieldDialog, which looks up the entry at
                            // UseIndex.
                            ShowFieldDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    // UseIndex was set by getCount, which the list calls before it asks for rows.
                    vertView.SetData(((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.get(position).value);
                    convertView = vertView;
                } else {
                    ((BrandItem) convertView).callback = new CallBackBase() {
                        @Override
                        public void onComputeEnd(String json) throws JSONException {

                        }

                        @Override
                        public void onNormalCallBack() {

                            ShowFieldDialog(position);

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {

                        }
                    };
                    ((BrandItem) convertView).SetData(((PreinstallData) PreinstallData.getFieldInstance().get(UseIndex)).data.get(position).value);
                }
            }


            // These two blocks run after the chain above, whose last branch already handles
            // ColorSP and SizeSP as field modes. convertView is therefore never null here, so only
            // the else arms run, and they overwrite the row text with the Colors or Sizes entry at
            // position.
            if (PreinstallName != null && PreinstallName.equals("ColorSP")) {
                if (convertView == null) {
                    vertView = new BrandItem(ctext);
                    vertView.SetData(PreinstallData.getInstance().Colors.get(position));
                    convertView = vertView;
                } else {
                    ((BrandItem) convertView).callback = new CallBackBase() {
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
                    ((BrandItem) convertView).SetData(PreinstallData.getInstance().Colors.get(position));
                }
            }
            if (PreinstallName != null && PreinstallName.equals("SizeSP")) {
                if (convertView == null) {
                    vertView = new BrandItem(ctext);

                    vertView.SetData(PreinstallData.getInstance().Sizes.get(position));

                    convertView = vertView;
                } else {
                    ((BrandItem) convertView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    ((BrandItem) convertView).SetData(PreinstallData.getInstance().Sizes.get(position));
                }
            }

            // Every branch above sets convertView when it arrived null, so a bound view is
            // returned.
            return convertView;
        }
    }

}
