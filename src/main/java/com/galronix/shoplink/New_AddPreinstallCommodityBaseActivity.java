/*
 * Lets the user fill in one product group of a model (field values, prices, discount, stock, main
 * and sub serial) and adds it to a commodity list kept on the device. onCreate reads the group,
 * base info and row labels from the launching Intent. The list adapter draws one row per label and
 * writes edits back into the shared mGroups, through per-row text watchers or picker dialogs.
 * Scanning a main serial can swap mGroups for a group looked up by serial, with a chooser dialog
 * when several come back. The inbound button merges the group into the JSON list stored in
 * preferences and PreinstallData, then returns it to the caller with result code 232.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.CommodityEditItem;
import com.galronix.view.FitListView;
import com.galronix.view.SystemItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class New_AddPreinstallCommodityBaseActivity extends AppCompatActivity {

	/**
	 * Model id from the Intent; when missing or empty, the saved record's id is set to null.
	 */
	String ModelId;

	/**
	 * Shop id from the Intent, falling back to the current group's shop id when missing or empty;
	 * the inbound button stamps it onto the group's shop.
	 */
	String ShopId;
	/**
	 * Most recent alert shown for a rejected code.
	 */
	AlertView mAlertView;
	/**
	 * Serial passed in by the caller, used only as the main-serial hint; a non-empty main_sn on
	 * the group overwrites that hint.
	 */
	String Sn;

	/**
	 * Parses and writes the stored commodity list on inbound.
	 */
	Gson gson = new Gson();

	/** ListView的条目种类总数 **/
	private static final int ITEM_VIEW_TYPE_COUNT = 4;

	/**
	 * Latest text per row position, filled by MyTextWatcher; this class only writes it.
	 */
	private String[] mList = new String[20];

	protected FitListView mlvBase;

	ListAdapter mAdapter;

	/**
	 * Row labels from the Intent, field labels first and then the four shop rows; its size sets
	 * the row count.
	 */
	private List<String> parameter;

	/**
	 * Record that the inbound button fills and merges into the stored list.
	 */
	private New_ModelsData m_ModelsData = new New_ModelsData();

	/**
	 * Replaced in onCreate by the BaseInfo extra; its title and brand title are the key for
	 * matching an existing stored record.
	 */
	private New_ModelsData.BaseInfo base = new New_ModelsData.BaseInfo();

	/**
	 * Group being edited. The rows, text watchers, picker dialogs, scan callbacks and inbound
	 * button all read or write this one object, and a serial lookup may swap it for another group.
	 */
	private New_ModelsData.NewModel mGroups;

	/**
	 * Last server result for a scanned main serial; only its first entry's groups are used.
	 */
	New_ModelsData.GetModelData modelsdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_addcommoditybase_layout);

		ModelId = getIntent().getStringExtra("ModelId");
		ShopId = getIntent().getStringExtra("ShopId");
		getIntent().getBooleanExtra("isAdd", true);
		Sn = getIntent().getStringExtra("Sn");
		modelsdata = new New_ModelsData.GetModelData();
		base = (New_ModelsData.BaseInfo) getIntent().getSerializableExtra("BaseInfo");
		mGroups = (New_ModelsData.NewModel) getIntent().getSerializableExtra("GroupsInfo");

		// When the group carries shop entries, the first becomes the active shop whose price,
		// discount and stock the rows edit.
		if (mGroups.shopinfo != null) {
			if (mGroups.shopinfo.size() > 0) {
				mGroups.shop = mGroups.shopinfo.get(0);
			}
		}
		parameter = (List<String>) getIntent().getSerializableExtra("parameter");
		// Runs after parameter and mGroups are set, because the adapter's getCount and getView
		// read both.
		initlistview();
		// The stored list is one JSON string under the CommodityStr key.
		final SharedPreferences CommoditySP = getSharedPreferences("CommoditySP", Context.MODE_PRIVATE);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.about_toolbar);
		toolbar.setTitle("");
		if (ShopId == null || ShopId.equals("")) {
			ShopId = mGroups.shop.shop_id;
		}
		this.setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}

		MainSN = (EditText) this.findViewById(R.id.MainSN);
		ChildSN = (EditText) this.findViewById(R.id.ChildSN);
		ImageView ScanBtn1 = (ImageView) this.findViewById(R.id.ScanBtn1);
		ImageView ScanBtn2 = (ImageView) this.findViewById(R.id.ScanBtn2);

		// Hints double as values: an empty box with a non-placeholder hint makes the inbound
		// button take the hint. For the main serial, the placeholder is overwritten by the
		// caller's Sn, then by the group's own main_sn.
		MainSN.setHint("可不填");
		if (Sn != null) {
			if (!Sn.equals(""))
				MainSN.setHint(Sn);
		}
		if (mGroups.main_sn != null) {
			if (!mGroups.main_sn.equals("")) {
				MainSN.setHint(mGroups.main_sn);
			}
		}
		if (mGroups.sub_sn != null) {
			if (!mGroups.sub_sn.equals("")) {
				ChildSN.setHint(mGroups.sub_sn);
			}
		}

		// 1 routes scan results to the main serial in start(); 2 routes them to the sub serial.
		ScanBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(1);
			}
		});

		ScanBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(2);
			}
		});

		FrameLayout InboundBtn = (FrameLayout) this.findViewById(R.id.InboundBtn);
		InboundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typed text wins. An empty box with a real hint takes the hint, so a scanned or
				// preset serial survives without typing. An empty box showing the placeholder
				// yields an empty string. Example: text "" and hint "A12" gives "A12".
				if (MainSN.getText().toString() == null
						|| (MainSN.getText().toString().equals("")
						&& MainSN.getHint().toString() != null
						&& !MainSN.getHint().toString().equals("可不填"))) {
					mGroups.main_sn = MainSN.getHint().toString();
				} else {
					mGroups.main_sn = MainSN.getText().toString();
				}

				// Same rule for the sub serial.
				if (ChildSN.getText().toString() == null
						|| (ChildSN.getText().toString().equals("")
						&& ChildSN.getHint().toString() != null
						&& !ChildSN.getHint().toString().equals("可不填"))) {
					mGroups.sub_sn = ChildSN.getHint().toString();
				} else {
					mGroups.sub_sn = ChildSN.getText().toString();
				}

				if (ModelId == null || ModelId.equals("")) {
					m_ModelsData.id = null;
				} else {
					m_ModelsData.id = ModelId;
				}

				int i;
				// TempGroups is the same object as mGroups, not a copy, so everything set on it
				// below also changes the group sent back to the caller.
				New_ModelsData.NewModel TempGroups = mGroups;
				String Title = "";

				// The title joins field values with single spaces: values "Red" and "XL" give "Red
				// XL". With no fields, the title keeps its previous value.
				for (i = 0; i < TempGroups.fields.size(); i++) {

					TempGroups.fields.get(i).title = mGroups.fields.get(i).title;
					TempGroups.fields.get(i).name = mGroups.fields.get(i).name;
					Title = Title + TempGroups.fields.get(i).value;
					if (i < TempGroups.fields.size() - 1) {
						Title = Title + " ";
					}
					TempGroups.title = Title;
				}
				TempGroups.shop.shop_id = ShopId;


				m_ModelsData.baseinfo = base;

				// A missing sub serial is stored as an empty string.
				if (TempGroups.sub_sn == null) {
					TempGroups.sub_sn = "";
				}

				m_ModelsData.group = TempGroups;

				m_ModelsData.groups.add(TempGroups);
				// Clearing shopinfo keeps only the single active shop in the record. Plain Gson
				// leaves null fields out of the JSON. The returned group loses shopinfo too.
				m_ModelsData.group.shopinfo = null;
				String CommodityStr = CommoditySP.getString("CommodityStr", "");
				boolean isUpdate = false;
				// A saved list, when present, replaces the in-memory PreinstallData list, so the
				// merge starts from what was last saved.
				if (CommodityStr != null && !CommodityStr.equals("")) {

					PreinstallData.getInstance().Commoditys = (New_ModelsData.GetModelData) gson.fromJson(CommodityStr, New_ModelsData.GetModelData.class);
				}
				New_ModelsData.GetModelData data = PreinstallData.getInstance().Commoditys;
				// An empty list takes the new record as is. Otherwise the group is appended to
				// every stored record whose base title and brand title both match, and the whole
				// record is added only when none match.
				if (PreinstallData.getInstance().Commoditys.data.size() == 0)
					PreinstallData.getInstance().Commoditys.data.add(m_ModelsData);
				else {
					boolean isNotExist = true;
					for (i = 0; i < PreinstallData.getInstance().Commoditys.data.size(); i++) {

						if (PreinstallData.getInstance().Commoditys.data.get(i).baseinfo.title.equals(m_ModelsData.baseinfo.title)
								&& PreinstallData.getInstance().Commoditys.data.get(i).baseinfo.brand.title.equals(m_ModelsData.baseinfo.brand.title)) {
							PreinstallData.getInstance().Commoditys.data.get(i).groups.add(m_ModelsData.group);
							isNotExist = false;
						}
					}
					if (isNotExist)
						PreinstallData.getInstance().Commoditys.data.add(m_ModelsData);
				}
				// ModelsDatas is pointed at the same list, so both singleton fields see the merged
				// data.
				PreinstallData.getInstance().ModelsDatas = PreinstallData.getInstance().Commoditys.data;
				String route = gson.toJson(PreinstallData.getInstance().Commoditys);

				SharedPreferences.Editor editor = CommoditySP.edit();
				editor.putString("CommodityStr", route);
				L.d("aaa", route);
				Intent intent = new Intent();
				// commit writes synchronously, so the JSON is saved before the activity finishes.
				editor.commit();
				intent.putExtra("GroupsInfo", mGroups);

				// isUpdate is never set to true here, so the caller always receives false.
				intent.putExtra("isUpdate", isUpdate);
				// Returns the edited group under result code 232 and closes with a slide-out
				// animation.
				New_AddPreinstallCommodityBaseActivity.this.setResult(232, intent);
				New_AddPreinstallCommodityBaseActivity.this.finish();
				overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
			}
		});
	}

	EditText MainSN;

	EditText ChildSN;

	void initlistview() {
		// Each row is drawn by ListAdapter from parameter and mGroups; the adapter keeps no data
		// of its own.
		mlvBase = (FitListView) findViewById(R.id.CommodityInfo_List);
		mAdapter = new ListAdapter(this, null);
		mlvBase.setAdapter(mAdapter);
	}

	private AlertDialog popalertDialog;

	/**
	 * Opens the scanner; SNType 1 fills the main serial, any other value the sub serial. The first
	 * callback handles a scanned code, and the second opens manual entry that routes its code the
	 * same way.
	 */
	private void start(int SNType) {
		int scan_type = 3;//识别码的类型
        int scan_view_type = 0;//扫码框的样式

        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫码框下的字
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)//显示标题
                .setShowAlbum(true)//显示相册按钮
                .setCornerColor(Color.parseColor("#E42E30"))//扫码框颜色
                .setLineColor(Color.parseColor("#E42E30"))//扫码线颜色
                .setLineSpeed(3000)
                .setScanType(scan_type)//设置扫码类型
                .setScanViewType(scan_view_type)//设置扫码框的样式
                .setCustombarcodeformat(13)//设置条形码格式
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音

                .setIsOnlyCenter(false)//是否只识别框中内容

                .setTitleText("入库")//设置Tilte文字
                .setClosed(true)
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();

         QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
             @Override
             public void onScanSuccess(String result) {
                 if (SNType == 1) {
                     // A code containing "http" is rejected with an alert and leaves the main
                     // serial untouched.
                     if(result.contains("http"))
             		{
                		 mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null,
                      				New_AddPreinstallCommodityBaseActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
     									public void onItemClick(Object o, int position) {
     							                switch (position) {
     							                }
     							            }
     									});mAlertView.show();

     								return;
             		}
                    // The hint keeps the code, so the inbound button can still recover it if the
                    // lookup below replaces mGroups.
                    MainSN.setHint(result);
                     mGroups.main_sn = result;
                     try {
                         Gson gson = new Gson();
                         // Several groups for the serial open a chooser; exactly one replaces
                         // mGroups directly and redraws the rows. The error callback is empty, so
                         // a failed lookup keeps the current group.
                         CallBackBase callback = new CallBackBase() {
                             @Override
                             public void onErrorlCallBack(String Message) {
                             }

                             @Override
                             public void onNormalCallBack() {

                             }

                             @Override
                             public void onComputeEnd(String json) throws JSONException {
                                 modelsdata = gson.fromJson(json, New_ModelsData.GetModelData.class);

                                 if (modelsdata.data.get(0).groups.size() > 1) {
                                     ShowGroupDialog(modelsdata.data.get(0).groups, modelsdata);
                                 } else {
                                     mGroups = modelsdata.data.get(0).groups.get(0);
                                     mAdapter.notifyDataSetChanged();
                                 }

                             }
                         };
                         ServiceManager.GetInCommodityForSN(result, callback);

                     } catch (Exception e) {
                         e.printStackTrace();
                     }


                 } else {
                     // Sub serials get no "http" check and no lookup.
                     ChildSN.setHint(result);
                     mGroups.sub_sn = result;
                 }
             }
         }, new QrManager.OnScanResultCallback() {
             @Override
             public void onScanSuccess(String result) {
                 // This callback ignores its own argument. It opens ManualEntryActivity, whose
                 // shared callback, set before the activity starts, delivers the typed code.
                 Intent intent = new Intent(New_AddPreinstallCommodityBaseActivity.this, ManualEntryActivity.class);

                 ManualEntryActivity.getInstance().callback = new CallBackBase() {

					@Override
					public void onErrorlCallBack(String Message) {

					}

					@Override
					public void onNormalCallBack() {

					}

					@Override
					public void onComputeEnd(String result) throws JSONException {
						 // Unlike the scan path, a code containing "http" still becomes main_sn
						 // after the alert; only the hint is skipped, and no server lookup
						 // follows.
						 if (SNType == 1) {
                  			if(result.contains("http"))
                     		{
                    		 mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null,
                          		New_AddPreinstallCommodityBaseActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
         								public void onItemClick(Object o, int position) {
         						                switch (position) {
         						                }
         						            }
         								});mAlertView.show();
                     		} else {
								MainSN.setHint(result);
                     		}
							mGroups.main_sn = result;
		                } else {
		                    ChildSN.setHint(result);
		                    mGroups.sub_sn = result;
		                }
					}
                 };
                 intent.putExtra("isOut", false);
                 startActivity(intent);
                 overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
             }
         }, null);
	}

	// dialog以框形式弹出
	public void ShowGroupDialog(List<New_ModelsData.NewModel> groups, final New_ModelsData.GetModelData modelsdata) {
		// Lists groups by title. A tap makes that group mGroups and redraws the rows, but the
		// dialog stays open until the close icon or an outside touch dismisses it. Taps index into
		// modelsdata's first entry, so groups must be that same list.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		view = inflater.inflate(R.layout.backpopuplist, null);
		ListView myListView = (ListView) view.findViewById(R.id.formcustomspinner_list);
		TextView Titlelabel = (TextView) view.findViewById(R.id.label);
		Titlelabel.setText("请选择要入库的商品");
		ImageView mClose = (ImageView) view.findViewById(R.id.close);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popalertDialog != null)
					popalertDialog.dismiss();
			}
		});

		/**data准备**/
		GroupAdapter adapter = new GroupAdapter(this, groups);

		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
				mGroups = modelsdata.data.get(0).groups.get(positon);
				mAdapter.notifyDataSetChanged();
			}
		});
		builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setCancelable(true);
		// Kept in popalertDialog so the close icon, wired up earlier, can dismiss it.
		popalertDialog = builder.create();
		popalertDialog.setCancelable(true);
		popalertDialog.setCanceledOnTouchOutside(true);
		popalertDialog.show();
	}

	/**
	 * Chooser adapter with one row per group, showing the group's title.
	 */
	class GroupAdapter extends BaseAdapter {

		private Context mContext;

		private List<New_ModelsData.NewModel> mlist;

		public GroupAdapter(Context context, List<New_ModelsData.NewModel> list) {
			this.mContext = context;
			this.mlist = new ArrayList<New_ModelsData.NewModel>();
			// Keeps the caller's list itself; the empty list built just above is discarded.
			this.mlist = list;
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Person person = null;
			// A recycled row reuses the Person holder in its tag, so the TextView lookup runs once
			// per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
				person = new Person();
				person.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(person);
			} else {
				person = (Person) convertView.getTag();
			}
			person.name.setText(mlist.get(position).title.toString());
			return convertView;
		}

		class Person {
			TextView name;
		}
	};

	// dialog以框形式弹出
		public void ShowBrandDialog(final int m_positon, String Type) {
			// Picker for the colour or size field at m_positon, listing PreinstallData's Colors or
			// Sizes. A pick writes that string into the field's value, redraws and closes. Any
			// other Type shows an empty, untitled list, and a null Type throws from the string
			// switch.
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;

			view = inflater.inflate(R.layout.backpopuplist, null);
			ListView myListView = (ListView) view.findViewById(R.id.formcustomspinner_list);
			TextView Titlelabel = (TextView) view.findViewById(R.id.label);

			ImageView mClose = (ImageView) view.findViewById(R.id.close);
			mClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popalertDialog != null)
						popalertDialog.dismiss();
				}
			});

			/**data准备**/

			BrandAdapter adapter;
			switch (Type) {
				case "size":
					adapter = new BrandAdapter(this, PreinstallData.getInstance().Sizes);
					myListView.setAdapter(adapter);
					Titlelabel.setText("请选择尺寸");

					myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressLint("WrongConstant")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
							mGroups.fields.get(m_positon).value = PreinstallData.getInstance().Sizes.get(positon).toString();
							mAdapter.notifyDataSetChanged();
							if (popalertDialog != null)
								popalertDialog.dismiss();
						}
					});
					break;
				case "color":
					adapter = new BrandAdapter(this, PreinstallData.getInstance().Colors);
					myListView.setAdapter(adapter);
					Titlelabel.setText("请选择颜色");

					myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressLint("WrongConstant")
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
							mGroups.fields.get(m_positon).value = PreinstallData.getInstance().Colors.get(positon).toString();
							mAdapter.notifyDataSetChanged();
							if (popalertDialog != null)
								popalertDialog.dismiss();
						}
					});

					break;
			}

			builder = new AlertDialog.Builder(this);
			builder.setView(view);
			builder.setCancelable(true);
			popalertDialog = builder.create();
			popalertDialog.setCancelable(true);
			popalertDialog.setCanceledOnTouchOutside(true);
			popalertDialog.show();
		}

		/**
		 * Same holder pattern as GroupAdapter, over plain strings.
		 */
		class BrandAdapter extends BaseAdapter {

			private Context mContext;

			private List<String> mlist;

			public BrandAdapter(Context context, List<String> list) {
				this.mContext = context;
				this.mlist = new ArrayList<String>();
				this.mlist = list;
			}

			@Override
			public int getCount() {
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
			public View getView(int position, View convertView, ViewGroup parent) {
				Person person = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
					person = new Person();
					person.name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(person);
				} else {
					person = (Person) convertView.getTag();
				}
				person.name.setText(mlist.get(position));
				return convertView;
			}

			class Person {
				TextView name;
			}
		}

	/**
	 * Builds the form rows. Positions below the field count are model fields; the next four are
	 * base price, sale price, discount and stock of mGroups.shop. With 3 fields, position 3 is
	 * base price and position 6 is stock.
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private ViewHolder mViewHolder;

		Context ctext;
		CommodityEditItem vertView;

		SystemItem vertView2;

		public ListAdapter(Context context, List<Map<String, Object>> listItems) {
			this.listContainer = LayoutInflater.from(context);

			ctext = context;
		}

		public final int getCount() {
			// The row count follows the label list, not the field count; a null label list gives
			// no rows.
			int cou = parameter == null ? 0 : parameter.size();
			return cou;
		}

		public final Object getItem(int position) {
			return position;
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * 获取view方法，每次新建条目view
		 */
		public final View getView(final int position, View convertView, ViewGroup parent) {

			// A new holder and a new row view are made for each row shown, so no state carries
			// over from a recycled view.
			mViewHolder = new ViewHolder();

			if (position < mGroups.fields.size()) {
				// Colour and size rows open a picker, and only when the shared Colors or Sizes
				// list has entries. Other fields, and those without entries, are free text.
				if (mGroups.fields.get(position).name.equals("color") && PreinstallData.getInstance().Colors.size() > 0) {
					if (PreinstallData.getInstance().Colors != null) {
						if (PreinstallData.getInstance().Colors.size() > 0) {
							vertView2 = new SystemItem(ctext);
							vertView2.SetLeftText(parameter.get(position));

							vertView2.setRightText(mGroups.fields.get(position).value, true);

							vertView2.callback = new CallBackBase() {
								@Override
								public void onErrorlCallBack(String Message) {
								}

								@Override
								public void onNormalCallBack() {
									ShowBrandDialog(position, "color");

								}

								@Override
								public void onComputeEnd(String json) throws JSONException {
								}
							};
						}
					}
					convertView = vertView2;

				} else if (mGroups.fields.get(position).name.equals("size") && PreinstallData.getInstance().Sizes.size() > 0) {
					if (PreinstallData.getInstance().Sizes != null) {
						if (PreinstallData.getInstance().Sizes.size() > 0) {
							vertView2 = new SystemItem(ctext);
							vertView2.SetLeftText(parameter.get(position));
							vertView2.setRightText(mGroups.fields.get(position).value, true);
							vertView2.callback = new CallBackBase() {
								@Override
								public void onErrorlCallBack(String Message) {
								}

								@Override
								public void onNormalCallBack() {
									ShowBrandDialog(position, "size");

								}

								@Override
								public void onComputeEnd(String json) throws JSONException {
								}
							};
						}
					}
					convertView = vertView2;

				} else {
					// Free-text field row; typed text flows back through the watcher attached
					// below.
					vertView = new CommodityEditItem(ctext);
					mViewHolder.mEditText = vertView.GetEditText();
					vertView.SetLeftText(parameter.get(position));
					vertView.setRightText(mGroups.fields.get(position).value);
					convertView = vertView;
				}
			} else {
				switch (position - mGroups.fields.size()) {
					case 0:
						vertView = new CommodityEditItem(ctext);
						mViewHolder.mEditText = vertView.GetEditText();
						vertView.SetLeftText(parameter.get(position));
						// A null price shows as empty text; stock below follows the same rule.
						if (mGroups.shop.base_price != null) {
							vertView.setRightTextisNumber(mGroups.shop.base_price);
						} else {
							vertView.setRightTextisNumber("");
						}
						convertView = vertView;
						break;
					case 1:
						vertView = new CommodityEditItem(ctext);
						mViewHolder.mEditText = vertView.GetEditText();
						vertView.SetLeftText(parameter.get(position));
						if (mGroups.shop.sale_price != null) {
							vertView.setRightTextisNumber(mGroups.shop.sale_price);
						} else {
							vertView.setRightTextisNumber("");
						}
						convertView = vertView;
						break;

					case 2:
						// The discount row is a picker, not a text box, so it gets no text
						// watcher.
						vertView2 = new SystemItem(ctext);
						vertView2.SetLeftText(parameter.get(position));
						vertView2.setRightText(mGroups.shop.discount_value, true);
						vertView2.callback = new CallBackBase() {
							@Override
							public void onErrorlCallBack(String Message) {
							}

							@Override
							public void onNormalCallBack() {
								// The two arrays are parallel, and the chosen index reads the
								// stored value from DisCountsf. Index 0 stores the no-discount
								// label; any other index stores its number plus the suffix, so
								// index 2 shows "9折" but stores "90折". The dialog always opens
								// with index 0 checked.
								String DisCountsf[] = {"100", "95", "90", "85", "80", "75", "70", "65", "60", "55",
										"50", "45", "40", "35", "30", "25", "20", "15", "10"};
								String DisCounts[] = {"无折扣", "95折", "9折", "85折", "8折", "75折", "7折", "65折", "6折", "55折", "5折",
										"45折", "4折", "35折", "3折", "25折", "2折", "15折", "1折",}; // 声明一个单选列表

								new AlertDialog.Builder(New_AddPreinstallCommodityBaseActivity.this).setTitle("请选择折扣")
										.setSingleChoiceItems(
												DisCounts, // 设置单选项
												0, // 默认选择
												new DialogInterface.OnClickListener() { // 设置选项监听

													@Override
													public void onClick(DialogInterface dialog, int which) {

														if (DisCountsf[which].equals("100")) {
															mGroups.shop.discount_value = "无折扣";
														} else {
															mGroups.shop.discount_value = DisCountsf[which] + "折";
														}

														mAdapter.notifyDataSetChanged();
														dialog.dismiss(); // 选择完直接关闭对话框

													}
												}).setNegativeButton("取消", null).show();

							}

							@Override
							public void onComputeEnd(String json) throws JSONException {
							}
						};
						convertView = vertView2;
						break;

					case 3:
						vertView = new CommodityEditItem(ctext);
						mViewHolder.mEditText = vertView.GetEditText();
						vertView.SetLeftText(parameter.get(position));
						if (mGroups.shop.stock != null) {
							vertView.setRightTextisNumber(mGroups.shop.stock);
						} else {
							vertView.setRightTextisNumber("");
						}
						convertView = vertView;
						break;
				}
			}

			// The watcher is attached after the row text is filled, so populating a row does not
			// write back into mGroups; picker rows have no EditText and get none.
			mViewHolder.mTextWatcher = new MyTextWatcher();
			if (mViewHolder.mEditText != null) {
				mViewHolder.mEditText.addTextChangedListener(mViewHolder.mTextWatcher);
			}
			// Must follow the watcher's creation, since ViewHolder forwards to it; it binds typed
			// text to this row's position.
			mViewHolder.updatePosition(position);
			convertView.setTag(mViewHolder);

			return convertView;
		}

		/**
		 * 条目类型总数
		 */
		@Override
		public int getViewTypeCount() {
			return ITEM_VIEW_TYPE_COUNT;
		}
	}

	/**
	 * ListView中某项的结构组成
	 */
	static final class ViewHolder {

		/**
		 * Set only for text rows; stays null for picker rows.
		 */
		EditText mEditText;
		TextView mTextView;
		MyTextWatcher mTextWatcher;

		public void updatePosition(int position) {
			mTextWatcher.updatePosition(position);
		}
	}

	/**
	 * 监听ListView中EditText的变化
	 */
	class MyTextWatcher implements TextWatcher {

		/**
		 * Row position this watcher writes to, set through ViewHolder.updatePosition.
		 */
		private int mPosition;

		public void updatePosition(int position) {
			mPosition = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// mList has 20 slots and grows when a row lies past them.
			if (mPosition >= mList.length) mList = Arrays.copyOf(mList, mPosition + 1);
			mList[mPosition] = s.toString();
			// Same position mapping as ListAdapter.getView: fields first, then the four shop
			// values; positions past those are ignored.
			if (mPosition < mGroups.fields.size()) {
				mGroups.fields.get(mPosition).value = s.toString();
			} else {
				switch (mPosition - mGroups.fields.size()) {
					case 0:
						mGroups.shop.base_price = s.toString();
						break;
					case 1:
						mGroups.shop.sale_price = s.toString();
						break;
					case 2:
						mGroups.shop.discount_value = s.toString();
						break;
					case 3:
						mGroups.shop.stock = s.toString();
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Gson exclusion strategy that skips any class or field carrying FooAnnotation.
	 */
	private static class FooAnnotationExclusionStrategy implements ExclusionStrategy {
		// 某一类属性是否要跳过解析
		public boolean shouldSkipClass(Class<?> clazz) {

			return clazz.getAnnotation(FooAnnotation.class) != null;
		}

		// 某一属性是否要跳过解析
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getAnnotation(FooAnnotation.class) != null;
		}
	}

	/**
	 * Shared by both dialog methods; each call replaces it along with popalertDialog.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Marker annotation checked by FooAnnotationExclusionStrategy.
	 */
	public @interface FooAnnotation {

	}
}
