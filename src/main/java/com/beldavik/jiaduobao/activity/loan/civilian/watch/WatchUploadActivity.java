/*
 * Gathers the photo attachments for a watch loan application, uploads each image as it is chosen,
 * then submits the attachment list. Every image view is registered in attachmentMap, keyed by view
 * id, with an AttachImage carrying its attachment code and label; attachments saved earlier under
 * "LoanAttach" are then drawn into those slots and marked uploaded. Tapping a slot stores it in
 * currentAttachment and either previews it with a retry option or opens the photo picker, whose
 * result returns through onActivityResult to uploadImage. The toolbar's 完成 action checks the
 * required slots and sends the whole map as JSON with request code 10005; a successful reply is
 * parsed and the screen closes.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.watch;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchUploadActivity extends BaseActivity implements HttpCallback.ResponseListener {
	/**
	 * Maps each image view id to its attachment state; built in initImageSlots, filled by
	 * fillImageSlot, read by onClick and serialized by submitAttachments.
	 */
	private HashMap<Integer, AttachImage> attachmentMap;
	/**
	 * Slot most recently tapped; kept as a field because the picker result arrives later in
	 * onActivityResult, and uploadImage reads its code from here.
	 */
	AttachImage currentAttachment;
	/**
	 * LOAN_CODE intent extra, sent as the pawn parameter on submit.
	 */
	private String loanCode;

	private LinearLayout assessmentLayout;
	private UserInfo userInfo;

	private LoanApplication loanApplication;
	private List<LoanAttach> loanAttachments;
	/**
	 * Receipt, invoice and guarantee slots; onClick requires at least one of them to be uploaded.
	 */
	private int[] receiptImageIds = { R.id.img_receipt, R.id.img_invoice,
			R.id.img_guarantee };
	private int[] idImageIds = { R.id.img_id_top, R.id.img_id_bottom };
	private int[] packingImageIds = { R.id.img_packing, R.id.img_warranty };
	private int[] assessmentImageIds = { R.id.img_assessment_1,
			R.id.img_assessment_2 };
	private int[] assetImageIds = { R.id.img_assets_1, R.id.img_assets_2,
			R.id.img_assets_3, R.id.img_assets_4, R.id.img_assets_5,
			R.id.img_assets_6 };

	/**
	 * Subsets used only when restoring: receipt and invoice share one attachment code, so saved
	 * entries with that code fill these two slots in order, while the guarantee code has its own
	 * slot.
	 */
	private int[] receiptInvoiceIds = { R.id.img_receipt, R.id.img_invoice };
	private int[] guaranteeImageIds = { R.id.img_guarantee };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_upload);
		// Order matters: initImageSlots fills attachmentMap, which fillImageSlot reads in
		// showExistingAttachments, and the assessment visibility needs the loanApplication loaded
		// first.
		loadInitialData();
		initToolbar();
		initImageSlots();
		showExistingAttachments();
	}

	private void showExistingAttachments() {
		if (null != loanAttachments) {
			// One cursor per category, so each saved attachment lands in the next free slot of its
			// group.
			int receiptIndex = 0;
			int guaranteeIndex = 0;
			int idIndex = 0;
			int packingIndex = 0;
			int assessmentIndex = 0;
			int assetIndex = 0;
			// Example: three saved entries with the receipt/invoice code fill img_receipt and
			// img_invoice; the third finds index 2 equal to the array length and is dropped.
			// Entries with any other code are ignored.
			for (LoanAttach loanAttach : loanAttachments) {
				if ("11001397".equals(loanAttach.getAttachCode())) {
					receiptIndex = fillImageSlot(loanAttach, receiptInvoiceIds, receiptIndex);
				} else if("11001398".equals(loanAttach.getAttachCode())){
					guaranteeIndex = fillImageSlot(loanAttach, guaranteeImageIds, guaranteeIndex);
				} else if ("11001004".equals(loanAttach.getAttachCode())) {// 身份证
					idIndex = fillImageSlot(loanAttach, idImageIds, idIndex);
				} else if ("11001400".equals(loanAttach.getAttachCode())) {
					packingIndex = fillImageSlot(loanAttach, packingImageIds, packingIndex);
				} else if ("11001403".equals(loanAttach.getAttachCode())) {// 评估认证
					assessmentIndex = fillImageSlot(loanAttach, assessmentImageIds, assessmentIndex);
				} else if ("11001402".equals(loanAttach.getAttachCode())) {// 实物认证
					assetIndex = fillImageSlot(loanAttach, assetImageIds, assetIndex);
				}
			}
		}
	}

	/**
	 * Returns the next free slot index, unchanged when the group is already full.
	 */
	private int fillImageSlot(LoanAttach loanAttach, int[] slotIds, int index) {
		if (index < slotIds.length) {
			SimpleDraweeView imgView = (SimpleDraweeView) findViewById(slotIds[index]);
			imgView.setImageURI(Uri.parse(loanAttach.getImageUrl()));
			// Marks the slot's AttachImage as uploaded with the server's URL and attachment id, so
			// tapping it previews instead of picking and the submit checks count it.
			AttachImage attachImg = attachmentMap.get(slotIds[index]);
			attachImg.setImagePath(loanAttach.getImageUrl());
			attachImg.setUploaded(true);
			attachImg.setAttachId(loanAttach.getAttachId());
			index++;
		}
		return index;

	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("附件信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
		TextView rightArrow = (TextView) findViewById(R.id.tv_right_arrow);
		rightArrow.setText("完成");
		rightArrow.setOnClickListener(this);
	}

	private void initImageSlots() {
		assessmentLayout = (LinearLayout) findViewById(R.id.ll_assessment);
		// Hidden by default and shown below only when the application carries assessment
		// information; onClick validates the assessment slots only while it is visible.
		assessmentLayout.setVisibility(View.GONE);
		attachmentMap = new HashMap<Integer, AttachImage>();
		// 发票
		registerSlot(R.id.img_receipt, "11001397", "发票");
		// 收据
		registerSlot(R.id.img_invoice, "11001397", "收据");
		registerSlot(R.id.img_guarantee, "11001398", "担保书");
		// Every slot in a group gets the same code and label; the label is what the validation
		// toasts show.
		for (int i = 0; i < idImageIds.length; i++) {
			registerSlot(idImageIds[i], "11001004", "身份证");
		}
		for (int i = 0; i < packingImageIds.length; i++) {
			registerSlot(packingImageIds[i], "11001400", "包装盒和保卡");
		}
		for (int i = 0; i < assessmentImageIds.length; i++) {
			registerSlot(assessmentImageIds[i], "11001403", "评估认证");
		}
		for (int i = 0; i < assetImageIds.length; i++) {
			registerSlot(assetImageIds[i], "11001402", "实物认证");
		}
		if (null != loanApplication && !TextUtils.isEmpty(loanApplication.getAssessmentInfo()) && !"null".equals(loanApplication.getAssessmentInfo()) ) {
			assessmentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the slot's AttachImage with code, label and view id, and makes this activity the
	 * view's click listener.
	 */
	private void registerSlot(int id, String attchCode, String remark) {
		SimpleDraweeView imgSlot = (SimpleDraweeView) findViewById(id);
		imgSlot.setOnClickListener(this);
		AttachImage attach = new AttachImage();
		attach.setAttachCode(attchCode);
		attach.setRemark(remark);
		attach.setResId(id);
		attachmentMap.put(id, attach);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_receipt:
		case R.id.img_invoice:
		case R.id.img_id_top:
		case R.id.img_id_bottom:
		case R.id.img_packing:
		case R.id.img_assessment_1:
		case R.id.img_assessment_2:
		case R.id.img_assets_1:
		case R.id.img_assets_2:
		case R.id.img_assets_3:
		case R.id.img_assets_4:
		case R.id.img_assets_5:
		case R.id.img_assets_6:
		case R.id.img_guarantee:
		case R.id.img_warranty:
			// The fifteen ids above are exactly those registered in initImageSlots, so the lookup
			// finds an entry.
			currentAttachment = attachmentMap.get(v.getId());
			// An uploaded slot opens the full-screen preview; otherwise the picker starts with a
			// PhotoPickCallback bound to this slot.
			if(null != currentAttachment && currentAttachment.isUploaded() ){
				showPreviewDialog(v.getId(), attachmentMap);
			} else {
				PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(this, currentAttachment));
			}
			break;
		case R.id.tv_right_arrow:
			boolean isReceiptComplete = false;
			// The flag becomes true once any slot in the group is uploaded and then stays true, so
			// the loop is an OR over all three.
			for (int i = 0; i < receiptImageIds.length; i++) {
				AttachImage attach = attachmentMap.get(receiptImageIds[i]);
				boolean isCurImgUpload = attach.isUploaded();
				if (isReceiptComplete || isCurImgUpload) {
					isReceiptComplete = true;
				} else {
					isReceiptComplete = false;
				}
			}
			if (!isReceiptComplete) {
				Toast.makeText(context, "婚姻状况至少上传一个", Toast.LENGTH_SHORT).show();
				break;
			}
			// Both ID slots are required; the toast names the first missing one by its label.
			for (int i = 0; i < idImageIds.length; i++) {
				boolean isUpload = attachmentMap.get(idImageIds[i]).isUploaded();
				if (!isUpload) {
					Toast.makeText(context,
							"请上传" + attachmentMap.get(idImageIds[i]).getRemark(),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (assessmentLayout.isShown()) {
				for (int i = 0; i < assessmentImageIds.length; i++) {
					boolean isUpload = attachmentMap.get(assessmentImageIds[i])
							.isUploaded();
					if (!isUpload) {
						Toast.makeText(
								context,
								"请上传"
										+ attachmentMap.get(
												assessmentImageIds[i]).getRemark(),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// Counts uploaded asset photos; of the six slots at least four are needed, so with
			// three uploaded the toast shows and the method returns.
			int imageCount = 0;
			for (int i = 0; i < assetImageIds.length; i++) {
				boolean isUpload = attachmentMap.get(assetImageIds[i]).isUploaded();
				if (isUpload) {
					imageCount++;
				}
			}
			if (imageCount < 4) {
				Toast.makeText(context, "实物照片至少上传四张", Toast.LENGTH_SHORT).show();
				return;
			}
			submitAttachments();
			break;

		default:
			break;
		}

	}

	/**
	 * Sends every slot's JSON in one request with finishAttach set to 1; the reply comes back to
	 * onSuccess under request code 10005.
	 */
	private void submitAttachments() {
		try {
			userInfo = getUserInfo();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("userId", userInfo.getUserId());
		params.put("token", userInfo.getToken());
		params.put("applyId", loanApplication.getApplyId());
		params.put("pawn", loanCode);
		params.put("submitType", AppConstants.SUBMIT_TYPE);
		params.put("finishAttach", "1");
		JSONArray array = new JSONArray();
		// HashMap iteration order is unspecified, so the array order does not follow the layout;
		// slots whose toJson returns null are left out.
		for (AttachImage value : attachmentMap.values()) {
			JSONObject json = value.toJson();
			if(null != json){
				array.put(json);
			}
		}
		params.put("attachListJsonStr", array.toString());
		sendRequest("https://loans.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
				new HttpCallback(context, this, 10005));
	}

	/**
	 * 显示图片，同时允许重新上传
	 * 
	 * @param resId
	 *            ：图片的id
	 * @param imgPathMap
	 *            ：图片id与附件信息的映射
	 */
	public void showPreviewDialog(int resId, HashMap<Integer, AttachImage> imgPathMap) {
		final Dialog dlg = new Dialog(context);
		View imgView = LayoutInflater.from(context).inflate(R.layout.img_show, null);
		SimpleDraweeView imgShow = (SimpleDraweeView) imgView
				.findViewById(R.id.img_show);
		Button btnCancel = (Button) imgView.findViewById(R.id.btn_cancel);
		Button btnRetry = (Button) imgView.findViewById(R.id.btn_retry);
		imgShow.setImageURI(Uri.parse(imgPathMap.get(resId).getImagePath()));
		imgShow.setOnClickListener(new PreviewCancelListener(this, dlg));
		btnCancel.setOnClickListener(new PreviewCancelListener(this, dlg));
		// Retry gets currentAttachment, which onClick set just before calling, so retry acts on
		// the slot being previewed.
		btnRetry.setOnClickListener(new PreviewRetryListener(this, dlg, currentAttachment));
		dlg.setContentView(imgView);
		Window mWindow = dlg.getWindow();
		// The dialog fills the display width and its height less the status bar; for example, a
		// 1920 px display with a 75 px status bar gives 1845.
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.height = d.getHeight() - ScreenUtil.getStatusBarHeight(context);
		lp.width = d.getWidth();
		mWindow.setAttributes(lp);
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the image-pick request is handled; a null intent does nothing.
		if (requestCode == AppConstants.REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				// isTakePhoto on the tapped slot chooses between saving a camera bitmap and
				// resolving a gallery Uri to a file path.
				if(currentAttachment.isTakePhoto()){//拍照
					saveCameraBitmap(data);
				} else {//从相册选
					uploadImage(getFilePathFromUri(data.getData()));
				}
			}
		}
	}

	private void saveCameraBitmap(Intent data) {
		if (data != null) {
			// Without a "data" extra, nothing is saved and no toast is shown.
			if (data.hasExtra("data")) {
				Bitmap bitmap = data.getParcelableExtra("data");
				FileOutputStream b = null;
				boolean saved = false;
				try {
					b = new FileOutputStream(getPhotoFile());
					// Writes the bitmap as JPEG at quality 100 to getPhotoFile(); saved records
					// whether compress succeeded.
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flush and close run even when compress failed; a close error also counts as
					// not saved, so the upload is skipped.
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						saved = false;
						e.printStackTrace();
					}
				}
				if (saved) {
					uploadImage(getPhotoPath());
				} else {
					Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	private String getFilePathFromUri(Uri data) {
		String filePath;
		String[] projection = { MediaStore.Images.Media.DATA };
		// Queries the MediaStore DATA column for the file path; when no cursor comes back, the
		// Uri's own path is used instead.
		Cursor cursor = managedQuery(data, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		} else {
			filePath = data.getPath();
		}
		return filePath;
	}

	private void uploadImage(String filePath) {
		try {
			userInfo = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The tapped slot's attachment code goes with the upload; UploadCallback receives that
		// slot and the local path along with the result.
		String code = currentAttachment.getAttachCode();
		UpLoadClient.upLoadingPhoto(userInfo.getUserId(), code, filePath, new UploadCallback(this, currentAttachment, filePath));
	}

	private void loadInitialData() {
		loanCode = getIntent().getStringExtra("LOAN_CODE");
		try {
			String lonApp = SpUtils.getString(context, "LonApp");
			if(!TextUtils.isEmpty(lonApp) && !"null".equals(lonApp)){
				loanApplication = LoanJsonParser.parseLoanApplication(new JSONObject(lonApp));
			}
			String loanAttach = SpUtils.getString(context, "LoanAttach");
			// An empty string or the literal "null" counts as no saved value, leaving
			// loanAttachments null so showExistingAttachments draws nothing.
			if(!TextUtils.isEmpty(loanAttach) && !"null".equals(loanAttach)){
				loanAttachments = LoanJsonParser.parseAttachList(loanAttach);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString, int requestCode) {
		switch (requestCode) {
		case 10005:
			try {
				// Parses the submit reply with the context, then closes the screen; a
				// JSONException leaves it open.
				LoanJsonParser.parseSubmitResult(responseString, context);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable, int requestCode) {

	}

	@Override
	public void onFinish(int requestCode) {

	}
}
