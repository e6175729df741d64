/*
 * Lists the staff of one shop and lets the viewer change a person's role or dismiss them. Each
 * onCreateView inflates a fresh layout, sets up the list and fetches the shop's users into
 * WFMData, which the row adapter reads directly. A row can open a menu dialog that ShowDialog
 * builds from the person's first role, or fire its own buttons through RowCallback. Both paths
 * call SetUserRole, or DismissUser after a confirmation prompt. On success those update WFMData in
 * place by user id and redraw without refetching; failures show the server message.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import com.galronix.base.CallBackBase;
import com.galronix.data.ShopUsersData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.WFMItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NexusFragment extends Fragment {
    private SegmentedGroup mSegmentedGroup;
    ListView mShopList;
    View view;
    private ManagerListAdapter mAdapter;
    AlertView mAlertView;
    protected ListView mlvBase;
    /**
     * Null until the first fetch succeeds; getCount treats that as an empty list.
     */
    ShopUsersData WFMData;
    /**
     * Used to build every request URL, including the initial staff fetch.
     */
    String ShopId;
    /**
     * The options shown by the open menu dialog; initData replaces this list before each dialog.
     */
    private List<String> list=new ArrayList<>();
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Last role chosen from the menu dialog; SetUserRole receives it as an argument.
     */
    String role="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated, set up and fetched again on every call, since the view is not cached here.
            view= LayoutInflater.from(getActivity()).inflate(R.layout.wfm_layout,container,false);
            initlistview();
            GetShopStaff(ShopId);
        return view;
    }
    /**
     * Options depend only on roles[0]. A manager gets demote and dismiss, and a staff member gets
     * promote and dismiss, in that order, matching cases 0 and 1 in ShowDialog's click handler.
     * Any other role gives an empty list, so ShowDialog shows nothing.
     */
    private void initData(ShopUsersData.UserClass data) {
        ArrayList<String> Templist=new ArrayList<>();
        if(data.roles[0].name.equals("manager")){
            Templist.add("设为员工");
            Templist.add("解雇");
        }else  if(data.roles[0].name.equals("staff")){
            Templist.add("升职为店长");
            Templist.add("解雇");
        }

       list=Templist;

    }
    /**
     * Opens a dialog of role options for the person at pos. builder and alertDialog are kept in
     * fields so the close icon and the item handler can dismiss the dialog they belong to.
     */
    public void ShowDialog(int pos){
        initData(WFMData.data.get(pos));
        if(list.size()>0){
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) view.findViewById(R.id.formcustomspinner_list);
            ImageView mClose = (ImageView)view.findViewById(R.id.close);
            TextView title=(TextView) view.findViewById(R.id.label);
            title.setText("员工设置");
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                }
            });
            MyAdapter adapter = new MyAdapter(context,list);
            myListView.setAdapter(adapter);
            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int positon,
                                        long id) {
                    switch (positon){
                        case 0:
                            // Case 0 flips the role, manager to staff or staff to manager, then
                            // sends the change with the person's id.
                            if(WFMData.data.get(pos).roles[0].name.equals("manager")){
                                role="staff";
                            }else  if(WFMData.data.get(pos).roles[0].name.equals("staff")){
                                role="manager";
                            }
                            SetUserRole(""+WFMData.data.get(pos).id,role,pos);
                            break;
                        case 1:
                            // Case 1 only asks first. The dismissal runs when the prompt's single
                            // extra button, index 0, is chosen; the cancel button does nothing.
                            mAlertView = new AlertView("系统提示", "解雇后无法恢复,请确认要解雇"+WFMData.data.get(pos).nickname+"?", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position){
                                        case 0:
                                            DismissUser(""+WFMData.data.get(pos).id,pos);
                                            break;
                                    }
                                }

                            });
                            mAlertView.show();
                            break;
                    }
                    // The option dialog closes after any choice, even before the confirmation
                    // prompt is answered, since that prompt is a separate view.
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }
                }
            });

            // Cancelable by back and by touching outside, besides the close icon.
            builder = new AlertDialog.Builder(context);
            builder.setView(view);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }
    /**
     * Loads the users of the given shop; success replaces WFMData wholesale and redraws.
     */
    void GetShopStaff(String m_shopId){
        try{
            String Url= "/api/v1/shops/"+m_shopId+"/users";
            ServiceManager.GetShopStaff(Url,new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    // A not-found reply is taken as a shop with no staff and shown as a toast, but
                    // only while the fragment is still attached to an activity.
                    if(Message.contains("Not Found")&&getActivity()!=null){
                        Toast.makeText(getActivity(), "该店铺无员工", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson =new Gson();
                    L.d("json===",json);
                    WFMData=gson.fromJson(json,ShopUsersData.class);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

        }
        return true;
    }
    /**
     * Finds a person by id, comparing the id's string form, and returns -1 when absent; e.g. ids 5
     * and 9 with userId "9" give 1. Looking up by id keeps updates pointed at the right person
     * even if rows shifted after the request began.
     */
    private int indexOfUser(String userId){
        for(int i=0;i<WFMData.data.size();i++){
            if((""+WFMData.data.get(i).id).equals(userId)) return i;
        }
        return -1;
    }
    /**
     * On success the person is removed locally by id instead of refetching, since an earlier
     * removal may have shifted the row position that index holds.
     */
    void DismissUser(String m_UserId, int index ){
        try{
            String Url= "/api/v1/shops/"+ShopId+"/users/"+m_UserId;
            ServiceManager.DismissUser(Url,new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    // The server message is shown in a prompt whose only button just closes it;
                    // WFMData is left untouched.
                    mAlertView = new AlertView("系统提示", Message, "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {


                        }
                    });
                    mAlertView.show();
                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    int i=indexOfUser(m_UserId);
                    // If the person is already gone, nothing is removed, but the list is still
                    // redrawn.
                    if(i>=0){
                        WFMData.data.remove(i);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the new role for a user. On success the first role's name and title are rewritten
     * locally to match, instead of refetching.
     */
    void SetUserRole(String m_UserId,String role,int  index){
        try{
            String Url="/api/v1/shops/"+ShopId+"/users/"+m_UserId;
            ServiceManager.SetUserRole(Url,role,new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    // Failure leaves the local role unchanged and shows the server message.
                    mAlertView = new AlertView("系统提示", Message, "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {


                        }
                    });
                    mAlertView.show();
                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    int i=indexOfUser(m_UserId);
                    // Only the two known roles are applied. With any other role string, or an id
                    // no longer in the list, the row is left as it is and just redrawn.
                    if(i>=0&&role.equals("manager")){
                        WFMData.data.get(i).roles[0].name="manager";
                        WFMData.data.get(i).roles[0].title="店长";
                    }else  if(i>=0&&role.equals("staff")){
                        WFMData.data.get(i).roles[0].name="staff";
                        WFMData.data.get(i).roles[0].title="店员";
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void initlistview(){
        mlvBase=(ListView) view.findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(0xffffffff);
        mAdapter=new ManagerListAdapter(getActivity(),null);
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
    private class ManagerListAdapter extends BaseAdapter{
        Context ctext;
        private LayoutInflater listContainer;
        WFMItem vertView;
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {

            this.listContainer = LayoutInflater.from(context);
            ctext=context;

        }

        public final int getCount() {
            // Zero until a fetch has produced WFMData with a data list, so getView never runs
            // before data exists.
            return WFMData==null||WFMData.data==null?0:WFMData.data.size();
        }

        public final Object getItem(int position) {
            // Returns the position, not the person.
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are rebound in the else branch with this position's person and a
            // fresh menu callback. The old callback would open the menu for the position the view
            // showed before.
            if(convertView==null){

                vertView=new WFMItem(ctext);
                vertView.setData(WFMData.data.get(position));
                vertView.OpenMenuCallback=new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        // Opens the option dialog for this row's position.
                        ShowDialog(position);

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }
                };
                convertView=vertView;
            }else{
                ((WFMItem)convertView).setData(WFMData.data.get(position));
                ((WFMItem)convertView).OpenMenuCallback=new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        ShowDialog(position);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }
                };
            }
            ((WFMItem)convertView).Upcallback=new RowCallback(position,0);
            ((WFMItem)convertView).Deletecallback=new RowCallback(position,1);

            return convertView;
        }


    }
    /**
     * The row's own buttons: option 0 switches the person between manager and staff, option 1
     * asks to dismiss them, as the menu's options do.
     */
    private class RowCallback implements CallBackBase {
        /**
         * Row position and which button it serves, 0 for the role change and 1 for dismissal,
         * fixed when getView builds the row.
         */
        final int pos, option;

        RowCallback(int pos, int option) {
            this.pos = pos;
            this.option = option;
        }

        @Override
        public void onNormalCallBack() {
            // The person is read from WFMData when the button is pressed and then captured, so the
            // confirmation dismisses that same person by id even if the list changes first.
            final ShopUsersData.UserClass user = WFMData.data.get(pos);
            if (option == 0) {
                // Any role other than manager becomes manager here, so staff are promoted and
                // managers demoted. Unlike the menu, roles outside those two are also sent a
                // change, to manager.
                SetUserRole("" + user.id, user.roles[0].name.equals("manager") ? "staff" : "manager", pos);
            } else {
                mAlertView = new AlertView("系统提示", "解雇后无法恢复,请确认要解雇" + user.nickname + "?", "取消", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only index 0, the confirm button, dismisses.
                        if (position == 0) DismissUser("" + user.id, pos);
                    }
                });
                mAlertView.show();
            }
        }

        @Override
        public void onErrorlCallBack(String Message) {
        }

        @Override
        public void onComputeEnd(String json) throws JSONException {
        }
    }

    /**
     * Adapter for the option dialog, one text row per option string.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mlist;

        public MyAdapter(Context context,List<String> list) {
            mContext = context;
            mlist=new ArrayList<>();
            mlist=list;
        }

        @Override
        public int getCount() {
            // Counts the list passed in, which ShowDialog supplies from the fragment's list field.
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
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Person holds the row's TextView and is stored as the view's tag, so recycled rows
            // skip the lookup.
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            // Reads the fragment's list field, the same object ShowDialog passed in as mlist.
            person.name.setText(list.get(position).toString());
            return convertView;
        }

        class Person {
            TextView name;
        }
    }

}
