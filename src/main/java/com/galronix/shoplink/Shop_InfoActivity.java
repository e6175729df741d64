/*
 * Shows one shop's detail screen, picked by the "index" extra, and reads every value from the
 * UserInfoData singleton. The owner's shops list is checked first, and the belongs array is the
 * fallback. onCreate calls initData for the title, QR path and menu, then InitLevel and
 * InitStatics. It then wires the grid, whose clicks dispatch on each cell's label text to other
 * screens or to close, open and delete requests. A successful request updates the cached shop and
 * finishes the activity. Owners also get the edit button and a guide that highlights the shop QR
 * code.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bertsir.zbar.QRUtils;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.Fragment.NexusActivity;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONException;

public class Shop_InfoActivity extends AppCompatActivity {
   

    /**
     * Slide-back wrapper attached in onCreate; the back button and onBackPressed both call
     * isComingToFinish on it before applying the slide-out transition.
     */
    private SlideBackLayout mSlideBackLayout;
    /**
     * Relative API path handed to the QR generator; initData sets it to
     * "/api/v1/shops/<id>/qrcode" from whichever shop list is set, and leaves it untouched when
     * neither is set.
     */
    String Url="";
    /**
     * Menu labels, parallel to icno: entry i of each list forms grid cell i, so both must grow in
     * the same order and by the same count. The click handler also compares name.size() and reads
     * name.get(3) and name.get(4).
     */
    List<String> name=new ArrayList<String>();
    List<Integer> icno=new ArrayList<Integer>();
    private SimpleAdapter adapter;
    TextView ShopName;
    /**
     * One map per grid cell with keys "img" and "text", built in initData; it has to exist before
     * the SimpleAdapter is constructed.
     */
    private List<Map<String, Object>> dataList;
    private GridView gridView;
    /**
     * Most recent confirm dialog; onBackPressed checks it so an open dialog is dismissed instead
     * of running the exit animation.
     */
    private AlertView mAlertView;
    /**
     * Target of the avatar reload in onActivityResult.
     */
    public RoundedImageView cover_user_photo;
   Context Context;
    /**
     * Newbie-guide controller; null until the owner guide is built, and the highlight click
     * listener removes the guide and sets it back to null.
     */
    Controller controller;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_info_layout);
        Context=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Position of the shop in the shops list when that is set, otherwise in the belongs array;
        // 0 when the extra is missing. Declared final because the click listeners capture it.
        final int index=getIntent().getIntExtra("index",0);
        // The slide is unlocked and edgeOnly is false, so a drag need not start in the 10% edge
        // strip; releasing past half the width (slideOutPercent 0.5) closes the screen.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        gridView = (GridView) findViewById(R.id.gridview);
        ImageView BackBtn= (ImageView) findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The slide layout is told the activity is closing, and the default exit is
                // replaced by the slide-out animation.
                mSlideBackLayout.isComingToFinish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        });
        TextView EditBtn= (TextView) findViewById(R.id.EditBtn);
        // Only the "owner" role keeps the edit button, whose handler reads from the shops list
        // rather than belongs.
        if(!UserInfoData.getInstance().GetUserRole().equals("owner")){
            EditBtn.setVisibility(View.GONE);
        }
        EditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Shop_InfoActivity.this, ShopSettingActivity.class);
                intent.putExtra("ShopData",UserInfoData.getInstance().data.shops.get(index));
                startActivity(intent);
            }
        });
        // ShopName must be bound before initData runs, because initData writes the shop title into
        // it.
        ShopName= (TextView) findViewById(R.id.ShopName);
        // initData also builds dataList, so it must run before the SimpleAdapter line or the
        // adapter would receive a null list.
        initData(index);
        InitLevel(index);
        InitStatics(index);
        TextView describe= (TextView) findViewById(R.id.describe);
        // The manager line shows the nickname when it is non-null and non-empty, otherwise the
        // mobile number, and a "no manager" text when manager is null. If both shops and belongs
        // are null, the layout's own text stays.
        if(UserInfoData.getInstance().data.shops!=null){
            if(UserInfoData.getInstance().data.shops.get(index).manager!=null){
                if(UserInfoData.getInstance().data.shops.get(index).manager.nickname!=null&&!UserInfoData.getInstance().data.shops.get(index).manager.nickname.isEmpty()){
                    describe.setText("店长:"+UserInfoData.getInstance().data.shops.get(index).manager.nickname);
                }else{
                    describe.setText("店长:"+UserInfoData.getInstance().data.shops.get(index).manager.mobile);
                }

            }else{
                describe.setText("当前店铺无店长");
            }
        }else{
            if(UserInfoData.getInstance().data.belongs!=null){
                if(UserInfoData.getInstance().data.belongs[index].manager!=null){
                    if(UserInfoData.getInstance().data.belongs[index].manager.nickname!=null&&!UserInfoData.getInstance().data.belongs[index].manager.nickname.isEmpty()){
                        describe.setText("店长:"+UserInfoData.getInstance().data.belongs[index].manager.nickname);
                    }else{
                        describe.setText("店长:"+UserInfoData.getInstance().data.belongs[index].manager.mobile);
                    }

                }else{
                    describe.setText("当前店铺无店长");
                }
            }
        }
        String[] from={"img","text"};
        // Each setting_gridview_item cell gets its "img" value in R.id.img and its "text" value in
        // R.id.text.
        adapter = new SimpleAdapter(this, dataList, R.layout.setting_gridview_item, from, new int[]{R.id.img, R.id.text});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Actions are chosen by the item's label, not by position, because the owner and
                // member menus have different lengths. The name.size() guards keep name.get(3) and
                // name.get(4) in range for the shorter member menus.
                if(name.size()>0&&dataList.get(position).get("text").toString().equals("订单记录")){
                    Intent intent=new Intent(Shop_InfoActivity.this, ShopOrderActivity.class);
                    // ShopId comes from shops when set, else from belongs; if neither is set the
                    // order screen starts without it.
                    if(UserInfoData.getInstance().data.shops!=null){
                        intent.putExtra("ShopId",UserInfoData.getInstance().data.shops.get(index).id);
                    }else{
                        if(UserInfoData.getInstance().data.belongs!=null) {
                            intent.putExtra("ShopId", UserInfoData.getInstance().data.belongs[index].id);
                        }
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
                // Owners open WFMActivity; a belongs member, who has this label only as a manager,
                // opens NexusActivity instead.
                if(name.size()>1&&dataList.get(position).get("text").toString().equals("员工管理")){
                    if(UserInfoData.getInstance().data.shops!=null){
                        Intent intent=new Intent(Shop_InfoActivity.this, WFMActivity.class);
                        intent.putExtra("ShopId",UserInfoData.getInstance().data.shops.get(index).id);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(Shop_InfoActivity.this, NexusActivity.class);
                        intent.putExtra("ShopId",UserInfoData.getInstance().data.belongs[index].id);
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
                // Statistics is split across two checks: this one serves belongs menus, the next
                // the five-item owner menu. Example: for an owner, shops is set, so this test
                // fails and the size>4 check below handles the click.
                if(name.size()>1&&dataList.get(position).get("text").toString().equals("数据统计")){
                    if(UserInfoData.getInstance().data.shops==null&&UserInfoData.getInstance().data.belongs!=null){
                        Intent intent=new Intent(Shop_InfoActivity.this, New_StatisticsActivity.class);
                        // The id is passed as a ready query string, so shop id 42 becomes
                        // "?shop_id=42".
                        intent.putExtra("ShopStr","?shop_id="+UserInfoData.getInstance().data.belongs[index].id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }
                if(name.size()>4&&dataList.get(position).get("text").toString().equals("数据统计")){
                    if(UserInfoData.getInstance().data.shops==null){
                        Intent intent=new Intent(Shop_InfoActivity.this, New_StatisticsActivity.class);
                        intent.putExtra("ShopStr","?shop_id="+UserInfoData.getInstance().data.belongs[index].id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }else{
                        Intent intent=new Intent(Shop_InfoActivity.this, New_StatisticsActivity.class);
                        intent.putExtra("ShopStr","?shop_id="+UserInfoData.getInstance().data.shops.get(index).id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
                // name.get(3) is "关闭店铺" for an open owner shop and "重新开店" for a closed one, and
                // the inner test picks confirm-then-close or an immediate reopen. Belongs menus
                // hold at most three labels, so size>3 keeps them out.
                if(name.size()>3&&dataList.get(position).get("text").toString().equals(name.get(3))){
                    if(dataList.get(position).get("text").toString().equals("关闭店铺")){
                        // Closing asks for confirmation first, warning that staff relationships
                        // end with the shop.
                        mAlertView = new AlertView("系统提示", "关闭当前店铺后员工关系自动解除,请谨慎操作!", "取消",
                                new String[]{"确定"}, null, Shop_InfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o,int position){
                                // Only position 0, the single entry of the others array, sends the
                                // request; any other position falls to default and does nothing.
                                switch (position) {
                                    case 0:

                                        try {
                                            // This local Url hides the QR field of the same name
                                            // and targets the shop's "/close" path.
                                            String Url="/api/v1/shops/"+ UserInfoData.getInstance().data.shops.get(index).id+"/close";
                                            ServiceManager.CloseShop(Url, new CallBackBase() {
                                                @Override
                                                public void onNormalCallBack() {

                                                }

                                                @Override
                                                public void onComputeEnd(String result) throws JSONException {
                                                    finish();
                                                    UserInfoData.getInstance().data.shops.get(index).status="0";
                                                }

                                                @Override
                                                public void onErrorlCallBack(String Message) {
                                                    L.d("Message",Message);
                                                }
                                            });
                                        }catch (Exception e2){
                                            e2.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    }else{
                        // Reopening has no confirmation and goes through the same CloseShop call,
                        // differing only in the "/open" path.
                        try {
                            String Url="/api/v1/shops/"+ UserInfoData.getInstance().data.shops.get(index).id+"/open";
                            ServiceManager.CloseShop(Url, new CallBackBase() {
                                @Override
                                public void onNormalCallBack() {

                                }

                                @Override
                                public void onComputeEnd(String result) throws JSONException {
                                    finish();
                                    // initData treats any status other than "0" as open, so "1"
                                    // restores the close label on the next visit.
                                    UserInfoData.getInstance().data.shops.get(index).status="1";
                                }

                                @Override
                                public void onErrorlCallBack(String Message) {
                                    L.d("Message",Message);
                                }
                            });
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                }
                // name.get(4) is "删除店铺", which only the five-item owner menu contains.
                if(name.size()>4&&dataList.get(position).get("text").toString().equals(name.get(4))){
                    mAlertView = new AlertView("系统提示", "删除当前店铺后数据将无法恢复,请谨慎操作!", "取消",
                            new String[]{"确定"}, null, Shop_InfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 0:
                                    try {
                                        // The delete request targets the bare shop path with no
                                        // suffix.
                                        String Url = "/api/v1/shops/" + UserInfoData.getInstance().data.shops.get(index).id;
                                        ServiceManager.DeleteShop(Url, new CallBackBase() {
                                            @Override
                                            public void onNormalCallBack() {

                                            }

                                            @Override
                                            public void onComputeEnd(String result) throws JSONException {
                                                finish();
                                                // List.remove(int) shifts every later shop down one
                                                // position, so indexes held for later shops now
                                                // point one entry further on.
                                                UserInfoData.getInstance().data.shops.remove(index);
                                            }

                                            @Override
                                            public void onErrorlCallBack(String Message) {
                                                L.d("Message", Message);
                                            }
                                        });
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mAlertView.show();
                }



            }
        });
        adapter.notifyDataSetChanged();
        // The app icon bitmap is passed as the logo to the QR builder.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon108);
        // The code encodes the relative qrcode path stored in Url, not a full address.
        Bitmap qrCode= QRUtils.getInstance().createQRCodeAddLogo(Url, bitmap);
        ImageView ShopQR= (ImageView) findViewById(R.id.ShopQR);
        ShopQR.setImageBitmap(qrCode);
        // The guide is built only for the "owner" role and only while no controller exists.
        if (controller == null&&UserInfoData.getInstance().GetUserRole().equals("owner")) {
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            controller.remove();
                            controller = null;
                        }
                    })
                    .build();
            // With the "Shop" label and alwaysShow(false), NewbieGuide shows this guide once per
            // label rather than on every visit. Its text asks staff to scan the code to join the
            // shop.
            controller = NewbieGuide.with(this)
                    .setLabel("Shop")
                    .alwaysShow(false)
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .addHighLightWithOptions(ShopQR, HighLight.Shape.RECTANGLE, options)
                                    .setLayoutRes(R.layout.view_guide_rv1)
                                    .setEverywhereCancelable(true)
                                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                        @Override
                                        public void onLayoutInflated(View view, Controller controller) {
                                            TextView tv = (TextView) view.findViewById(R.id.tv);
                                            tv.setText("请员工扫描该二维码入职店铺");
                                        }
                                    })
                    ).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed to get the same dismissal and animation;
        // every item returns true, so none reaches the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
    /**
     * Fills this month's order total and count and last month's figures, prefixed "上月:" and
     * suffixed with 元 and 件 units. The shops path first checks statics and current_month for null,
     * while the belongs path reads them directly.
     */
    void InitStatics(int index){
        TextView order_total= (TextView) findViewById(R.id.order_total);
        TextView order_count= (TextView) findViewById(R.id.order_count);
        TextView last_order_total= (TextView) findViewById(R.id.last_order_total);
        TextView last_order_count= (TextView) findViewById(R.id.last_order_count);
        if(UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.get(index).statics!=null&&UserInfoData.getInstance().data.shops.get(index).statics.current_month!=null){
            order_total.setText(UserInfoData.getInstance().data.shops.get(index).statics.current_month.order_total);
            order_count.setText(UserInfoData.getInstance().data.shops.get(index).statics.current_month.order_count+"");
            last_order_total.setText("上月:"+UserInfoData.getInstance().data.shops.get(index).statics.last_month.order_total+"（元）");
            last_order_count.setText("上月:"+UserInfoData.getInstance().data.shops.get(index).statics.last_month.order_count+"（件）");
        }else{
            if(UserInfoData.getInstance().data.belongs!=null){
                order_total.setText(UserInfoData.getInstance().data.belongs[index].statics.current_month.order_total);
                order_count.setText(UserInfoData.getInstance().data.belongs[index].statics.current_month.order_count+"");
                last_order_total.setText("上月:"+UserInfoData.getInstance().data.belongs[index].statics.last_month.order_total+"（元）");
                last_order_count.setText("上月:"+UserInfoData.getInstance().data.belongs[index].statics.last_month.order_count+"（件）");
            }
        }
    }
    /**
     * Shows "LV.<lv>", the points still needed to level up, and a bar whose maximum is next_score
     * and progress is score. Example: next_score 500 and score 120 fill 24% of the bar.
     */
    void InitLevel(int index){
        TextView levelLabel= (TextView) findViewById(R.id.ShoplevelLabel);
        TextView next_level_up= (TextView) findViewById(R.id.next_level_up);
        if(UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.get(index).level!=null){
            levelLabel.setText("LV."+UserInfoData.getInstance().data.shops.get(index).level.lv);
            next_level_up.setText("距升级差 "+UserInfoData.getInstance().data.shops.get(index).level.next_level_up+"点经验");
            ZzHorizontalProgressBar pb = (ZzHorizontalProgressBar)findViewById(R.id.pb);
            pb.setMax(UserInfoData.getInstance().data.shops.get(index).level.next_score);
            pb.setProgress(UserInfoData.getInstance().data.shops.get(index).score);
        }else{
            if(UserInfoData.getInstance().data.belongs!=null&&UserInfoData.getInstance().data.belongs[index].level!=null) {
                levelLabel.setText("LV."+UserInfoData.getInstance().data.belongs[index].level.lv);
                next_level_up.setText("距升级差 "+UserInfoData.getInstance().data.belongs[index].level.next_level_up+"点经验");
                ZzHorizontalProgressBar pb = (ZzHorizontalProgressBar)findViewById(R.id.pb);
                pb.setMax(UserInfoData.getInstance().data.belongs[index].level.next_score);
                pb.setProgress(UserInfoData.getInstance().data.belongs[index].score);
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Glide.with(this)
                .load(UserInfoData.getInstance().data.avatar)
                .asBitmap()
                .into(cover_user_photo);
    }
    /**
     * Builds the QR path, the title and the menu. Owners get five items: orders, staff,
     * statistics, close/reopen, delete. Members of a belongs shop get orders and statistics, and a
     * manager also staff.
     * If neither list is set, Url and the menu stay empty.
     */
    void initData(int index){

        if(UserInfoData.getInstance().data.shops!=null){
            Url= "/api/v1/shops/"+ UserInfoData.getInstance().data.shops.get(index).id+"/qrcode";
            // A status of "0" marks the shop closed: the title gets "(已关闭)" and slot 3 reads
            // "重新开店". Both branches add the same five icons, closeshops included.
            if(UserInfoData.getInstance().data.shops.get(index).status.equals("0")){
                ShopName.setText(UserInfoData.getInstance().data.shops.get(index).title+"(已关闭)");
                name.add("订单记录");
                name.add("员工管理");
                name.add("数据统计");
                name.add("重新开店");
                name.add("删除店铺");

                icno.add(R.mipmap.shoporder);
                icno.add(R.mipmap.wfm);
                icno.add(R.mipmap.shopstatistics);
                icno.add(R.mipmap.closeshops);
                icno.add(R.mipmap.delete);
            }else{
                name.add("订单记录");
                name.add("员工管理");
                name.add("数据统计");
                name.add("关闭店铺");
                name.add("删除店铺");

                icno.add(R.mipmap.shoporder);
                icno.add(R.mipmap.wfm);
                icno.add(R.mipmap.shopstatistics);
                icno.add(R.mipmap.closeshops);
                icno.add(R.mipmap.delete);
                ShopName.setText(UserInfoData.getInstance().data.shops.get(index).title);
            }
        }else{
            if(UserInfoData.getInstance().data.belongs!=null) {
                // Members of a belongs shop get the same QR path form, built from the belongs
                // entry's id.
                Url = "/api/v1/shops/" + UserInfoData.getInstance().data.belongs[index].id + "/qrcode";
                name.add("订单记录");
                name.add("数据统计");
                icno.add(R.mipmap.shoporder);
                icno.add(R.mipmap.shopstatistics);
                // A shop's manager also manages its staff.
                if (UserInfoData.getInstance().GetUserRole().equals("manager")) {
                    name.add("员工管理");
                    icno.add(R.mipmap.wfm);
                }
                // The closed suffix is applied to belongs titles too, using the same "0" status
                // test.
                if (UserInfoData.getInstance().data.belongs[index].status.equals("0")) {
                    ShopName.setText(UserInfoData.getInstance().data.belongs[index].title + "(已关闭)");
                } else {
                    ShopName.setText(UserInfoData.getInstance().data.belongs[index].title);
                }
            }
        }
        // Example sizes: an owner gets 5 maps, a belongs manager 3 (orders, statistics, staff),
        // and any other belongs member 2.
        dataList = new ArrayList<Map<String, Object>>();
       // icno is read with name's index, so icno must be at least as long as name.
       for (int i=0;i<name.size();i++){
           Map<String, Object> map = new HashMap<String, Object>();
           map.put("img", icno.get(i));
           map.put("text", name.get(i));
           dataList.add(map);
       }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; then either an open dialog is dismissed, or the slide
        // layout is notified and the slide-out exit animation applied.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }
}
