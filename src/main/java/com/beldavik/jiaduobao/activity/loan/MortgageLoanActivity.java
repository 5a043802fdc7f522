/*
 * Collects the photo attachments for a mortgage loan application and submits them. Each clickable
 * image slot is keyed by its view id in the attachments map, which holds an AttachmentItem with
 * the slot's document id, label and upload state. onCreate wires the views, creates one item per
 * slot, and then refills slots from the JSON list passed in as the "lonAttachList" parameter. A
 * picked or captured photo comes back through onActivityResult, which uploads it for the slot
 * whose id equals the request code. The next button checks the required and income slots before it
 * posts every item's JSON with the application parameters.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.e.UploadApi;
import com.beldavik.jiaduobao.g.AttachmentItem;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageLoanActivity extends BaseActivity {

	private Button nextButton;

	private Button previousButton;

	/**
	 * Scratch reference that each bind method reassigns, so after setup it points at the last slot
	 * bound.
	 */
	private ImageView currentImageView;

	private ImageView peopleCertImageView;
	private ImageView peopleLoanImageView;
	private ImageView ownersLoanImageView;
	private ImageView houseCertImageView;
	private ImageView contractImageView;

	private ImageView peopleCertImageView1;
	private ImageView peopleCertImageView2;
	private ImageView peopleLoanImageView1;
	private ImageView houseCertImageView1;
	private ImageView houseCertImageView2;
	private ImageView contractImageView1;
	private ImageView contractImageView2;

	private TextView peopleCertLabel;
	private TextView peopleLoanLabel;
	private TextView ownersLoanLabel;
	private TextView houseCertLabel;
	private TextView contractLabel;

	/**
	 * Only the first slot of each required group is checked on submit, because those slots carry
	 * the label used in the prompt.
	 */
	private int[] requiredIds = { R.id.imageview_people_certificate,
			R.id.imageview_house_certificate, R.id.imageview_contract_loan };

	/**
	 * Income proof slots: submission needs at least one of these uploaded, not all of them.
	 */
	private int[] incomeIds = { R.id.imageview_people_loan,
			R.id.imageview_owners_loan };

	/**
	 * Slot groups that share a document id, listed in fill order; restoreAttachments places saved
	 * entries front to back, starting at index 0.
	 */
	private int[] peopleCertIds = { R.id.imageview_people_certificate,
			R.id.imageview_1, R.id.imageview_2 };

	private int[] peopleLoanIds = { R.id.imageview_people_loan,
			R.id.imageview_3 };

	private int[] ownersLoanIds = { R.id.imageview_owners_loan };

	private int[] houseCertIds = { R.id.imageview_house_certificate,
			R.id.imageview_4, R.id.imageview_5 };

	private int[] contractIds = { R.id.imageview_contract_loan,
			R.id.imageview_6, R.id.imageview_7 };

	/**
	 * Maps a slot's view id (boxed Integer) to its AttachmentItem; a view id or request code that
	 * was never bound here looks up as null.
	 */
	HashMap attachments;

	/**
	 * Local path of the photo about to be uploaded; it is set just before uploadPhoto reads it.
	 */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_loan);
		initTitleBar();
		initViews();
		// Must follow initViews, because fillAttachmentSlot updates the items that initImageSlots
		// puts into the map.
		restoreAttachments();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The request code is looked up as a slot view id; isCapture chooses between reading a
			// camera bitmap and resolving a gallery URI.
			AttachmentItem item = (AttachmentItem) attachments.get(requestCode);
			if (item.isCapture())
				saveCameraBitmap(requestCode, resultCode, data);
			else {
				imagePath = getPathFromUri(data.getData());
				uploadPhoto(data, requestCode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			finish();
			break;
		case R.id.button_next:
			// Stops at the first required slot that is not uploaded and shows that slot's label,
			// so only one missing item is reported per tap.
			for (int i = 0; i < requiredIds.length; i++) {
				if (!((AttachmentItem) attachments.get(requiredIds[i]))
						.isUploaded()) {
					showDialog(
							"提示",
							"请上传"
									+ ((AttachmentItem) attachments
											.get(requiredIds[i])).getLabel(),
							"确定", null);
					return;
				}
			}
			// at least one of the income proofs has to be uploaded
			boolean isPicked = false;
			// The |= accumulates over all income slots; for example, salary slot empty and licence
			// slot uploaded gives true.
			for (int i = 0; i < incomeIds.length; i++)
				isPicked |= ((AttachmentItem) attachments.get(incomeIds[i]))
						.isUploaded();

			if (!isPicked) {
				showDialog("提示", "收入证明至少上传一个", "确定", null);
				return;
			}
			submitApplication();
			break;
		case R.id.imageview_people_certificate:
		case R.id.imageview_1:
		case R.id.imageview_2:
		case R.id.imageview_3:
		case R.id.imageview_4:
		case R.id.imageview_5:
		case R.id.imageview_house_certificate:
		case R.id.imageview_6:
		case R.id.imageview_7:
		case R.id.imageview_people_loan:
		case R.id.imageview_owners_loan:
		case R.id.imageview_contract_loan:
			// A slot that already holds an uploaded photo goes to replacePhoto and an empty one
			// goes to takePhoto; both receive the slot id and the whole map.
			AttachmentItem item = (AttachmentItem) attachments.get(v.getId());
			if (item != null && item.isUploaded())
				replacePhoto(v.getId(), attachments);
			else
				takePhoto(v.getId(), attachments);
			break;
		}
	}

	/**
	 * Places one saved attachment into slotIds[index], marks that item uploaded with the entry's
	 * JSON and url, and returns index + 1. If the group is full or the entry has no "url", the
	 * index comes back unchanged and the entry is dropped; for example, a fourth ID-card entry
	 * arrives with index 3 against three slots and is skipped.
	 */
	private int fillAttachmentSlot(JSONObject attachment, int[] slotIds, int index) {
		if (index < slotIds.length) {
			try {
				String filePath = attachment.getString("url");
				ImageView iv = (ImageView) findViewById(slotIds[index]);
				imageLoader.a(filePath, iv);
				AttachmentItem item = (AttachmentItem) attachments.get(slotIds[index]);
				item.setJson(attachment);
				item.setUrl(filePath);
				item.setUploaded(true);
				// Only the first slot of a group has a caption, so filling an extra slot leaves
				// all captions as they are.
				hideLabel(slotIds[index]);
				index++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	/**
	 * Resolves a picked URI to a file path through the media store DATA column; when the query
	 * yields no cursor, the URI's own path is used instead.
	 */
	private String getPathFromUri(Uri uri) {
		String[] filePathColumn = { android.provider.MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			int coloumIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(coloumIndex);
		}
		return uri.getPath();
	}

	// writes the camera thumbnail to the image file before uploading it
	private void saveCameraBitmap(int requestCode, int resultCode, Intent data) {
		// A null intent means the camera returned nothing, so the user is asked to retake the
		// photo.
		if (data != null) {
			if (data.hasExtra("data")) {
				android.graphics.Bitmap photoBitmap = (android.graphics.Bitmap) data
						.getParcelableExtra("data");
				FileOutputStream fos = null;
				try {
					// Writes the returned bitmap as JPEG at quality 100 to the file from
					// createImageFile; the upload later reads its path from getImagePath.
					fos = new FileOutputStream(createImageFile());
					photoBitmap.compress(
							android.graphics.Bitmap.CompressFormat.JPEG, 100,
							fos);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// The stream is flushed and closed even when opening the file or compressing
					// fails.
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imagePath = getImagePath();
				uploadPhoto(data, requestCode);
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	private void uploadPhoto(Intent data, int requestCode) {
		showProgress("正在上传照片请耐心等待");
		// Several slots in one group share a document id, so their uploads post under the same id;
		// the request code is passed on to the callback.
		AttachmentItem item = (AttachmentItem) attachments.get(requestCode);
		String docId = item.getDocId();
		UploadApi.upload(getParam("userId"), docId, imagePath,
				new LoanPhotoUploadCallback(this, requestCode));
	}

	/**
	 * Registers an extra slot with no label; these ids are never in requiredIds or incomeIds, so
	 * no prompt needs a label for them.
	 */
	private void bindImageSlot(ImageView iv, int drawableId, String docId) {
		currentImageView = (ImageView) findViewById(drawableId);
		currentImageView.setOnClickListener(this);
		attachments.put(drawableId, new AttachmentItem(docId));
	}

	/**
	 * Same as bindImageSlot, but also stores the label used in the missing-upload prompt.
	 */
	private void bindNamedImageSlot(ImageView iv, int drawableId, String docId,
			String label) {
		currentImageView = (ImageView) findViewById(drawableId);
		currentImageView.setOnClickListener(this);
		AttachmentItem attachmentItem = new AttachmentItem(docId);
		attachmentItem.setLabel(label);
		attachments.put(drawableId, attachmentItem);
	}

	/**
	 * Hides the caption of a group's first slot once it holds a photo; any other id leaves all
	 * captions untouched.
	 */
	private void hideLabel(int drawableId) {
		switch (drawableId) {
		case R.id.imageview_people_certificate:
			peopleCertLabel.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_house_certificate:
			houseCertLabel.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_people_loan:
			peopleLoanLabel.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_owners_loan:
			ownersLoanLabel.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_contract_loan:
			contractLabel.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void restoreAttachments() {
		// The values a to e are independent next-free indexes, one per slot group. An absent,
		// empty or literal "null" list leaves every slot empty, and a JSON error stops at the bad
		// entry but keeps the slots already filled.
		int a = 0, b = 0, c = 0, d = 0, e = 0;
		String lonAttachList = getParam("lonAttachList");
		if (lonAttachList != null && !lonAttachList.equals("")
				&& !lonAttachList.equals("null")) {
			JSONObject files;
			try {
				JSONArray attachmentsArray = new JSONArray(lonAttachList);
				for (int i = 0; i < attachmentsArray.length(); i++) {
					files = attachmentsArray.getJSONObject(i);
					String docId = files.getString("docId");

					// Entries whose docId matches no group are skipped.
					if (docId.equals("11001004")) {
						a = fillAttachmentSlot(files, peopleCertIds, a);
					} else if (docId.equals("11001093")) {
						d = fillAttachmentSlot(files, peopleLoanIds, d);
					} else if (docId.equals("11001195")) {
						e = fillAttachmentSlot(files, ownersLoanIds, e);
					} else if (docId.equals("11001118")) {
						b = fillAttachmentSlot(files, houseCertIds, b);
					} else if (docId.equals("110012")) {
						c = fillAttachmentSlot(files, contractIds, c);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void initTitleBar() {
		findViewById(R.id.imageview_left).setOnClickListener(
				new LoanLeftClickListener(this));
		findViewById(R.id.imageview_right).setOnClickListener(
				new LoanRightClickListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("按揭贷资料");
	}

	private void initViews() {
		// Created first, because initImageSlots binds every slot into it.
		attachments = new HashMap();
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		previousButton = (Button) findViewById(R.id.button_previous);
		previousButton.setOnClickListener(this);
		initImageSlots();
	}

	private void initImageSlots() {
		bindNamedImageSlot(peopleCertImageView, R.id.imageview_people_certificate, "11001004",
				"身份证");
		bindNamedImageSlot(peopleLoanImageView, R.id.imageview_people_loan, "11001093",
				"工资流水");
		bindNamedImageSlot(ownersLoanImageView, R.id.imageview_owners_loan, "11001195",
				"营业执照");
		bindNamedImageSlot(houseCertImageView, R.id.imageview_house_certificate,
				"11001118", "房产证明");
		bindNamedImageSlot(contractImageView,
				R.id.imageview_contract_loan, "110012", "银行按揭借款合同");

		bindImageSlot(peopleCertImageView1, R.id.imageview_1, "11001004");
		bindImageSlot(peopleCertImageView2, R.id.imageview_2, "11001004");
		bindImageSlot(peopleLoanImageView1, R.id.imageview_3, "11001093");
		bindImageSlot(houseCertImageView1, R.id.imageview_4, "11001118");
		bindImageSlot(houseCertImageView2, R.id.imageview_5, "11001118");
		bindImageSlot(contractImageView1, R.id.imageview_6, "110012");
		bindImageSlot(contractImageView2, R.id.imageview_7, "110012");

		peopleCertLabel = (TextView) findViewById(R.id.textview_people_certificate);
		peopleLoanLabel = (TextView) findViewById(R.id.textview_people_loan);
		ownersLoanLabel = (TextView) findViewById(R.id.textview_owners_loan);
		houseCertLabel = (TextView) findViewById(R.id.textview_house_certificate);
		contractLabel = (TextView) findViewById(R.id.textview_contract_loan);
	}

	private void submitApplication() {
		showProgress("正在提交数据，请稍后");
		RequestParams params = buildSubmitParams();
		JSONArray array = new JSONArray();
		JSONObject json;
		// Adds each item's toJson result and skips null ones; HashMap iteration order is
		// unspecified, so the array order need not follow the slot order.
		Iterator iterator = attachments.values().iterator();
		while (iterator.hasNext()) {
			json = ((AttachmentItem) iterator.next()).toJson();
			if (json != null)
				array.put(json);
		}
		params.put("attachListJsonStr", array.toString());
		HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action",
				params, new LoanSubmitCallback2(this));
	}

	/**
	 * applyId is sent only when it is non-empty; submitType and finishAttach are sent as fixed
	 * values.
	 */
	private RequestParams buildSubmitParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getParam("userId"));
		params.put("token", getParam("token"));
		if (!TextUtils.isEmpty(getParam("applyId")))
			params.put("applyId", getParam("applyId"));
		params.put("submitType", "D0501");
		params.put("pawn", getParam("pawn"));
		params.put("finishAttach", "1");
		return params;
	}
}
