/*
 * Shows an about screen whose rows open the privacy agreement, a Weibo profile and a link taken
 * from the system config. onCreate first loads a SystemConfigData object serialized earlier into
 * private app storage (readObject), then GetConfigs shows a non-cancelable loading dialog and asks
 * ServiceManager for fresh config. The reply callback replaces configData and Url and writes the
 * result back with saveObject for the next visit. The link row reads Url only when clicked, so it
 * opens whichever value was stored last. Toolbar home and the back key both finish with a
 * slide-out animation.
 */
package com.galronix.shoplink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.SystemConfigData;
import com.galronix.service.ServiceManager;
import com.galronix.view.AboutMeItem;
import com.galronix.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;

public class AboutMeActivity extends AppCompatActivity {
	protected ListView mlvBase;
	String[] strs;
	View view;
	ListView mShopList;
	private SlideBackLayout mSlideBackLayout;
	/**
	 * Stays empty until a config supplies SERVICE_QQ; the click handler parses whatever is here
	 * and catches ActivityNotFoundException when nothing can open it.
	 */
	String Url="";
	LoadingDialog dialog;
	/**
	 * Replaced in onCreate by the cached copy, which may be null; GetConfigs puts a fresh instance
	 * back in that case.
	 */
	SystemConfigData configData=new SystemConfigData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.aboutme);
		Toolbar aboutToolbar = (Toolbar) findViewById(R.id.about_toolbar);
		aboutToolbar.setTitle("");
		setSupportActionBar(aboutToolbar);
		ActionBar actionBar=getSupportActionBar();
		if (actionBar!=null) {
			//显示返回按钮
			actionBar.setDisplayHomeAsUpEnabled(true);
			//去除标题
			actionBar.setDisplayShowTitleEnabled(false);
		}
		// Attaches swipe-to-go-back to this activity; onBackPressed later tells this layout that
		// the activity is finishing.
		mSlideBackLayout= SlideBackHelper.attach(this,TBApplication.getActivityHelper(),new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false).edgePercent(0.1f).slideOutPercent(0.5f)
				.create(),null);

		// The cached copy lets the link and the privacy text work before the network reply
		// arrives; readObject returns null when no file exists or it cannot be read.
		configData=(SystemConfigData)readObject(AboutMeActivity.this,"configData");
		if(configData!=null&&configData.data!=null) {
			Url = configData.data.SERVICE_QQ;
		}
		TextView OpenTermOfService=(TextView)findViewById(R.id.OpenTermOfService);
		OpenTermOfService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent=new Intent(AboutMeActivity.this,TermOfServiceActivity.class);
				// Without a config the terms screen is started with no "Context" extra.
				if(configData!=null&&configData.data!=null) {
					intent.putExtra("Context", configData.data.PRIVACY_AGREEMENT);
				}
				intent.putExtra("isHideBottomBar",1);
				startActivityForResult(intent,1);
				overridePendingTransition(R.anim.anim_slide_in,R.anim.anim_none);
			}
		});
		AboutMeItem AddWeibo=(AboutMeItem)findViewById(R.id.AddWeibo);
		AddWeibo.callback=new CallBackBase() {
			@Override
			public void onNormalCallBack() {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addCategory(intent.CATEGORY_DEFAULT);
				intent.addCategory(intent.CATEGORY_BROWSABLE);
				// Opens the profile in the installed Weibo app through its own scheme, otherwise
				// falls back to the same profile on the web.
				boolean  b = isSinaWeiboInstalled(AboutMeActivity.this);
				if(b) {
					Uri uri = Uri.parse("sinaweibo://userinfo?uid=1000000000");
					intent.setData(uri);
				}else
				{
					Uri uri = Uri.parse("http://weibo.cn/qr/userinfo?uid=1000000000");
					intent.setData(uri);
				}
				startActivity(intent);
			}

			@Override
			public void onComputeEnd(String JsonString){
			}
			@Override
			public void onErrorlCallBack(String Message){

			}
		};

// Runs after the cache was read so the request carries the cached config version.
GetConfigs();

		AboutMeItem AddQQGroup=(AboutMeItem)findViewById(R.id.AddQQGroup);
		AddQQGroup.callback=new CallBackBase() {
			@Override
			public void onNormalCallBack() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Url+""));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onComputeEnd(String JsonString){
			}
			@Override
			public void onErrorlCallBack(String Message){

			}
		};
	}
	void GetConfigs()
	{
		if(configData==null) {
			configData=new SystemConfigData();
		}
		if(dialog==null) {
			dialog=new LoadingDialog(this);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		final Gson gson=new Gson();
		try {
			// Sends CONFIG_VERSION from the current configData; any exception while starting the
			// request is printed and not rethrown.
			ServiceManager.GetConfigs(configData.data.CONFIG_VERSION, new CallBackBase() {
				@Override
				public void onComputeEnd(String JsonString) throws JSONException {
					// The whole object is replaced by the reply, then persisted so the next
					// readObject returns it.
					configData=gson.fromJson(JsonString,SystemConfigData.class);
					Url=configData.data.SERVICE_QQ;
					AboutMeActivity.saveObject(AboutMeActivity.this,configData,"configData");
					dialog.dismiss();
				}

				@Override
				public void onNormalCallBack() {

					// Each of the three callbacks dismisses the dialog, so the screen unblocks on
					// success, normal end or error.
					dialog.dismiss();
				}

				@Override
				public void onErrorlCallBack(String Message) {
					dialog.dismiss();

				}
			});
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when the object was written and flushed; both streams are closed in
	 * finally, and the close errors are swallowed, which also covers streams that stayed null
	 * because opening failed.
	 */
	public static boolean saveObject(Context ctx, Serializable ser,
									 String file){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean succeed = false;
		try {
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			succeed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return succeed;
	}
	/**
	 * Returns null when the file is missing or any read step fails; on InvalidClassException the
	 * stored class no longer matches, so the file is deleted and later reads skip it.
	 */
	public static Serializable readObject(Context ctx, String file) {

		if (!isExistDataCache(ctx, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = ctx.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = ctx.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * A null context counts as no cache; otherwise only the presence of the file in app storage is
	 * checked.
	 */
	public static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		if (context == null)
			return false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Every item is reported as handled by returning true; the home arrow goes through
		// onBackPressed to get the same animation.
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
			default:
				break;
		}

			return true;

	}
	/**
	 * 返回时播放滑出动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mSlideBackLayout.isComingToFinish();
		// Replaces the default exit transition so the screen slides out.
		overridePendingTransition(R.anim.anim_none,R.anim.anim_slide_out);
	}

	public  boolean isSinaWeiboInstalled(Context context) {
		return isPackageInstalled(context, "com.sina.weibo");
	}
	/**
	 * Scans the full list of installed packages (flags 0) for an exact name match; returns false
	 * when no PackageManager is available.
	 */
	public  boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean b = false;
		if (pm != null) {
			List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
			for (PackageInfo packageInfo: packageInfoList) {
				if (packageInfo.packageName.equals(packageName)) {
					b = true;
					break;
				}
			}
		}
		return b;

	}
}
