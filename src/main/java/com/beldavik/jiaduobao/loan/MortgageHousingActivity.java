/*
 * Collects the photos a mortgage housing application needs, restores attachments already on
 * record, uploads new photos and submits the full attachment list. Each clickable image view id
 * maps to an UploadManager in mManager holding its doc id, display name, server JSON object, image
 * url and upload flag. initImageView fills that map before readInfo restores saved entries from
 * shared preferences, so the call order in onCreate matters. Tapping an image either previews the
 * stored picture or opens a camera/gallery picker whose result returns through onActivityResult
 * into uploadImage. The next button checks the required slots and then commitInfo posts every
 * stored object.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageHousingActivity extends BaseActivity {
	private ImageView mImageViewCertificate, mImageView1;
	private ImageView mImageViewHouseCertificate, mImageView2, mImageView3;
	private ImageView mImageViewOtherCertificate, mImageView4, mImageView5;
	private ImageView mImageView6, mImageViewMarryCertificate;
	private ImageView mImageViewDivorceCertificate;
	private ImageView mImageViewSingleCertificate;
	
	private Button mButtonNext,mButtonPrevious;
	private TextView mTextViewCertificate,mTextViewMarryCertificate;
	private TextView mTextViewHouseCertificate,mTextViewOtherCertificate,
			textview_divorce_certificate,textview_single_certificate;
	private TextView textview_topTitle;
	CameraPopupWindow pop;

	/**
	 * Keyed by image view id, with one entry per view registered in initImageView; a lookup for
	 * any other id returns null.
	 */
	private HashMap<Integer, UploadManager> mManager;
	public static final int GET_CERTIFICATE_CODE = 0x24;
	
	/**
	 * Doc ids tag every attachment: uploads send them, and readInfo uses them to route saved
	 * entries to the matching slot array below.
	 */
	public static final String DOC_ID_CERTIFICATE="11001004";//身份证
	public static final String DOC_ID_MARRY_CERTIFICATE="11001010";//结婚证
	public static final String DOC_ID_DIVORCE_CERTIFICATE="11001033";//离婚证
	public static final String DOC_ID_SINGLE_CERTIFICATE="11001037";//单身证
	public static final String DOC_ID_HOUSE_CERTIFICATE = "11001118";//房屋证明
	public static final String DOC_ID_OTHER_CERTIFICATE = "11001212";//其他资产证明
	
	private ImageView mImageViewRight;
	
	//必须要上传
	private int[] mMustUpload = {
			R.id.imageview_people_certificate,//身份证
			R.id.imageview_house_certificate//房产
		};
	//一项上传
	private int[] mMustUpOneload = {
			R.id.imageview_marry_certificate,//结婚证
			R.id.imageview_single_certificate,//单身证
			R.id.imageview_divorce_certificate//离婚证
			};
	/**
	 * Slot groups for readInfo: saved entries of one doc id fill these views in array order, so
	 * each array's length caps how many entries of that kind can be shown.
	 */
	private int[] certification = { R.id.imageview_people_certificate,
			R.id.imageview_1, R.id.imageview_6 };
	private int[] marry = { R.id.imageview_marry_certificate };
	private int[] divorce = { R.id.imageview_divorce_certificate };
	private int[] single = { R.id.imageview_single_certificate };
	private int[] house = { R.id.imageview_house_certificate, R.id.imageview_2,
			R.id.imageview_3 };
	private int[] other = { R.id.imageview_other_certificate,
			R.id.imageview_4, R.id.imageview_5 };
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_house);
		initViews();
		// Must run after initViews, because setImageFromJson looks up the UploadManagers created
		// there.
		readInfo();
		findViewById(R.id.imageview_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();			}
		});
		findViewById(R.id.imageview_right).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				actionCall();
			}
		});

	}



	private void initViews() {
		mManager = new HashMap<Integer, UploadManager>();
		mButtonNext = (Button) findViewById(R.id.button_next);
		// The activity itself is the listener; onClick below dispatches on the clicked view's id.
		mButtonNext.setOnClickListener(this);
		mButtonPrevious = (Button) findViewById(R.id.button_previous);
		mButtonPrevious.setOnClickListener(this);
		initImageView();
	}

	private void initImageView() {
		initImageView(mImageViewCertificate, R.id.imageview_people_certificate,
				DOC_ID_CERTIFICATE,"身份证");
		initImageView(mImageViewMarryCertificate,
				R.id.imageview_marry_certificate, DOC_ID_MARRY_CERTIFICATE,"结婚证");
		initImageView(mImageViewDivorceCertificate,
				R.id.imageview_divorce_certificate, DOC_ID_DIVORCE_CERTIFICATE,"离婚证");
		initImageView(mImageViewSingleCertificate,
				R.id.imageview_single_certificate, DOC_ID_SINGLE_CERTIFICATE,"单身证");
		initImageView(mImageViewHouseCertificate,
				R.id.imageview_house_certificate, DOC_ID_HOUSE_CERTIFICATE,"房产证");
		initImageView(mImageViewOtherCertificate,
				R.id.imageview_other_certificate, DOC_ID_OTHER_CERTIFICATE,"其他资产证明");
		
		// These extra slots share a doc id with a main slot but get no name, and none of them is
		// in mMustUpload or mMustUpOneload, so they are optional and never named in a prompt.
		initImageView(mImageView1, R.id.imageview_1, DOC_ID_CERTIFICATE);
		initImageView(mImageView2, R.id.imageview_2, DOC_ID_HOUSE_CERTIFICATE);
		initImageView(mImageView3, R.id.imageview_3, DOC_ID_HOUSE_CERTIFICATE);
		initImageView(mImageView4, R.id.imageview_4, DOC_ID_OTHER_CERTIFICATE);
		initImageView(mImageView5, R.id.imageview_5, DOC_ID_OTHER_CERTIFICATE);
		initImageView(mImageView6, R.id.imageview_6, DOC_ID_CERTIFICATE);
		mTextViewCertificate = (TextView) findViewById(R.id.textview_people_certificate);
		mTextViewMarryCertificate = (TextView) findViewById(R.id.textview_marry_certificate);
		mTextViewHouseCertificate = (TextView) findViewById(R.id.textview_house_certificate);
		mTextViewOtherCertificate=(TextView) findViewById(R.id.textview_other_certificate);
		textview_single_certificate = (TextView) findViewById(R.id.textview_single_certificate);
		textview_divorce_certificate = (TextView) findViewById(R.id.textview_divorce_certificate);
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		
		textview_topTitle = (TextView) findViewById(R.id.textview_top_title);
		textview_topTitle.setText("抵押房屋资料");

	}
	/**显示输入信息*/
	private void readInfo() {
		String attachList = getStringSharedPerferences("lonAttachList");
		// An empty value, or the literal text null, means no attachments are on record, so every
		// slot stays empty and unflagged.
		if(attachList==null||attachList.equals("") || attachList.equals("null")){
			return;
		}
		try {
			JSONArray jsonArray=new JSONArray(attachList);
			// One counter per doc id, so each kind fills its own slot array independently of the
			// others.
			int certificationIndex = 0;
			int marryIndex = 0;
			int houseIndex = 0;
			int otherIndex = 0;
			int singleIndex = 0;
			int divorceIndex = 0;
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				String docId = obj.getString("docId");
				if(docId.equals(DOC_ID_CERTIFICATE)){
					certificationIndex = setImageFromJson(obj,certification,certificationIndex);
				}else if(docId.equals(DOC_ID_MARRY_CERTIFICATE)){
					marryIndex = setImageFromJson(obj,marry,marryIndex);
				}else if(docId.equals(DOC_ID_HOUSE_CERTIFICATE)){
					houseIndex = setImageFromJson(obj,house,houseIndex);
				}else if(docId.equals(DOC_ID_OTHER_CERTIFICATE)){
					otherIndex = setImageFromJson(obj,other,otherIndex);
				}else if(docId.equals(DOC_ID_SINGLE_CERTIFICATE)){
					singleIndex = setImageFromJson(obj,single,singleIndex);
				}else if(docId.equals(DOC_ID_DIVORCE_CERTIFICATE)){
					divorceIndex = setImageFromJson(obj,divorce,divorceIndex);
				}
			}
		} catch (JSONException e) {
			// A malformed list stops the loop here; slots filled before the bad entry keep their
			// images and flags.
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts one saved entry into the next free slot of ids and returns the advanced index. Example:
	 * three DOC_ID_CERTIFICATE entries fill imageview_people_certificate, imageview_1 and
	 * imageview_6 with index going 0, 1, 2, 3; a fourth entry is skipped because index 3 is not
	 * below the length 3.
	 */
	private int setImageFromJson(JSONObject obj,int[] ids,int index){
		if(index < ids.length){
			try {
				String url=obj.getString("url");
				ImageView imageView = (ImageView) findViewById(ids[index]);
				mApplication.showImage(url, imageView);
				// Marking the slot as uploaded makes onClick open the preview instead of the
				// picker and makes commitInfo send obj again.
				UploadManager uploadManager = mManager.get(ids[index]);
				uploadManager.setObj(obj);
				uploadManager.setUrl(url);
				uploadManager.setHadUpload(true);
				setTextViewGone(ids[index]);
				// The index advances only when the entry had a url, so an entry without one leaves
				// the slot free for the next entry of the same kind.
				index+=1 ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	/**
	 * The unnamed overload is used for the extra slots; the named one below also stores the
	 * caption used in the missing-upload prompt.
	 */
	private void initImageView(ImageView imageView, int id, String docId) {
		imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(this);
		mManager.put(id, new UploadManager(docId));
	}
	private void initImageView(ImageView imageView, int id, String docId,String name) {
		imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(this);
		UploadManager um = new UploadManager(docId);
		um.setName(name);
		mManager.put(id, um);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			finish();
			break;
		case R.id.button_next:
			// Required slots are checked in array order and only the first missing one is
			// reported, so the ID card prompt shows before the property one.
			for(int i=0;i<mMustUpload.length;i++){
				boolean isUpload = mManager.get(mMustUpload[i]).isHadUpload();
				if(!isUpload){
					createDialog("提示", "请上传"+mManager.get(mMustUpload[i]).getName(), "确定", null);
					return;
				}
			}
			boolean isLoad = false;
			// ORs the three flags: having, say, only the divorce certificate uploaded is enough to
			// pass.
			for(int i=0;i<mMustUpOneload.length;i++){
				boolean isUpload = mManager.get(mMustUpOneload[i]).isHadUpload();
				isLoad = isLoad || isUpload;
			}
			if(!isLoad){
				createDialog("提示", "婚姻状况至少上传一个", "确定", null);
				return;
			}
			commitInfo();
			break;
		case R.id.imageview_people_certificate:
		case R.id.imageview_1:
		case R.id.imageview_2:
		case R.id.imageview_3:
		case R.id.imageview_4:
		case R.id.imageview_5:
		case R.id.imageview_house_certificate:
		case R.id.imageview_6:
		case R.id.imageview_marry_certificate:
		case R.id.imageview_divorce_certificate:
		case R.id.imageview_single_certificate:
		case R.id.imageview_other_certificate:
			// A slot already filled, by restore or upload, opens the full-screen preview; an empty
			// slot goes straight to the source picker.
			UploadManager item = mManager.get(v.getId());
			if(item != null && item.isHadUpload()){
				creatImageDetailDialog(v.getId());
			}else{
				popupChoice(v.getId());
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
	 * The preview dismisses on tapping the image or cancel; retry dismisses and reopens the picker
	 * for the same id, and a successful upload then replaces that slot's obj and url.
	 */
	private void creatImageDetailDialog(final int id) {
		final Dialog dialog = new Dialog(mActivity, R.style.CustomDialog);
		View view = mInflater.inflate(R.layout.pop_img_detail, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview_detail);
		Button btnCancel = (Button) view.findViewById(R.id.button_cancel);
		Button btnRetry = (Button) view.findViewById(R.id.button_retry);
		mApplication.showImage(mManager.get(id).getUrl(),imageView);
		imageView.setOnClickListener(new OnClickListener() {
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
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Fills the display minus the status bar, e.g. a 1920-pixel-high display with a 75-pixel
		// status bar gives a 1845-pixel dialog.
		params.height = display.getHeight() - getStatusBarHeight();
		params.width = display.getWidth();
		dialogWindow.setAttributes(params);
		dialog.show();
	}
	private int getStatusBarHeight() { 
		  Resources resources = mActivity.getResources(); 
		  // Looks up the platform's own status_bar_height dimension by name; the value comes back
		  // in pixels.
		  int resourceId = resources.getIdentifier("status_bar_height", "dimen", 
		  "android"); 
		  int height = resources.getDimensionPixelSize(resourceId); 
		  return height; 
		 }

	/**
	 * Hides the caption under a filled slot; only the six named slots have captions, so the extra
	 * slots fall through to the default case.
	 */
	private void setTextViewGone(int id) {
		switch(id){
		case R.id.imageview_people_certificate:
			mTextViewCertificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_house_certificate:
			mTextViewHouseCertificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_marry_certificate:
			mTextViewMarryCertificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_divorce_certificate:
			textview_divorce_certificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_single_certificate:
			textview_single_certificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_other_certificate:
			mTextViewOtherCertificate.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void commitInfo() {
		createProgressDialog("正在提交数据，请稍后");
		RequestParams params = creatParams();
		JSONArray array = new JSONArray();
		// Every manager with an obj is sent, covering restored entries and new uploads alike,
		// while empty slots are skipped; HashMap iteration gives no fixed order to the array.
		Collection<UploadManager> values = mManager.values();
		Iterator<UploadManager> iterator = values.iterator();
		while(iterator.hasNext()){
			JSONObject obj = iterator.next().getObj();
			if(obj != null)
				array.put(obj);
		}
		params.add("attachListJsonStr", array.toString());
		AsyncHttpsClient.post("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissProgress();
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							// A response without a code key only dismisses the progress dialog,
							// leaving the screen open with no message.
							if (response.has("code")) {
								if (response.getString("code")
										.equals("success")) {
									// 保存信息
									String[] keys = { "applyId",
											"lonAttachList",
											"finishAttach"};
									if(response.has("data")){
										JSONObject data = response.getJSONObject("data");
										// Stores applyId, lonAttachList and finishAttach for later
										// screens, and readInfo reads lonAttachList the next time
										// this screen opens; a value that is empty or the text
										// null is saved as an empty string.
										for (int i = 0; i < keys.length; i++) {
											if(data.has(keys[i])){
												String value = data.getString(keys[i]);
												if (value != null && !value.equals("") && !value.equals("null")) {
													saveSharedPreferences(keys[i], value);
												}else{
													saveSharedPreferences(keys[i], "");
												}
											}
										}
									}
									finish();
								} else if (response.getString("code").equals(
										"000001")) {
									createDialog("提示", "登录信息出错,请重新登录", "确定",
											new OnClick() {
												@Override
												public void onClick() {
													mApplication
															.finishPartActivity();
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
							// Reached when the body is not JSON or a code, data or message field
							// has the wrong type.
							Toast.makeText(mApplication, "信息错误",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissProgress();
						createDialog("提示", "网络连接错误，请重试", "确定", null);
					}
				});
	}

	/**
	 * Shared form fields for the submission: identity from preferences, the optional application
	 * id, a submit type, the pawn value and a completed-attachments flag.
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		String applyId = getStringSharedPerferences("applyId");
		// applyId is sent only when an earlier successful submission stored a real value, so a
		// first submission omits it.
		if(applyId!=null && !applyId.equals("") && !applyId.equals("null")){
			params.add("applyId",
					getStringSharedPerferences("applyId"));
		}
		params.add("submitType", "D0501");
		String pawnRate = getStringSharedPerferences("pawn");
		params.add("pawn",pawnRate);
		params.add("finishAttach", "1");//1 已上传完成
		return params;
	}

	private void popupChoice(final int id) {
		pop = new CameraPopupWindow(this,new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					switch(v.getId()){
					case R.id.button_camera://自定义相机
						Intent camera = new Intent(getApplicationContext(),CameraActivity.class);
						// The request code keeps only the lower 16 bits of the view id, e.g.
						// 0x7f0a0012 becomes 0x0012; onActivityResult restores the upper half.
						startActivityForResult(camera, id & 0xffff);
						// Recorded right after launching, before any result arrives, so the slot
						// remembers which source its next photo comes from.
						mManager.get(id).setFromCamera(true);
						break;
					case R.id.button_sdcard:
						Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(Intent.createChooser(intent, "请选择"), id & 0xffff);
						mManager.get(id).setFromCamera(false);
						break;
					default:
						break;
					}
				}
			});
		pop.showAtLocation((View) findViewById(R.id.linearlayout_main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void startSyatemCamera(int id) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File("/sdcard/beldavikClient/pictmp", System.currentTimeMillis()+".jpg");
		Uri fromFile = Uri.fromFile(file);
		intent.putExtra("orientation", 0);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fromFile);
		startActivityForResult(intent, id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Cancelled picks are ignored and leave the slot unchanged. The restored id is right only
		// when every slot id has the same upper 16 bits as imageview_1.
		if (resultCode == RESULT_OK) {
			// FragmentActivity只收16位的requestCode：补回控件id的高16位
			uploadImage(data, requestCode | (R.id.imageview_1 & 0xffff0000));
		}
	}

	private void uploadImage(Intent data, final int id) {
		// The picker or camera activity returns the image uri, which getPath turns into a file
		// path for the upload.
		Uri uri = data.getData();
		final String path = getPath(uri);
		createProgressDialog("正在上传照片请耐心等待");
		String docId = mManager.get(id).getDocId();
		// Uploads under the stored userId with the slot's doc id, so the extra slots upload under
		// the same doc id as their main slot.
		UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"), docId, path, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Both failure paths only dismiss the progress dialog; the slot keeps its previous
				// state and can be tapped again.
				dismissProgress();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				dismissProgress();
				try {
					// The first element of the response array is taken as the server's record of
					// this attachment and is what commitInfo later sends.
					JSONObject obj = response.getJSONObject(0);
					mManager.get(id).setHadUpload(true);
					mManager.get(id).setObj(obj);
					// The preview url points at the local file rather than a server address, so
					// the detail dialog shows the photo just taken or picked.
					mManager.get(id).setUrl("file://"+path);
					ImageView iv = (ImageView) findViewById(id);
					setTextViewGone(id);
					mApplication.showImage("file://"+path, iv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resolves a content uri to a file path through the MediaStore data column, reading the first
	 * row; when the query yields no cursor, the uri's own path is used instead.
	 */
	private String getPath(Uri uri) {
		String path;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} else {
			path = uri.getPath();
		}
		return path;
	}
}
