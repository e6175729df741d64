/*
 * Searches the current shop's goods on the device. Search fetches up to 1000 products in one
 * request, filters them by the typed term and passes the matches to ShowResult. ShowResult stores
 * them in Status and refreshes the list. The list adapter reads Status directly, so Status has to
 * be replaced before notifyDataSetChanged is called. When the groups screen opened from a row
 * returns, the search runs again so the list shows any edits.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelsData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.ManagerItem;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Searches the goods of the current shop by name or number. A hit opens its groups
 * (GroupsListActivity); after that the result is RESULT_OK so that the caller refreshes.
 */
public class SearchDemo extends AppCompatActivity {
    EditText SearchEdit;
    TextView EmptyText;
    /**
     * Holds the last search result; it is null until the first search, and the adapter treats null
     * as an empty list.
     */
    ModelsData Status;
    /**
     * Both come from the selected shop and stay null when no shop is selected; the search then
     * covers products of every shop.
     */
    String ShopId, ShopName;
    AlertView mAlertView;
    private BaseAdapter mAdapter;
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_demo_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_demo_toolbar);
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

        UserInfoData.ShopData shop = UserInfoData.getInstance().WhereShop();
        if (shop != null) {
            ShopId = shop.id;
            ShopName = shop.title;
        }
        SearchEdit = (EditText) findViewById(R.id.search_demo_input);
        EmptyText = (TextView) findViewById(R.id.search_demo_empty);
        ListView list = (ListView) findViewById(R.id.search_demo_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return Status != null ? Status.data.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                // Returns the position, not the model; the model is reached through Status.data.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row gets new data and a new callback each time, so a tap always
                // refers to the position it was last bound to.
                ManagerItem item = convertView == null ? new ManagerItem(SearchDemo.this) : (ManagerItem) convertView;
                item.setData(Status, position);
                item.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }

                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(SearchDemo.this, GroupsListActivity.class);
                        intent.putExtra("ModelsData", Status.data.get(position));
                        intent.putExtra("ShopName", ShopName);
                        intent.putExtra("ShopId", ShopId);
                        // Request code 1; onActivityResult reacts to any return whatever its code
                        // or result.
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {
                    }
                };
                return item;
            }
        };
        list.setAdapter(mAdapter);

        Button SearchBtn = (Button) findViewById(R.id.search_demo_button);
        SearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
        SearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads the shop's goods and keeps those whose title, number or brand contains the words typed.
     */
    void Search() {
        // The typed text is trimmed; a blank term returns before any request and leaves the
        // previous result on screen.
        final String Term = SearchEdit.getText().toString().trim();
        if (Term.isEmpty()) {
            return;
        }
        // With shop id 7 the URL becomes "/api/v1/projects?shop_id=7&per_page=1000&page=1";
        // without a shop the shop part is left out. The term itself is never sent, so only that
        // first page of up to 1000 products is searched.
        String Shop = ShopId != null ? "shop_id=" + ShopId + "&" : "";
        try {
            ServiceManager.GetCommoditys("/api/v1/projects?" + Shop + "per_page=1000&page=1", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    ModelsData all = new Gson().fromJson(json, ModelsData.class);
                    ModelsData found = new ModelsData();
                    found.data = new ArrayList<>();
                    // A null parse result or a null data list both end as an empty result, not as
                    // an error.
                    if (all != null && all.data != null) {
                        for (ModelsData.Model model : all.data) {
                            // A product matches when its title, number or brand title contains the
                            // term, ignoring case; for the term "AB", a title of "Cable" matches.
                            if (contains(model.title, Term) || contains(model.sn, Term)
                                    || (model.brand != null && contains(model.brand.title, Term))) {
                                // Matched models get an empty groups list in place of null before
                                // they reach the list and the groups screen.
                                if (model.groups == null) {
                                    model.groups = new ArrayList<>();
                                }
                                found.data.add(model);
                            }
                        }
                    }
                    ShowResult(found);
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // A "Not Found" reply counts as no matches and shows the empty text instead of
                    // an alert.
                    if ("Not Found".equals(Message)) {
                        ModelsData found = new ModelsData();
                        found.data = new ArrayList<>();
                        ShowResult(found);
                        return;
                    }
                    // The alert is kept in mAlertView so that onBackPressed can close it first.
                    mAlertView = new AlertView("系统提示", Message, null, new String[]{"确定"}, null,
                            SearchDemo.this, AlertView.Style.Alert, null);
                    mAlertView.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean contains(String text, String term) {
        // Null text never matches; both sides are lowercased in the device's default locale.
        return text != null && text.toLowerCase().contains(term.toLowerCase());
    }

    void ShowResult(ModelsData found) {
        Status = found;
        EmptyText.setText("没有找到相关商品");
        // The message text is set on every call; only its visibility depends on whether the result
        // is empty.
        EmptyText.setVisibility(found.data.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks this screen as changed for its own caller whenever any started screen returns,
        // even if nothing was edited there.
        setResult(RESULT_OK);
        // Repeats the search with the text now in the field; if the field was cleared in the
        // meantime, Search returns early and the old list stays.
        Search();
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
        // Back first closes an open alert and stays on this screen.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return;
        }
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
