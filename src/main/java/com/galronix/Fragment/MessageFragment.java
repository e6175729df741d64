/*
 * Shows the current user's messages grouped by type and opens a customer-service chat. On the
 * first onCreateView the layout is inflated and kept in view, the list and adapter are set up, and
 * GetMessages fetches JSON. The JSON is parsed into m_MessageData, and buildMap fills datalist
 * with one list per type before the adapter is told to redraw. The adapter draws one row per group
 * from that shared datalist and shows the group's last message; a tap opens Message_MainActivity
 * with the whole group. The service icon is rewired on every call: it fills a VisitorInfo from
 * UserInfoData, hands it to BotKitClient and starts ServiceChatActivity.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.paradigm.botlib.VisitorInfo;
import com.galronix.base.CallBackBase;
import com.galronix.botkit.BotKitClient;
import com.galronix.data.MessageData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.Chat.ServiceChatActivity;
import com.galronix.shoplink.Message_MainActivity;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.MessageItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageFragment extends Fragment {
    private SegmentedGroup mSegmentedGroup;
    ListView mShopList;
    /**
     * Holds the inflated root across calls, so a recreated view reuses it and the setup and fetch
     * inside the null check run only while it is still null.
     */
    View view;
    private ManagerListAdapter mAdapter;
    protected ListView mlvBase;
    /**
     * Starts as an empty instance so the adapter can be attached before any data arrives;
     * GetMessages later replaces it with the parsed response.
     */
    MessageData m_MessageData =new MessageData();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view==null){
            view= LayoutInflater.from(getActivity()).inflate(R.layout.message_layout,container,false);
            Toolbar toolbar = (Toolbar)view.findViewById(R.id.about_toolbar);
            toolbar.setTitle("");
            initlistview();
            GetMessages();
        }
        // Looked up and wired on every call, including when the cached view is reused.
        ImageView CustomService=(ImageView) view.findViewById(R.id.CustomService);
        CustomService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisitorInfo visitorInfo=new VisitorInfo();
                // userId stays unset when no user is loaded; otherwise it is the numeric id as a
                // string, e.g. id 42 gives "42".
                if(UserInfoData.getInstance().data!=null){
                    visitorInfo.userId=""+ UserInfoData.getInstance().data.id;
                }

                UserInfoData.UserInfoClass data= UserInfoData.getInstance().data;
                // A non-empty nickname becomes the display name with the user-id label and the id
                // appended, e.g. nickname abc and id 42 give abc用户Id:42.
                if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.nickname!=null&&!UserInfoData.getInstance().data.nickname.equals("")&&UserInfoData.getInstance().data!=null){
                    visitorInfo.nickName= UserInfoData.getInstance().data.nickname+"用户Id:"+ UserInfoData.getInstance().data.id;
                }
                // A non-empty mobile is sent as the phone number, and it stands in for the display
                // name only when the nickname is null or empty, e.g. mobile 555 and id 7 give
                // 555用户Id:7; with neither set, nickName stays unset.
                if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.mobile!=null&&!UserInfoData.getInstance().data.mobile.equals("")){
                    visitorInfo.phone= UserInfoData.getInstance().data.mobile;
                    if( UserInfoData.getInstance().data!=null&&( UserInfoData.getInstance().data.nickname==null|| UserInfoData.getInstance().data.nickname.equals(""))){
                        visitorInfo.nickName= UserInfoData.getInstance().data.mobile+"用户Id:"+ UserInfoData.getInstance().data.id;
                    }
                }
                // The visitor is registered with the bot client before the chat activity starts,
                // so that screen opens with this user's details.
                BotKitClient.getInstance().setVisitor(visitorInfo);
                Intent intent = new Intent();
                intent.setClass(getContext(), ServiceChatActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The result arrives through the callback. Errors are only logged and leave the list as it
     * was, and the catch only covers exceptions thrown while issuing the call.
     */
    void GetMessages() {
        try{
            ServiceManager.GetMessages(new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);

                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson=new Gson();
                    // The parsed object replaces the field wholesale, so buildMap below appends
                    // groups to the new instance's datalist, not the old one.
                    m_MessageData =gson.fromJson(json, MessageData.class);
                    // 构造出目标数据的格式
                    buildMap(m_MessageData.data);
                    // Redraw only after grouping, since getCount and getView read datalist, not
                    // the raw data list.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Groups messages by their type string into datalist, in order of first appearance. The first
     * message of a type creates a list that goes into both the local map and datalist; later ones
     * are added to that same list object, so datalist sees them too. E.g. types A, B, A give [[A1,
     * A2], [B1]]. Every group therefore holds at least one message, which getView relies on when
     * it reads the last element. Empty input adds nothing, and the map is discarded on return.
     */
    private void buildMap(List<MessageData.Message> students) {
        // 使用HashMap来构造目标数据结构

        Map<String,List<MessageData.Message>> studentMap = new HashMap<String, List<MessageData.Message>>();

        for (MessageData.Message student : students) {

            List<MessageData.Message> tempList = studentMap.get(student.type);

            if (tempList == null) {

                tempList = new ArrayList<MessageData.Message>();

                tempList.add(student);

                studentMap.put(student.type,tempList);

                m_MessageData.datalist.add(tempList);
            } else {

                // 已经存在则只需要将当前对象加入到List中

                tempList.add(student);

            }

        }



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu item without acting on it.
        return true;
    }
    void initlistview(){
        mlvBase=(ListView) view.findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(0xffffffff);
        // The list argument is ignored; the adapter reads m_MessageData directly, so it follows
        // whichever instance GetMessages last assigned.
        mAdapter=new ManagerListAdapter(getContext(),null);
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
        MessageItem vertView;
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {

            this.listContainer = LayoutInflater.from(context);
            ctext=context;

        }

        public final int getCount() {
            // Zero while datalist is null; otherwise one row per type group.
            return m_MessageData.datalist == null ? 0 : m_MessageData.datalist.size();
        }

        public final Object getItem(int position) {
            // Returns the position itself, not the group; code that needs data indexes datalist.
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }
        public final View getView(final int position, View convertView, ViewGroup parent) {

            // New views get their data and tap callback here. Recycled ones are rebound in the
            // else branch, because a recycled view still carries the callback and data of the
            // position it showed before.
            if(convertView==null){

                vertView=new MessageItem(ctext);
                // A row shows the last-added message of its group, the element at size-1; a group
                // of three shows its third message.
                vertView.setData(m_MessageData.datalist.get(position).get(m_MessageData.datalist.get(position).size()-1));
                vertView.callback=new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        Intent intent=new Intent(getContext(),Message_MainActivity.class);
                        // The whole group is copied into an array sized to it and passed as the
                        // MessageData extra.
                        MessageData.Message[] data=new MessageData.Message[m_MessageData.datalist.get(position).size()];
                        m_MessageData.datalist.get(position).toArray(data);
                        intent.putExtra("MessageData",data);
                        startActivity(intent);
                        // Called right after startActivity so the new screen slides in while this
                        // one stays still.
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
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
                ((MessageItem)convertView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ((MessageItem)convertView).callback=new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {
                        Intent intent=new Intent(getContext(),Message_MainActivity.class);
                        MessageData.Message[] data=new MessageData.Message[m_MessageData.datalist.get(position).size()];
                        m_MessageData.datalist.get(position).toArray(data);
                        intent.putExtra("MessageData",data);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }
                };
                ((MessageItem)convertView).setData(m_MessageData.datalist.get(position).get(m_MessageData.datalist.get(position).size()-1));
            }

            return convertView;
        }


    }
}
