/*
 * Screen for the policy loan application's photos, identity certificate images and policy payment
 * record images, which uploads each photo and then submits the collected attachment list. Each
 * tappable ImageView has an UploadManager in mManager, keyed by its view id, holding the document
 * type, the server record returned by the upload, the shown URL and whether the slot is filled. On
 * start, readInfo restores saved attachments into those managers, and tapping a slot opens either
 * a full-screen preview or the camera or gallery picker, whose result uploadImage sends. The next
 * button needs both main slots filled before commitInfo posts every stored server record and saves
 * the values returned.
 */
package com.beldavik.jiaduobao.loan;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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

import java.util.Collection;
import java.util.HashMap;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on the two bottom buttons and all six image slots arrive in this class's onClick,
 * registered in initViews and initImageView.
 */
public class MortgagePolicyActivity extends BaseActivity {
	public static final String USER_ID = "userId";
	public static final String USER_TOKEN = "token";
	/**
	 * Response code that commitInfo treats as a broken login, sending the user to the login
	 * screen.
	 */
	public static final String USER_BY_OUT = "000001";
	/**
	 * Document type sent with certificate uploads and matched against docId when restoring saved
	 * attachments.
	 */
	public static final String DOC_ID_CERTIFICATE = "11001004";
	/**
	 * Document type for the policy slots, used the same way as the certificate type.
	 */
	public static final String DOC_ID_INSURANCE = "110013";
	public static final String FORM_APPLY_ID = "applyId";// 订单号
	public static final String FORM_PIC_LIST = "lonAttachList";// 图片在服务器上的ID
	public static final String USER_FINISH_ATTACH = "finishAttach";// 是否完整的标志（照片）
	private CameraPopupWindow pop;
	private Button btn_next;
	private Button btn_previous;
	private ImageView imageview_people_certificate;
	private ImageView imageview_message_plicy;
	private TextView textview_people_certificate,textview_message_plicy;
	/**
	 * Upload state per slot keyed by ImageView id; only ids registered in initImageView have an
	 * entry, so other ids look up null.
	 */
	private HashMap<Integer, UploadManager> mManager;
	private ImageView mImageView1, mImageView2, mImageView3, mImageView4;
	/**
	 * Slots that must be filled before submitting; only these two get a display name, which the
	 * warning dialog shows.
	 */
	private int[] mMustUpload = { R.id.imageview_people_certificate,
			R.id.imageview_message_plicy };
	/**
	 * Slot order for restoring saved certificate attachments: the first saved entry goes to the
	 * main view, later ones to the extra views.
	 */
	private int[] certification = { R.id.imageview_people_certificate,
			R.id.imageview_1, R.id.imageview_2 };

	private int[] policy = { R.id.imageview_message_plicy, R.id.imageview_3,
			R.id.imageview_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_plicy);
		initTitle();
		initViews();
		// Runs after initViews so restored attachments find their managers and hint text views
		// already set up.
		readInfo();
	}

	private void initViews() {
		mManager = new HashMap<Integer, UploadManager>();
		btn_next = (Button) findViewById(R.id.button_next);
		btn_next.setOnClickListener(this);
		btn_previous = (Button) findViewById(R.id.button_previous);
		btn_previous.setOnClickListener(this);
		initImageView();
	}

	/**
	 * 初始化可以上传的 ImageView
	 */
	private void initImageView() {

		initImageView(imageview_people_certificate,
				R.id.imageview_people_certificate, DOC_ID_CERTIFICATE, "身份证");
		initImageView(imageview_message_plicy,
				R.id.imageview_message_plicy, DOC_ID_INSURANCE, "保单缴费记录信息");
		initImageView(mImageView1, R.id.imageview_1,
				DOC_ID_CERTIFICATE);
		initImageView(mImageView2, R.id.imageview_2,
				DOC_ID_CERTIFICATE);
		initImageView(mImageView3, R.id.imageview_3,
				DOC_ID_INSURANCE);
		initImageView(mImageView4, R.id.imageview_4,
				DOC_ID_INSURANCE);
		//显示文字
		textview_people_certificate=(TextView) findViewById(R.id.textview_people_certificate);
		textview_message_plicy=(TextView) findViewById(R.id.textview_message_plicy);
	}

	/**
	 * 从SharePerperence中等的数据并且显示到ImageView上
	 */
	private void readInfo() {
		// 读取图片信息
		String array = getStringSharedPerferences(FORM_PIC_LIST);
		// Nothing to restore when the value is missing, empty or the literal text null.
		if (null == array || "".equals(array) || "null".equals(array)) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(array);
			// Separate counters let certificate and policy entries each fill their own slot list
			// from its start; entries with any other docId are skipped.
			int a = 0;
			int b = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String docId = obj.getString("docId");
				if (docId.equals(DOC_ID_CERTIFICATE)) {
					a = setImageFromJson(obj, certification, a);
				} else if (docId.equals(DOC_ID_INSURANCE)) {
					b = setImageFromJson(obj, policy, b);
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the rest of the restore, and slots filled so far stay shown.
			e.printStackTrace();
		}
	}

	/**
	 * Puts one saved attachment into the slot at index a of ids and returns the next free index.
	 * Once a reaches the list length the entry is dropped, so with three slots a fourth
	 * certificate entry is ignored; an entry with no url leaves the index unchanged, so the next
	 * entry tries the same slot.
	 */
	private int setImageFromJson(JSONObject obj, int[] ids, int a) {
		if (a < ids.length) {
			try {
				String url = obj.getString("url");
				ImageView iv = (ImageView) findViewById(ids[a]);
				mApplication.showImage(url, iv);
				UploadManager manager = mManager.get(ids[a]);
				if (manager != null) {
					manager.setObj(obj);
					manager.setUrl(url);
					// Marking the slot filled makes a later tap open the preview and lets the
					// submit check pass.
					manager.setHadUpload(true);
				}
				setTextViewGone(ids[a]);
				a++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return a;
	}
	
	//去掉提示文字
	private void setTextViewGone(int id){
		// Only the two main slots have a hint text to hide; the extra slots fall to default.
		switch (id) {
		case R.id.imageview_people_certificate:
			textview_people_certificate.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_message_plicy:
			textview_message_plicy.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Image初始化
	 * 
	 * @param img
	 *            Image
	 * @param id
	 *            ImageasetId
	 * @param type
	 *            图片的类型
	 */
	private void initImageView(ImageView img, int id, String type) {
		imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(this);
		// Each slot starts unfilled, with only its document type known.
		mManager.put(id, new UploadManager(type));
	}

	/**
	 * 初始化页面初始化
	 * 
	 * @param img
	 *            Image
	 * @param id
	 *            ImageasetId
	 * @param type
	 *            图片的类型
	 */
	private void initImageView(ImageView img, int id, String type, String name) {
		imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(this);
		// Named managers are the ones the submit check can name in its warning.
		UploadManager um = new UploadManager(type);
		um.setName(name);
		mManager.put(id, um);
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.textview_top_title)).setText("保单贷资料");
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionCall();
					}
				});
		((TextView) findViewById(R.id.textview_top_title)).setText("保单贷资料");
	}

	private ImageView imageView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			finish();
			break;
		case R.id.button_next:
			// Stops at the first required slot not yet uploaded and names it in a dialog;
			// commitInfo runs only when both are filled.
			for (int i = 0; i < mMustUpload.length; i++) {
				boolean isUpload = mManager.get(mMustUpload[i]).isHadUpload();
				if (!isUpload) {
					createDialog("提示", "请上传"
							+ mManager.get(mMustUpload[i]).getName(), "确定",
							null);
					return;
				}
			}
			commitInfo();
			break;
		case R.id.imageview_people_certificate:
		case R.id.imageview_1:
		case R.id.imageview_2:
		case R.id.imageview_3:
		case R.id.imageview_4:
		case R.id.imageview_message_plicy:
			UploadManager item = mManager.get(v.getId());
			// A filled slot opens the large preview, whose retry button leads to the same picker
			// an empty slot opens directly.
			if (null != item && item.isHadUpload()) {
				creatImageDetailDialog(v.getId());
			} else {
				popupChoice(v.getId());
			}
			break;
		}
	}

	/**
	 * 显示已上传图片的大图，可以重新选择图片
	 */
	private void creatImageDetailDialog(final int id) {
		final Dialog dialog = new Dialog(mActivity, R.style.CustomDialog);
		View v = mInflater.inflate(R.layout.pop_img_detail, null);
		ImageView iv = (ImageView) v.findViewById(R.id.imageview_detail);
		Button btnCancel = (Button) v.findViewById(R.id.button_cancel);
		Button btnRetry = (Button) v.findViewById(R.id.button_retry);
		mApplication.showImage(mManager.get(id).getUrl(), iv);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				popupChoice(id);
			}
		});
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();

		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Sizes the dialog to the full display width and the display height minus the status bar.
		p.height = d.getHeight() - getStatusBarHeight();
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @return int
	 */
	private int getStatusBarHeight() {
		Resources resources = mActivity.getResources();
		// Looks up the platform's status bar dimension by name in the android package.
		int resourceId = resources.getIdentifier("status_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}

	private void popupChoice(final int id) {
		pop = new CameraPopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent;
				switch (v.getId()) {
				case R.id.button_camera:
					Intent camera = new Intent(getApplicationContext(),
							CameraActivity.class);
					// Only the low 16 bits of the view id go into the request code;
					// onActivityResult restores the upper bits.
					startActivityForResult(camera, id & 0xffff);
					mManager.get(id).setFromCamera(true);
					break;
				case R.id.button_sdcard:
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(Intent.createChooser(intent, "请选择"),
							id & 0xffff);
					// The source flag is stored on the slot's manager right after the picker is
					// launched.
					mManager.get(id).setFromCamera(false);
					break;
				}
			}
		});
		pop.showAtLocation((View) findViewById(R.id.linearlayout_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 上传信息
	private void commitInfo() {
		createProgressDialog("正在提交数据，请稍后");
		RequestParams params = creatParams();
		// 图片上传后返回的数据
		JSONArray array = new JSONArray();
		// Every manager holding a server record adds it, required or extra; HashMap order means
		// the array order need not follow the screen layout.
		Collection<UploadManager> managers = mManager.values();
		for (UploadManager item : managers) {
			JSONObject obj = item.getObj();
			if (null != obj)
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
							// A response without a code only closes the progress dialog and leaves
							// the screen open.
							if (response.has("code")) {
								// On success the returned applyId, attachment list and
								// completeness flag replace the saved values, so the next readInfo
								// shows the server's attachments; an empty value is saved as an
								// empty string and keys absent from data keep their old values.
								if (response.getString("code").equals("success")) {
									String[] form = new String[] { FORM_APPLY_ID,
											FORM_PIC_LIST, USER_FINISH_ATTACH};
									if(response.has("data")){
										JSONObject data = response.getJSONObject("data");
										for (int i = 0; i < form.length; i++) {
											if(data.has(form[i])){
												String save = data.getString(form[i]);
												if(!TextUtils.isEmpty(save)){
													saveSharedPreferences(form[i], save);
												}else{
													saveSharedPreferences(form[i],"");
												}
												
											}
										}
									}
									// Closes the screen only after the returned values are saved.
									finish();
								} else if (response.getString("code").equals(
										USER_BY_OUT)) {// 用户注销
									createDialog("提示", "登录信息出错,请重新登录", "确定",
											new OnClick() {

												@Override
												public void onClick() {
													// Runs when the user confirms the dialog.
													mApplication
															.finishPartActivity();
													startTheActivity(LoginActivity.class);
												}
											});
								} else {
									createDialog("提示",
											response.getString("message"), "确定",
											null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not valid JSON, or lacks data fields read with
							// getString, ends here.
							Toast.makeText(mApplication, "信息错误", 0).show();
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
	 * 创建访问网络需要填写的 prams
	 * 
	 * @return RequestParams
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add(USER_ID, getStringSharedPerferences(USER_ID));
		params.add(USER_TOKEN, getStringSharedPerferences(USER_TOKEN));
		String applyId = getStringSharedPerferences(FORM_APPLY_ID);
		// The apply id is sent only when a non-empty one is saved.
		if(!TextUtils.isEmpty(applyId)){
			params.add(FORM_APPLY_ID, getStringSharedPerferences(FORM_APPLY_ID));
		}
		
		params.add("submitType", "D0501");
		params.add("pawn", getStringSharedPerferences("pawn"));
		// Always sends complete, since reaching commitInfo requires both main slots to be filled.
		params.add("finishAttach", "1");
		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the slot unchanged. Example: a view id 0x7f0a0012 went out as
		// request code 0x0012, and OR-ing in the upper half of imageview_1's id gives 0x7f0a0012
		// back only if both ids share that upper half.
		if (resultCode == RESULT_OK) {
			// FragmentActivity只收16位的requestCode：补回控件id的高16位
			uploadImage(data, requestCode | (R.id.imageview_1 & 0xffff0000));
		}
	}

	/**
	 * 解析图片路径并上传
	 * 
	 * @param data
	 *            Intent
	 */
	private void uploadImage(Intent data, final int id) {
		Uri uri = data.getData();
		// Turns the picked or captured content URI into a file path for the upload client.
		final String path = getPath(uri);
		createProgressDialog("正在上传照片请耐心等待");
		// The slot's document type tells the server which group the photo belongs to.
		String docId = mManager.get(id).getDocId();
		UpLoadClient.upLoadingPhoto(getStringSharedPerferences(USER_ID), docId,
				path, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failures only close the progress dialog; the slot stays as it was.
						dismissProgress();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A plain text or single-object response is not taken as a finished
						// upload.
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						dismissProgress();
						try {
							// Only the first element of the returned array is kept as this slot's
							// server record, later sent by commitInfo.
							JSONObject obj = response.getJSONObject(0);
							mManager.get(id).setHadUpload(true);
							mManager.get(id).setObj(obj);
							// The preview and later detail dialog show the local file rather than
							// a server URL.
							mManager.get(id).setUrl("file://" + path);
							ImageView iv = (ImageView) findViewById(id);
							setTextViewGone(id);
							mApplication.showImage("file://" + path, iv);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reads the file path from the media DATA column for the URI; when the query gives no cursor
	 * it falls back to the URI's own path.
	 */
	private String getPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		String img_path;
		if (actualimagecursor != null) {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read.
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor
					.getString(actual_image_column_index);
		} else
			img_path = uri.getPath();
		return img_path;
	}
}
