/*
 * Lets the user fill the image slots of a luxury-goods loan application, upload each picked or
 * shot image, and submit the collected attachment list. onCreate first stores one AttachmentItem
 * per slot in attachments. loadAttachments then marks the slots already saved in shared
 * preferences as uploaded. After a pick, onActivityResult puts the image's file path in imagePath
 * and uploadImage sends it, marking the item uploaded on success. The apply button checks the
 * required groups before submitData posts every item's JSON.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.g.AttachmentItem;
import com.beldavik.jiaduobao.net.DataHandler;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.net.UpLoadClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload step for the luxury-goods loan. Each image slot is keyed by its view id in attachments,
 * and onActivityResult looks the slot up by requestCode, so the picker must be started with the
 * slot's view id as the request code (its low 16 bits, restored in onActivityResult).
 */
public class LuxuryIMGUploadActivity extends BaseActivity {
	/**
	 * Maps each slot's view id, used as the key, to its AttachmentItem. initViews creates it and
	 * bindSlot fills it, so it must exist before loadAttachments runs or any click arrives.
	 */
	HashMap attachments;
	
	private TextView idPosHint; //正面
	private TextView idNagHint;	//反面
	private TextView invoiceHint;	// 收据或发票
	private TextView guaranteeHint;	// 担保书
	private TextView assessmentHint;
	private TextView packingHint; // 包装盒
	private TextView warrantyHint; // 保卡
	private ImageView idPosView; //正面
	private ImageView idNagView;	//反面
	private ImageView invoiceView;	// 收据或发票
	private ImageView guaranteeView;	// 担保书
	private ImageView assessmentView;
	private ImageView packingView; // 包装盒
	private ImageView warrantyView; // 保卡
	private LinearLayout assessmentLayout;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	private ImageView photo8;

	/**
	 * Slot groups in fill order: showAttachment puts the n-th saved attachment of a category into
	 * the n-th id of its group.
	 */
	private int[] idIds = { R.id.img_id_pos, R.id.img_id_nag };
	private int[] invoiceIds = { R.id.img_invoice };
	private int[] guaranteeIds = { R.id.img_guarantee };
	private int[] packingIds = { R.id.img_packing, R.id.img_warranty };
	private int[] assessmentIds = { R.id.img_assessment_report };
	private int[] photoIds = { R.id.img1, R.id.img2, R.id.img3, R.id.img4,
			R.id.img5, R.id.img6, R.id.img7, R.id.img8 };
	/**
	 * onClick requires both ID sides to be uploaded, and at least one slot of receiptIds.
	 */
	private int[] requiredIdIds = { R.id.img_id_nag, R.id.img_id_pos };
	private int[] receiptIds = { R.id.img_invoice, R.id.img_guarantee };

	/**
	 * Fills the slot at position ordinal of selectorIds from a saved attachment and returns the
	 * next free position. Example with idIds: the first saved ID item goes to img_id_pos and
	 * returns 1, and the second goes to img_id_nag and returns 2. A third is dropped because 2 is
	 * not below the length 2. If the JSON has no url, the JSONException is caught and ordinal
	 * comes back unchanged, so the next item of that category takes the slot.
	 */
	private int showAttachment(JSONObject json, int[] selectorIds,
			int ordinal) {
		if (ordinal < selectorIds.length) {
			JSONObject jObj = json;
			try {
				String url = jObj.getString("url");
				ImageView i = (ImageView) findViewById(selectorIds[ordinal]);
				mApplication.showImage(url, i);

				AttachmentItem ai = (AttachmentItem) attachments
						.get(selectorIds[ordinal]);
				ai.setData(jObj);
				ai.setUrl(url);
				ai.setUploaded(true);

				hideHint(selectorIds[ordinal]);

				ordinal++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ordinal;
	}

	/**
	 * Local file path of the image waiting to be uploaded. The result handlers set it just before
	 * uploadImage reads it.
	 */
	String imagePath;

	/**
	 * Returns the URI's own path when a file exists there. Otherwise it asks the media provider
	 * for the DATA column and reads it from the first row.
	 */
	private String getRealPath(Uri uri) {
		String result = uri.getPath();
		File f = null;

		f = new File(result);
		if (f.exists()) {
			return result;
		}
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
		cursor.moveToFirst();
		result = cursor.getString(columnIndex);
		return result;
	}

	/**
	 * Saves the bitmap from the result's "data" extra as a quality-100 JPEG in the photo file,
	 * then uploads that file into the slot given by requestCode. A null intent shows the retake
	 * toast; an intent without that extra does nothing.
	 */
	private void handleCameraResult(int requestCode, int reuslt, Intent data) {
		if (data != null) {
			if (data.hasExtra("data")) {
				Bitmap bitmap = data.getParcelableExtra("data");
				FileOutputStream out = null;

				try {
					out = new FileOutputStream(getPhotoFile());
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
					return;
				} finally {
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				imagePath = getPhotoPath();
				uploadImage(data, requestCode);
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uploads the file at imagePath for the slot whose view id is targetId, sending the slot
	 * item's doc id along with it, so the slot must already be in attachments. On success the
	 * returned url is shown and the item is marked uploaded, as showAttachment does for saved
	 * items. On failure only a dialog appears and the item keeps its state.
	 */
	private void uploadImage(Intent data, int targetId) {
		createProgressDialog("图片上传中...");
		final int viewId = targetId;
		final AttachmentItem ai = (AttachmentItem) attachments
				.get(viewId);
		final String filePath = ai.getDocId();

		UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"), filePath, imagePath,
				new DataHandler() {
					public void success(org.json.JSONObject data) {
						dismissProgress();
						JSONObject jObj = data;
						try {
							String url = jObj.getString("url");
							ImageView i = (ImageView) findViewById(viewId);
							mApplication.showImage(url, i);

							ai.setData(jObj);
							ai.setUrl(url);
							ai.setUploaded(true);

							hideHint(viewId);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void fail(int statusCode, Header[] headers,
							String responeString, Throwable error) {
						dismissProgress();
						createDialog("提示", "图片上传失败。", "确定", null);
					}
				});
	}

	/**
	 * Makes the activity the view's click listener and stores a fresh item with the given category
	 * and title under viewId. The categories are the same docId strings that loadAttachments
	 * matches.
	 */
	private void bindSlot(ImageView imgView, int viewId, String category,
			String title) {
		ImageView img = (ImageView) findViewById(viewId);

		img.setOnClickListener(this);

		AttachmentItem ai = new AttachmentItem(category);
		ai.setTitle(title);

		attachments.put(viewId, ai);
	}

	/**
	 * Photo slots img1 to img8 reach default because they have no hint text.
	 */
	private void hideHint(int viewId) {

		switch (viewId) {
		case R.id.img_id_pos:
			idPosHint.setVisibility(View.GONE);
			break;
		case R.id.img_id_nag:
			idNagHint.setVisibility(View.GONE);
			break;
		case R.id.img_invoice:
			invoiceHint.setVisibility(View.GONE);
			break;
		case R.id.img_guarantee:
			guaranteeHint.setVisibility(View.GONE);
			break;
		case R.id.img_assessment_report:
			assessmentHint.setVisibility(View.GONE);
			break;
		case R.id.img_packing:
			packingHint.setVisibility(View.GONE);
			break;
		case R.id.img_warranty:
			warrantyHint.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores attachments saved in the "lonAttachList" preference, a JSON array whose docId field
	 * chooses the slot group. Each group has its own counter, so later items of a category do not
	 * overwrite earlier ones. Other docIds are skipped. A JSON error ends the loop but keeps the
	 * slots already filled.
	 */
	private void loadAttachments() {
		String param = getStringSharedPerferences("lonAttachList");
		if (param == null || param.equals("") || param.equals("null")) {
			return;
		}

		try {
			JSONArray array = new JSONArray(
					param);

			int ida = 0;
			int gua = 0;
			int inv = 0;
			int packa = 0;
			int assa = 0;
			int phota = 0;

			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				String code = jObj.getString("docId");
				if (code.equals("11001004")) {
					ida = showAttachment(jObj, idIds, ida);
					continue;
				}

				if (code.equals("11001397")) {
					inv = showAttachment(jObj, invoiceIds, inv);
					continue;
				}

				if (code.equals("11001398")) {
					gua = showAttachment(jObj, guaranteeIds, gua);
					continue;
				}

				if (code.equals("11001400")) {
					packa = showAttachment(jObj, packingIds, packa);
					continue;
				}

				if (code.equals("11001403")) {
					assa = showAttachment(jObj, assessmentIds, assa);
					continue;
				}

				if (code.equals("11001402")) {
					phota = showAttachment(jObj, photoIds, phota);
					continue;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		// 返回按钮
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});

		// 标题
		TextView title = (TextView) findViewById(R.id.textview_top_title);
		title.setText("奢侈品");

		// 隐藏最右侧按钮
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	/**
	 * The map is created before bindSlots so that bindSlot and the later loadAttachments both find
	 * it.
	 */
	private void initViews() {
		attachments = new HashMap();

		assessmentLayout = (LinearLayout) findViewById(R.id.ll_assessment);
		// 有客户经理参数时显示评估报告
		String param = getStringSharedPerferences("manager");
		if (TextUtils.isEmpty(param) || "null".equals(param)) {
			assessmentLayout.setVisibility(View.GONE);
		} else {
			assessmentLayout.setVisibility(View.VISIBLE);
		}
		bindSlots();

		Button btn = (Button) findViewById(R.id.btn_apply);
		btn.setOnClickListener(this);
	}

	/**
	 * The hint views are looked up here, within onCreate and before loadAttachments, so hideHint
	 * can use them.
	 */
	private void bindSlots() {
		bindSlot(idPosView, R.id.img_id_pos, "11001004", "身份证");
		bindSlot(idNagView, R.id.img_id_nag, "11001004", "身份证");
		bindSlot(invoiceView, R.id.img_invoice, "11001397", "收据或发票");
		bindSlot(guaranteeView, R.id.img_guarantee, "11001398", "担保书");
		bindSlot(packingView, R.id.img_packing, "11001400", "包装盒");
		bindSlot(warrantyView, R.id.img_warranty, "11001400", "保卡");
		bindSlot(assessmentView, R.id.img_assessment_report, "11001403", "评估报告");
		bindSlot(photo1, R.id.img1, "11001402", "实物照片");
		bindSlot(photo2, R.id.img2, "11001402", "实物照片");
		bindSlot(photo3, R.id.img3, "11001402", "实物照片");
		bindSlot(photo4, R.id.img4, "11001402", "实物照片");
		bindSlot(photo5, R.id.img5, "11001402", "实物照片");
		bindSlot(photo6, R.id.img6, "11001402", "实物照片");
		bindSlot(photo7, R.id.img7, "11001402", "实物照片");
		bindSlot(photo8, R.id.img8, "11001402", "实物照片");

		idPosHint = (TextView) findViewById(R.id.tv_id_pos);
		idNagHint = (TextView) findViewById(R.id.tv_id_nag);
		invoiceHint = (TextView) findViewById(R.id.tv_invoice);
		guaranteeHint = (TextView) findViewById(R.id.tv_guarantee);
		packingHint = (TextView)findViewById(R.id.tv_packing);
		warrantyHint = (TextView)findViewById(R.id.tv_warranty);
		assessmentHint = (TextView) findViewById(R.id.tv_assessment_report);
	}

	/**
	 * Posts buildParams plus a JSON array of each item's non-null toJson result. The array follows
	 * HashMap iteration order, not slot order. On success the progress screen opens.
	 */
	private void submitData() {
		createProgressDialog("正在提交数据，请稍后");
		RequestParams params = buildParams();

		JSONArray array = new JSONArray();

		Collection con = attachments.values();
		Iterator it = con.iterator();

		while (it.hasNext()) {
			AttachmentItem ai = (AttachmentItem) it.next();
			JSONObject jObj = ai.toJson();
			if (jObj != null) {
				array.put(jObj);
			}
		}

		params.put("attachListJsonStr", array.toString());

		HttpClient.request("https://loan-api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new DataHandler() {
			protected void success(JSONObject data) {
				dismissProgress();

				Intent intent = new Intent(LuxuryIMGUploadActivity.this,
						LuxuryProgressActivity.class);
				startActivity(intent);
			};

			protected void fail(int statusCode, Header[] headers,
					String responeString, Throwable error) {
				dismissProgress();
				createDialog("提示", "申请失败，" + responeString, "确定", null);
			};
		});
	}

	/**
	 * applyId is sent only when the stored value is non-empty. submitType and finishAttach are
	 * fixed values.
	 */
	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));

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
		// Any result other than RESULT_OK is ignored, so a cancelled picker leaves the slot as it
		// was.
		if (resultCode == RESULT_OK) {
			// FragmentActivity只收16位的requestCode：补回控件id的高16位
			requestCode |= R.id.img_id_pos & 0xffff0000;
			// The lookup finds the item only while every slot id shares its upper 16 bits with
			// img_id_pos. Example: a returned 0x0012 ORed with 0x7f0a0000 looks up 0x7f0a0012.
			AttachmentItem ai = (AttachmentItem) attachments
					.get(requestCode);
			boolean isCamera = ai.isCamera();

			if (isCamera) {
				handleCameraResult(requestCode, resultCode, data);
			} else {
				imagePath = getRealPath(data.getData());
				uploadImage(data, requestCode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:

			for (int i = 0; i < requiredIdIds.length; i++) {

				AttachmentItem ai = (AttachmentItem) attachments
						.get(requiredIdIds[i]);
				boolean isUploaded = ai.isUploaded();
				if (!isUploaded) {
					createDialog("提示",
							"请上传"
									+ ((AttachmentItem) attachments
											.get(requiredIdIds[i])).getTitle(),
							"确定", null);
					return;
				}
			}

			boolean lack = false;

			for (int i = 0; i < receiptIds.length; i++) {
				AttachmentItem ai = (AttachmentItem) attachments
						.get(receiptIds[i]);
				boolean isUploaded = ai.isUploaded();
				// lack becomes true as soon as either receipt slot is uploaded, so the dialog
				// shows only when neither is.
				lack = (lack || isUploaded);
			}

			if (lack == false) {
				createDialog("提示", "收据或发票和担保书至少上传一张", "确定", null);
				return;
			}

			String param = getStringSharedPerferences("manager");
			if (!TextUtils.isEmpty(param) && !"null".equals(param)) {
				assessmentLayout.setVisibility(View.VISIBLE);
				boolean uploaded = ((AttachmentItem)attachments.get(R.id.img_assessment_report)).isUploaded();
				if(!uploaded) {
					createDialog("提示", "请上传评估报告", "确定", null);
					return;
				}
			}

			int img = 0;
			for (int i = 0; i < photoIds.length; i++) {
				AttachmentItem ai = (AttachmentItem) attachments
						.get(photoIds[i]);
				boolean isUploaded = ai.isUploaded();
				if (isUploaded) {
					img++;
				}
			}

			if (img < 4) {
				createDialog("提示", "实物照片至少上传四张", "确定", null);
				return;
			}
			submitData();
			break;
		case R.id.img_id_pos:
		case R.id.img_id_nag:
		case R.id.img_invoice:
		case R.id.img_guarantee:
		case R.id.img_assessment_report:
		case R.id.img_packing:
		case R.id.img_warranty:
		case R.id.img1:
		case R.id.img2:
		case R.id.img3:
		case R.id.img4:
		case R.id.img5:
		case R.id.img6:
		case R.id.img7:
		case R.id.img8:

			// A slot with no item, or one not yet uploaded, opens the chooser. An uploaded slot
			// opens the preview instead.
			AttachmentItem ai = null;
			if ((ai = (AttachmentItem) attachments.get(v
					.getId())) == null) {
				chooseImage(v.getId(), attachments);
			} else if (!ai.isUploaded()) {
				chooseImage(v.getId(), attachments);
			} else {
				previewImage(v.getId(), attachments);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury_img_upload);

		initTitleBar();
		initViews();

		loadAttachments();
	}

}
