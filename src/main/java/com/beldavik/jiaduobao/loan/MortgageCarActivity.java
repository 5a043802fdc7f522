/*
 * Lets a user attach photos of the documents for a car-mortgage application, upload each one and
 * then submit the whole set. Each tappable image slot is registered in mManager under its view id
 * with an UploadManager that holds the slot's document type and upload state. onCreate first
 * restores earlier attachments from the stored "lonAttachList" JSON. After that, tapping a slot
 * either picks or takes a photo (popupChoice, onActivityResult, uploadImage) or previews the
 * existing one. "Next" checks the required slots and posts every attachment object via commitInfo,
 * whose reply refreshes the stored application fields.
 */
package com.beldavik.jiaduobao.loan;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.CameraActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.widget.CameraPopupWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageCarActivity extends BaseActivity {
	private TextView mTextViewTopTitle;
	private ImageView mImageViewPeopleCertificate;
	private ImageView mImageViewBusinessLicense;
	private ImageView mImageViewWorkingCertificate;
	private ImageView mImageViewCarRegistCertificate;
	private ImageView mImageViewDrivingCertificate;
	private ImageView mImageViewPurchaseInvoice;
	private ImageView mImageViewInsurancePolicy;
	private ImageView mImageViewHouseCertificate;

	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	private ImageView mImageView6;
	private ImageView mImageView7;
	private ImageView mImageViewRight;

	private Button mButtonPrevious;
	private Button mButtonNext;

	/**
	 * Document type codes. Each is sent with an uploaded photo and matched against the "docId" of
	 * stored attachment entries in readInfo.
	 */
	public static final String DOC_ID_CERTIFICATE   = "11001004";
	public static final String DOC_ID_BUSINESS_LICENSE = "11001195";
	public static final String DOC_ID_WORKING_CERTIFICATE = "11001057";
	public static final String DOC_ID_CARREGIST_CERTIFICATE   = "11001159";
	public static final String DOC_ID_DRIVING_CERTIFICATE   = "11001162";
	public static final String DOC_ID_PURCHASE_INVOICE   = "11001171";
	public static final String DOC_ID_INSURANCE   = "11001165";
	public static final String DOC_ID_HOUSE_CERTIFICATE   = "11001118";

	/**
	 * Keyed by image view id, one entry per tappable slot. Every id used in the slot arrays and in
	 * onClick's image cases is put here by initviews, so lookups for them find an entry.
	 */
	private HashMap<Integer, UploadManager> mManager;

	// 拍照或者选择的照片存放到手机的路径
	private String path;
	
	/**
	 * Each of these slots must have an upload before "Next" submits; its name set in initviews is
	 * shown in the prompt.
	 */
	private int[] mMustUpload = {R.id.imageview_people_certificate, R.id.imageview_carregist_certificate, R.id.imageview_driving_certificate, 
			R.id.imageview_purchase_invoice, R.id.imageview_insurance_policy};
	/**
	 * At least one of these two slots must have an upload before submitting.
	 */
	private int[] mMustUpOneload = {R.id.imageview_business_license, R.id.imageview_working_certificate};
	private CameraPopupWindow pop;
	
	/**
	 * Slot ids per document type, primary view first, then extra views. readInfo fills them in
	 * this order when several stored attachments share one docId.
	 */
	private int[] cer = {R.id.imageview_people_certificate, R.id.imageview_1, R.id.imageview_2};
	private int[] business = {R.id.imageview_business_license, R.id.imageview_3};
	private int[] working = {R.id.imageview_working_certificate};
	private int[] carregist = {R.id.imageview_carregist_certificate, R.id.imageview_4, R.id.imageview_5};
	private int[] driving = {R.id.imageview_driving_certificate};
	private int[] purchase = {R.id.imageview_purchase_invoice};
	private int[] insurance = {R.id.imageview_insurance_policy};
	private int[] house = {R.id.imageview_house_certificate, R.id.imageview_6, R.id.imageview_7};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_car);
		// initviews must run before readInfo, because readInfo looks up the UploadManager entries
		// that initviews creates.
		initviews();

		readInfo();
		
		findViewById(R.id.imageview_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MortgageCarActivity.this.finish();
			}
		});
		
		// Set after initviews, so this listener replaces the one installed in initviews; both end
		// in actionCall.
		findViewById(R.id.imageview_right).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				actionCall();
			}
		});
	}

	/**
	 * Builds the mManager entries for all fifteen image slots and wires the click handlers. The
	 * primary slots get a display name for the missing-upload prompt; the numbered extra slots
	 * share a document type but have no name.
	 */
	private void initviews() {
		// 顶部标题
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("抵押车辆材料");
		
		mManager = new HashMap<Integer, UploadManager>();

		// 个人材料区
		// 身份证
		initImageView(mImageViewPeopleCertificate,
				R.id.imageview_people_certificate,  DOC_ID_CERTIFICATE, "身份证");
		initImageView(mImageViewBusinessLicense,
				R.id.imageview_business_license,  DOC_ID_BUSINESS_LICENSE, "营业执照");
		
		initImageView(mImageViewWorkingCertificate,
				R.id.imageview_working_certificate,  DOC_ID_WORKING_CERTIFICATE, "工作证");
		
		initImageView(mImageViewCarRegistCertificate,
				R.id.imageview_carregist_certificate,  DOC_ID_CARREGIST_CERTIFICATE, "机动车登记证书");
		initImageView(mImageViewDrivingCertificate,
				R.id.imageview_driving_certificate,  DOC_ID_DRIVING_CERTIFICATE, "车辆行驶证");
		initImageView(mImageViewPurchaseInvoice,
				R.id.imageview_purchase_invoice,  DOC_ID_PURCHASE_INVOICE, "购车发票");
		initImageView(mImageViewInsurancePolicy,
				R.id.imageview_insurance_policy,  DOC_ID_INSURANCE, "车辆保险单据");
		initImageView(mImageViewHouseCertificate,
				R.id.imageview_house_certificate,  DOC_ID_HOUSE_CERTIFICATE, "房产证");
		
		// Extra slots have no name; none of them is in mMustUpload, so their name is never shown.
		initImageView(mImageView1, R.id.imageview_1, DOC_ID_CERTIFICATE);
		initImageView(mImageView2, R.id.imageview_2, DOC_ID_CERTIFICATE);
		initImageView(mImageView3, R.id.imageview_3, DOC_ID_BUSINESS_LICENSE);
		initImageView(mImageView4, R.id.imageview_4, DOC_ID_CARREGIST_CERTIFICATE);
		initImageView(mImageView5, R.id.imageview_5, DOC_ID_CARREGIST_CERTIFICATE);
		initImageView(mImageView6, R.id.imageview_6, DOC_ID_HOUSE_CERTIFICATE);
		initImageView(mImageView7, R.id.imageview_7, DOC_ID_HOUSE_CERTIFICATE);

		// 顶部导航
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);

		// 底部
		mButtonPrevious = (Button) findViewById(R.id.button_previous);
		mButtonPrevious.setOnClickListener(this);
		mButtonNext = (Button) findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(this);
	}
	/**
	 * 初始化ImageView
	 * @param imageview
	 * @param id
	 * @param docID
	 */
	private void initImageView(ImageView imageview, int id, String docID) {
		// The clicked view routes to this activity's onClick, which looks up the slot again by
		// v.getId().
		ImageView imageview1 = (ImageView) findViewById(id);
		imageview1.setOnClickListener(this);
		mManager.put(id, new UploadManager(docID));
	}
	/**
	 * 初始化ImageView
	 * @param imageview
	 * @param id
	 * @param docID
	 */
	private void initImageView(ImageView imageview, int id, String docID, String name) {
		ImageView imageview1 = (ImageView) findViewById(id);
		imageview1.setOnClickListener(this);
		UploadManager um = new UploadManager(docID);
		um.setName(name);
		mManager.put(id, um);
	}

	/**
	 * Restores previously attached images from the "lonAttachList" preference that commitInfo
	 * saves. An absent value, an empty string or the literal "null" means nothing to restore.
	 */
	private void readInfo() {
		String str = getStringSharedPerferences("lonAttachList");
		if(str != null && !str.equals("") && !str.equals("null")){
			try {
				JSONArray array = new JSONArray(str);
				// One running index per document type, so the second entry with a given docId goes
				// to the second slot of that type, and so on.
				int cerIndex = 0;
				int businessIndex = 0;
				int carregistIndex = 0;
				int drivingIndex = 0;
				int purchaseIndex = 0;
				int insuranceIndex = 0;
				int houseIndex = 0;
				int workingIndex = 0;
				// Entries whose docId matches none of the constants are skipped. A parse error
				// aborts the loop, and slots filled before it stay filled.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String docId = obj.getString("docId");
					if(docId.equals(DOC_ID_CERTIFICATE)){
						cerIndex	= setImageFromJson(obj, cer, cerIndex);
					}else if (docId.equals(DOC_ID_BUSINESS_LICENSE)) {
						businessIndex	= setImageFromJson(obj, business, businessIndex);
					}else if (docId.equals(DOC_ID_CARREGIST_CERTIFICATE)) {
						carregistIndex	= setImageFromJson(obj, carregist, carregistIndex);
					}else if (docId.equals(DOC_ID_DRIVING_CERTIFICATE)) {
						drivingIndex	= setImageFromJson(obj, driving, drivingIndex);
					}else if (docId.equals(DOC_ID_PURCHASE_INVOICE)) {
						purchaseIndex	= setImageFromJson(obj, purchase, purchaseIndex);
					}else if (docId.equals(DOC_ID_INSURANCE)) {
						insuranceIndex	= setImageFromJson(obj, insurance, insuranceIndex);
					}else if (docId.equals(DOC_ID_HOUSE_CERTIFICATE)) {
						houseIndex	= setImageFromJson(obj, house, houseIndex);
					}else if(docId.equals(DOC_ID_WORKING_CERTIFICATE)){
						workingIndex	= setImageFromJson(obj, working, workingIndex);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows one stored attachment in slot ids[index] and marks that slot uploaded, then returns
	 * the next free index. Once the array is full, extra entries are dropped. Example: cer has 3
	 * slots, so a fourth certificate entry arrives with index 3 and is ignored. If "url" is
	 * missing, the index is returned unchanged and the slot stays free for the next entry.
	 */
	private int setImageFromJson(JSONObject obj, int[] ids ,int index) {
		if(index < ids.length){
			try {
				String url = obj.getString("url");
				ImageView iv = (ImageView) findViewById(ids[index]);
				mApplication.showImage(url, iv);
				UploadManager manager = mManager.get(ids[index]);
				// Keeping the original JSON object means commitInfo resends it unchanged with the
				// other attachments.
				manager.setObj(obj);
				manager.setUrl(url);
				manager.setHadUpload(true);
				// Hides the slot's caption once an image covers it; numbered extra slots have no
				// caption.
				setTextViewVisiable(ids[index], View.INVISIBLE);
				index++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return index;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 上一步
		case R.id.button_previous:
			finish();
			break;

		// 下一步
		case R.id.button_next:
			// Stops at the first required slot without an upload and names only that one.
			for(int i = 0; i < mMustUpload.length; i ++){
				boolean isUpload = mManager.get(mMustUpload[i]).isHadUpload();
				if(isUpload == false){
					createDialog("提示", "请上传"+mManager.get(mMustUpload[i]).getName(), "确定", null);
					return ;
				}
			}
			
			boolean isLoad = false;
			// Works as an OR over the two slots. For example, false then true gives isLoad true,
			// and once it is true it stays true.
			for(int i = 0; i < mMustUpOneload.length; i ++){
				boolean isUpload = mManager.get(mMustUpOneload[i]).isHadUpload();
				if(isLoad || isUpload){
					isLoad = true;
				}else{
					isLoad = false;
				}
			}
			if(!isLoad){
				createDialog("提示", "工作证明至少上传一个", "确定", null);
				break;
			}
			commitInfo();
			break;

		case R.id.imageview_people_certificate:
		case R.id.imageview_1:
		case R.id.imageview_2:
		case R.id.imageview_business_license:
		case R.id.imageview_working_certificate:
		case R.id.imageview_3:
		case R.id.imageview_carregist_certificate:
		case R.id.imageview_driving_certificate:
		case R.id.imageview_purchase_invoice:
		case R.id.imageview_insurance_policy:
		case R.id.imageview_4:
		case R.id.imageview_5:
		case R.id.imageview_house_certificate:
		case R.id.imageview_6:
		case R.id.imageview_7:
			// A slot without an upload opens the camera/gallery chooser; an uploaded slot opens
			// the full-screen preview, which also offers a retry.
			UploadManager item = mManager.get(v.getId());
			if (item == null || !item.isHadUpload()) {
				popupChoice(v.getId());
			}else{
				creatImageDetailDialog(v.getId());
			}
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the application detail with every attachment object currently held in mManager,
	 * whether restored by readInfo or freshly uploaded. Slots without an object are left out, and
	 * the array order follows HashMap iteration order, not slot order.
	 */
	private void commitInfo() {
		createProgressDialog("正在提交数据，请稍后");
		String url = "https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action";
		RequestParams params = creatParams();
		JSONArray array = new JSONArray();
		Iterator<UploadManager> iterator = mManager.values().iterator();
		while (iterator.hasNext()) {
			UploadManager value = (UploadManager) iterator.next();
			JSONObject obj = value.getObj();
			if(obj != null){
				array.put(obj);
			}
		}
		params.add("attachListJsonStr", array.toString());
		AsyncHttpsClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgress();
				try {
					// A body that is not JSON lands in the catch and shows a toast. A reply
					// without "code" does nothing and leaves the activity open.
					JSONObject response = new JSONObject(new String(arg2));
					if (response.has("code")) {
						if (response.getString("code").equals(
								"success")) {
							
							// These reply fields are copied into preferences so that later screens
							// and readInfo see the updated application id and attachment list.
							String[] form = {"applyId", "lonAttachList", "finishAttach"};
							if(response.has("data")){
								JSONObject data = response.getJSONObject("data");
								for(int i = 0; i < form.length; i ++){
									if(data.has(form[i])){
										String save = data.getString(form[i]);
										// Empty or "null" values are stored as "" so that readInfo
										// and creatParams treat them as absent.
										if (save != null && !save.equals("")
												&& !save.equals("null")) {
											saveSharedPreferences(form[i], save);
										} else {
											saveSharedPreferences(form[i], "");
										}
									}
								}
							}
							finish();
						} else if (response.getString("code").equals("000001")) {
							createDialog("提示",
									"登录信息出错,请重新登录",
									"确定", new OnClick() {
										@Override
										public void onClick() {
											mApplication.finishPartActivity();
											startTheActivity(LoginActivity.class);
										}
									});

						} else {
							createDialog("提示",
									response.getString("message"),
									"确定", null);
						}
					}
				} catch (JSONException e) {
					Toast.makeText(mApplication, "信息错误", 0).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissProgress();
				createDialog("提示",
						"网络连接错误，请重试",
						"确定", null);
			}

		});
	}

	/**
	 * Common request fields come from preferences. applyId is sent only when one exists, so a
	 * first submission goes without it.
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		String applyId = getStringSharedPerferences("applyId");
		if(applyId != null && !applyId.equals("") && !applyId.equals("null")){
			params.add("applyId", getStringSharedPerferences("applyId"));
		}
		params.add("submitType", "D0501");
		params.add("pawn", getStringSharedPerferences("pawn"));
		params.add("finishAttach", "1");
		return params;
	}

	/**
	 * Shows the camera/gallery chooser for slot id. Both paths use the low 16 bits of the view id
	 * as the request code, which onActivityResult widens back to the full id.
	 */
	private void popupChoice(final int id) {
		pop = new CameraPopupWindow(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				switch (v.getId()) {
				case R.id.button_camera:
					// Records the photo source on the slot before the other activity starts.
					mManager.get(id).setFromCamera(true);
					Intent camera = new Intent(getApplicationContext(),
							CameraActivity.class);
					startActivityForResult(camera, id & 0xffff);
					break;
				case R.id.button_sdcard:
					mManager.get(id).setFromCamera(false);
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_PICK这个Action */
					intent.setAction(Intent.ACTION_PICK);
					/* 从外部存储的图片库中选择 */
					intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, id & 0xffff);
					break;
				default:
					break;
				}
			}
		});
		// The popup is anchored to the bottom centre of the main layout.
		pop.showAtLocation((View) findViewById(R.id.linearlayout_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Cancelled or failed picks are ignored and the slot keeps its state. The restored id is
	 * correct only while the slot ids share their high 16 bits with imageview_1. Example:
	 * 0x7f0a0012 is sent as 0x0012 and rebuilt as 0x0012 | 0x7f0a0000.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片处理
		if (resultCode == RESULT_OK) {
			// FragmentActivity只收16位的requestCode：补回控件id的高16位
			uploadImage(data, requestCode | (R.id.imageview_1 & 0xffff0000));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 上传图片到服务器
	 * 
	 * @param data
	 */
	private void uploadImage(Intent data, final int id) {
		// Both the gallery pick and CameraActivity must return an Intent whose data is the image
		// Uri.
		Uri uri = data.getData();

		// Stored in the field, because the success callback later builds the preview URL from it.
		path = getPath(uri);

		createProgressDialog("图片上传中...");
		
		// The slot's document type goes with the file so the server can classify the photo.
		String docId = mManager.get(id).getDocId();
		UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"),
				docId, this.path, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dismissProgress();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgress();
					}

					// A single-object reply only clears the progress dialog; the slot is not
					// marked uploaded.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dismissProgress();
					}

					// Only an array reply counts as success: its first element becomes the slot's
					// attachment object for commitInfo, and the local file is shown as the
					// preview. An empty array throws, is caught, and leaves the slot unchanged.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						dismissProgress();
						try {
							JSONObject obj = response.getJSONObject(0);
							mManager.get(id).setHadUpload(true);
							mManager.get(id).setObj(obj);
							mManager.get(id).setUrl("file://" + path);
							ImageView iv = (ImageView) findViewById(id);
							setTextViewVisiable(id, View.INVISIBLE);
							mApplication.showImage("file://" + path, iv);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	// 获取图片的本地路径
	private String getPath(Uri uri) {
		// Uses the Uri's own path when it names an existing file; otherwise it asks the media
		// provider for the image's data column and reads the first row.
		String path = uri.getPath();
		File f = new File(path);
		if (!f.exists()) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(projection[0]);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		
		return path;
	}

	/**
	 * Maps a primary slot to its caption TextView. Numbered extra slots leave textviewID at 0 and
	 * are skipped.
	 */
	private void setTextViewVisiable(int id, int visiable) {
		int textviewID = 0;
		switch (id) {
		case R.id.imageview_people_certificate:
			textviewID = R.id.textview_people_certificate;
			break;
		case R.id.imageview_business_license:
			textviewID = R.id.textview_business_license;
			break;
		case R.id.imageview_working_certificate:
			textviewID = R.id.textview_working_certificate;
			break;
		case R.id.imageview_carregist_certificate:
			textviewID = R.id.textview_carregist_certificate;
			break;
		case R.id.imageview_driving_certificate:
			textviewID = R.id.textview_driving_certificate;
			break;
		case R.id.imageview_purchase_invoice:
			textviewID = R.id.textview_purchase_invoice;
			break;
		case R.id.imageview_insurance_policy:
			textviewID = R.id.textview_insurance_policy;
			break;
		case R.id.imageview_house_certificate:
			textviewID = R.id.textview_house_certificate;
			break;

		default:
			break;
		}
		if(textviewID != 0){
			findViewById(textviewID).setVisibility(visiable);
		}
	}
	
	/**
	 * Full-screen preview of the slot's current image. Tapping the image or Cancel closes it.
	 * Retry closes it and reopens the chooser for the same slot, and a new upload then replaces
	 * that slot's object and URL.
	 */
	private void creatImageDetailDialog(final int id) {
		final Dialog dialog = new Dialog(mActivity, R.style.CustomDialog);
		View v = mInflater.inflate(R.layout.pop_img_detail, null);
		
		ImageView iv = (ImageView) v.findViewById(R.id.imageview_detail);
		Button btnCancel = (Button) v.findViewById(R.id.button_cancel);
		Button btnRetry = (Button) v.findViewById(R.id.button_retry);
		
		mApplication.showImage(mManager.get(id).getUrl(), iv);
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				popupChoice(id);
			}
		});
		
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Subtracting the status bar keeps the dialog from extending under it.
		p.height = d.getHeight() - getStatusBarHeight(); // 高度设置为屏幕高度减去状态栏高度
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
		dialog.show();
	}
	
	/**
	 * Reads the platform's status bar height dimension by its resource name in the "android"
	 * package and returns it in pixels.
	 */
	private int getStatusBarHeight() {
		Resources resources = mActivity.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}
}
