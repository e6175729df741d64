/*
 * Lists the staff of the shop whose id arrives as the "ShopId" intent extra, and lets the user
 * switch each person between manager and staff or dismiss them. onCreate builds the list first and
 * then requests the staff; the parsed ShopUsersData is kept in WFMData, which ManagerListAdapter
 * reads for every row and which the role and dismissal callbacks edit in place before refreshing
 * the adapter. Each row reaches the same two actions either through the popup menu built by
 * ShowDialog or through its own buttons wired to RowCallback. After a successful change,
 * UserRolePush sends the affected user a message through ServiceManager.Push.
 */
package com.galronix.shoplink;

import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.PushData;
import com.galronix.data.ShopUsersData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.WFMItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WFMActivity extends AppCompatActivity {
    /**
     * Null until GetShopStaff's success callback replaces it with the whole parsed response; the
     * list adapter's getCount guards against that, so the list shows no rows before the reply
     * arrives.
     */
    ShopUsersData WFMData;
    private AlertDialog.Builder builder;
    /**
     * Labels for the popup menu, replaced by initData every time ShowDialog opens; their order
     * must match the cases in the popup's click handler.
     */
    private List<String> list = new ArrayList<String>();
    private ManagerListAdapter mAdapter;
    protected ListView mlvBase;
    private AlertDialog alertDialog;
    AlertView mAlertView;
    /**
     * Target role picked in the popup's first option, set just before SetUserRole is called with
     * it.
     */
    String role = "";
    ListView mShopList;
    View view;
    /**
     * Taken from the intent and concatenated into every request URL, so all requests in this
     * screen address the same shop.
     */
    String ShopId;
    private SlideBackLayout mSlideBackLayout;
    private SegmentedGroup mSegmentedGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfm_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ShopId = getIntent().getStringExtra("ShopId");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Attaches swipe-to-go-back with the same settings used by WeChatSignActivity.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f).create(),
                null);
        // Must run before GetShopStaff, because the fetch callback calls
        // mAdapter.notifyDataSetChanged() and mAdapter is only created here.
        initlistview();
        GetShopStaff(ShopId);
    }


    /**
     * Only the first role of the user is checked. A manager or a staff member gets two labels,
     * where index 0 changes the role and index 1 dismisses; any other role leaves the list empty,
     * and ShowDialog then opens nothing.
     */
    private void initData(ShopUsersData.UserClass data) {
        ArrayList<String> Templist = new ArrayList<String>();
        if (data.roles[0].name.equals("manager")) {
            Templist.add("设为员工");
            Templist.add("解雇");
        } else if (data.roles[0].name.equals("staff")) {
            Templist.add("升职为店长");
            Templist.add("解雇");
        }
        list = Templist;
    }

    /**
     * pos is the row position in WFMData.data; a row's menu callback passes it in, and it is
     * captured by both the role change and the dismissal below.
     */
    public void ShowDialog(final int pos) {
        initData(WFMData.data.get(pos));
        // An empty list means the user's first role is neither manager nor staff, so no dialog is
        // shown.
        if (list.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.backpopuplist, null);
            final ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
            final ImageView mClose = (ImageView) layout.findViewById(R.id.close);
            TextView tv_label = (TextView) layout.findViewById(R.id.label);
            tv_label.setText("员工设置");
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            MyAdapter adapter = new MyAdapter(this, list);
            myListView.setAdapter(adapter);
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int positon, long id) {
                    // Case numbers follow the label order built by initData: 0 is the role change,
                    // 1 is the dismissal.
                    switch (positon) {
                        case 0:
                            // Toggles the role: a manager becomes "staff" and a staff member
                            // becomes "manager", and the chosen value is sent to the server.
                            if (WFMData.data.get(pos).roles[0].name.equals("manager")) {
                                role = "staff";
                            } else if (WFMData.data.get(pos).roles[0].name.equals("staff")) {
                                role = "manager";
                            }
                            SetUserRole(WFMData.data.get(pos).id + "", role, pos);
                            break;
                        case 1:
                            // The dismissal needs a second confirmation. Position 0 in the
                            // listener is the single entry of the others array, so only that
                            // button calls DismissUser.
                            mAlertView = new AlertView("系统提示", "解雇后无法恢复,请确认要解雇" + WFMData.data.get(pos).nickname + "?"
                                    , "取消", new String[]{"确定"}, null, WFMActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            DismissUser(WFMData.data.get(pos).id + "", pos);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            mAlertView.show();
                            break;
                        default:
                            break;
                    }
                    // The popup closes after any choice, while the confirmation AlertView shown
                    // for case 1 stays open on its own.
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            // A new builder and dialog are made on every call, and alertDialog is overwritten so
            // the close button and item clicks always dismiss the latest dialog.
            builder = new AlertDialog.Builder(this);
            builder.setView(layout);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }


    /**
     * Requests /api/v1/shops/{id}/users. On success the whole JSON reply is parsed into
     * ShopUsersData, which replaces WFMData, and the list is redrawn. On error, only a message
     * containing "Not Found" produces a toast saying the shop has no staff; other errors show
     * nothing to the user.
     */
    void GetShopStaff(String m_shopId) {

        try {
            String Url = "/api/v1/shops/" + m_shopId + "/users";
            ServiceManager.GetShopStaff(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    L.d("json===", json);
                    WFMData = gson.fromJson(json, ShopUsersData.class);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    if (Message.contains("Not Found")) {
                        Toast.makeText(WFMActivity.this, "该店铺无员工", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true for every item; only the toolbar's up arrow has an action, which goes through
     * the same path as the back key.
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
     * An open AlertView is closed first; only when none is showing does the activity leave and
     * play the slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if ((mAlertView != null) && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            super.onBackPressed();
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }


    /**
     * Feeds the popup's label rows. The Person holder is kept in each row's tag so a recycled row
     * reuses its TextView without another lookup. getView reads labels from the activity's list
     * field, the same object ShowDialog hands in as mlist.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mlist;

        public MyAdapter(Context context, List<String> list) {
            mContext = context;
            mlist = new ArrayList<String>();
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

        class Person {
            TextView name;
        }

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
            person.name.setText(list.get(position).toString());
            return convertView;

        }
    }

    /**
     * Sends the dismissal for one user of this shop to /api/v1/shops/{ShopId}/users/{id}. On
     * success the entry is removed by position, so index must still point at the same user as when
     * the menu opened; the list is then redrawn and the user is notified.
     */
    void DismissUser(String m_UserId, final int index) {

        try {
            String Url = "/api/v1/shops/" + ShopId + "/users/" + m_UserId;
            ServiceManager.DismissUser(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    WFMData.data.remove(index);
                    mAdapter.notifyDataSetChanged();
                    UserRolePush(m_UserId, "店主已经与您解除雇佣关系!");


                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    // The server's error text is shown in a one-button alert whose button does
                    // nothing more.
                    mAlertView = new AlertView("系统提示", Message, "确定", null, null, WFMActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                        }
                    });
                    mAlertView.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same URL as DismissUser but sends the new role. On success the local copy's first
     * role name and title are overwritten to match, so the row changes without a new fetch, and
     * the user gets a message matching the new role. For a role other than these two, nothing
     * local changes, but the list is still redrawn.
     */
    void SetUserRole(String m_UserId, final String role, final int index) {

        try {
            String Url = "/api/v1/shops/" + ShopId + "/users/" + m_UserId;
            ServiceManager.SetUserRole(Url, role, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    if (role.equals("manager")) {
                        WFMData.data.get(index).roles[0].name = "manager";
                        WFMData.data.get(index).roles[0].title = "店长";
                        UserRolePush(m_UserId, "老板将您升职为店长!");
                    } else if (role.equals("staff")) {
                        WFMData.data.get(index).roles[0].name = "staff";
                        WFMData.data.get(index).roles[0].title = "店员";
                        UserRolePush(m_UserId, "您被设置为店员,再接再厉哦!");
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    mAlertView = new AlertView("系统提示", Message, "确定", null, null, WFMActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                        }
                    });
                    mAlertView.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a PushData addressed to the numeric user id, with type "message" and a body whose
     * cate is "user" and whose content is the given text, then serializes it with Gson and sends
     * it. For example, id "42" becomes to = 42. A non-numeric id makes Integer.parseInt throw
     * NumberFormatException, which the catch below handles, so no push is sent. The callback
     * ignores every outcome.
     */
    void UserRolePush(String m_UserId, String Role) {

        try {
            PushData m_PushData = new PushData();
            m_PushData.to = Integer.parseInt(m_UserId);
            m_PushData.type = "message";
            PushData.PushClass m_PushClass = new PushData.PushClass();
            m_PushClass.cate = "user";
            m_PushClass.content = Role;
            m_PushData.data = m_PushClass;
            Gson gson = new Gson();
            String route = gson.toJson(m_PushData);
            ServiceManager.Push(route, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {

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
     * The null passed as the adapter's item list is never used, because rows are read from
     * WFMData. Both scroll callbacks are empty.
     */
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        mAdapter = new ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });
    }


    /**
     * Row adapter over WFMData.data; getItem and getItemId both return the position itself, not
     * the user.
     */
    private class ManagerListAdapter extends BaseAdapter {
        Context ctext;
        private LayoutInflater listContainer;

        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        public int getCount() {
            // 0 when nothing has been fetched yet or the reply had no data array.
            return (WFMData != null) && (WFMData.data != null) ? WFMData.data.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the last row created by getView; it is only used inside getView.
         */
        WFMItem vertView;

        /**
         * A new WFMItem is created only when there is no recycled view. A recycled view previously
         * showed another position, so its data and all three callbacks are replaced on every call;
         * each callback captures position, and keeping an old one would act on the wrong user.
         * Upcallback maps to RowCallback option 0 and Deletecallback to option 1.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义视图
            if (convertView == null) {
                vertView = new WFMItem(ctext);
                vertView.setData(WFMData.data.get(position));
                // The row's menu trigger arrives as onNormalCallBack and opens the popup for this
                // position.
                vertView.OpenMenuCallback = new CallBackBase() {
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
                convertView = vertView;
            } else {
                ((WFMItem) convertView).setData(WFMData.data.get(position));
                ((WFMItem) convertView).OpenMenuCallback = new CallBackBase() {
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
            }
            ((WFMItem) convertView).Upcallback = new RowCallback(position, 0);
            ((WFMItem) convertView).Deletecallback = new RowCallback(position, 1);
            return convertView;
        }
    }

    /**
     * The row's own buttons: option 0 switches the person between manager and staff, option 1
     * asks to dismiss them, as the menu's options do.
     */
    private class RowCallback implements CallBackBase {
        /**
         * Fixed at construction; getView creates new instances on every bind, so pos always
         * matches the row currently shown.
         */
        final int pos, option;

        RowCallback(int pos, int option) {
            this.pos = pos;
            this.option = option;
        }

        /**
         * Reads the user from WFMData when the button fires. Option 0 toggles manager and staff
         * and ignores any other role; every other option value asks for dismissal confirmation.
         */
        @Override
        public void onNormalCallBack() {
            final ShopUsersData.UserClass user = WFMData.data.get(pos);
            if (option == 0) {
                if (user.roles[0].name.equals("manager") || user.roles[0].name.equals("staff")) {
                    SetUserRole(user.id + "", user.roles[0].name.equals("manager") ? "staff" : "manager", pos);
                }
            } else {
                mAlertView = new AlertView("系统提示", "解雇后无法恢复,请确认要解雇" + user.nickname + "?"
                        , "取消", new String[]{"确定"}, null, WFMActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the only entry in the others array, the confirm button;
                        // other positions do nothing.
                        if (position == 0) DismissUser(user.id + "", pos);
                    }
                });
                mAlertView.show();
            }
        }

        @Override
        public void onComputeEnd(String json) throws JSONException {
        }

        @Override
        public void onErrorlCallBack(String Message) {
        }
    }


}
