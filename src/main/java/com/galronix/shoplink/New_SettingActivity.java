/*
 * Builds the personal settings screen from the cached `UserInfoData` user: name, balance, order
 * statistics, level progress and avatar in the header, and a grid of menu entries that depends on
 * the user's role and, for owners, on the `SignData` status. `initData` fills the parallel `name`
 * and `icno` lists and builds `dataList` from them. That has to happen before the `SimpleAdapter`
 * is created. The grid's click handler then compares the tapped label with entries of `name` to
 * pick the next screen. Logout goes through `ServiceManager` while a spinner replaces the logout
 * icon, and the avatar is reloaded whenever a started-for-result screen returns.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONException;

public class New_SettingActivity extends AppCompatActivity {
    Context Context;
    private GridView gridView;
    /**
     * Menu labels, index-aligned with `icno`; `initData` pairs `name.get(i)` with `icno.get(i)`,
     * and the click handler reads positions 0 to 4 of this list.
     */
    List<String> name=new ArrayList<>();
    List<Integer> icno=new ArrayList<>();
    /**
     * One map per grid cell with keys "img" and "text", which must match the `from` array handed
     * to the adapter.
     */
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    private SlideBackLayout mSlideBackLayout;
    public RoundedImageView cover_user_photo;
    RotateLoading rotateloading;
    ImageView LogoutImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_setting_layout);
        Context=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        // Lets the user swipe back from anywhere on the screen, not only the edge, and finishes
        // once the slide passes half the width; the layout is kept so the back paths can call
        // `isComingToFinish`.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(), null);

        gridView = (GridView) this.findViewById(R.id.gridview);

        // Order matters: `initData` creates `dataList` and `name`, and the adapter and click
        // handler both depend on them. `InitLevel` and the avatar code below dereference
        // `UserInfoData.data` without a null check, so the user data must already be loaded when
        // this screen opens.
        initData();
        InitLevel();
        String[] from={"img","text"};
        // Binds each map's "img" value to the item's `img` view and its "text" value to the `text`
        // view.
        adapter=new SimpleAdapter(this, dataList, R.layout.setting_gridview_item, from, new int[]{R.id.img,R.id.text});

        //添加并且显示
        gridView.setAdapter(adapter);
        //添加消息处理
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Matches by label text rather than by position, checking every slot in turn. For
                // a staff user `name` is [安全中心, 消息中心]: tapping cell 0 matches `name.get(0)` and
                // opens `SystemActivity` with index 0, and tapping cell 1 matches `name.get(1)`
                // and opens `MessageActivity`.
                if( dataList.get(arg2).get("text").toString().equals(name.get(0))) {
                    // An empty role means the user has no shop yet, so the first entry ("我要开店")
                    // starts the shop questionnaire.
                    if( UserInfoData.getInstance().GetUserRole().equals("")){
                        startActivity(new Intent(New_SettingActivity.this, QuestionMain.class));
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }else if( UserInfoData.getInstance().GetUserRole().equals("owner")||UserInfoData.getInstance().GetUserRole().equals("manager")){
                        // Request code 1; when the shop screen returns, `onActivityResult` reloads
                        // the avatar.
                        startActivityForResult(new Intent(New_SettingActivity.this, ShopManagerActivity.class),1);
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }else if( UserInfoData.getInstance().GetUserRole().equals("staff")){
                        Intent intent=new Intent(New_SettingActivity.this,SystemActivity.class);
                        intent.putExtra("index",0);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }
                }
                // The second slot is the message center for staff and the security center for
                // every other role.
                if( dataList.get(arg2).get("text").toString().equals(name.get(1))) {
                    if(UserInfoData.getInstance().GetUserRole().equals("staff")){
                        startActivity(new Intent(New_SettingActivity.this, MessageActivity.class));
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }else{
                        startActivity(new Intent(New_SettingActivity.this, SystemActivity.class));
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }
                }
                // Staff users have only two entries, so slots 2 to 4 are read only after checking
                // the list size, which avoids an index exception.
                if(name.size()>=3){
                    if( dataList.get(arg2).get("text").toString().equals(name.get(2))) {
                        startActivity(new Intent(New_SettingActivity.this, MessageActivity.class));
                        overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
                    }
                }
                if(name.size()>=4){
                    if( dataList.get(arg2).get("text").toString().equals(name.get(3))){
                        // Only owners receive the fourth and fifth entries (sign status and
                        // payment code), and these launches are also limited to the owner role.
                        if( UserInfoData.getInstance().GetUserRole().equals("owner")){
                            startActivity(new Intent(New_SettingActivity.this, SignMain.class));
                        }
                    }
                }
                if(name.size()>=5){
                    if( dataList.get(arg2).get("text").toString().equals(name.get(4))){
                        if( UserInfoData.getInstance().GetUserRole().equals("owner")){
                            startActivity(new Intent(New_SettingActivity.this, StaticCodeActivity.class));

                        }
                    }
                }

            }

        });

        ImageView BackBtn=(ImageView)findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors `onBackPressed`: finish, tell the slide layout the activity is ending,
                // then play the slide-out animation.
                finish();
                mSlideBackLayout.isComingToFinish();
                overridePendingTransition(R.anim.anim_none,R.anim.anim_slide_out);
            }
        });
        Button TixianBtn=(Button)findViewById(R.id.New_TixianBtn);
        TixianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; the result only triggers the avatar reload.
                startActivityForResult(new Intent(New_SettingActivity.this,TixianActivity.class),0);
                overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
            }
        });
        rotateloading=(RotateLoading)findViewById(R.id.rotateloading);
        LogoutImg=(ImageView)findViewById(R.id.LoginOutImg);
        FrameLayout LoginOutBtn=(FrameLayout)findViewById(R.id.LoginOutBtn);
        LoginOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read before the request starts. The spinner stands in for the
                // logout icon until one of the callbacks restores it.
                String Token=UserInfoData.getInstance().getToken();
                rotateloading.start();
                LogoutImg.setVisibility(View.GONE);
                try {
                    ServiceManager.Logout(Token, new CallBackBase() {
                                // Every callback stops the spinner and shows the icon again, so
                                // the button never stays hidden after a reply.
                                @Override
                                public void onNormalCallBack() {
                                    rotateloading.stop();
                                    LogoutImg.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onComputeEnd(String json) throws JSONException {
                                    // On a successful logout the stored token and cached user data
                                    // are dropped before the login screen opens as the only screen
                                    // of a new task.
                                    UserInfoData.getInstance().CleanToken();
                                    UserInfoData.getInstance().data=null;
                                    startActivity(new Intent(New_SettingActivity.this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    // Closes this screen after launching login; the spinner and
                                    // icon are still reset afterwards.
                                    finish();
                                    rotateloading.stop();
                                    LogoutImg.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onErrorlCallBack(String Message) {
                                    rotateloading.stop();
                                    LogoutImg.setVisibility(View.VISIBLE);
                                }
                            }
                    );
                }catch (Exception e){

                }

            }
        });
        // Tapping the avatar opens the profile editor for a result, so an updated avatar is shown
        // on return.
        cover_user_photo = (RoundedImageView) this.findViewById(R.id.setting_user_photo);
        cover_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(New_SettingActivity.this, UserInfoActivity.class),0);
                overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
            }
        });
        String  avatar = UserInfoData.getInstance().data.avatar;
        // Glide is only asked to load when an avatar URL exists; otherwise the view keeps its
        // layout default.
        if (UserInfoData.getInstance().data.avatar != null) {
            Glide.with(this).load(UserInfoData.getInstance().data.avatar).asBitmap().into(cover_user_photo);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserInfoData.getInstance().data.avatar != null) {
            Glide.with(this).load(UserInfoData.getInstance().data.avatar).asBitmap().into(cover_user_photo);
        }
    }
    /**
     * Fills the level header: "LV." plus the level number, the experience still needed, and a bar
     * with a maximum of 100 set from `cur_level_percent`.
     */
    void InitLevel(){
            TextView levelLabel = (TextView) findViewById(R.id.levelLabel);
            levelLabel.setText("LV."+UserInfoData.getInstance().data.level.lv);
            TextView NextLvScore = (TextView) findViewById(R.id.NextLvScore);
            NextLvScore.setText("距升级差" + UserInfoData.getInstance().data.level.next_level_up + "点经验");
            ZzHorizontalProgressBar pb = (ZzHorizontalProgressBar) this.findViewById(R.id.pb);
            pb.setMax(100);
            L.d("cur_level_percent",""+(int)UserInfoData.getInstance().data.level.cur_level_percent);
            // The int cast truncates a fractional percent, for example 37.9 shows as 37.
            pb.setProgress((int)UserInfoData.getInstance().data.level.cur_level_percent);
    }
    /**
     * Adds the same slide-finish notification and exit animation as the toolbar back button.
     */
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none,R.anim.anim_slide_out);
    }

    /**
     * Fills the header text from the cached user data, then builds the role-dependent menu.
     * Balance and statistics are set only when present. The subtitle is the first mould title with
     * a role suffix appended, for example "Title · 店长" for a manager.
     */
    void initData(){
        TextView UserName = (TextView) findViewById(R.id.UserName);

        TextView balanceLabel = (TextView) findViewById(R.id.balanceLabel);
        TextView CountLabel = (TextView) findViewById(R.id.CountLabel);
        TextView TotalLabel = (TextView) findViewById(R.id.TotalLabel);
        if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.balance!=null){
            balanceLabel.setText(UserInfoData.getInstance().data.balance);
        }
        if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.statics!=null){
            CountLabel.setText(UserInfoData.getInstance().data.statics.total_stat.project_count+"");
            TotalLabel.setText(UserInfoData.getInstance().data.statics.total_stat.order_total+"");
        }
       TextView describe=(TextView)findViewById(R.id.describe);
        UserInfoData.UserInfoClass ttp=UserInfoData.getInstance().data;
        // Shows the mobile number when the nickname is null or empty; otherwise the nickname.
        if(UserInfoData.getInstance().data!=null&&(UserInfoData.getInstance().data.nickname==null||UserInfoData.getInstance().data.nickname.equals(""))){
            UserName.setText(UserInfoData.getInstance().data.mobile);
        }else {
            UserName.setText(UserInfoData.getInstance().data.nickname);
        }
        if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.moulds!=null&&UserInfoData.getInstance().data.moulds.length>0){
            describe.setText(UserInfoData.getInstance().data.moulds[0].title);
        }
        // Each role branch adds icons and labels in the same order, because the click handler
        // reads slots by position. Manager and owner both start with shop, security and message.
        if(UserInfoData.getInstance().GetUserRole().equals("manager")){
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            icno.add(R.mipmap.message);
            name.add("我的店铺");
            name.add("安全中心");
            name.add("消息中心");
            describe.setText(describe.getText() +" · 店长");
        }
        else if(UserInfoData.getInstance().GetUserRole().equals("staff")){
            icno.add(R.mipmap.safe);
            icno.add(R.mipmap.message);
            name.add("安全中心");
            name.add("消息中心");
            describe.setText(describe.getText() +" · 店员");
        }else if(UserInfoData.getInstance().GetUserRole().equals("owner")){
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            icno.add(R.mipmap.message);
            icno.add(R.mipmap.paymode);
            icno.add(R.mipmap.qrset);
            name.add("我的店铺");
            name.add("安全中心");
            name.add("消息中心");
               // Owners get one label for sign status 0, 1 or 2 ("申请扫码付", "资料已提交", "已开通"), then
               // "修改收款码", against the five icons added above.
               if (SignData.getInstance().data.status == 0) {
                   name.add("申请扫码付");
               }

               if (SignData.getInstance().data.status == 1) {
                   name.add("资料已提交");
               }

               if (SignData.getInstance().data.status == 2) {
                   name.add("已开通");
               }
           name.add("修改收款码");
            describe.setText(describe.getText() +" · 店主");
        }
        // A separate check rather than another `else`: an empty role matches none of the branches
        // above and gets the open-a-shop menu.
        if(UserInfoData.getInstance().GetUserRole().equals("")){
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            icno.add(R.mipmap.message);
            name.add("我要开店");
            name.add("安全中心");
            name.add("消息中心");

        }
        // Rebuilt from scratch here; each index `i` becomes one map joining `icno.get(i)` and
        // `name.get(i)`, so the grid shows as many cells as there are labels.
        dataList=new ArrayList<Map<String,Object>>();
        for(int i=0;i<name.size();i++){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("img",icno.get(i));
            map.put("text",name.get(i));
            dataList.add(map);
        }
    }
}
