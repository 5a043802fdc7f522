/*
 * Sets up shared services once per process and gives other classes access to them. On start it
 * stores the application context in a static field, connects a location client to a replaceable
 * callback, configures a single image loader with fixed display options, initialises Fresco and
 * the database helpers, and copies a bundled database into place when the app version changes. It
 * also keeps a list of live activities, filled by addToActivityManager and trimmed by
 * removeActivity, so the app can close every screen or every screen except the main one.
 */
package com.beldavik.jiaduobao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.beldavik.jiaduobao.db.DbOperator;
import com.beldavik.jiaduobao.db.UpdateSqlManager;
import com.beldavik.jiaduobao.log.LogApi;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BaseApplication extends Application {

	/**
	 * Keeps activities in the order they were added; adding does not check for duplicates.
	 */
	private List<BaseActivity> allActivities; 
	/**
	 * Null until onCreate runs; getAppContext returns it to code that has no Context of its own.
	 */
	private static Context context;
	private boolean mIsNeedUpdateDB = false;
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * The steps run in a fixed order: the context is stored before initArea reads it through
	 * getAppContext, and initArea copies the database file in before updateSql is called on it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		initLocation();
		initImageLoader();
		// 上传页的图片控件 SimpleDraweeView 要先初始化 Fresco
		com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
		DbOperator.getInstance(this);
		loadConfig();
		initArea();
		allActivities = new ArrayList<BaseActivity>();
		UpdateSqlManager.getInstence(BaseApplication.this).updateSql();
	}

	// 读取配置文件
	public void loadConfig() {

		Properties pr = new Properties();
		InputStream is = null;
		try {
			is = getResources().getAssets()
					.open("config.properties");
			pr.load(is);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initCrashLog()
	{
		LogApi.getInstance(Config.FILE_CRASH_DIR).turnCrahLogOn(this);
		LogApi.getInstance(Config.FILE_CRASH_DIR).SetCrashDialog("未知错误");
	}
	
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	public void addToActivityManager(BaseActivity baseActivity)
	{
		allActivities.add(baseActivity);
	}
	public void removeActivity(BaseActivity baseActivity)
	{
		// remove drops only the first matching entry, so an activity that was added twice stays in
		// the list once.
		if(allActivities.contains(baseActivity))
		{
			allActivities.remove(baseActivity);
		}
	}
	public void finishPartActivity()
	{
		// Skips activities that are already finishing and any whose exact class is MainActivity;
		// subclasses of MainActivity do not pass the equals check, so they are finished.
		for (BaseActivity activity : allActivities) {
			if (activity.isFinishing())
			{
				continue;
			}
			if(activity.getClass().equals(MainActivity.class))
			{
				continue;
			}
			activity.finish();
		}
	} 
	public void finishAllActivity()
	{
		for (BaseActivity activity : allActivities) {
			if (activity.isFinishing())
			{
				continue;
			}
			activity.finish();
			
		}
	}
	
	public static Context getAppContext()
	{
		return BaseApplication.context;
	}

	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Passes every location fix to the receiver set by setListener; a later setListener
			// call replaces the earlier receiver.
			listener.getLocationAddress(location);
		}
	}
	private LocationAddress listener;

	public interface LocationAddress {
		public void getLocationAddress(BDLocation  location);
	}

	public void setListener(LocationAddress listener) {
		this.listener = listener;
	}
	
	private void initImageLoader() {
		mImageLoader=ImageLoader.getInstance();
		// Caps the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files; LIFO order
		// loads the most recently queued request first.
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(50 * 1024 * 1024)  
		        .discCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build(); 
		mImageLoader.init(config);
		// Every showImage call shares these options: one drawable is shown while loading, for an
		// empty URI and on failure. RGB_565 uses 2 bytes per pixel instead of 4, and each load
		// waits 100 ms, then fades in over 100 ms.
		mOptions=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.delayBeforeLoading(100)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}
	private void initArea()
	{
		//拷贝assets下数据库
		Log.d("messi==>","creatarea...............");
		SharedPreferences sp=getSharedPreferences("versioncode",0);
		String versionName=sp.getString("versionName", "");
		// The copy runs whenever the stored version name differs from the installed one, for
		// example after an upgrade.
		if (!versionName.equals(Tools.getVersionName(getAppContext())))
		{
			InputStream is=null;
			OutputStream fos=null;
			try {
				Log.d("messi==>","creatareaing...............");
				is=getAssets().open("jiufuarea.db");
				// Overwrites BELDAVIK.db with the bundled file and replaces any data already in
				// it.
				fos=new FileOutputStream(getDatabasePath("BELDAVIK.db"));
				byte[]buffer=new byte[1024];
				int length=0;
				// Copies in 1024-byte chunks; a 2,500-byte file takes reads of 1024, 1024 and 452
				// bytes before read returns -1.
				while((length=is.read(buffer))>0)
				{
					fos.write(buffer,0,length);
				}
				fos.flush();
				fos.close();
				is.close();
				// Records the version only after the copy completes, so a failed copy is tried
				// again on the next launch.
				sp.edit().putString("versionName", Tools.getVersionName(getApplicationContext())).commit();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the streams again in case the copy threw; closing a stream that is
				// already closed has no effect.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	public void showImage(final String uri, final ImageView iv) {
		mImageLoader.displayImage(uri,iv,mOptions);
	}

}
