/*
 * Collects a user's bank payout details (holder name, account number, bank city and branch),
 * prefilling each field from the shared SignData singleton. Picking a city in the address picker
 * pop-up clears any loaded branch list, shows a blocking loading dialog and starts a worker thread
 * running GetBackInfo, which queries a branch lookup endpoint and stores the parsed reply in
 * BackData. The branch row opens ShowDialog only once BackData holds a list, and choosing an entry
 * writes its branch name back to the row. The next button checks the fields in a fixed order,
 * copies them into SignData and posts via ServiceManager.UploadExtends; on success an alert's
 * confirm button switches the host activity to the main fragment.
 */
package com.galronix.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.BackInfoData;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.CommodityEditItem;
import com.galronix.view.LoadingDialog;
import com.galronix.view.LoadingDialogFragment;
import com.galronix.view.SystemItem;
import com.galronix.widget.AddressPickerView;
import com.victor.loading.rotate.RotateLoading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the AlertView item-click and dismiss interfaces so OpenAlertView can pass this
 * fragment as its listener; both handlers at the end are empty.
 */
public class BankSignFragment extends BaseSignFragment implements com.bigkoo.alertview.OnItemClickListener,OnDismissListener {
    /**
     * Cached root view: initView inflates and wires the form only while this is null, so a
     * recreated fragment view returns the same tree with its typed input intact.
     */
    private View view;
    /**加载提示**/
    LoadingDialog dialog;
    /**加载提示**/
    LoadingDialogFragment dialogFragment;
    FrameLayout loginBtn;
    TextView LoadingLabel;
    EditText Pwd;
    EditText PhoneNo;
    /**加载动画控件**/
    RotateLoading rotateLoading;
    /**提示框**/
    AlertView mAlertView;
    private TextView btn;
    /**
     * Its right text holds the picked address as space-separated parts, which the submit handler
     * and GetBackInfo split by a single space.
     */
    SystemItem BankCity;
    SystemItem BankBranchName;
    boolean isChecked=false;
    /**
     * Parsed branch lookup reply; null until a lookup succeeds and reset to null on each new city
     * pick, so a branch list always belongs to the current city.
     */
    BackInfoData BackData;
    /**
     * Captured on every initView call and used only by OpenAlertView.
     */
    Context MyContext;
    private AlertDialog.Builder builder;
    private AlertDialog popalertDialog;

    @Override
    public View initView() {
        MyContext=getContext();
        // Inflation, prefill and form listeners run only on the first call; the back, code and
        // info listeners below are reattached on every call.
        if (view == null) {
            view = View.inflate(mLoginActivity, R.layout.sign_bank_fragment, null);
            final EditText UserName=((CommodityEditItem) view.findViewById(R.id.UserName)).GetEditText();
            // Each saved SignData value is copied into its field only when not null, so a first
            // visit shows the layout's own hints.
            if(SignData.getInstance().data.bank_username != null){
                UserName.setText(SignData.getInstance().data.bank_username);
            }
            final EditText BankNo=((CommodityEditItem) view.findViewById(R.id.BankNo)).GetEditText();
            if(SignData.getInstance().data.bank_account != null){
                BankNo.setText(SignData.getInstance().data.bank_account);
            }
            BankCity= (SystemItem) view.findViewById(R.id.BankCity);
            if(SignData.getInstance().data.bank_province !=null) {
                // Rebuilds the display from the saved province and city joined by one space, e.g.
                // "P" and "C" give "P C".
                BankCity.setRightText(SignData.getInstance().data.bank_province + " " + SignData.getInstance().data.bank_city, true);
            }

            // Tapping the city row opens the address picker; the other two callbacks are left
            // empty.
            BankCity.callback = new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                    showAddressPickerPop();
                }
                @Override
                public void onComputeEnd(String json) throws JSONException {
                }
                @Override
                public void onErrorlCallBack(String Message) {

                }
            };

            BankBranchName= (SystemItem) view.findViewById(R.id.BankBranchName);
            if (SignData.getInstance().data.bank_name != null) {
                BankBranchName.setRightText(SignData.getInstance().data.bank_name, true);
            }
            BankBranchName.callback = new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                    // Both missing-data branches show the same toast asking for a city first,
                    // because a branch list exists only after a successful lookup for a picked
                    // city.
                    if(BackData != null){
                        if(BackData.result != null && BackData.result.result != null && BackData.result.result.list != null){
                            ShowDialog();
                        } else {
                            Toast.makeText(BankSignFragment.this.getContext(), "请先选择开户城市", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(BankSignFragment.this.getContext(), "请先选择开户城市", Toast.LENGTH_SHORT).show();

                    }

                }
                @Override
                public void onComputeEnd(String json) throws JSONException {
                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            };
            btn=(TextView) view.findViewById(R.id.NextBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order city, account, holder name, branch; the first failure
                    // shows its toast and stops, and the row placeholder text counts as empty just
                    // like a blank value.
                    if(BankCity.GetRightText()==null || BankCity.GetRightText().equals("") ||BankCity.GetRightText().equals("请选择")){
                        Toast.makeText(BankSignFragment.this.getContext(), "请选择开户城市", Toast.LENGTH_SHORT).show();
                    }
                    else
                        if(BankNo.getText().toString() == null || BankNo.getText().toString().equals("") ||BankNo.getText().toString().equals("请填写收款银行账号")){
                        Toast.makeText(BankSignFragment.this.getContext(), "请输入开户银行账户", Toast.LENGTH_SHORT).show();
                    }
                    else
                            if(UserName.getText().toString() == null ||UserName.getText().toString().equals("")|| UserName.getText().toString().isEmpty()||UserName.getText().toString().equals("张三")
                                    ) {
                                Toast.makeText(BankSignFragment.this.getContext(), "请输入户主姓名", Toast.LENGTH_SHORT).show();
                            }
                            else
                    if (BankBranchName.GetRightText() == null || BankBranchName.GetRightText().equals("") ||BankBranchName.GetRightText().equals("请选择")) {
                        Toast.makeText(BankSignFragment.this.getContext(), "请选择开户支行", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The account type is always saved as personal; the city text is split by
                        // space, so "P C D" stores province "P" and city "C" while the district is
                        // not saved.
                        SignData.getInstance().data.bank_type = "personal";
                        SignData.getInstance().data.bank_province = BankCity.GetRightText().split(" ")[0];
                        SignData.getInstance().data.bank_city = BankCity.GetRightText().split(" ")[1];
                        SignData.getInstance().data.bank_name = BankBranchName.GetRightText();
                        SignData.getInstance().data.bank_username = UserName.getText().toString();
                        SignData.getInstance().data.bank_account = BankNo.getText().toString();
                        SignData.getInstance();

                        try {
                            // The request path embeds the logged-in user's id from UserInfoData.
                            String Url = "/api/v1/users/" + UserInfoData.getInstance().data.id + "/extends";
                            ServiceManager.UploadExtends(Url,new CallBackBase() {
                                @Override
                                public void onNormalCallBack() {
                                }

                                @Override
                                public void onComputeEnd(String json) throws JSONException {
                                    mAlertView = new AlertView("系统提示", "我们将会尽快为您处理,请留意支付宝和微信官方来电,谢谢配合!", "确定", null, null, BankSignFragment.this.getContext(),
                                            AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            // "确定" is passed as the cancel-button text, which
                                            // AlertView reports as position -1, so pressing it
                                            // returns the host activity to the main fragment.
                                            switch (position) {
                                                case -1:
                                                    mLoginActivity.switchFragment("fragment1", "Main");
                                                    break;
                                            }
                                        }
                                    });
                                    mAlertView.show();
                                }
                                @Override
                                public void onErrorlCallBack(String Message) {
                                    // On failure the server message is logged and shown in an
                                    // alert whose button only closes it.
                                    L.d("Message", Message);
                                    mAlertView = new AlertView("系统提示", Message, "确定", null, null, BankSignFragment.this.getContext(),
                                            AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                                        @Override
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
                }

            });
        }
        // These three listeners are reattached on each initView call and their handlers do
        // nothing.
        ImageButton BackBtn=(ImageButton) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView IdentifyingCodeBtn=(TextView) view.findViewById(R.id.IdentifyingCodeBtn);
        IdentifyingCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView BaseInfo=(TextView) view.findViewById(R.id.BaseInfo);
        BaseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;

    }
    /**
     * Builds and shows a cancelable list dialog of branches from BackData; callers must ensure
     * BackData.result.result.list is not null, as the branch row callback does.
     */
    public void ShowDialog(){


        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.backpopuplist, null);
        ListView myListView=(ListView) view.findViewById(R.id.formcustomspinner_list);
        TextView textView= (TextView) view.findViewById(R.id.label);
        textView.setText("请选择开户支行");
        ImageView mClose=(ImageView) view.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popalertDialog is a field so both the close icon and an item click can dismiss
                // the dialog currently showing.
                if(popalertDialog!=null)
                    popalertDialog.dismiss();
            }
        });
        MyAdapter adapter =new MyAdapter(context,BackData.result.result.list);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> arg0, View arg1,final int positon, long arg3){

                // The clicked position indexes the same list handed to the adapter, so the chosen
                // branch name is written to the branch row.
                BankBranchName.setRightText(BackData.result.result.list.get(positon).branchname,true);
                if(popalertDialog!=null)
                    popalertDialog.dismiss();
            }
        });
        // Builder and dialog fields are replaced on each call; the dialog closes on back press or
        // an outside touch.
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();

    }

    /**
     * Runs on the worker thread started in onSureClick: the city text must have three
     * space-separated parts, e.g. "P C D" gives province=P, city=C, district=D, each UTF-8
     * URL-encoded, while bankcard, bankname and keyword stay empty and only page 1 is requested.
     */
    Runnable GetBackInfo=new Runnable() {
        @Override
        public void run() {
            try {
                String AppKey="YOUR_APP_KEY";
                String urlStr=ServiceManager.BASE_URL+"jiashudata/a137?bankcard=&bankname=&province="+URLEncoder.encode(BankCity.GetRightText().split(" ")[0],"UTF-8")
                        +"&city="+ URLEncoder.encode(BankCity.GetRightText().split(" ")[1],"UTF-8")
                        +"&district="+ URLEncoder.encode(BankCity.GetRightText().split(" ")[2],"UTF-8")
                        +"&keyword=&page=1"+
                        "&appkey="+AppKey;

                String path=urlStr;
                try
                {
                    // Plain GET with a 5 second connect timeout and caching off; the URL already
                    // carries every parameter.
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String result = "";
                    String line ;
                    // Lines are joined without separators, which keeps a JSON body parseable.
                    while ((line = br.readLine()) != null) {
                        result+=line;
                    }
                    // HttpURLConnection.getInputStream throws for error statuses, so those reach
                    // the IOException catch; this else branch handles other non-200 replies.
                    if (conn.getResponseCode() == 200) {
                        br.close();
                        is.close();
                        Gson gson = new Gson();
                        // Replaces BackData without refreshing any view; the branch row reads it
                        // on its next tap.
                        BackData=gson.fromJson(result,BackInfoData.class);
                        dialog.dismiss();
                    }
                    else
                    {
                        Toast.makeText(BankSignFragment.this.getContext(), "获取支行信息失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                } catch (final IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }catch (Exception ex) {
                dialog.dismiss();
            }
        }
    };
    /**
     * List adapter over branch entries; each item id is simply its position.
     */
    class MyAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<BackInfoData.ListData> mlist;

        //注意这里构造函数,第2个参数就是我们持有数据的list,
        public MyAdapter(Context context,List<BackInfoData.ListData> list)
        {
            mContext=context;
            mlist=new ArrayList<BackInfoData.ListData>();
            mlist=list;
        }
        @Override
        public int getCount()
        {
            // Row count comes from the list given to the constructor, which ShowDialog only passes
            // after checking it is not null.
            return mlist.size();
        }
        @Override
        public Object getItem(int position)
        {
            return mlist.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Person person;
            // View holder pattern: a new row view is inflated and tagged with its holder once, and
            // recycled views reuse the tagged holder instead of looking up children again.
            if(convertView==null)
            {
                convertView= LayoutInflater.from(mContext).inflate(R.layout.branback_item, null);
                person=new Person();
                person.name=(TextView) convertView.findViewById(R.id.tv_name);
                person.address=(TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(person);
            }
            else
            {
                person=(Person) convertView.getTag();
            }
            // Reads from BackData rather than mlist; when built by ShowDialog both refer to the
            // same list, so positions match.
            person.name.setText(BackData.result.result.list.get(position).branchname);
            person.address.setText("银行地址:"+BackData.result.result.list.get(position).address);

            return convertView;
        }
        /**
         * Holder for one row's branch name and address views.
         */
        class Person
        {
            TextView name;
            TextView address;
        }
    }
    /**
     * Shows the address picker as a full-screen pop-up at the bottom of the fragment's view;
     * tapping the outside layout dismisses it without changes.
     */
    private void showAddressPickerPop()
    {
        final PopupWindow popupWindow = new PopupWindow(getContext());
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pop_address_picker, null,false);
        AddressPickerView addressView = (AddressPickerView) rootView.findViewById(R.id.apvAddress);
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(final String address, String province, String city, String county) {
                // The combined address is shown as is and later split by GetBackInfo and the
                // submit handler.
                BankCity.setRightText(address,true);
                // Clearing BackData and resetting the branch row to the placeholder forces a new
                // branch choice for the new city, since submit rejects that placeholder.
                BackData = null;
                BankBranchName.setRightText("请选择",true);
                // The dialog cannot be cancelled by the user, so the form is blocked until
                // GetBackInfo dismisses it.
                dialog = new LoadingDialog(getContext());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                try {
                    new Thread(GetBackInfo).start();
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                popupWindow.dismiss();
            }
        });


        LinearLayout outside=(LinearLayout) rootView.findViewById(R.id.outside);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Shows the given text in an alert with a single "确定" button, routing clicks and dismissal to
     * this fragment's empty handlers.
     */
    void OpenAlertView(String json){
        mAlertView = new AlertView(
                "系统提示",
                json,
                null,
                new String[]{"确定"},
                null,
                MyContext,
                AlertView.Style.Alert,
                this
        );
        mAlertView.show();
    }
    @Override
    public void onItemClick(Object o, int position) {

    }

    @Override
    public void onDismiss(Object o) {

    }
}
