/*
 * Shows a loan application's supplementary-material screen, where each image slot is filled from
 * cached attachments or from a picked or camera photo that is then uploaded. onCreate reads the
 * cached application and attachment list, builds attachMap with one AttachImage per slot view,
 * then fills slots from the cached attachments. Tapping a slot stores it in currentAttach and
 * opens either the photo picker or a preview. The picker result returns through onActivityResult,
 * which uploads into currentAttach. The finish button checks the required categories and posts
 * every slot's JSON, and a successful reply closes the screen.
 */
package com.beldavik.jiaduobao.activity.loan.mortgage;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.loan.car.PreviewRetryListener;
import com.beldavik.jiaduobao.activity.loan.car.PreviewCancelListener;
import com.beldavik.jiaduobao.activity.loan.car.UploadCallback;
import com.beldavik.jiaduobao.activity.loan.car.PhotoPickCallback;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.PhotoPicker;
import com.beldavik.jiaduobao.util.ScreenUtil;
import com.beldavik.jiaduobao.util.SpUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融资申请补充资料
 * 
 */
public class MortgageUploadActivity extends BaseActivity implements HttpCallback.ResponseListener {
	/**
	 * Parsed from cached preferences; stays null if parsing fails, and submitApplication then
	 * returns without sending.
	 */
	private LoanApplication loanApplication;// 融资申请
	/**
	 * May be null when nothing is cached or parsing throws, in which case bindLoanAttachments
	 * fills no slot.
	 */
	private List<LoanAttach> loanAttachments;// 资料
	private UserInfo loginUser;

	/**
	 * Slot view ids per category; array order is the order in which cached attachments fill the
	 * slots.
	 */
	private int[] salaryImageIds = { R.id.img_salary };

	/**
	 * Includes img_other, so a second cached business attachment lands in the other-document slot.
	 */
	private int[] businessImageIds = { R.id.img_business, R.id.img_other };

	/**
	 * Used only by the finish check, which needs any one of these three slots uploaded.
	 */
	private int[] incomeImageIds = { R.id.img_salary, R.id.img_business, R.id.img_other };

	private int[] idImageIds = { R.id.img_id_top, R.id.img_id_bottom };

	private int[] assetImageIds = { R.id.img_assets_1, R.id.img_assets_2, R.id.img_assets_3 };

	private int[] mortgageImageIds = { R.id.img_mortgage_1, R.id.img_mortgage_2, R.id.img_mortgage_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_upload);

		// Must run before bindLoanAttachments, which reads loanAttachments.
		loadCachedData();

		// 初始界面
		initToolbar();
		// Must precede bindLoanAttachments because bindImageSlot looks up attachMap entries, which
		// would otherwise not exist.
		initAttachSlots();
		bindLoanAttachments();
	}

	/**
	 * Routes each cached attachment by type code to a category and keeps one counter per category
	 * for its next free slot; extras beyond the slot count are dropped. Example: three business
	 * attachments fill img_business at index 0 and img_other at index 1, and the third is skipped
	 * because index 2 equals the length.
	 */
	private void bindLoanAttachments() {
		if (loanAttachments != null) {
			int salaryIdx = 0;
			int businessIdx = 0;
			int idIdx = 0;
			int assetIdx = 0;
			int jjyzIdx = 0;

			for (LoanAttach attach : loanAttachments) {
				if ("11001093".equals(attach.getTypeCode())) {// 收入 工资流水
					salaryIdx = bindImageSlot(attach, salaryImageIds, salaryIdx);
				} else if ("11001195".equals(attach.getTypeCode())) {// 收入
																		// 营业执照
					businessIdx = bindImageSlot(attach, businessImageIds, businessIdx);
				} else if ("11001004".equals(attach.getTypeCode())) {// 身份
					idIdx = bindImageSlot(attach, idImageIds, idIdx);
				} else if ("11001118".equals(attach.getTypeCode()) || "11001212".equals(attach.getTypeCode())) {// 资产
					assetIdx = bindImageSlot(attach, assetImageIds, assetIdx);
				} else if ("110012".equals(attach.getTypeCode())) {// 按揭
					jjyzIdx = bindImageSlot(attach, mortgageImageIds, jjyzIdx);
				}
			}
		}
	}

	/**
	 * Fills imageids[index] when it exists and returns index plus one; when the category is full
	 * it returns index unchanged and does nothing.
	 */
	private int bindImageSlot(LoanAttach attach, int[] imageids, int index) {
		if (index < imageids.length) {
			((SimpleDraweeView) findViewById(imageids[index])).setImageURI(Uri.parse(attach.getUrl()));

			// Marking the slot uploaded makes a later tap open the preview, makes it count in the
			// finish checks, and carries its url and id into the submitted JSON.
			AttachImage attchImg = attachMap.get(imageids[index]);
			attchImg.setUrl(attach.getUrl());
			attchImg.setUploaded(true);
			attchImg.setAttachId(attach.getId());
			index++;
		}
		return index;
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("资料信息");
		setToolbar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
		TextView rightArrow = (TextView) findViewById(R.id.tv_right_arrow);
		rightArrow.setText("完成");
		// Clicks on the finish text are routed to this activity's onClick.
		rightArrow.setOnClickListener(this);
	}

	// 附件上传
	private HashMap<Integer, AttachImage> attachMap;
	/**
	 * The slot last tapped; onActivityResult and uploadImage act on it, so the picker result
	 * always applies to the most recently tapped slot.
	 */
	AttachImage currentAttach;

	/**
	 * 附件初始化
	 */
	private void initAttachSlots() {
		// Created fresh, so any previous slot state is discarded.
		attachMap = new HashMap<Integer, AttachImage>();
		addAttachSlot(R.id.img_salary, "11001093", "工资流水");
		addAttachSlot(R.id.img_business, "11001195", "营业执照");
		addAttachSlot(R.id.img_other, "11001093", "其他证件");
		for (int i = 0; i < idImageIds.length; i++) {
			addAttachSlot(idImageIds[i], "11001004", "身份证");
		}
		for (int i = 0; i < assetImageIds.length; i++) {
			addAttachSlot(assetImageIds[i], "11001212", "资产认证");
		}
		for (int i = 0; i < mortgageImageIds.length; i++) {
			addAttachSlot(mortgageImageIds[i], "110012", "按揭认证");
		}
	}

	/**
	 * Makes the activity the view's click listener and creates that slot's record; putting the
	 * same view id twice would replace the earlier record.
	 */
	private void addAttachSlot(int imageId, String attachCode, String attachName) {
		SimpleDraweeView tmp = ((SimpleDraweeView) findViewById(imageId));
		tmp.setOnClickListener(this);
		AttachImage attachImage = new AttachImage();
		attachImage.setAttachCode(attachCode);
		attachImage.setName(attachName);
		attachImage.setViewId(imageId);
		attachMap.put(imageId, attachImage);
	}

	@Override
	public void onClick(View v) {
		// All eleven slot views share one branch and are told apart only through attachMap.
		switch (v.getId()) {
		case R.id.img_id_top:
		case R.id.img_id_bottom:
		case R.id.img_assets_1:
		case R.id.img_assets_2:
		case R.id.img_assets_3:
		case R.id.img_salary:
		case R.id.img_business:
		case R.id.img_other:
		case R.id.img_mortgage_1:
		case R.id.img_mortgage_2:
		case R.id.img_mortgage_3:
			currentAttach = attachMap.get(v.getId());
			// A slot not yet uploaded opens the picker; an uploaded one opens a preview that
			// offers a retry.
			if (currentAttach == null || !currentAttach.isUploaded()) {
				PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(this, currentAttach));
			} else {
				showPreviewDialog(v.getId(), attachMap);
			}
			break;
		case R.id.tv_right_arrow:
			// ORs the upload flags of all three income slots, so one uploaded slot is enough.
			boolean hasIncome = false;
			for (int i = 0; i < incomeImageIds.length; i++) {
				hasIncome = attachMap.get(incomeImageIds[i]).isUploaded() || hasIncome;
			}
			if (!hasIncome) {
				Toast.makeText(context, "收入认证至少上传一个", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both id slots are required, and the toast names the first one missing.
			for (int i = 0; i < idImageIds.length; i++) {
				boolean id = attachMap.get(idImageIds[i]).isUploaded();
				if (!id) {
					Toast.makeText(context, "请上传" + attachMap.get(idImageIds[i]).getName(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// As with income, one uploaded asset slot satisfies this check.
			boolean asset = false;
			for (int i = 0; i < assetImageIds.length; i++) {
				asset = attachMap.get(assetImageIds[i]).isUploaded() || asset;
			}
			if (!asset) {
				Toast.makeText(context, "资产认证至少上传一个", Toast.LENGTH_SHORT).show();
				return;
			}

			boolean jjyz = false;
			for (int i = 0; i < mortgageImageIds.length; i++) {
				jjyz = attachMap.get(mortgageImageIds[i]).isUploaded() || jjyz;
			}
			if (!jjyz) {
				Toast.makeText(context, "按揭认证至少上传一个", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only after all four checks pass.
			submitApplication();
			break;
		default:
			break;
		}
	}

	// 提交申请
	private void submitApplication() {
		try {
			// User info is read again on each submit; a parse failure abandons the submit with no
			// message.
			this.loginUser = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (loanApplication == null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", loginUser.getUserId());
		params.put("token", loginUser.getToken());
		params.put("applyId", loanApplication.getApplyId());
		params.put("pawn", "D0204");
		params.put("submitType", AppConstants.SUBMIT_TYPE);
		params.put("finishAttach", "1");

		// Collects every slot's JSON, leaving out slots whose toJson returns null.
		JSONArray attachListJsonStr = new JSONArray();
		Iterator<AttachImage> iter = attachMap.values().iterator();
		while (iter.hasNext()) {
			JSONObject attachEntity = iter.next().toJson();
			if (attachEntity != null)
				attachListJsonStr.put(attachEntity);
		}
		params.put("attachListJsonStr", attachListJsonStr.toString());

		// Request code 10005 routes the reply to the matching case in onSuccess.
		sendRequest("https://loan-service.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
				new HttpCallback(context, this, 10005));
	}

	/**
	 * Shows the uploaded image of slot id in a dialog sized to the window. Tapping the image or
	 * cancel closes it, and retry gets currentAttach, which onClick set to this same slot just
	 * before the call.
	 */
	public void showPreviewDialog(int id, HashMap<Integer, AttachImage> attchImgMap) {
		Dialog builder = new Dialog(context);
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.img_show, null);
		SimpleDraweeView img_show = (SimpleDraweeView) view.findViewById(R.id.img_show);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_retry = (Button) view.findViewById(R.id.btn_retry);
		AttachImage currentLenderAttach = attchImgMap.get(id);
		img_show.setImageURI(Uri.parse(currentLenderAttach.getUrl()));
		img_show.setOnClickListener(new PreviewCancelListener(this, builder));
		btn_cancel.setOnClickListener(new PreviewCancelListener(this, builder));
		btn_retry.setOnClickListener(new PreviewRetryListener(this, builder, currentAttach));
		builder.setContentView(view);
		Window window = builder.getWindow();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// Fills the screen below the status bar: a 1920-pixel display with a 72-pixel status bar
		// gives 1848.
		params.height = d.getHeight() - ScreenUtil.getStatusBarHeight(context);
		params.width = d.getWidth();
		window.setAttributes(params);
		builder.show();
	}

	// 图片选择返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and results without data are ignored.
		if (requestCode == AppConstants.REQUEST_CODE_PICK_PHOTO && data != null) {
			// The slot's camera flag decides whether to read a bitmap extra or a content Uri.
			if (currentAttach.isFromCamera()) {
				handleCameraResult(data);
			} else {
				String picturePath = getFilePathFromUri(data.getData());
				uploadImage(picturePath);
			}
		}
	}

	/**
	 * Writes the "data" bitmap extra as a quality-100 JPEG to getPhotoFile(), then uploads the
	 * file at getPhotoPath(); if the extra is absent, nothing is uploaded.
	 */
	private void handleCameraResult(Intent data) {
		FileOutputStream stream = null;
		if (data != null) {
			if (data.hasExtra("data")) {
				Bitmap bitmap = data.getParcelableExtra("data");
				try {
					stream = new FileOutputStream(getPhotoFile());
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flushing and closing in finally releases the file even if compression
					// throws; the null check covers the case where opening the file failed.
					try {
						if (stream != null) {
							stream.flush();
							stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uploadImage(getPhotoPath());
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Looks up the file path in the media store DATA column of the first row and falls back to the
	 * Uri's own path when the query returns no cursor.
	 */
	private String getFilePathFromUri(Uri data) {
		String picturePath;
		String[] proj = { MediaStore.Images.Media.DATA };
		// 好像是android多媒体数据库的封装接口，具体的看Android文档
		Cursor cursor = managedQuery(data, proj, null, null, null);
		// 按我个人理解 这个是获得用户选择的图片的索引值
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			picturePath = cursor.getString(column_index);

		} else {
			picturePath = data.getPath();
		}
		return picturePath;
	}

	// 图片上传
	private void uploadImage(String filePath) {
		// Sends the user id, the slot's attach code and the file path; UploadCallback receives the
		// same slot and path for handling the reply.
		try {
			this.loginUser = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String attachCode = currentAttach.getAttachCode();
		UpLoadClient.upLoadingPhoto(loginUser.getUserId(), attachCode, filePath, new UploadCallback(this, currentAttach, filePath));
	}

	/**
	 * 最近申请
	 */

	private void loadCachedData() {
		// A JSONException on the application stops the method before the attachment list is read,
		// leaving both fields null.
		try {
			String cachedApplication = SpUtils.getString(context, "LonApp");
			this.loanApplication = LoanJsonParser.parseLoanApplication(new JSONObject(cachedApplication));

			String cachedLoanAttach = SpUtils.getString(context, "LoanAttach");
			this.loanAttachments = LoanJsonParser.parseAttachList(cachedLoanAttach);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 网络请求
	@Override
	public void onSuccess(int code, Header[] headers, String response, int requestCode) {
		// Only the submit reply, code 10005, is handled.
		switch (requestCode) {
		case 10005:
			try {
				// The activity closes only if parsing succeeds; on JSONException it stays open.
				LoanJsonParser.parseSubmitResult(response, context);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures get no handling here, so a failed submit leaves the screen as it is.
	 */
	@Override
	public void onFailure(int code, Header[] headers, String response, Throwable cause, int requestCode) {

	}

	@Override
	public void onStart(int code) {

	}

	@Override
	public void onFinish(int code) {

	}

}
