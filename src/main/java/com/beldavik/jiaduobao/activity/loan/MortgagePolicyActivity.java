/*
 * Collects the photo attachments for an insurance-policy loan application and submits them. Two
 * slot groups, ID card and policy payment record, each have one labelled primary slot and two
 * extra slots, all keyed by view id in the attachments map of AttachmentItem objects. onCreate
 * binds the slots before it refills them from the "lonAttachList" parameter, and onActivityResult
 * uploads a picked or captured photo for the slot whose id equals the request code. The next
 * button requires both primary slots to be uploaded, then posts every item's JSON with the
 * application parameters.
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

public class MortgagePolicyActivity extends BaseActivity {
	private Button nextButton;

	private Button previousButton;

	/**
	 * Scratch reference that each bind method reassigns; after setup it points at the last slot
	 * bound.
	 */
	private ImageView currentImageView;

	private ImageView peopleCertImageView;
	private ImageView policyImageView;

	private ImageView peopleCertImageView1;
	private ImageView peopleCertImageView2;
	private ImageView policyImageView1;
	private ImageView policyImageView2;

	private TextView peopleCertLabel;
	private TextView policyLabel;

	/**
	 * Only the two labelled primary slots are checked on submit; this flow has no separate rule
	 * for income proof.
	 */
	private int[] requiredIds = { R.id.imageview_people_certificate,
			R.id.imageview_message_plicy };

	/**
	 * Fill order for saved ID-card entries: the primary slot first, then the two extras.
	 */
	private int[] peopleCertIds = { R.id.imageview_people_certificate,
			R.id.imageview_1, R.id.imageview_2 };

	private int[] policyIds = { R.id.imageview_message_plicy, R.id.imageview_3,
			R.id.imageview_4 };

	/**
	 * Maps a slot's view id to its AttachmentItem; the same ids are used as activity request codes
	 * when results come back.
	 */
	HashMap attachments;

	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_plicy);
		initTitleBar();
		initViews();
		// Runs after initViews so that the map entries it updates already exist.
		restoreAttachments();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// isCapture selects between the camera bitmap path and the gallery URI path.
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
			// Reports the first missing primary slot by its label and returns without submitting.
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
			submitApplication();
			break;
		case R.id.imageview_people_certificate:
		case R.id.imageview_1:
		case R.id.imageview_2:
		case R.id.imageview_3:
		case R.id.imageview_4:
		case R.id.imageview_message_plicy:
			// Uploaded slots go to replacePhoto and empty ones to takePhoto, each with the slot id
			// and the whole map.
			AttachmentItem item = (AttachmentItem) attachments.get(v.getId());
			if (item != null && item.isUploaded())
				replacePhoto(v.getId(), attachments);
			else
				takePhoto(v.getId(), attachments);
			break;
		}
	}

	/**
	 * Fills slotIds[index] from one saved entry and returns the next free index. A full group or a
	 * missing "url" returns index unchanged, so a third policy entry fills imageview_4 and a
	 * fourth is dropped. An id with no map item still shows the image and advances the index.
	 */
	private int fillAttachmentSlot(JSONObject attachment, int[] slotIds,
			int index) {
		if (index < slotIds.length) {
			try {
				String filePath = attachment.getString("url");
				ImageView iv = (ImageView) findViewById(slotIds[index]);
				imageLoader.a(filePath, iv);
				AttachmentItem item = (AttachmentItem) attachments
						.get(slotIds[index]);
				if (item != null) {
					item.setJson(attachment);
					item.setUrl(filePath);
					item.setUploaded(true);
				}
				// Captions exist only for the two primary slots, so filling an extra slot changes
				// none.
				hideLabel(slotIds[index]);
				index++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return index;
	}

	/**
	 * Uses the media store DATA column for the path and falls back to the URI's own path when the
	 * query yields no cursor.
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
		// Without an intent there is no bitmap, so the user is told to retake the photo.
		if (data != null) {
			if (data.hasExtra("data")) {
				android.graphics.Bitmap photoBitmap = (android.graphics.Bitmap) data
						.getParcelableExtra("data");
				FileOutputStream fos = null;
				try {
					// Saves the returned bitmap as JPEG at quality 100; the path uploaded
					// afterwards comes from getImagePath.
					fos = new FileOutputStream(createImageFile());
					photoBitmap.compress(
							android.graphics.Bitmap.CompressFormat.JPEG, 100,
							fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flush and close run even if compress fails or the file cannot be opened.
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
		// The slot's document id is what the upload is filed under, so both extra policy slots
		// post as the primary one does.
		AttachmentItem item = (AttachmentItem) attachments.get(requestCode);
		String docId = item.getDocId();
		UploadApi.upload(getParam("userId"), docId, imagePath,
				new PolicyPhotoUploadCallback(this, requestCode));
	}

	/**
	 * Extra slots get no label because requiredIds never includes them.
	 */
	private void bindImageSlot(ImageView iv, int drawableId, String docId) {
		currentImageView = (ImageView) findViewById(drawableId);
		currentImageView.setOnClickListener(this);
		attachments.put(drawableId, new AttachmentItem(docId));
	}

	private void bindNamedImageSlot(ImageView iv, int drawableId,
			String docId, String label) {
		currentImageView = (ImageView) findViewById(drawableId);
		currentImageView.setOnClickListener(this);
		AttachmentItem attachmentItem = new AttachmentItem(docId);
		attachmentItem.setLabel(label);
		attachments.put(drawableId, attachmentItem);
	}

	/**
	 * Hides the caption of a primary slot once a photo fills it.
	 */
	private void hideLabel(int drawableId) {
		switch (drawableId) {
		case R.id.imageview_people_certificate:
			peopleCertLabel.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageview_message_plicy:
			policyLabel.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void initViews() {
		attachments = new HashMap();
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		previousButton = (Button) findViewById(R.id.button_previous);
		previousButton.setOnClickListener(this);
		initImageSlots();
	}

	/**
	 * Both groups are bound before the captions are looked up; hideLabel relies on the caption
	 * fields set at the end.
	 */
	private void initImageSlots() {
		bindNamedImageSlot(peopleCertImageView,
				R.id.imageview_people_certificate, "11001004", "身份证");
		bindNamedImageSlot(policyImageView, R.id.imageview_message_plicy,
				"110013", "保单缴费记录信息");

		bindImageSlot(peopleCertImageView1, R.id.imageview_1, "11001004");
		bindImageSlot(peopleCertImageView2, R.id.imageview_2, "11001004");
		bindImageSlot(policyImageView1, R.id.imageview_3, "110013");
		bindImageSlot(policyImageView2, R.id.imageview_4, "110013");

		peopleCertLabel = (TextView) findViewById(R.id.textview_people_certificate);
		policyLabel = (TextView) findViewById(R.id.textview_message_plicy);
	}

	private void restoreAttachments() {
		// The values a and b are the next-free indexes for the ID-card and policy groups. An
		// absent, empty or literal "null" list leaves both groups empty.
		int a = 0, b = 0;
		JSONObject files;
		String lonAttachList = getParam("lonAttachList");
		if (lonAttachList != null && !lonAttachList.equals("")
				&& !lonAttachList.equals("null")) {
			try {
				JSONArray attachmentsArray = new JSONArray(lonAttachList);
				for (int i = 0; i < attachmentsArray.length(); i++) {
					files = attachmentsArray.getJSONObject(i);
					String docId = files.getString("docId");

					// Entries with any other docId are ignored.
					if (docId.equals("11001004")) {
						a = fillAttachmentSlot(files, peopleCertIds, a);
					} else if (docId.equals("110013")) {
						b = fillAttachmentSlot(files, policyIds, b);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.textview_top_title)).setText("保单贷资料");
		findViewById(R.id.imageview_left).setOnClickListener(
				new PolicyLeftClickListener(this));
		findViewById(R.id.imageview_right).setOnClickListener(
				new PolicyRightClickListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("保单贷资料");
	}

	private void submitApplication() {
		showProgress("正在提交数据，请稍后");
		RequestParams params = buildSubmitParams();
		JSONArray array = new JSONArray();
		JSONObject json;
		// Each item's toJson result is added unless it is null; the order follows HashMap
		// iteration, not the slot order.
		Iterator iterator = attachments.values().iterator();
		while (iterator.hasNext()) {
			json = ((AttachmentItem) iterator.next()).toJson();
			if (json != null)
				array.put(json);
		}
		params.put("attachListJsonStr", array.toString());
		HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action",
				params, new PolicySubmitCallback(this));
	}

	/**
	 * applyId is added only when it is non-empty; the remaining keys are always sent, with
	 * submitType and finishAttach fixed.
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
