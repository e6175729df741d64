package com.galronix.shoplink;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.galronix.data.New_ModelsData;
import com.galronix.data.UnBindGroupData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.UnBindGroupItem;

import org.json.JSONException;

/**
 * Lists the goods groups that have no barcode (main_sn) yet. A tap opens a menu: bind a barcode
 * (Upcallback) or delete the group (Deletecallback). After any change the result is RESULT_OK so
 * that the caller refreshes.
 */
public class UnBindActivity extends AppCompatActivity {
    UnBindGroupData Status;
    TextView EmptyText;
    AlertView mAlertView;
    private BaseAdapter mAdapter;
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.unbind_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false)
                        .edgePercent(0.1f).slideOutPercent(0.5f).create(), null);

        EmptyText = (TextView) findViewById(R.id.unbind_empty);
        ListView list = (ListView) findViewById(R.id.unbind_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return Status != null && Status.data != null ? Status.data.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return Status.data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row each time: only the one-argument constructor inflates its layout.
                final UnBindGroupItem item = new UnBindGroupItem(UnBindActivity.this);
                final New_ModelsData.NewModel group = Status.data.get(position);
                item.setData(group);
                item.OpenMenuCallback = new Callback() {
                    @Override
                    public void onNormalCallBack() {
                        ShowMenu(item, group);
                    }
                };
                item.Upcallback = new Callback() {
                    @Override
                    public void onNormalCallBack() {
                        ShowBindDialog(group);
                    }
                };
                item.Deletecallback = new Callback() {
                    @Override
                    public void onNormalCallBack() {
                        DeleteGroup(group);
                    }
                };
                return item;
            }
        };
        list.setAdapter(mAdapter);
        GetUnBindGroups();
    }

    /** A callback that only acts on onNormalCallBack. */
    abstract static class Callback implements CallBackBase {
        @Override
        public void onComputeEnd(String json) throws JSONException {
        }

        @Override
        public void onErrorlCallBack(String Message) {
        }
    }

    void ShowMenu(final UnBindGroupItem item, New_ModelsData.NewModel group) {
        mAlertView = new AlertView(group.title, null, "取消", new String[]{"绑定条码", "删除"}, null,
                this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    item.Upcallback.onNormalCallBack();
                } else if (position == 1) {
                    item.Deletecallback.onNormalCallBack();
                }
            }
        });
        mAlertView.show();
    }

    void GetUnBindGroups() {
        try {
            ServiceManager.GetUnBindGroups("/api/v1/groups/unbind", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Status = new Gson().fromJson(json, UnBindGroupData.class);
                    boolean empty = Status == null || Status.data == null || Status.data.isEmpty();
                    EmptyText.setText("所有商品均已绑定条码");
                    EmptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    ShowAlert(Message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void ShowBindDialog(final New_ModelsData.NewModel group) {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint("请输入条码");
        new AlertDialog.Builder(this).setTitle("绑定条码").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sn = input.getText().toString().trim();
                        if (sn.isEmpty()) {
                            Toast.makeText(UnBindActivity.this, "条码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        BindSN(group, sn);
                    }
                }).show();
    }

    void BindSN(New_ModelsData.NewModel group, String sn) {
        try {
            ServiceManager.GroupBindSN("/api/v1/groups/" + group.id + "/bind", sn, group.sub_sn, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Toast.makeText(UnBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    GetUnBindGroups();
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    ShowAlert(Message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void DeleteGroup(New_ModelsData.NewModel group) {
        // The group is deleted under the shop it is stocked in, else under the current shop.
        String ShopId = group.shopinfo != null && !group.shopinfo.isEmpty() ? group.shopinfo.get(0).shop_id : null;
        if (ShopId == null && UserInfoData.getInstance().WhereShop() != null) {
            ShopId = UserInfoData.getInstance().WhereShop().id;
        }
        try {
            ServiceManager.DeleteGroups(ShopId, group.id, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    setResult(RESULT_OK);
                    GetUnBindGroups();
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    Toast.makeText(UnBindActivity.this, Message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void ShowAlert(String Message) {
        mAlertView = new AlertView("系统提示", Message, null, new String[]{"确定"}, null,
                this, AlertView.Style.Alert, null);
        mAlertView.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return;
        }
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
