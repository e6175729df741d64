/*
 * Runs the first registration step. It shows a grid of top-level industries fetched from the
 * server, and tapping a cell stores its id in SelectId. It also offers a QR-scan path for joining
 * an existing shop. initView inflates the layout once, wires the Next, Back and AddShop buttons,
 * then requests the groups. The reply is parsed into the IndustryBaseClass singleton, which
 * MySimpleAdapter reads for both its count and its cells. Next passes the chosen id to the host's
 * switchFragment toward fragment2, while Back and a successful shop join both go to Main.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.IndustryBaseClass;
import com.galronix.data.PushData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.IndustryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSelectIndustryFragment extends BaseQuestionFragment {
    List<String> SelectList;
    private MySimpleAdapter adapter;

    private AlertView mAlertView;

    private Button btn;
    private GridView gridView;
    private View view;
    /**
     * Holds the selected industry id, with 200000 meaning nothing has been picked yet. The Next
     * handler checks for that value, and every cell receives the current value through SetData so
     * it can draw itself against it.
     */
    int SelectId=200000;
    private List<Map<String, Object>> dataList;

    @Override
    public View initView() {
        // The view is inflated only on the first call; later calls reuse it but still rebuild the
        // adapter and all button listeners below.
        if (view == null)
            view = View.inflate(mActivity, R.layout.activity_register_selectindustry, null);
        SelectList = new ArrayList<>();
        SelectList.add("零售业");
        SelectList.add("服务业");

        gridView = (GridView) view.findViewById(R.id.gridview);
        String[] from = {"img", "text"};
        int[] to = {R.id.selectBtn};
        // dataList is handed to SimpleAdapter, but the subclass overrides getCount and getView, so
        // the cells actually come from the IndustryBaseClass singleton.
        adapter = new MySimpleAdapter(
                getContext(),
                dataList,
                R.layout.gridview_item,
                from, to);
        gridView.setAdapter(adapter);

        Button NextBtn=(Button)view.findViewById(R.id.NextBtn);
        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the 200000 value the user only gets a toast prompt and stays on this step.
                // Otherwise the chosen industry id travels to fragment2 as the third argument.
                if(SelectId==200000)
                    Toast.makeText(getContext(),"请先选择您的行业",Toast.LENGTH_SHORT).show();
                else {
                    mActivity.switchFragment("fragment1", "fragment2", SelectId);
                }
            }
        });
        ImageView BackBtn=(ImageView)view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes to Main and passes whatever SelectId holds, including the 200000 value
                // when nothing was chosen.
                mActivity.switchFragment("fragment1", "Main", SelectId);
            }
        });

        Button AddShopBtn=(Button)view.findViewById(R.id.AddShopBtn);
        AddShopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        //获取数据字典
        final Gson gson = new Gson();
        try {
            // The request is asynchronous, so the grid is shown first. When onComputeEnd delivers
            // the JSON, it replaces the IndustryBaseClass singleton, and notifyDataSetChanged
            // makes getCount and getView read the new data. The normal and error callbacks do
            // nothing, so a failed request leaves the grid as it was.
            ServiceManager.GetGroups(new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                }

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json", json);
                    IndustryBaseClass.setInstance(gson.fromJson(json, IndustryBaseClass.class));
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is printed and swallowed, so initView still
            // returns the view.
            e.printStackTrace();
        }
        return view;

    }

    /**
     * Opens the QR scanner with a fixed look: red frame and line, a dark title bar, a sound on
     * success, and recognition limited to the frame. The scanned text is then routed: text
     * containing http gets an unsupported-code alert, text containing /qrcode goes to
     * GetShopQRCode, and anything else is ignored.
     */
    private void start(){
        int scan_type=3;//扫码类型
        int scan_view_type=0;//扫描框类型
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫描框下文字
                .setShowDes(true)//是否show文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setClosed(true)
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scan_type)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(scan_view_type)//设置扫描框类型（二维码还是条形码，默认为二维码）
                .setCustombarcodeformat(13)//此项只有在扫码类型为CUSTOM时才有效
                .setPlaySound(true)// 是否扫描成功后bi~的声音
                .setShowButton(false)//显示按钮
                .setDingPath(R.raw.test)// 设置提示音(不设置为默认的Ding~)
                .setIsOnlyCenter(true)//是否只识别框中内容(默认为全屏识别)
                .setTitleText("加入店铺")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置Title背景颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
        // Three result callbacks are passed, and only the first acts on a result; the other two
        // have empty bodies.
        QrManager.getInstance().init(qrConfig).startScan(getActivity(),new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // Order matters here: a result that contains both http and /qrcode matches this
                // branch first, so it is rejected and never reaches the shop-join request.
                if (result.contains("http")) {
                        mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                } else if(result.contains("/qrcode")) {
                    try {

                        // The raw scanned text is the request argument. On success, data.owner_id
                        // from the reply goes to EntryPush before the success alert is built. If
                        // the reply lacks data or owner_id, getJSONObject or getInt throws
                        // JSONException and onComputeEnd ends before any alert appears.
                        ServiceManager.GetShopQRCode(result,new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                //通知店主
                                EntryPush(new JSONObject(json).getJSONObject("data").getInt("owner_id"));
                                mAlertView = new AlertView("系统提示", "加入店铺成功!", "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                mActivity.switchFragment("fragment1","Main",SelectId);
                                                break;
                                            // Position -1 is handled the same way as the button at
                                            // position 0, so both paths end on Main.
                                            case -1:
                                                mActivity.switchFragment("fragment1","Main",SelectId);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                // A server error shows its message in an alert that only closes,
                                // and the user stays on this step.
                                mAlertView = new AlertView("系统提示", Message, "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
            }
        },new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
            }
        });
    }
    /**
     * Tells the joined shop's owner (owner_id from the scanned shop's reply) that this user has
     * joined. Nothing is sent without an owner.
     */
    void EntryPush(int owner_id)
    {
        try {
            if(owner_id!=0) {
                //推送
                PushData m_PushData = new PushData();
                m_PushData.to =owner_id;
                m_PushData.type = "message";
                PushData.PushClass pushClass = new PushData.PushClass();
                pushClass.cate = "user";
                // The content names the user by nickname and falls back to mobile. When both are
                // null or empty, content stays unset and the push is still sent without it.
                if(UserInfoData.getInstance().data.nickname!=null&&!UserInfoData.getInstance().data.nickname.equals(""))
                    pushClass.content = " 员工:" + UserInfoData.getInstance().data.nickname + "入职成功";
                else if(UserInfoData.getInstance().data.mobile!=null&&!UserInfoData.getInstance().data.mobile.equals(""))
                    pushClass.content = " 员工:" + UserInfoData.getInstance().data.mobile + "入职成功";
                m_PushData.data = pushClass;
                Gson gson = new Gson();

                // The whole PushData, holding to, type and the nested data, is serialized by Gson
                // and passed to Push; the reply and any error are ignored.
                String route = gson.toJson(m_PushData);
                ServiceManager.Push(route, new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }
                });
            }
        }catch (Exception e) {
            // Exceptions raised while building or sending the push are printed and swallowed, so
            // the caller in the scan flow goes on to show its success alert.
            e.printStackTrace();
        }
    }
    /**
     * Grid adapter whose size and cells come from IndustryBaseClass.getInstance().data rather than
     * the list given to SimpleAdapter. Each cell is an IndustryItem that receives one industry's
     * title and id together with the current SelectId.
     */
    private class MySimpleAdapter extends android.widget.SimpleAdapter {
        IndustryItem vertView;
        Context ctext;
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to){
            super(context, data, resource, from, to);
            ctext=context;
        }
        @Override
        public int getCount()
        {
            // A null data array counts as zero cells, so the grid stays empty until the groups
            // reply has been stored.
            return IndustryBaseClass.getInstance().data!=null?IndustryBaseClass.getInstance().data.length:0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // New cells are created as IndustryItem, while recycled ones are bound again. A
            // recycled cell also gets a fresh click listener, because it may now show a different
            // industry.
            if(convertView==null) {
                vertView = new IndustryItem(ctext);
                // 绑定到当前条目，而不是最后创建的条目
                final IndustryItem item = vertView;
                vertView.findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads the cell's Id at click time, stores it, and refreshes
                        // the grid so every visible cell is bound again with the new SelectId.
                        SelectId=item.Id;
                        adapter.notifyDataSetChanged();
                        L.d("SelectId=",""+SelectId);
                        adapter.notifyDataSetChanged();
                    }
                });
                vertView.SetData(IndustryBaseClass.getInstance().data[position].title,IndustryBaseClass.getInstance().data[position].id,SelectId);
                convertView=vertView;
            }
            else {
                final View finalConvertView = convertView;
                ((IndustryItem)convertView).findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finalConvertView is this recycled cell, so a click reads whatever Id the
                        // cell holds after the SetData call below.
                        SelectId = ((IndustryItem) finalConvertView).Id;
                        adapter.notifyDataSetChanged();
                        L.d("SelectId111=", "" + SelectId);
                        adapter.notifyDataSetChanged();
                    }
                });
                ((IndustryItem)convertView).SetData(IndustryBaseClass.getInstance().data[position].title,IndustryBaseClass.getInstance().data[position].id,SelectId);
            }
            return convertView;
        }
    }
}
