/*
 * Shows the signed-in user's profile page: name, avatar, balance, order counts, level progress, a
 * grid of entries that depends on the user's role and sign-up state, and buttons that open order,
 * statistics, withdrawal, profile and settings screens. onCreateView inflates the layout once,
 * then runs initData, InitLevel and InitView, in that order, and wires the swipe refresh. A swipe
 * refresh fetches user info into the UserInfoData singleton and reruns the same three steps. Grid
 * clicks are routed by label text, so the labels built in initData and those tested in the click
 * handler must match. onActivityResult repaints the avatar and name, and ShowGuide lays a hint
 * over the first grid cell for shop owners.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.paradigm.botlib.VisitorInfo;
import com.galronix.Bluetooth.SearchBluetoothActivity;
import com.galronix.base.CallBackBase;
import com.galronix.botkit.BotKitClient;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.Chat.ServiceChatActivity;
import com.galronix.shoplink.LoginActivity;
import com.galronix.shoplink.New_StatisticsActivity;
import com.galronix.shoplink.QuestionMain;
import com.galronix.shoplink.R;
import com.galronix.shoplink.ShopManagerActivity;
import com.galronix.shoplink.ShopOrderActivity;
import com.galronix.shoplink.SignConfirmActivity;
import com.galronix.shoplink.SignMain;
import com.galronix.shoplink.StaticCodeActivity;
import com.galronix.shoplink.SystemActivity;
import com.galronix.shoplink.TixianActivity;
import com.galronix.shoplink.UserInfoActivity;
import com.galronix.util.L;
import com.victor.loading.rotate.RotateLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONException;

public class MeFragment extends Fragment{
    /**
     * Root view, kept across onCreateView calls so the fragment inflates and wires its layout only
     * once.
     */
    View view;
    ImageView LogoutImg;
    Context Context;
    public RoundedImageView cover_user_photo;
    public SwipeRefreshLayout refreshLayout;
    TextView UserName;
    RotateLoading rotateloading;
    /**
     * Guide overlay currently on screen. It is non-null from the moment ShowGuide builds it until
     * its highlight is clicked, which blocks a second overlay.
     */
    Controller controller;
    /**
     * Must be set to true from outside before ShowGuide will do anything.
     */
    public boolean bShow = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // A cached view is returned as it is, so the init steps below run only on the first call.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.new_setting_fragment, container, false);
            Context = getContext();
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.about_toolbar);
            toolbar.setTitle("");

            // gridView has to be found before InitView and ShowGuide use it.
            gridView = (GridView) view.findViewById(R.id.gridview);
            // initData must run before InitView because InitView builds the adapter from the
            // dataList that initData fills.
            initData();
            InitLevel();
            InitView();
            initRefresh();
        }

        return view;
    }

    void initRefresh(){
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_srl);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The listener is set only here, and initRefresh runs only once, so later rebuilds by
        // InitView leave it in place.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The response comes back through CallBackBase. Each of its three outcomes
                    // ends the spinner, so a failed fetch does not leave it turning.
                    ServiceManager.GetUserInfo(UserInfoData.getInstance().getToken(), new CallBackBase() {
                        @Override
                        public void onComputeEnd(String Message) throws JSONException {
                            L.d(Message);
                            Gson gson = new Gson();
                            // Replaces the whole singleton with the parsed response, so every
                            // later read of UserInfoData.getInstance() sees the new data.
                            UserInfoData.setInstance(gson.fromJson(Message, UserInfoData.class));
                            // Reruns the first-load sequence. initData makes a fresh dataList and
                            // InitView wraps it in a new adapter and resets every click listener.
                            initData();
                            InitLevel();
                            InitView();
                            // Stops the spinner only if it is still showing.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }

                        }

                        @Override
                        public void onNormalCallBack() {
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onErrorlCallBack(String error) {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                } catch (Exception ex) {
                }
            }
        });

    }


    public void ShowGuide() {
        // All four conditions must hold: no guide already open, the role is "owner", bShow is
        // true, and the grid has been found.
        if (controller == null && UserInfoData.getInstance().GetUserRole().equals("owner") && bShow && gridView != null) {

            // Posting to the grid defers the work until after layout, so getChildAt(0) returns a
            // laid-out cell. For owners that is the "我的店铺" entry, because initData adds it first.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // Clicking the highlighted cell does what tapping that cell does for an owner:
                    // it removes the overlay and opens ShopManagerActivity with request code 1.
                    HighlightOptions options7 = new HighlightOptions.Builder()
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.remove();
                                    startActivityForResult(new Intent(getActivity(), ShopManagerActivity.class), 1);
                                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                    // Clearing the field lets a later ShowGuide call build a new
                                    // overlay.
                                    controller = null;
                                }
                            })
                            .build();
                    // alwaysShow(false) leaves it to the guide library whether the guide under the
                    // "ToShopList" label appears again. setEverywhereCancelable lets a tap
                    // anywhere dismiss it.
                    controller = NewbieGuide.with(getActivity())
                            .setLabel("ToShopList")
                            .alwaysShow(false)//总是显示，调试时可以打开
                            .addGuidePage(GuidePage.newInstance()
                                    .addHighLightWithOptions(gridView.getChildAt(0)
                                            , HighLight.Shape.RECTANGLE, options7) //设置高亮参数
                                    .setLayoutRes(R.layout.view_guide_rv1)
                                    .setEverywhereCancelable(true)
                                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                        @Override
                                        public void onLayoutInflated(View view, final Controller controller) {
                                            ((TextView) view.findViewById(R.id.tv)).setText("点我进入店铺列表");
                                        }
                                    })
                            )
                            .show();
                }
            });
        }
    }


    /**
     * Creates a new adapter over the current dataList and sets every click listener. It is called
     * again after each refresh, so listeners are replaced, not added to.
     */
    void InitView(){

        final String[] from = { "img" ,"text"};
        // Each map's "img" value is bound to R.id.img and its "text" value to R.id.text in
        // setting_gridview_item.
        adapter = new SimpleAdapter(getActivity(),dataList,R.layout.setting_gridview_item,from, new int[]{R.id.img,R.id.text});
        gridView.setAdapter(adapter);
        // Clicks are matched on the label text at the clicked position, not on the position, so
        // entries can move without breaking the routing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Covers both shop labels: "我要开店" appears only for an empty role and "我的店铺" only
                // for owner or manager.
                if(dataList.get(position).get("text").toString().equals("我的店铺") || dataList.get(position).get("text").toString().equals("我要开店")) {
                    // An empty role means the user has no shop yet and is sent to QuestionMain.
                    // Owners and managers go to ShopManagerActivity, and its result comes back to
                    // onActivityResult with request code 1.
                    if(UserInfoData.getInstance().GetUserRole().equals("")) {
                        //如果用户还没有开店就开始回答问题
                        startActivity(new Intent(getActivity(), QuestionMain.class));
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    } else if(UserInfoData.getInstance().GetUserRole().equals("owner") || UserInfoData.getInstance().GetUserRole().equals("manager")){
                        startActivityForResult( new Intent(getActivity(), ShopManagerActivity.class), 1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                }


                if(dataList.get(position).get("text").toString().equals("安全中心")) {
                    startActivity(new Intent(getActivity(), SystemActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }

                // These four labels are every text initData can put in the owner's sign slot, so a
                // click on that slot always lands here whatever the sign state.
                if(dataList.get(position).get("text").toString().equals("申请扫码付") || dataList.get(position).get("text").toString().equals("资料已提交") || dataList.get(position).get("text").toString().equals("审核已通过") || dataList.get(position).get("text").toString().equals("已开通") ) {
                    //已经提交过开通了
                    if(SignData.getInstance().data != null && SignData.getInstance().data.ali_account != null && !SignData.getInstance().data.ali_account.equals("")) {
                        startActivity(new Intent(getActivity(), SignConfirmActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    } else {
                        startActivity(new Intent(getActivity(), SignMain.class));
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                }

                // The role check repeats the rule in initData, which adds this label only for
                // owners.
                if(dataList.get(position).get("text").toString().equals("修改收款码") && UserInfoData.getInstance().GetUserRole().equals("owner") ) {
                    startActivity(new Intent(getActivity(), StaticCodeActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }

                if(dataList.get(position).get("text").toString().equals("打印机管理")) {
                    startActivity(new Intent(getActivity(), SearchBluetoothActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }

                //客服相关
                if(dataList.get(position).get("text").toString().equals("我的客服")) {
                    // Builds the visitor profile for the chat service from the user singleton
                    // before the chat screen opens.
                    VisitorInfo info = new VisitorInfo();
                    info.userId = UserInfoData.getInstance().data.id+"";
                    UserInfoData.UserInfoClass m = UserInfoData.getInstance().data;
                    // nickName is the nickname plus "用户Id:" and the id. For example, nickname
                    // "Tom" and id 42 give "Tom用户Id:42".
                    if(UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.nickname != null && !UserInfoData.getInstance().data.nickname.equals("")) {
                        info.nickName = UserInfoData.getInstance().data.nickname + "用户Id:" +UserInfoData.getInstance().data.id;
                    }

                    // The phone is sent only when a mobile is present. If there is no nickname,
                    // the mobile takes its place in nickName, again followed by "用户Id:" and the
                    // id.
                    if(UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.mobile != null && !UserInfoData.getInstance().data.mobile.equals("")) {
                        info.phone = UserInfoData.getInstance().data.mobile;
                        if(UserInfoData.getInstance().data != null && (UserInfoData.getInstance().data.nickname == null || UserInfoData.getInstance().data.nickname.equals("")) ) {
                            info.nickName = UserInfoData.getInstance().data.mobile + "用户Id:" + UserInfoData.getInstance().data.id;
                        }
                    }
                    // The visitor is handed to BotKitClient before ServiceChatActivity starts.
                    BotKitClient.getInstance().setVisitor(info);

                    Intent intent = new Intent();
                    intent.setClass(getContext(), ServiceChatActivity.class);
                    startActivity(intent);
                }

            }
        });

        ImageView SettingImgBtn = (ImageView) view.findViewById(R.id.SettingImgBtn);
        SettingImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemActivity.class);
                // Opens SystemActivity with extra "index" 0. The grid's "安全中心" entry opens the
                // same activity with no extra.
                intent.putExtra("index", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        ImageView BackBtn = (ImageView) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout TixianBtn = (LinearLayout) view.findViewById(R.id.TixianBtn);
        TixianBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0. When TixianActivity returns, onActivityResult repaints the
                // avatar and name.
                startActivityForResult( new Intent(getActivity(), TixianActivity.class), 0);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        rotateloading = (RotateLoading) view.findViewById(R.id.rotateloading);
        LogoutImg = (ImageView) view.findViewById(R.id.LoginOutImg);
        FrameLayout LoginOutBtn = (FrameLayout) view.findViewById(R.id.LoginOutBtn);
        // The spinner replaces the logout icon for the whole request, and every callback puts the
        // icon back.
        LoginOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Token = UserInfoData.getInstance().getToken();
                rotateloading.start();
                LogoutImg.setVisibility(View.GONE);
                try {
                    ServiceManager.Logout(Token, new CallBackBase() {
                        @Override
                        public void onComputeEnd(String Message) throws JSONException {
                            // On success the token is cleared and the user data is set to null
                            // before the login screen opens as the only screen of a new task, so
                            // no screen that reads data stays below it.
                            UserInfoData.getInstance().CleanToken();
                            UserInfoData.getInstance().data = null;
                            startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            rotateloading.stop();
                            LogoutImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNormalCallBack() {
                            // On a normal or error reply, the token and data stay untouched and
                            // the user stays on this page.
                            rotateloading.stop();
                            LogoutImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onErrorlCallBack(String error) {
                            rotateloading.stop();
                            LogoutImg.setVisibility(View.VISIBLE);

                        }
                    });
                } catch (Exception ex) {
                }
            }
        });


        cover_user_photo = (RoundedImageView) view.findViewById(R.id.setting_user_photo);
        cover_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0, so returning from the profile screen repaints the avatar and
                // name in onActivityResult.
                startActivityForResult( new Intent(getActivity(), UserInfoActivity.class), 0);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });


        //加载头像
        String url = UserInfoData.getInstance().data.avatar;
        // With no avatar URL, nothing is loaded and whatever the layout shows stays in place.
        if (UserInfoData.getInstance().data.avatar != null && !UserInfoData.getInstance().data.avatar.equals("")) {
            Glide.with(getActivity())
                    .load(UserInfoData.getInstance().data.avatar)
                    .asBitmap()
                    .into(cover_user_photo);
        }

        LinearLayout StatisticsButton = (LinearLayout) view.findViewById(R.id.StatisticsButton);
        StatisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), New_StatisticsActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });


        // The four order buttons differ only in the "type" extra: 0 for return, 1 for switch, 2
        // for unpaid and 3 for all.
        LinearLayout Return_OrderButton = (LinearLayout) view.findViewById(R.id.Return_OrderButton);
        Return_OrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopOrderActivity.class);
                // ShopId comes from WhereShop() when the user has shops or belongs. When both are
                // null, no ShopId extra is sent.
                if(UserInfoData.getInstance().data.shops != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                } else if(UserInfoData.getInstance().data.belongs != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                }
                intent.putExtra("type", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });


        LinearLayout Switch_OrderButton = (LinearLayout) view.findViewById(R.id.Switch_OrderButton);
        Switch_OrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopOrderActivity.class);
                if(UserInfoData.getInstance().data.shops != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                } else if(UserInfoData.getInstance().data.belongs != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                }
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });


        LinearLayout NonPay_OrderButton = (LinearLayout) view.findViewById(R.id.NonPay_OrderButton);
        NonPay_OrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopOrderActivity.class);
                if(UserInfoData.getInstance().data.shops != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                } else if(UserInfoData.getInstance().data.belongs != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                }
                intent.putExtra("type", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        // Same intent as the three buttons above, with type 3.
        LinearLayout All_OrderButton = (LinearLayout) view.findViewById(R.id.All_Order);
        All_OrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopOrderActivity.class);

                if(UserInfoData.getInstance().data.shops != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                } else if(UserInfoData.getInstance().data.belongs != null) {
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                }

                intent.putExtra("type", 3);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

    }

    void InitLevel(){
        TextView levelLabel = (TextView) view.findViewById(R.id.levelLabel);
        // The level label reads "LV." followed by level.lv, and the next line shows the points
        // still needed for the next level.
        levelLabel.setText("LV." + UserInfoData.getInstance().data.level.lv);

        TextView NextLvScore = (TextView) view.findViewById(R.id.NextLvScore);
        NextLvScore.setText("距升级差" + UserInfoData.getInstance().data.level.next_level_up + "点经验");

        ZzHorizontalProgressBar pb = (ZzHorizontalProgressBar)view.findViewById(R.id.pb);
        // The bar uses a 0–100 scale, so cur_level_percent is used directly as the progress.
        pb.setMax(100);
        L.d("cur_level_percent", "" + (int)UserInfoData.getInstance().data.level.cur_level_percent);
        // If the value has a fraction, the cast drops it. For example, 67.9 shows as 67.
        pb.setProgress((int)UserInfoData.getInstance().data.level.cur_level_percent);
    }



    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;
    private GridView gridView;
    /**
     * Rebuilds the header labels and the grid's label and icon lists from the UserInfoData and
     * SignData singletons, then replaces dataList with a new list.
     */
    void initData() {
        // Both lists are cleared first because this runs again on every refresh; otherwise entries
        // would pile up.
        name.clear();
        icno.clear();

        UserName = (TextView) view.findViewById(R.id.UserName);
        TextView balanceLabel = (TextView)view.findViewById(R.id.balanceLabel);
        TextView CountLabel = (TextView)view.findViewById(R.id.CountLabel);
        TextView TotalLabel = (TextView)view.findViewById(R.id.TotalLabel);
        // The balance is a string. Float.parseFloat throws NumberFormatException if it is not
        // numeric, and that exception leaves initData.
        if(UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.balance != null) {
            float price = Float.parseFloat(UserInfoData.getInstance().data.balance);


            // A positive balance under one cent is raised to 0.01 so it does not round down to
            // "0.00". For example, "0.004" shows as "0.01", "12.5" shows as "12.50" and "0" shows
            // as "0.00".
            if(price < 0.01f && price > 0) {
                price = 0.01f;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            balanceLabel.setText(df.format(price));
        }

        // The project count and order total come from statics.total_stat and are shown as plain
        // numbers.
        if(UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.statics != null) {
            CountLabel.setText(String.valueOf(UserInfoData.getInstance().data.statics.total_stat.project_count));
            TotalLabel.setText(String.valueOf(UserInfoData.getInstance().data.statics.total_stat.order_total));
        }

        TextView describe = (TextView)view.findViewById(R.id.describe);
        UserInfoData.UserInfoClass m = UserInfoData.getInstance().data;
        // Shows the mobile number when the nickname is null or empty, and the nickname otherwise.
        if(UserInfoData.getInstance().data != null && (UserInfoData.getInstance().data.nickname== null || UserInfoData.getInstance().data.nickname.equals("")) ) {
            UserName.setText(UserInfoData.getInstance().data.mobile);
        } else {
            UserName.setText(UserInfoData.getInstance().data.nickname);
        }

        // The subtitle starts with the first mould's title (or empty). The role suffix below is
        // appended after it, once per refresh.
        describe.setText("");
        if(UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.moulds != null && UserInfoData.getInstance().data.moulds.length > 0) {
            describe.setText(UserInfoData.getInstance().data.moulds[0].title);
        }

        // Each role branch adds icons to icno and labels to name at the same indexes, and appends
        // a role suffix to the subtitle. For example, mould title "A" for a staff user gives "A ·
        // 店员".
        if(UserInfoData.getInstance().GetUserRole().equals("manager")) {
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            name.add("我的店铺");
            name.add("安全中心");
            describe.setText(describe.getText() + " · 店长");
        } else if(UserInfoData.getInstance().GetUserRole().equals("staff")) {
            icno.add(R.mipmap.safe);
            name.add("安全中心");
            describe.setText(describe.getText() + " · 店员");
        } else if(UserInfoData.getInstance().GetUserRole().equals("owner")) {
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            icno.add(R.mipmap.paymode);
            icno.add(R.mipmap.qrset);

            name.add("我的店铺");
            name.add("安全中心");
            SignData.Sign m2 = SignData.getInstance().data;
            // The sign slot shows "资料已提交" once ali_account is filled. Otherwise it follows status:
            // null data or 0 gives "申请扫码付", 1 gives "审核已通过" and 2 gives "已开通". Any other status
            // adds no label to this slot.
            if(SignData.getInstance().data != null && SignData.getInstance().data.ali_account != null && !SignData.getInstance().data.ali_account.equals("")) {
                name.add("资料已提交");
            } else {
                if(SignData.getInstance().data == null || SignData.getInstance().data.status == 0) {
                    name.add("申请扫码付");
                } else if(SignData.getInstance().data.status == 1) {
                    name.add("审核已通过");
                } else if(SignData.getInstance().data.status == 2) {
                    name.add("已开通");
                }
            }

            name.add("修改收款码");
            describe.setText(describe.getText() + " · 店主");
        }



        // An empty role gets "我要开店" and "安全中心". A role outside the four handled here gets only the
        // two entries added below.
        if(UserInfoData.getInstance().GetUserRole().equals("")) {
            icno.add(R.mipmap.shop);
            icno.add(R.mipmap.safe);
            name.add("我要开店");
            name.add("安全中心");

        }
        // Every role ends with the printer and customer-service entries.
        icno.add(R.mipmap.bluetooth);
        icno.add(R.mipmap.service);
        name.add("打印机管理");
        name.add("我的客服");

        dataList = new ArrayList<Map<String, Object>>();
        // The loop length is name.size(). Icon i is paired with label i, so the order of the adds
        // above decides which icon each label shows.
        for (int i = 0; i < name.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", icno.get(i));
            map.put("text", name.get(i));
            dataList.add(map);
        }
    }

    /**
     * Parallel lists of labels and icon resource ids, kept between calls and cleared at the start
     * of initData.
     */
    List<String> name = new ArrayList<String>();
    List<Integer> icno = new ArrayList<Integer>();

    /**
     * Runs when any screen started for a result returns (request code 0 or 1). It ignores the
     * codes and repaints the avatar and name from whatever the singleton holds now.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The null check on cover_user_photo skips the image load if InitView has not yet found
        // the view.
        if (UserInfoData.getInstance().data.avatar != null && !UserInfoData.getInstance().data.avatar.equals("") && cover_user_photo !=  null) {
            Glide.with(getActivity())
                    .load(UserInfoData.getInstance().data.avatar)
                    .asBitmap()
                    .into(cover_user_photo);
        }

        // Same nickname-or-mobile rule as initData. It is skipped while UserName has not yet been
        // found.
        if(UserName != null) {
            if(UserInfoData.getInstance().data != null && (UserInfoData.getInstance().data.nickname== null || UserInfoData.getInstance().data.nickname.equals("")) ) {
                UserName.setText(UserInfoData.getInstance().data.mobile);
            } else {
                UserName.setText(UserInfoData.getInstance().data.nickname);
            }
        }


    }
}
