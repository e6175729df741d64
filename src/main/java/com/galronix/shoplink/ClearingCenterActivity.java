/*
 * Lists the items of the shared pending order and, from a checkout dialog, turns them into a
 * server order that is paid either by scanning the customer's code or by showing a QR screen.
 * ShowDialog sums item totals into PostOrderData and checks the optional whole-order discount,
 * which it subtracts from the total. It then closes any earlier unpaid order held in GetOrderData
 * and calls Order, which posts PostOrderData as JSON and stores the reply in GetOrderData. The
 * scanner path goes start, then Pay, then PaySuccessActivity, and the QR path opens
 * ALiPayQRActivity. Each path can close the stored order while it is still unpaid, as can
 * onDestroy.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.GetOrderData;
import com.galronix.data.PayResultData;
import com.galronix.data.PostOrderData;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.ClearingCenterItem;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ClearingCenterActivity extends  AppCompatActivity{

      ListView mShopList;
      /**
       * Row adapter that reads PostOrderData projects directly; row delete callbacks call
       * notifyDataSetChanged on it.
       */
      private ManagerListAdapter mAdapter;
      private SlideBackLayout mSlideBackLayout;
      View view;
      protected ListView mlvBase;
      /**
       * Set once in onCreate. ShowDialog writes the sums through PostOrderData.getInstance() but
       * shows and checks them through this field, so the two must be the same object for the
       * displayed total to match.
       */
      PostOrderData OrderData;
      private AlertDialog.Builder builder;
      /**
       * The checkout dialog from the most recent ShowDialog call; the close icon and both payment
       * buttons dismiss it.
       */
      private AlertDialog popalertDialog;
      /**
       * Discount entered in the checkout dialog. It is a field, not a local, so it survives
       * between dialog openings while this activity lives.
       */
      private float couponValue;
      private SegmentedGroup mSegmentedGroup;
      /**
       * The most recent AlertView shown by any callback; onBackPressed dismisses it instead of
       * leaving when it is still showing.
       */
      AlertView mAlertView;
      /**
       * Builds the screen: the toolbar with an up arrow and no title, swipe-back support, the item
       * list, and the checkout button that opens the dialog.
       */
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.clearingcenter_layout);
        OrderData= PostOrderData.getInstance();
        Toolbar toolbar=(Toolbar)findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        // setSupportActionBar must run before getSupportActionBar, or the next call returns no bar
        // for this toolbar.
        setSupportActionBar(toolbar);  //引入该Toolbar
        ActionBar actionBar=getSupportActionBar();
        if (null!=actionBar){
          actionBar.setDisplayHomeAsUpEnabled(true); //设置Toolbar最左边显示返回图标，并为其添加点击事件
            actionBar.setDisplayShowTitleEnabled(false);
        }
          // The returned layout is kept because onBackPressed calls isComingToFinish on it when
          // leaving.
          mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                  new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false).edgePercent(0.1f)
                          .slideOutPercent(0.5f).create(), null);
          initlistview();
          InitView();
          Button Clearing=(Button)findViewById(R.id.Clearing);
          Clearing.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                   ShowDialog();
              }
          });
      }


      /**
       * Inflates and shows a fresh checkout dialog on each call. Totals are rebuilt from the
       * current items, so a discount subtracted earlier is undone the next time the dialog opens.
       */
      public void ShowDialog() {
          LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View layout = inflater.inflate(R.layout.confirmationbalance, null);
          // Both sums restart at zero so a second opening does not add the items on top of the
          // previous sums; with items totalling 30 and 12.5 the label shows 42.5 every time.
          PostOrderData.getInstance().receivable=0;
          PostOrderData.getInstance().total=0;
          for(int i=0;i<PostOrderData.getInstance().projects.size();i++)
          {
              PostOrderData.getInstance().receivable+=  PostOrderData.getInstance().projects.get(i).receivable;
              PostOrderData.getInstance().total+=  PostOrderData.getInstance().projects.get(i).total;
          }
          TextView PriceLabel=(TextView) layout.findViewById(R.id.PriceLabel);
          PriceLabel.setText(""+OrderData.total);
          EditText couponEdit=(EditText) layout.findViewById(R.id.couponEdit);
          // Numeric keyboard with a decimal point; input such as a lone "." still reaches
          // parseFloat, which is why both buttons catch NumberFormatException.
          couponEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
          // Discount field visibility: staff see it only when coupon_permission is not 0, managers
          // only when manager_permission is not 1 and coupon_permission is not 0, and any other
          // role always sees it.
          if(UserInfoData.getInstance().GetUserRole().equals("staff"))
          {

              if(UserInfoData.getInstance().WhereShop().coupon_permission==0)
              {
                  couponEdit.setVisibility(View.GONE);
              }
          }
          else if(UserInfoData.getInstance().GetUserRole().equals("manager"))
          {
              if(UserInfoData.getInstance().WhereShop().manager_permission==1||UserInfoData.getInstance().WhereShop().coupon_permission==0)
              {

                  couponEdit.setVisibility(View.GONE);
              }
          }
          PriceLabel.setText(""+OrderData.total);
          ImageView mClose=(ImageView)layout.findViewById(R.id.close);
          mClose.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (popalertDialog != null)
                      popalertDialog.dismiss();
              }
          });
          // Scan-to-pay button. Payment is refused with a toast unless both the ali_mch_id and
          // wechat_mch_id of SignData are non-empty, and nothing in the order is changed in that
          // case.
          FrameLayout ScanBtn=(FrameLayout)layout.findViewById(R.id.ScanBtn);
          ScanBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  SignData.getInstance();
                  if(SignData.getInstance().data.ali_mch_id==null||SignData.getInstance().data.ali_mch_id.equals("")
                          ||  SignData.getInstance().data.wechat_mch_id==null||  SignData.getInstance().data.wechat_mch_id.equals(""))
                  {
                      Toast.makeText(getApplicationContext(), "签约未通过,请先通过扫码签约,费率最低千分之二哦", Toast.LENGTH_SHORT).show();
                   return;
                  }
                  if(couponEdit.getText().toString()!=null&&!couponEdit.getText().toString().equals(""))
                  {
                      // An empty field keeps couponValue from an earlier tap in this activity, and
                      // 0 before any. A non-empty field replaces it; text that is no number is
                      // refused like an out-of-range discount.
                      try {
                          couponValue= Float.parseFloat(couponEdit.getText().toString());
                      } catch (NumberFormatException e) {
                          Toast.makeText(getApplicationContext(), "整单折扣不可大于100元或小于0元", Toast.LENGTH_SHORT).show();
                          return;
                      }
                  }
                  // Accepted discounts run from 0 to 99 inclusive; for example 99.5 or -1 is
                  // refused, as is 99 on a 50 total by the next check.
                  if(couponValue>99||couponValue<0)
                  {
                      Toast.makeText(getApplicationContext(), "整单折扣不可大于100元或小于0元", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  // A discount above the order total would send a negative amount.
                  if(couponValue>OrderData.total)
                  {
                      Toast.makeText(getApplicationContext(), "整单折扣不可大于订单金额", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  // bits records the discount sent with the order, and total is lowered by it;
                  // with a 42.5 total and 2.5 entered, 40 is posted. Because the dialog is
                  // dismissed right after, the subtraction happens once per opening.
                  OrderData.bits=couponValue;

                  OrderData.total-=OrderData.bits;
                  // An earlier order that was created but not paid is closed before Order replaces
                  // it in GetOrderData. The close request is not awaited, so both requests can be
                  // in flight together.
                  if(GetOrderData.getInstance()!=null
                          &&GetOrderData.getInstance().data!=null
                          &&GetOrderData.getInstance().data.PaySuccess==false)
                  {
                       CloseOrder(GetOrderData.getInstance().data.id);
                  }
                   // false selects the scanner path in Order's reply handler.
                   Order(false);
                  // Dismissed as soon as the request starts; the result arrives later through
                  // Order's callbacks.
                  popalertDialog.dismiss();
                }
          });
          // Show-QR button: same discount checks and closing of the earlier unpaid order as the
          // scan button, but with no merchant-id check, then Order(true).
          FrameLayout QRBtn=(FrameLayout)layout.findViewById(R.id.QRBtn);
          QRBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if(couponEdit.getText().toString()!=null&&!couponEdit.getText().toString().equals(""))
                  {
                      try {
                          couponValue= Float.parseFloat(couponEdit.getText().toString());
                      } catch (NumberFormatException e) {
                          Toast.makeText(getApplicationContext(), "整单折扣不可大于100元或小于0元", Toast.LENGTH_SHORT).show();
                          return;
                      }
                  }
                  if(couponValue>99||couponValue<0)
                  {
                      Toast.makeText(getApplicationContext(), "整单折扣不可大于100元或小于0元", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  if(couponValue>OrderData.total)
                  {
                      Toast.makeText(getApplicationContext(), "整单折扣不可大于订单金额", Toast.LENGTH_SHORT).show();
                      return;
                  }
                   OrderData.bits=couponValue;

                   OrderData.total-=OrderData.bits;
                  if(GetOrderData.getInstance()!=null
                          &&GetOrderData.getInstance().data!=null
                          &&GetOrderData.getInstance().data.PaySuccess==false)
                  {
                       CloseOrder(GetOrderData.getInstance().data.id);
                  }
                   Order(true);
                  popalertDialog.dismiss();
              }
          });
          // A new builder and dialog replace the previous ones on every call; the dialog can be
          // closed by back or by touching outside it.
          builder = new AlertDialog.Builder(this);
          builder.setView(layout);
          builder.setCancelable(true);
          popalertDialog = builder.create();
          popalertDialog.setCancelable(true);
          popalertDialog.setCanceledOnTouchOutside(true);
          popalertDialog.show();
      }
      void InitView() {
          TextView CountLabel = (TextView) findViewById(R.id.CountLabel);
          TextView totalLabel = (TextView) findViewById(R.id.totalLabel);
      }
    /**
     * Serializes the whole PostOrderData, including bits and the lowered total, with Gson and
     * posts it. The reply is parsed into GetOrderData and becomes the current order. isStatic then
     * picks the next step: false starts the scanner for the new order id, and true opens
     * ALiPayQRActivity with the discounted total and the order id as strings.
     */
    void Order(final boolean isStatic)
    {
        final  Gson gson=new Gson();
        String route=gson.toJson(OrderData);
        L.d("route",route);
        try {
            ServiceManager.Orders(route,new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    if(!isStatic)
                    {
                        GetOrderData.setInstance(gson.fromJson(json,GetOrderData.class));
                        start(""+GetOrderData.getInstance().data.id);
                    }else{
                        GetOrderData.setInstance(gson.fromJson(json,GetOrderData.class));
                        Intent intent=new Intent(ClearingCenterActivity.this,ALiPayQRActivity.class);
                        intent.putExtra("price",""+OrderData.total);
                        intent.putExtra("orderId", ""+GetOrderData.getInstance().data.id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }
                @Override
                public void onNormalCallBack() {

                }
                @Override
                public void onErrorlCallBack(final String Message) {
                    // Connection failures, detected by message text, offer a retry. The retry
                    // calls Order with the same isStatic and serializes OrderData again as it is
                    // at that moment.
                    if(Message.contains("failed to connect")||Message.contains("Unable to resolve"))
                    {
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            @Override
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        Order(isStatic);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    }
                    else
                    {
                        // Any other error is shown twice, as a long toast and as an alert whose
                        // listener re-sends the order only for position 0.
                        Toast.makeText(ClearingCenterActivity.this, Message, Toast.LENGTH_LONG).show();
                        mAlertView = new AlertView("系统提示", Message, "确定", null, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        Order(isStatic);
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to close the order with this id and ignores a successful reply. A connection
     * failure offers a retry with the same id, and other errors only show a toast.
     */
    public void CloseOrder(final int OrderId)
    {
        try {
            ServiceManager.OrderClose(""+OrderId,new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                }
                @Override
                public void onNormalCallBack() {
                }
                @Override
                public void onErrorlCallBack(final String Message) {
                    if(Message.contains("failed to connect")||Message.contains("Unable to resolve"))
                    {
                        mAlertView= new AlertView("系统提示", "连接,请重试!", "取消", new String[]{"重试"}, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            @Override
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        CloseOrder(OrderId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    }
                    else
                    {
                        Toast.makeText(ClearingCenterActivity.this, Message, Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Leaving the screen closes an order that is still marked unpaid.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
          // Both the instance and its data are checked because no order exists until Order has
          // received a reply.
          if(GetOrderData.getInstance()!=null
                  &&GetOrderData.getInstance().data!=null
                  &&GetOrderData.getInstance().data.PaySuccess==false)
        {
             CloseOrder(GetOrderData.getInstance().data.id);
        }
    }
    /**
     * Opens the barcode scanner for paying orderId. The scan type and custom format are passed as
     * the numbers set here. Scanned text goes to Pay, and the last callback closes the current
     * order if it is still unpaid.
     */
    private void start(final String orderId) {
        int scan_type = 3;
        int scan_view_type = 0;
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//识别区域提示文字
                .setShowDes(true)//是否显示识别区域提示文字
                .setShowLight(true)//是否显示手电筒按钮
                .setShowTitle(true)//是否显示Title
                .setShowAlbum(true)//是否显示相册按钮
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框四个角的颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线的颜色
                .setLineSpeed(3000)//设置扫描线的移动速度
                .setScanType(scan_type)//设置扫码类型
                .setScanViewType(scan_view_type)//设置扫描框的样式
                .setCustombarcodeformat(13)//自定义条码格式
                .setPlaySound(true)//是否扫描成功后bi-bi声
                .setDingPath(R.raw.test)//设置提示音
                .setIsOnlyCenter(false)//是否识别区域内容
                .setClosed(true)
                .setTitleText("收款")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();

            QrManager.getInstance().init(qrConfig).startScan(this,
                    new QrManager.OnScanResultCallback() {
                        @Override
                        public void onScanSuccess(String result) {
                            // Any result containing "http" anywhere is refused with an alert and
                            // is not sent to Pay; the alert listener does nothing on any button.
                            if(result.contains("http"))
                            {
                                mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                                    @Override
                                    public void onItemClick(Object o,int position){
                                        switch (position) {
                                            default:
                                                break;
                                        }
                                    }
                                });
                                mAlertView.show();
                                return;
                            }
                            Pay(orderId,result);
                        }
                    }, new QrManager.OnScanResultCallback() {
                        // Second result callback ignores its value.
                        @Override
                        public void onScanSuccess(String result) {

                        }
                    }

                    , null, new QrManager.OnScanResultCallback() {
                        @Override
                        public void onScanSuccess(String result) {
                            if(GetOrderData.getInstance()!=null
                                    &&GetOrderData.getInstance().data!=null
                                    &&GetOrderData.getInstance().data.PaySuccess==false)
                            {
                                CloseOrder(GetOrderData.getInstance().data.id);
                            }
                        }
                    });
    }

    /**
     * Sends the order id, the scanned code and the action "pay". On success the reply is parsed
     * into PayResultData, and PaySuccessActivity gets buyer_pay_amount and OrderId.
     */
    void Pay(final String orderId,final String result)
      {
          final  Gson gson=new Gson();
          try {
              ServiceManager.Pay(orderId,result,"pay",new CallBackBase() {
                  @Override
                  public void onComputeEnd(String json) throws JSONException {
                       L.d("json=",json);
                      PayResultData payResultData= gson.fromJson(json,PayResultData.class);
                      Intent intent=new Intent(ClearingCenterActivity.this,PaySuccessActivity.class);
                      intent.putExtra("buyer_pay_amount",payResultData.buyer_pay_amount);
                      intent.putExtra("OrderId",orderId);
                      startActivity(intent);
                      overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                  }
                  @Override
                  public void onNormalCallBack() {
                  }
                  @Override
                  public void onErrorlCallBack(final String Message) {
                      // Connection failures offer a retry that repeats Pay with the same order id
                      // and scanned code.
                      if(Message.contains("failed to connect")||Message.contains("Unable to resolve"))
                      {
                          mAlertView= new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                              @Override
                              public void onItemClick(Object o,int position){
                                  switch (position) {
                                      case 0:
                                          Pay(orderId,result);
                                          break;
                                      default:
                                          break;
                                  }
                              }
                          });
                          mAlertView.show();
                      }
                      else if(Message.contains("支付密码")) {
                          Intent intent=new Intent(ClearingCenterActivity.this,PaySuccessActivity.class);
                          intent.putExtra("buyer_pay_amount","");
                          intent.putExtra("OrderId","".concat(orderId+""));
                          startActivity(intent);
                          overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                      }else{
                          // Any other error closes the order if it is still unpaid, then shows the
                          // message in an alert whose listener does nothing.
                          if(GetOrderData.getInstance()!=null
                                  &&GetOrderData.getInstance().data!=null
                                  &&GetOrderData.getInstance().data.PaySuccess==false)
                          {
                               CloseOrder(GetOrderData.getInstance().data.id);
                          }
                          mAlertView= new AlertView("系统错误!", Message, "取消", null, null, ClearingCenterActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                              @Override
                              public void onItemClick(Object o,int position){
                              }
                          });
                          mAlertView.show();
                      }
                  }
              });
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

    /**
     * The toolbar's up arrow is handled as back. true is returned for every item, so no menu item
     * reaches the superclass.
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
     * After the default back handling, a showing AlertView is dismissed. Otherwise the swipe-back
     * layout is told the screen is finishing, and the slide-out animation is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }

    /**
     * The adapter gets null for its list argument because it ignores that argument and reads rows
     * from PostOrderData.
     */
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        mAdapter = new ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Row count and row data are read live from PostOrderData projects on every call, so a removal
     * followed by notifyDataSetChanged is reflected without keeping a copy. getItem returns the
     * position itself, not the project.
     */
    private class ManagerListAdapter extends BaseAdapter {

        /**
         * Holds only the most recently created row; recycled rows are handled through convertView
         * instead.
         */
        ClearingCenterItem vertView;
        private LayoutInflater listContainer;
        Context ctext;

        public ManagerListAdapter(Context context,
                                  List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        public int getCount() {
            return PostOrderData.getInstance().projects.size();

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Every call binds the project at position and new callbacks, whether the row is new or
         * recycled. The callbacks capture position, so a recycled row must be re-bound or its
         * delete would remove the item from its previous slot.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                vertView = new ClearingCenterItem(ctext);
                vertView.SetData(PostOrderData.getInstance().projects.get(position), position);
                vertView.Deletecallback=new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // Removes by the position captured at the last bind. Because the refresh
                        // re-binds every visible row, deleting index 1 of 3 makes the former index
                        // 2 become index 1 with a matching callback.
                        PostOrderData.getInstance().projects.remove(position);
                        mAdapter.notifyDataSetChanged();
                        InitView();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                // Item-change callback from the row view; it only reruns InitView.
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }

                    @Override
                    public void onNormalCallBack() {
                        InitView();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };
                // The new row becomes convertView so the list can hand it back for reuse, and the
                // else branch casts it to ClearingCenterItem.
                convertView = vertView;
            } else {
                ((ClearingCenterItem) convertView).SetData(PostOrderData.getInstance().projects.get(position), position);
                ((ClearingCenterItem) convertView).Deletecallback=new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        PostOrderData.getInstance().projects.remove(position);
                        mAdapter.notifyDataSetChanged();
                        InitView();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                ((ClearingCenterItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        InitView();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }
            return convertView;
        }
    }
}
