/*
 * Refunds some or all units of one order line. The project data and order id come from the
 * launching intent. The line's title, tags and price are shown read-only, and the AmountView
 * buttons let the user pick a quantity from 1 up to the line's count. The refund button sends the
 * order id, group id, quantity and reason through ServiceManager.RefundOrder. On success it shows
 * an alert, and confirming that alert returns result code 1 with the refunded quantity under
 * "RefundCount" before going back. Connection failures show an alert, and any other error shows a
 * toast.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.projectsData;
import com.galronix.service.ServiceManager;
import com.galronix.widget.AmountView;

import org.json.JSONException;

public class RefundActivity extends AppCompatActivity {
	private SlideBackLayout mSlideBackLayout;
	String OrderId;
	projectsData m_projectsData;
	/**
	 * Holds the alert most recently built by either refund callback.
	 */
	AlertView mAlertView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refundactivity_layout);
		Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is not shown, but a navigation click still goes through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
       {
            @Override
            public void onClick(View v)
           {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // 设置收缩后Toolbar上字体的颜色
        mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        mCollapsingToolbarLayout.setExpandedTitleColor(0xffffffff);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xffffffff);
        // Attaches swipe-to-go-back through the app's activity helper, with the same settings used
        // in ResetPasswordActivityTwo.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),new SlideConfig.Builder()
        		.rotateScreen(true)
        		.edgeOnly(false)
        		.lock(false)
        		.edgePercent(0.1f)
        		.slideOutPercent(0.5f)
        		.create(), null);
	        // The project extra must be present, because the title, tags, price, count and
	        // group_id are all read from it later.
	        m_projectsData = (projectsData) getIntent().getSerializableExtra("m_projectsData");
	        // The extra is cast to Integer and turned into text. If the extra is absent the cast
	        // yields null, and OrderId becomes the text "null".
	        OrderId = ""+(Integer)getIntent().getSerializableExtra("m_OrderId");
	        mCollapsingToolbarLayout.setTitle(m_projectsData.title);
	        // This must run after m_projectsData is assigned, since InitView reads from it.
	        InitView();
	        final AmountView amount_view = (AmountView) findViewById(R.id.amount_view);
	        amount_view.setFocusable(false);
	        amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The lower bound is 1, so pressing decrease at 1 leaves the value at 1.
					if (amount_view.GetValue()>1)
						amount_view.SetValue(amount_view.GetValue()-1);
				}
			});
	        amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The upper bound is the line's count. With a count of 3, the value goes 1, 2,
					// 3, and further presses change nothing.
					if (amount_view.GetValue()<m_projectsData.count)
						amount_view.SetValue(amount_view.GetValue()+1);
				}
			});
	        // The field is made non-focusable, so the reason sent is usually the hint text picked
	        // below.
	        final EditText RefundMessage =       (EditText) findViewById(R.id.RefundMessage);
	        RefundMessage.setFocusable(false);
	        FrameLayout RefundOrderBtn =          (FrameLayout) findViewById(R.id.RefundOrderBtn);
	        RefundOrderBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						String Refund = RefundMessage.getText().toString();
						// An empty message falls back to the field's hint text as the refund
						// reason.
						if (Refund==null||Refund.equals(""))
							Refund = RefundMessage.getHint().toString();
		                // Arguments in order are the order id, the group id, the chosen quantity
		                // as text, and the reason.
		                ServiceManager.RefundOrder(OrderId+"",m_projectsData.group_id,amount_view.GetValue()+"",Refund,new CallBackBase() {
		                     @Override
		                     public void onComputeEnd(String json) throws JSONException {
		                    	 // The intent is created once per success and filled only when the
		                    	 // alert is confirmed.
		                    	 final Intent intent =new Intent();
		                    	 mAlertView = new AlertView("系统提示", "退款成功,请退还顾客现金!", "确定", null, null, RefundActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
		                             @Override
		                             public void onItemClick(Object o, int position) {
		                            	 // The single button is passed as the cancel text, so it
		                            	 // reports CANCELPOSITION. Both handled positions do the
		                            	 // same thing: they store the quantity as read at click
		                            	 // time, set result 1 and go back.
		                            	 switch (position) {
						                    case AlertView.CANCELPOSITION:
						                  	intent.putExtra("RefundCount", amount_view.GetValue());
	             	                    	setResult(1,intent);
	             	                    	onBackPressed();
						                        break;
						                    case 0:
						                  	intent.putExtra("RefundCount", amount_view.GetValue());
	             	                    	setResult(1,intent);
						                  	onBackPressed();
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
		                     public void onErrorlCallBack(final String Message) {
			                     	// Messages containing either network-failure phrase get an
			                     	// alert, and the return stops the toast from also showing. Any
			                     	// other message is shown as a long toast.
			                     	if (Message.contains("failed to connect")||Message.contains("Unable to resolve")){		
				                   		 mAlertView = new AlertView("系统提示", "连接,请重试!", "取消", new String[]{"重试"}, null, RefundActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
				                                @Override
				                                public void onItemClick(Object o, int position) {
				                               	 switch (position) {
				                               	 	default:break;
				   				                }
				                                }
				                            });
				                            mAlertView.show();
				                            return;
	                   		    	}
							    	Toast.makeText(RefundActivity.this, Message, Toast.LENGTH_LONG).show();	
		                     }
		
		                });
					} catch (Exception e) {
						// Exceptions thrown while building or sending the request are only
						// printed, and the screen stays as it is.
						e.printStackTrace();
					}
	            }
			});
	        
	}
	/**
	 * Fills the three product fields from m_projectsData and disables them so they cannot be
	 * edited. The price is prefixed with the yuan sign, so a price of 12 shows as ¥12.
	 */
	void InitView(){
		EditText CommodityName =          (EditText) findViewById(R.id.CommodityName);
		CommodityName.setEnabled(false);
		CommodityName.setText(m_projectsData.title);
		EditText CommodityBrand =          (EditText) findViewById(R.id.CommodityBrand);
		CommodityBrand.setEnabled(false);
		CommodityBrand.setText(m_projectsData.tags);
		EditText PriceLabel =          (EditText) findViewById(R.id.PriceLabel);
		PriceLabel.setEnabled(false);
		PriceLabel.setText("¥"+m_projectsData.price);
	}
}
