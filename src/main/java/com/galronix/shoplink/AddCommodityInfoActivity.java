/*
 * Shows a form for stocking in a new commodity or editing an existing one, built from the model,
 * scanned code, shop and count passed in the Intent. Field definitions are fetched once into the
 * FieldsData singleton; InitData then builds the field list in ModelData and the ListView shows
 * one editable row per field, and each row's MyTextWatcher writes typed text back into that field.
 * The bottom button packs the fields into a ModelClass, serializes it with Gson and sends it to
 * Modify or Inbound depending on isUpdate. A cover photo picked through ImagePicker is uploaded to
 * obtain cover_id, and a camera photo of the tag is sent to OCR so that "key:value" lines fill the
 * fields whose validate_rule matches. After a stock-in the user can scan the next code, which
 * opens a new copy of this screen and finishes this one.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.callbak.OnSlideListener;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.baidutool.FileUtil;
import com.galronix.baidutool.RecognizeService;
import com.galronix.base.CallBackBase;
import com.galronix.data.FieldsData;
import com.galronix.data.ModelClass;
import com.galronix.data.ModelsData;
import com.galronix.data.ModelsFieldsData;
import com.galronix.data.OcrData;
import com.galronix.data.UserIMGData;
import com.galronix.data.UserInfoData;
import com.galronix.imageloader.GlideImageLoader;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.CommodityEditItem;
import com.galronix.widget.BottomAnimDialog;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import org.json.JSONException;

/**
 * Implements the AlertView item listener so the OCR prompt and the post-stock-in alert both route
 * their buttons through onItemClick.
 */
public class AddCommodityInfoActivity extends AppCompatActivity implements OnItemClickListener {


	/**
	 * Holds the last text typed in each row, indexed by row position; the array starts with 20
	 * null slots.
	 */
	private String[] mList = new String[20];

	protected ListView mlvBase;
	ListAdapter mAdapter;
	/**
	 * The commodity being edited; when the "data" extra is null, InitData replaces it with a blank
	 * model, and every row and the submit step read from it.
	 */
	ModelsData.Model ModelData;
	/**
	 * Refers to the same object as ModelData after onCreate, because the assignment copies the
	 * reference, not the model.
	 */
	ModelsData.Model TemModelData;
	private SlideBackLayout mSlideBackLayout;
	RotateLoading rotateloading;
	EditText CountText;
	int height;
	int width;
	/**
	 * Quantity sent on submit; it starts at 1 but onCreate resets it to ShopCount, and the plus
	 * and minus buttons change it from there.
	 */
	int Count = 1;
	int ShopCount;
	ImageView IconIMG;
	/**
	 * Set only when an image upload reply arrives; until then it is null, and this Gson instance
	 * leaves null fields out of the JSON.
	 */
	String cover_id;

	List<UserInfoData.ShopData> shops = new ArrayList<>();

	//popwindow单选框
	private AlertDialog popalertDialog;
	ListView mShopList;
	private AlertDialog.Builder builder;
	private AlertDialog.Builder alertDialog;

	String ShopId;

	TextView ShopName;
	TextView message;
	TextView base_priceText;
	TextView BtnLabel;
	AlertView mAlertView;
	AlertView mScanAlertView;

	View view;

	String Sn;

	/**
	 * Chooses between Modify and Inbound on submit, the wording of the labels, and whether picking
	 * a shop calls ChangeShop at once.
	 */
	boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addcommodityinfo_layout);

		// May be null, for example when StartNext reopens the screen after the code lookup failed.
		ModelData = (ModelsData.Model) getIntent().getSerializableExtra("data");

		TemModelData = ModelData;

		Sn = getIntent().getStringExtra("resultsn");

		ShopId = getIntent().getStringExtra("ShopId");

		ShopCount = getIntent().getIntExtra("ShopCount", 0);

		// A missing extra counts as update mode; StartNext always passes false explicitly.
		isUpdate = getIntent().getBooleanExtra("isUpdate", true);

		//用于显示token错误信息
		alertDialog = new AlertDialog.Builder(this);

		BtnLabel = (TextView) findViewById(R.id.BtnLabel);
		rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Runs before CountText, ShopName and the other views are looked up below; when FieldsData
		// is already loaded, InitData runs synchronously right here, which is why InitData finds
		// IconIMG and ShopName itself.
		GetModels();

		//actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
		toolbar.setTitle("");
		this.setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}

		Button ReturnBtn = (Button) findViewById(R.id.Return);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		// Skips classes and fields that carry FooAnnotation when the ModelClass is turned into the
		// request body.
		final Gson gson = new GsonBuilder()
				.setExclusionStrategies(new AddCommodityInfoActivity.FooAnnotationExclusionStrategy())
				.create();

		FrameLayout InboundBtn = (FrameLayout) findViewById(R.id.InboundBtn);
		if (isUpdate) {
			BtnLabel.setText("修改商品");
			TextView titlelabel = (TextView) findViewById(R.id.titlelabel);
			titlelabel.setText("修改商品");
		}
		InboundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					rotateloading.start();
					BtnLabel.setText("");

					if (ModelData != null) {

						List<ModelsFieldsData> TempFields = new ArrayList<>();

						// An empty box falls back to the hint, which holds ShopCount; for example,
						// with hint "3" and nothing typed, the request carries count 3. A text
						// that is not a number throws NumberFormatException, which the catch below
						// prints.
						if (CountText.getText().toString().equals("")) {
							Count = Integer.parseInt(CountText.getHint().toString());
						} else {
							Count = Integer.parseInt(CountText.getText().toString());
						}

						ModelClass TempModelData = new ModelClass();
						// The goods go to the shop shown under the title (the ShopId extra, the
						// current shop, or the one picked in the dialog); the owner comes from the
						// current shop when there is one. In update mode a pick is sent at once
						// through ChangeShop.
						TempModelData.shop_id = ModelData.shop_id;
						if (UserInfoData.getInstance().WhereShop() != null) TempModelData.owner_id = UserInfoData.getInstance().WhereShop().owner_id;
						TempModelData.cover_id = cover_id;
						TempModelData.current_shop_count = ModelData.current_shop_count;
						TempModelData.count = Count;

						// Splits the rows by title: for example, rows [货号=A1, 颜色=红, 备注=x] give sn
						// "A1", description "x" and fields [{id of 颜色, "红"}].
						for (int i = 0; i < ModelData.project.fields.size(); i++) {

							if (ModelData.project.fields.get(i).title.equals("货号")) {
								TempModelData.sn = ModelData.project.fields.get(i).value;
							} else if (ModelData.project.fields.get(i).title.equals("备注")) {
								TempModelData.description = ModelData.project.fields.get(i).value;
							} else {
								ModelsFieldsData TempmodelsFieldsData = new ModelsFieldsData();
								TempmodelsFieldsData.id = ModelData.project.fields.get(i).id;
								TempmodelsFieldsData.value = ModelData.project.fields.get(i).value;
								TempFields.add(TempmodelsFieldsData);
							}
						}

						TempModelData.fields = TempFields;
						// Null, so Gson omits id; the project id goes into the Modify call
						// instead.
						TempModelData.id = null;

						String route = gson.toJson(TempModelData);

						if (isUpdate) {
							ServiceManager.Modify(ModelData.project.id, route, new CallBackBase() {
								@Override
								public void onComputeEnd(String json) throws JSONException {
									mAlertView = new AlertView("系统提示", "修改成功", "返回", null, null,
											AddCommodityInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
										@Override
										public void onItemClick(Object o, int position) {
											// Returns result code 1 with the edited model to the
											// caller before closing.
											Intent intent = new Intent();
											intent.putExtra("ModelData", ModelData);
											AddCommodityInfoActivity.this.setResult(1, intent);

											finish();
											overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
										}
									});
									mAlertView.show();
									rotateloading.stop();

									// The Handler binds to the main looper because this callback
									// code runs there, and it restores the button label 300 ms
									// later, after the alert appears.
									final Handler handler = new Handler();
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
											BtnLabel.setText("修改商品");
										}
									};
									handler.postDelayed(runnable, 300);
								}

								@Override
								public void onNormalCallBack() {
									rotateloading.stop();
									BtnLabel.setText("修改商品");
								}

								@Override
								public void onErrorlCallBack(String Message) {
									rotateloading.stop();
									BtnLabel.setText("修改商品");
									Toast.makeText(AddCommodityInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							ServiceManager.Inbound(route, new CallBackBase() {
								@Override
								public void onComputeEnd(String json) throws JSONException {
									// The "扫码" button and "返回" are handled by onItemClick on this
									// activity, which tells this alert by mScanAlertView.
									mAlertView = new AlertView("系统提示", "入库成功,是否继续扫码入库", "返回", new String[]{"扫码"}, null, AddCommodityInfoActivity.this, AlertView.Style.Alert, AddCommodityInfoActivity.this);
									mScanAlertView = mAlertView;
									mAlertView.show();
									rotateloading.stop();

									BtnLabel.setText("确定入库");
								}

								@Override
								public void onNormalCallBack() {
									rotateloading.stop();
									BtnLabel.setText("确定入库");
								}

								@Override
								public void onErrorlCallBack(String Message) {
									rotateloading.stop();
									BtnLabel.setText("确定入库");
									Toast.makeText(AddCommodityInfoActivity.this, Message, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		CountText = (EditText) findViewById(R.id.CountText);
		// Count is copied from ShopCount only here; the hint shows it, so the hint is what gets
		// submitted until + or - writes real text.
		Count = ShopCount;
		CountText.setHint(Count + "");

		ImageView AddBtn = (ImageView) findViewById(R.id.AddBtn);
		AddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Count++;
				CountText.setText(Count + "");
			}
		});

		ImageView MinusBtn = (ImageView) findViewById(R.id.MinusBtn);
		MinusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the count at or above 1 once it is there; a count that starts at 0 stays 0
				// and is shown again unchanged.
				if (Count > 1) {
					Count--;
				}
				CountText.setText(Count + "");
			}
		});

		LinearLayout TopBtn = (LinearLayout) findViewById(R.id.TopBtn);
		TopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the header editor with request code 1 and passes the project's current sn
				// and description.
				Intent intent = new Intent(AddCommodityInfoActivity.this, CommodityHeaderEditActivity.class);
				intent.putExtra("sn", ModelData.project.sn);
				intent.putExtra("description", ModelData.project.description);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
			}
		});

		ShopName = (TextView) findViewById(R.id.ShopName);

		LinearLayout SelectShop = (LinearLayout) findViewById(R.id.SelectShop);
		SelectShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog();
			}
		});

		// Attaches slide-back handling with these thresholds, then locks the layout right away;
		// onBackPressed later calls isComingToFinish on it.
		mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
				new SlideConfig.Builder()
						.rotateScreen(true)
						.edgeOnly(false)
						.lock(false)
						.edgePercent(0.1F)
						.slideOutPercent(0.5F)
						.create(), null);
		mSlideBackLayout.lock(true);
		view = getWindow().peekDecorView();

		mSlideBackLayout.callback = new OnSlideListener() {
			@Override
			public void onSlide(float percent) {

			}

			@Override
			public void onOpen() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onMove() {

			}
		};

		message = (TextView) findViewById(R.id.mestext);
		base_priceText = (TextView) findViewById(R.id.base_priceText);
		IconIMG = (ImageView) findViewById(R.id.ImgView);
		IconIMG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first option passes "TAKE" so the picker opens the camera, and the second
				// opens the album; both set up the ImagePicker singleton for a single cropped
				// rectangle whose focus box is screen width by screen width, and both return
				// through request 100.
				final BottomAnimDialog dialog = new BottomAnimDialog(AddCommodityInfoActivity.this, "拍照", "相册", "取消");
				dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
					@Override
					public void onItem1Listener() {
						ImagePicker.getInstance().setSelectLimit(1);
						ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
						ImagePicker.getInstance().setCrop(true);
						ImagePicker.getInstance().setShowCamera(false);
						ImagePicker.getInstance().setSaveRectangle(true);
						ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
						ImagePicker.getInstance().setMultiMode(false);
						Integer radius = Integer.valueOf("140");
						Integer radiussp = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, radius, AddCommodityInfoActivity.this.getResources().getDisplayMetrics());
						ImagePicker.getInstance().setFocusWidth(width);
						ImagePicker.getInstance().setFocusHeight(width);
						Intent intent1 = new Intent(AddCommodityInfoActivity.this, ImageGridActivity.class);
						intent1.putExtra("TAKE", true);
						startActivityForResult(intent1, 100);
						dialog.dismiss();
					}

					@Override
					public void onItem2Listener() {
						ImagePicker.getInstance().setSelectLimit(1);
						ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
						ImagePicker.getInstance().setCrop(true);
						ImagePicker.getInstance().setShowCamera(false);
						ImagePicker.getInstance().setSaveRectangle(true);
						ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
						ImagePicker.getInstance().setMultiMode(false);
						Integer radius = Integer.valueOf("140");
						Integer radiussp = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, radius, AddCommodityInfoActivity.this.getResources().getDisplayMetrics());
						ImagePicker.getInstance().setFocusWidth(width);
						ImagePicker.getInstance().setFocusHeight(width);
						Intent intent1 = new Intent(AddCommodityInfoActivity.this, ImageGridActivity.class);
						startActivityForResult(intent1, 100);
						dialog.dismiss();
					}

					@Override
					public void onItem3Listener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// Fills the shop list used by ShowDialog, then starts the OCR token request whose success
		// checkTokenStatus later needs.
		InitShopList();

		initAccessTokenWithAkSk();
	}

	/**
	 * Fetches field definitions only when the singleton holds none, so later screens reuse them;
	 * on a server error or a normal callback nothing is built, and the list keeps no adapter.
	 */
	void GetModels() {
		if (FieldsData.getInstance().data == null) {
			final Gson gson = new Gson();
			try {
				ServiceManager.GetModels(new CallBackBase() {
					@Override
					public void onComputeEnd(String json) throws JSONException {
						FieldsData.setInstance(gson.fromJson(json, FieldsData.class));

						InitData();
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
		} else {
			InitData();
		}
	}

	/**
	 * Without a model, it offers tag recognition and builds blank rows: 货号 holding the scanned
	 * code, one row per field definition, then 备注 with a default text, so 3 definitions give 5
	 * rows. With a model, it only puts the scanned code in front.
	 */
	void InitData() {
		if (ModelData == null) {
			OpenAlertView("没有当前商品信息,是否通过吊牌识别补全信息?");
			ModelData = new ModelsData.Model();

			List<ModelsFieldsData> fields = new ArrayList<>();

			ModelsFieldsData modelsfieldsData = new ModelsFieldsData();
			modelsfieldsData.title = "货号";
			modelsfieldsData.value = Sn;

			fields.add(modelsfieldsData);

			for (int i = 0; i < FieldsData.getInstance().data.length; i++) {
				ModelsFieldsData TempFieldsData = new ModelsFieldsData();

				TempFieldsData.title = FieldsData.getInstance().data[i].title;
				TempFieldsData.name = FieldsData.getInstance().data[i].name;
				TempFieldsData.id = FieldsData.getInstance().data[i].id;
				TempFieldsData.validate_rule = FieldsData.getInstance().data[i].validate_rule;
				fields.add(TempFieldsData);
			}

			ModelsFieldsData modelsfieldDatas = new ModelsFieldsData();
			modelsfieldDatas.title = "备注";
			modelsfieldDatas.value = "这件衣服低于1000元不卖";

			fields.add(modelsfieldDatas);

			ModelData.project.fields = fields;
		} else {
			ModelsFieldsData modelsfieldsData = new ModelsFieldsData();
			modelsfieldsData.title = "货号";
			modelsfieldsData.value = Sn;

			// Inserted at index 0 so 货号 is the first row; the submit loop turns it back into sn.
			ModelData.project.fields.add(0, modelsfieldsData);
		}

		IconIMG = (ImageView) findViewById(R.id.ImgView);
		// Loads the existing cover only when it has a non-empty path; otherwise the layout's
		// default image stays.
		if (ModelData.project.cover != null && ModelData.project.cover.path != null && !ModelData.project.cover.path.isEmpty()) {
			Glide.with(this).load(ModelData.project.cover.path).asBitmap().into(IconIMG);
		}
		if (ShopName == null) {
			ShopName = (TextView) findViewById(R.id.ShopName);
		}

		// An empty "ShopName" extra selects the current shop, a non-empty one uses the extra's
		// name with the ShopId extra, and a missing one uses the current shop only if there is
		// one, otherwise shop_id stays as it came in.
		if (getIntent().getStringExtra("ShopName") != null) {
			if (getIntent().getStringExtra("ShopName").equals("")) {
				ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
				ModelData.shop_id = UserInfoData.getInstance().WhereShop().id;
			} else {
				ShopName.setText(getIntent().getStringExtra("ShopName"));
				ModelData.shop_id = ShopId;
			}
		} else {
			if (UserInfoData.getInstance().WhereShop() != null) {
				ShopName.setText(UserInfoData.getInstance().WhereShop().title.toString());
				ModelData.shop_id = UserInfoData.getInstance().WhereShop().id;
			}
		}

		// Runs after the fields are in place, so the adapter's first getCount sees all the rows.
		initlistview();
	}

	/**
	 * Keeps only shops whose status is "1", taken from the user's own shops when that list exists
	 * and from belongs otherwise; an empty but non-null own list leaves belongs unread.
	 */
	void InitShopList() {
		if (UserInfoData.getInstance().data.shops != null) {
			for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
				if (UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
					shops.add(UserInfoData.getInstance().data.shops.get(i));
				}
			}
		} else {
			if (UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0) {
				for (int i = 0; i < UserInfoData.getInstance().data.belongs.length; i++) {
					if (UserInfoData.getInstance().data.belongs[i].status.equals("1")) {
						shops.add(UserInfoData.getInstance().data.belongs[i]);
					}
				}
			}
		}
	}

	//弹框
	public void ShowDialog() {
		// Builds a new dialog on every call, sharing the shops list and the popalertDialog field,
		// which the close button and a row tap dismiss.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//解析xml文件，获得一个view对象
		View layout = inflater.inflate(R.layout.backpopuplist, null);

		ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);

		TextView Titlelabel = (TextView) layout.findViewById(R.id.label);

		if (isUpdate) {
			Titlelabel.setText("请选择要修改到的商店");
		} else {
			Titlelabel.setText("请选择要入库的商店");
		}

		ImageView mClose = (ImageView) layout.findViewById(R.id.close);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popalertDialog != null) {
					popalertDialog.dismiss();
				}
			}
		});

		BaseAdapter adapter = new MyAdapter(this, shops);

		myListView.setAdapter(adapter);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("WrongConstant")
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
				// Picking a shop always updates the label and ModelData.shop_id, so the next
				// submit carries it.
				ShopName.setText(shops.get(positon).title.toString());
				ModelData.shop_id = shops.get(positon).id;

				if (isUpdate) {
					// The path joins the opening shop, the project and the chosen shop: for
					// example, ShopId "5", project 12 and chosen shop 7 give
					// "/api/v1/shops/5/projects/12/change/7".
					String Url = "/api/v1/shops/" + ShopId + "/projects/" + ModelData.project.id + "/change/" + shops.get(positon).id;
					rotateloading.start();
					try {
						ServiceManager.ChangeShop(Url, new CallBackBase() {
							@Override
							public void onComputeEnd(String json) throws JSONException {
								mAlertView = new AlertView("系统提示", "该商品已经修改到" + ShopName.getText(), "确定", null, null, AddCommodityInfoActivity.this, AlertView.Style.Alert, AddCommodityInfoActivity.this);
								mAlertView.show();
								rotateloading.stop();
								BtnLabel.setText("修改商品");
							}

							@Override
							public void onNormalCallBack() {
								rotateloading.stop();
								BtnLabel.setText("修改商品");
							}

							@Override
							public void onErrorlCallBack(String Message) {
								rotateloading.stop();
								BtnLabel.setText("修改商品");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (popalertDialog != null) {
					popalertDialog.dismiss();
				}
			}
		});

		builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setCancelable(true);
		popalertDialog = builder.create();
		popalertDialog.setCancelable(true);
		popalertDialog.setCanceledOnTouchOutside(true);
		popalertDialog.show();
	}

	/**
	 * Reports the keyboard as open when the visible frame's bottom falls below two thirds of the
	 * decor height; for example, a height of 1800 and a bottom of 1100 give 1200 > 1100, which is
	 * true.
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = getWindow().getDecorView().getHeight();

		//获得屏幕可见高度
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		int visibleHeight = rect.bottom;

		return (screenHeight * 2) / 3 > visibleHeight;
	}

	/**
	 * "手动输入" only closes the alert, and "吊牌识别" is button 0, which onItemClick turns into the
	 * camera capture for OCR.
	 */
	void OpenAlertView(String text) {
		mAlertView = new AlertView("系统提示", text, "手动输入", new String[]{"吊牌识别"}, null, this, AlertView.Style.Alert, this);
		mAlertView.show();
	}

	void initlistview() {
		mlvBase = (ListView) findViewById(R.id.CommodityInfo_List);
		mlvBase.setBackgroundColor(Color.WHITE);
		// The listItems argument is null and the constructor never reads it, because the rows come
		// from ModelData directly.
		mAdapter = new ListAdapter(AddCommodityInfoActivity.this, null);
		mlvBase.setAdapter(mAdapter);
	}

	/**
	 * Lists the shops in the picker dialog; getView reads the outer shops list, which is the same
	 * list ShowDialog passes in as mlist.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;    //上下文
		private List<UserInfoData.ShopData> mlist;

		public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
			mContext = context;
			mlist = new ArrayList<>();
			mlist = list;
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
			Person person;
			// Reuses recycled rows and their cached TextView so that only the title text changes
			// per position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
				person = new Person();
				person.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(person);
			} else {
				person = (Person) convertView.getTag();
			}
			person.name.setText(shops.get(position).title.toString());
			return convertView;
		}

		class Person {
			TextView name;

		}
	}

	/**
	 * Shows one CommodityEditItem per field of ModelData; its count is 0 while ModelData is null.
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater listContainer;// 视图容器
		private ViewHolder mViewHolder;
		Context ctext;
		CommodityEditItem vertView;

		public ListAdapter(Context context, List<Map<String, Object>> listItems) {
			listContainer = LayoutInflater.from(context);
			ctext = context;
		}

		@Override
		public int getCount() {

			return ModelData == null ? 0 : ModelData.project.fields.size();

		}

		@Override
		public Object getItem(int arg0) {

			return arg0;
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		/**
		 * ListView Item设置
		 */
		@Override
		public int getViewTypeCount() {

			return 4;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Ignores convertView and builds a fresh row and a fresh watcher on every call, so a
			// row never keeps a watcher bound to another position.
			mViewHolder = new ViewHolder();
			this.vertView = new CommodityEditItem(ctext);
			mViewHolder.mEditText = this.vertView.GetEditText();
			if (ModelData != null) {

				// Only the field named "base_price" gets the number-style value setter; any other
				// field or a null name is shown as plain text.
				if (ModelData.project.fields.get(position).name != null && ModelData.project.fields.get(position).name.equals("base_price")) {
					this.vertView.SetLeftText(ModelData.project.fields.get(position).title);
					this.vertView.setRightTextisNumber(ModelData.project.fields.get(position).value);
				} else {
					this.vertView.SetLeftText(ModelData.project.fields.get(position).title);
					this.vertView.setRightText(ModelData.project.fields.get(position).value);
				}
			}
			// The value is set before the watcher is attached, so filling the row does not write
			// back into the field.
			convertView = this.vertView;
			mViewHolder.mTextWatcher = new MyTextWatcher();
			mViewHolder.mEditText.addTextChangedListener(mViewHolder.mTextWatcher);
			mViewHolder.updatePosition(position);
			convertView.setTag(mViewHolder);
			return convertView;
		}
	}

	public @interface FooAnnotation {
	}

	/**
	 * Gson strategy that excludes any class or field marked with FooAnnotation from serialization.
	 */
	private static class FooAnnotationExclusionStrategy implements ExclusionStrategy {

		@Override
		public boolean shouldSkipClass(final Class<?> clazz) {
			return (clazz.getAnnotation(AddCommodityInfoActivity.FooAnnotation.class) != null);
		}

		@Override
		public boolean shouldSkipField(final FieldAttributes f) {
			return f.getAnnotation(AddCommodityInfoActivity.FooAnnotation.class) != null;
		}
	}

	/**
	 * Each row owns one watcher that remembers its row position, so an edit lands in the right
	 * field.
	 */
	class MyTextWatcher implements TextWatcher {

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
			// mList is indexed by row position and grows when a row lies past its 20 slots. The
			// typed text also replaces the value of the field at the same position.
			if (mPosition >= mList.length) mList = Arrays.copyOf(mList, mPosition + 1);
			mList[mPosition] = s.toString();
			// Writing here changes the live model, so the next submit and the next getView use the
			// typed text.
			ModelData.project.fields.get(mPosition).value = s.toString();
		}
	}

	/**
	 * Ties a row's EditText to its watcher so that updatePosition reaches the watcher.
	 */
	static final class ViewHolder {
		EditText mEditText;
		MyTextWatcher mTextWatcher;
		TextView mTextView;

		public void updatePosition(int position) {
			mTextWatcher.updatePosition(position);
		}
	}

	/**
	 * 用明文ak，sk初始化
	 */
	private void initAccessTokenWithAkSk() {
		// On success it only flags hasGotToken; on failure alertText shows the SDK message in a
		// dialog.
		OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken result) {
				String token = result.getAccessToken();
				hasGotToken = true;
			}

			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
				alertText("AK，SK方式获取token失败", error.getMessage());
			}
		}, getApplicationContext(),  "YOUR_API_KEY", "YOUR_SECRET_KEY");
	}

	private boolean hasGotToken = false;

	/**
	 * Wraps the dialog in runOnUiThread so it can be called from whatever thread the OCR callback
	 * runs on.
	 */
	private void alertText(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}

	/**
	 * Token request that uses the licence instead of the key pair; onRequestPermissionsResult
	 * calls it once a permission is granted.
	 */
	private void initAccessToken() {
		OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken accessToken) {
				String token = accessToken.getAccessToken();
				hasGotToken = true;
			}

			@Override
			public void onError(OCRError error) {
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), "licence方式获取token失败=" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}, getApplicationContext());
	}

	/**
	 * Returns false and shows a toast until one of the two token requests has succeeded.
	 */
	private boolean checkTokenStatus() {
		if (!hasGotToken) {
			Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
		}
		return hasGotToken;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Looks only at the first grant result, whatever the request code is.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initAccessToken();
		} else {
			Toast.makeText(getApplicationContext(), "需要android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Request code of the tag photo capture started in onItemClick and handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_GENERAL_BASIC = 106;

	ArrayList<ImageItem> images = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the photo saved by the camera, shows the raw result in the prompt, and, unless the
		// result equals that network-error text, parses it as OcrData.
		if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
			// 识别成功回调，通用文字识别
			RecognizeService.recGeneralBasic(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(),
					new RecognizeService.ServiceListener() {
						@Override
						public void onResult(String result) {
							OpenAlertView(result);
							if (!"[283504] Network error".equals(result)) {
								L.d("result=", result);

								Gson gson = new Gson();
								OcrData TempocrData = gson.fromJson(result, OcrData.class);
								List<ModelsFieldsData> TempFields = new ArrayList<>();
								for (int i = 0; i < TempocrData.words_result.length; i++) {
									// A line such as "颜色:红色" splits on the ASCII colon; if a
									// field's rule is "颜色|色", the key "颜色" contains "颜色" and that
									// field becomes "红色". Only array[1] is used, so "a:b:c" gives
									// "b", and any field matching several lines keeps the last
									// one.
									if (TempocrData.words_result[i].words.contains(":")) {
										String[] array = TempocrData.words_result[i].words.split(":");
										if (array.length >= 2) {
											for (int j = 0; j < ModelData.project.fields.size(); j++) {
												String FiedlTitle = ModelData.project.fields.get(j).title;
												if (ModelData.project.fields.get(j).validate_rule != null && !ModelData.project.fields.get(j).validate_rule.isEmpty()) {
													String[] rule = ModelData.project.fields.get(j).validate_rule.split("\\|");
													String ArrayTitle = array[0];
													for (int k = 0; k < rule.length; k++) {
														if (ArrayTitle.contains(rule[k])) {
															ModelData.project.fields.get(j).value = array[1];
														}
													}
												}
											}
										}
									}
								}
							}

							// Runs after parsing and also after the network-error text, so the
							// rows are rebuilt from the updated fields.
							mAdapter.notifyDataSetChanged();

						}
					});
		}
		// Handled for any request code: 201 replaces the name and value at the returned position
		// and 202 removes that row, with position 0 when the extra is missing.
		if (resultCode == 201) {
			ModelData.project.fields.get(data.getIntExtra("position", 0)).name = data.getStringExtra("name");
			ModelData.project.fields.get(data.getIntExtra("position", 0)).value = data.getStringExtra("value");
			mAdapter.notifyDataSetChanged();
		} else if (resultCode == 202) {
			ModelData.project.fields.remove(data.getIntExtra("position", 0));
			mAdapter.notifyDataSetChanged();
		}

		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			//添加图片返回
			if (data != null && requestCode == 100) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				if (images != null) {
					Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);

					try {
						ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
							@Override
							public void onComputeEnd(String json) throws JSONException {
								Gson gson = new Gson();
								UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
								cover_id = UserIMGData.getInstance().data.id + "";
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

					IconIMG.setImageBitmap(bmp);
				}
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
			//预览图片返回
			if (data != null && requestCode == 101) {
				images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
				if (images != null) {
					Bitmap bmp = BitmapFactory.decodeFile(images.get(0).path);

					try {

						ServiceManager.UploadImg(images.get(0).path, "", new CallBackBase() {
							@Override
							public void onComputeEnd(String json) throws JSONException {
								Gson gson = new Gson();
								UserIMGData.setInstance(gson.fromJson(json, UserIMGData.class));
								cover_id = UserIMGData.getInstance().data.id + "";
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

					IconIMG.setImageBitmap(bmp);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The OCR singleton is released when this screen is destroyed, unless the copy of this
		// screen that StartNext opened for the next item uses it now.
		super.onDestroy();
		// 释放内存资源
		if (!NextStarted) OCR.getInstance().release();
	}

	/**
	 * Set only by StartNext, just before this screen finishes.
	 */
	private boolean NextStarted = false;

	/**
	 * Button 0 is "扫码" on the alert after a stock-in, which scans the next item, and "吊牌识别" on
	 * the prompt, which needs the OCR token (checkTokenStatus toasts without one) and has the camera
	 * take the tag photo into FileUtil.getSaveFile, read by onActivityResult for request 106.
	 */
	@Override
	public void onItemClick(Object o, int position) {
		if (position != 0) {
			Toast.makeText(this, "点击了第" + position + "个", Toast.LENGTH_SHORT).show();
		} else if (o == mScanAlertView) {
			start();
		} else if (checkTokenStatus()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The authority must match the app's FileProvider, and the write grant lets the camera
			// app save into the file that OCR reads back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", FileUtil.getSaveFile(getApplicationContext())));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
		}
	}

	/**
	 * Scans the next item as the goods list's stock-in scan does: the code is looked up in the
	 * library and this form opens anew for it, with the commodity found or with only the code.
	 */
	private void start() {
		// Each scan gets a new config with the "入库" title; the scanner reports the decoded text to
		// the callback below.
		QrConfig qrConfig = new QrConfig.Builder()
				.setScanType(3)
				.setTitleText("入库")
				.create();
		QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
			@Override
			public void onScanSuccess(final String result) {
				ServiceManager.GetInCommodityForSN(result, new CallBackBase() {
					@Override
					public void onComputeEnd(String json) throws JSONException {
						// Takes the first model in the lookup reply; a lookup error still opens
						// the form, with a null model and only the code.
						StartNext(result, new Gson().fromJson(json, ModelsData.class).data.get(0));
					}

					@Override
					public void onNormalCallBack() {
					}

					@Override
					public void onErrorlCallBack(String Message) {
						StartNext(result, null);
					}
				});
			}
		}, null, null);
	}

	/**
	 * Passes no ShopId, ShopName or ShopCount extras, so the new screen takes the current shop and
	 * shows a count hint of 0.
	 */
	void StartNext(String sn, ModelsData.Model data) {
		Intent intent = new Intent(this, AddCommodityInfoActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("resultsn", sn);
		intent.putExtra("isUpdate", false);
		NextStarted = true;
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Maps the toolbar up arrow to back and reports every item as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The base call finishes the activity first; after that, an open alert is dismissed, or
		// the slide layout is notified and the exit animation is applied.
		super.onBackPressed();
		if (mAlertView != null && mAlertView.isShowing()) {
			mAlertView.dismiss();
		} else {
			mSlideBackLayout.isComingToFinish();
			overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
		}
	}
}
