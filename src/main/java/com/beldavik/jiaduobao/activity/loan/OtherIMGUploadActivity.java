/*
 * Collects a loan's supporting images: two ID card sides, an invoice, a guarantee, an assessment
 * report shown only when a manager value is stored, and up to eight item photos, each kept as an
 * AttachmentItem keyed by its view id in attachMap. On start it restores entries from the stored
 * attachment list, showing their images and hiding tip text. Tapping a slot previews it if it is
 * already uploaded, or else picks a new image. The picked image comes back through
 * onActivityResult, is turned into a file path and is uploaded. The apply button checks the
 * required slots, then posts every item's JSON with base account parameters.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.g.AttachmentItem;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.net.UpLoadClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherIMGUploadActivity extends BaseActivity {

	/**
	 * Maps each slot's view id to its AttachmentItem; bindImageSlot fills it before
	 * loadAttachments or onClick read it.
	 */
	HashMap attachMap;                    //附件容器
	/**
	 * Path of the file to upload; it is set just before uploadPhoto, which reads this field
	 * instead of taking the path as an argument.
	 */
	String photoPath;                     //要上传的照片路径

	private ImageView idPosImage;         //身份证正面
	private ImageView idNagImage;         //身份证背面
	private ImageView invoiceImage;       //发票
	private ImageView guaranteeImage;     //担保书
	private ImageView reportImage;        //评估报告

	private TextView tvIdPos;             //身份证正面提示
	private TextView tvIdNag;             //身份证反面提示
	private TextView tvInvoice;           //发票提示
	private TextView tvGuarantee;         //担保书提示
	private TextView tvReport;            //评估报告提示

	private ImageView photo1;             //照片
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	private ImageView photo8;

	private LinearLayout assessmentLayout;//评估报告布局

	/**
	 * Slot order used when restoring: the n-th saved entry of a doc type fills the n-th id of its
	 * array, so ID cards take two entries, photos eight and the others one.
	 */
	private int[] idCardIds = {           //身份证ID
			R.id.img_id_pos, R.id.img_id_nag
	};
	private int[] invoiceIds = {          //发票ID
			R.id.img_invoice
	};
	private int[] guaranteeIds = {        //担保书ID
			R.id.img_guarantee
	};
	private int[] reportIds = {           //评估报告ID
			R.id.img_assessment_report
	};
	private int[] photoIds = {            //照片IDs
			R.id.img1, R.id.img2, R.id.img3, R.id.img4,
			R.id.img5, R.id.img6, R.id.img7, R.id.img8
	};

	private int[] requiredIdCardIds = {   //身份证两张必传
			R.id.img_id_nag, R.id.img_id_pos
	};
	/**
	 * Only one of these two must be uploaded; onClick ORs their states.
	 */
	private int[] requiredIdentityIds = { //发票和担保书任意一张
			R.id.img_invoice, R.id.img_guarantee
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_other_img_upload);

		// initViews must run before loadAttachments, because restoring looks up the items that
		// initImageSlots puts into attachMap.
		initTitleBar();
		initViews();
		loadAttachments();
	}

	/**
	 * 加载已上传记录
	 */
	private void loadAttachments() {
		String attachments = getStringSharedPerferences("lonAttachList");

		// A missing or empty list, or the literal text "null", leaves every slot empty.
		if (attachments != null && !attachments.equals("") && !attachments.equals("null")) {
			try {
				JSONArray array = new JSONArray(attachments);

				int count1 = 0;
				int count2 = 0;
				int count3 = 0;
				int count4 = 0;
				int count5 = 0;

				JSONObject jo;
				String docId;
				// Each counter holds how many slots of its type are already filled, so repeated
				// entries with one docId go to successive slots; entries with any other docId are
				// skipped.
				for (int i = 0; i < array.length(); i++) {
					jo = array.getJSONObject(i);
					docId = jo.getString("docId");

					if (docId.equals("11001004")) {           //身份证
						count1 = loadAttachment(jo, idCardIds, count1);
					} else if (docId.equals("11001397")) {   //发票
						count2 = loadAttachment(jo, invoiceIds, count2);
					} else if (docId.equals("11001398")) {   //担保书
						count3 = loadAttachment(jo, guaranteeIds, count3);
					} else if (docId.equals("11001403")) {   //评估报告
						count4 = loadAttachment(jo, reportIds, count4);
					} else if (docId.equals("11001402")) {   //照片
						count5 = loadAttachment(jo, photoIds, count5);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载一个附件
	 */
	private int loadAttachment(JSONObject jo, int[] ids, int start) {
		// When the group is full it returns start unchanged, so extra entries are dropped. With
		// idCardIds, the first ID entry fills img_id_pos and returns 1, the second fills
		// img_id_nag and returns 2, and a third does nothing.
		if (start < ids.length) {
			try {
				String url = jo.getString("url");
				ImageView iv = (ImageView) findViewById(ids[start]);
				mApplication.showImage(url, iv);
				AttachmentItem item = (AttachmentItem) attachMap.get(ids[start]);
				item.setJson(jo);
				item.setUrl(url);
				item.setUploaded(true);

				// The post-increment returns the next free index; photo ids match no case in
				// hideTipView.
				hideTipView(ids[start++]);//隐藏提示信息

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return start;
	}

	private void initTitleBar() {
		findViewById(R.id.imageview_left).setOnClickListener(new ToolbarBackListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("其他");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	private void initViews() {
		attachMap = new HashMap();
		assessmentLayout = (LinearLayout) findViewById(R.id.ll_assessment);

		// Any non-empty value other than the text "null" shows the assessment section; onClick
		// repeats this test to decide whether the report is required.
		String type = getStringSharedPerferences("manager");
		if (!TextUtils.isEmpty(type) && !"null".equals(type)) {
			assessmentLayout.setVisibility(View.VISIBLE);
		} else {
			assessmentLayout.setVisibility(View.GONE);
		}

		initImageSlots();

		findViewById(R.id.btn_apply).setOnClickListener(this);
	}

	/**
	 * 初始化ImageView，绑定附件容器
	 */
	private void initImageSlots() {
		bindImageSlot(idPosImage, R.id.img_id_pos, "11001004", "身份证");
		bindImageSlot(idNagImage, R.id.img_id_nag, "11001004", "身份证");
		bindImageSlot(invoiceImage, R.id.img_invoice, "11001397", "收据或发票");
		bindImageSlot(guaranteeImage, R.id.img_guarantee, "11001398", "担保书");
		bindImageSlot(reportImage, R.id.img_assessment_report, "11001403", "评估报告");
		bindImageSlot(photo1, R.id.img1, "11001402", "实物照片");
		bindImageSlot(photo2, R.id.img2, "11001402", "实物照片");
		bindImageSlot(photo3, R.id.img3, "11001402", "实物照片");
		bindImageSlot(photo4, R.id.img4, "11001402", "实物照片");
		bindImageSlot(photo5, R.id.img5, "11001402", "实物照片");
		bindImageSlot(photo6, R.id.img6, "11001402", "实物照片");
		bindImageSlot(photo7, R.id.img7, "11001402", "实物照片");
		bindImageSlot(photo8, R.id.img8, "11001402", "实物照片");

		tvIdPos     = (TextView) findViewById(R.id.tv_id_pos);
		tvIdNag     = (TextView) findViewById(R.id.tv_id_nag);
		tvInvoice   = (TextView) findViewById(R.id.tv_invoice);
		tvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
		tvReport    = (TextView) findViewById(R.id.tv_assessment_report);
	}

	/**
	 * 绑定每个ImageView的附件信息
	 */
	private void bindImageSlot(ImageView iv, int id, String docId, String name) {
		// Looks the view up by id, sends its clicks to onClick and registers a new item with its
		// docId and display name under that id.
		iv = (ImageView) findViewById(id);
		iv.setOnClickListener(this);

		AttachmentItem item = new AttachmentItem(docId);
		item.setDocName(name);
		attachMap.put(id, item);
	}

	/**
	 * 隐藏提示信息
	 */
	private void hideTipView(int tvId) {
		switch (tvId) {
			case R.id.img_id_pos:
				tvIdPos.setVisibility(View.GONE);
				break;
			case R.id.img_id_nag:
				tvIdNag.setVisibility(View.GONE);
				break;
			case R.id.img_invoice:
				tvInvoice.setVisibility(View.GONE);
				break;
			case R.id.img_guarantee:
				tvGuarantee.setVisibility(View.GONE);
				break;
			case R.id.img_assessment_report:
				tvReport.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_id_pos:
			case R.id.img_id_nag:
			case R.id.img_invoice:
			case R.id.img_guarantee:
			case R.id.img_assessment_report:
			case R.id.img1:
			case R.id.img2:
			case R.id.img3:
			case R.id.img4:
			case R.id.img5:
			case R.id.img6:
			case R.id.img7:
			case R.id.img8:
				// Only a slot whose item is uploaded opens a preview; any other slot starts
				// picking an image for that id.
				AttachmentItem item = (AttachmentItem) attachMap.get(v.getId());
				if (item != null && item.isUploaded()) {
					previewImage(v.getId(), attachMap);
				} else {
					chooseImage(v.getId(), attachMap);
				}
				break;
			case R.id.btn_apply:
				// Checks run in order and stop at the first failure with a dialog: both ID sides,
				// then an invoice or guarantee, then the report when required, then the photos.
				for (int i=0; i<requiredIdCardIds.length; i++) {
					if (!((AttachmentItem) attachMap.get(requiredIdCardIds[i])).isUploaded()) {
						createDialog("提示", "请上传"+((AttachmentItem) attachMap.get(requiredIdCardIds[i])).getDocName(), "确定", null);
						return;
					}
				}

				// 发票和担保书只要有一张已上传即可
				boolean allUploaded = false;
				for (int i=0; i<requiredIdentityIds.length; i++) {
					boolean uploaded = ((AttachmentItem) attachMap.get(requiredIdentityIds[i])).isUploaded();
					allUploaded = allUploaded || uploaded;
				}
				if (!allUploaded) {
					createDialog("提示", "民品证明至少上传一张", "确定", null);
					return;
				}

				String type = getStringSharedPerferences("manager");
				if (!TextUtils.isEmpty(type) && !"null".equals(type)) {
					assessmentLayout.setVisibility(View.VISIBLE);
					if (!((AttachmentItem) attachMap.get(R.id.img_assessment_report)).isUploaded()) {
						createDialog("提示", "请上传评估报告", "确定", null);
						return;
					}
				} else {
					assessmentLayout.setVisibility(View.GONE);
				}

				int count = 0;
				for (int i=0; i<photoIds.length; i++) {
					if (((AttachmentItem) attachMap.get(photoIds[i])).isUploaded()) {
						count++;
					}
				}

				// Four to eight uploaded photos pass; with three uploaded the dialog shows and
				// nothing is sent.
				if (count < 4) {
					createDialog("提示", "实物照片至少上传四张", "确定", null);
					return;
				}

				submitApply();

				break;
		}
	}

	/**
	 * 提交数据
	 */
	private void submitApply() {
		createProgressDialog((CharSequence) "正在提交数据，请稍后");
		RequestParams params = buildBaseParams();

		// 附件JSON
		JSONArray array = new JSONArray();

		// Only items that carry JSON are sent; HashMap iteration gives them in no fixed order.
		Collection<AttachmentItem> items = attachMap.values();
		JSONObject jo;
		for (AttachmentItem item : items) {
			jo = item.getJson();
			if (jo != null) {
				array.put(jo);
			}
		}

		params.put("attachListJsonStr", array.toString());

		HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
				new AttachSubmitCallback(this));
	}

	/**
	 * 构建提交参数
	 */
	private RequestParams buildBaseParams() {
		RequestParams params = new RequestParams();
		params.put("userId",   getStringSharedPerferences("userId"));
		params.put("token",    getStringSharedPerferences("token"));
		// applyId is sent only when a non-empty value is stored.
		if (!TextUtils.isEmpty(getStringSharedPerferences("applyId"))) {
			params.put("applyId", getStringSharedPerferences("applyId"));
		}
		params.put("submitType", "D0501");
		params.put("pawn", getStringSharedPerferences("pawn"));
		params.put("finishAttach", "1");

		return params;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pick results are ignored.
		if (resultCode == RESULT_OK) {
			// FragmentActivity只收16位的requestCode：补回控件id的高16位
			requestCode |= R.id.img_id_pos & 0xffff0000;
			AttachmentItem item = (AttachmentItem) attachMap.get(requestCode);
			// The item's camera flag chooses how the image arrives: as a bitmap extra from the
			// camera, or as a URI to resolve to a path.
			if (item.isCamera()) {
				handleCameraResult(requestCode, resultCode, data);
			} else {
				photoPath = getPathFromUri(data.getData());
				uploadPhoto(data, requestCode);
			}
		}
	}

	private String getPathFromUri(Uri uri) {
		// Uses the URI's own path when a file exists there; otherwise it reads the media store
		// DATA column of the first row.
		String path = uri.getPath();
		File file = new File(path);

		//如果直接获取的路径不存在，那么需要查询该路径
		if (!file.exists()) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int index = cursor.getColumnIndexOrThrow(proj[0]);
			cursor.moveToFirst();
			path = cursor.getString(index);
		}
		return path;
	}

	/**
	 * 处理拍照后返回的结果
	 * 先保存为JPEG文件，再上传
	 */
	private void handleCameraResult(int requestCode, int resultCode, Intent data) {
		// A null intent makes the user shoot again; an intent without a "data" extra does nothing.
		if (data != null) {
			if (data.hasExtra("data")) {
				Bitmap bitmap = data.getParcelableExtra("data");
				FileOutputStream fos = null;

				try {
					fos = new FileOutputStream(getPhotoFile());
					// Writes the bitmap as a JPEG at quality 100; finally flushes and closes the
					// stream whenever it was opened.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// photoPath must be set before uploadPhoto, which reads the field.
				photoPath = getPhotoPath();
				uploadPhoto(data, requestCode);
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 上传照片
	 */
	private void uploadPhoto(Intent data, int imgId) {
		createProgressDialog((CharSequence) "图片上传中...");

		// The slot's docId tells the upload which document type the file is, and the callback
		// receives the slot id.
		String docId = ((AttachmentItem)attachMap.get(imgId)).getDocId();
		UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"), docId, photoPath, new PhotoUploadCallback(this, imgId));
	}
}
