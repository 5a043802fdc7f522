/*
 * Collects the certificate photos for a mortgage-housing loan step. Each tappable image view is a
 * slot, keyed by its view id in a map of AttachmentItem and created with a document code. On
 * start, attachments saved earlier as JSON in preferences are shown in their slots. Tapping a slot
 * passes its id on, and the activity result for that id either saves a camera thumbnail or
 * resolves a gallery path, then uploads it under the slot's document code. The next button checks
 * the required and marital-status slots before posting every slot's attachment JSON with session
 * values from preferences.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageHousingActivity extends BaseActivity {

	private ImageView peopleCertImage;
	private ImageView houseCertImage;
	private ImageView marryCertImage;
	private ImageView divorceCertImage;
	private ImageView singleCertImage;
	private ImageView otherCertImage;
	
	private ImageView sampleImage1;
	private ImageView sampleImage2;
	private ImageView sampleImage3;
	private ImageView sampleImage4;
	private ImageView sampleImage5;
	private ImageView sampleImage6;
	
	private TextView peopleCertText;
	private TextView houseCertText;
	private TextView marryCertText;
	private TextView otherCertText;
	private TextView singleCertText;
	private TextView divorceCertText;
	private TextView titleText;

	
	private Button nextButton;
	private Button previousButton;
	private ImageView rightArrow;

	/**
	 * Path of the photo to upload. onActivityResult or saveCapturedPhoto sets it just before
	 * calling uploadPhoto, which reads it, so it must be assigned first.
	 */
	String uploadedPath;
	/**
	 * Maps an Integer view id to that view's AttachmentItem. bindAllSlots fills it before
	 * loadAttachments, onClick and onActivityResult look slots up by id.
	 */
	HashMap slots;
	
	/**
	 * Both of these slots must be uploaded before submitting; onClick names the first one still
	 * missing.
	 */
	private int[] requiredIds = new int[]{R.id.imageview_people_certificate,R.id.imageview_house_certificate};
	/**
	 * At least one of these marital-status slots must be uploaded before submitting.
	 */
	private int[] marriageIds = new int[]{R.id.imageview_marry_certificate, R.id.imageview_single_certificate, R.id.imageview_divorce_certificate};
	/**
	 * For each document type, the slots that fillAttachments fills in order. The first entry is
	 * the labeled certificate view, and the rest are extra images of the same type.
	 */
	private int[] peopleIds = new int[]{R.id.imageview_people_certificate,R.id.imageview_1, R.id.imageview_6};
	private int[] marryIds = new int[]{R.id.imageview_marry_certificate};
	private int[] divorceIds = new int[]{R.id.imageview_divorce_certificate};
	private int[] singleIds = new int[]{R.id.imageview_single_certificate};
	private int[] houseIds = new int[]{R.id.imageview_house_certificate,R.id.imageview_2, R.id.imageview_3};
	private int[] otherIds = new int[]{R.id.imageview_other_certificate,R.id.imageview_4, R.id.imageview_5};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_house);

		// initViews must run first so that slots exists and holds every item before saved
		// attachments are written into them.
		initViews();
		loadAttachments();

		// These are registered after initViews, so for imageview_right this listener replaces the
		// one set there.
		findViewById(R.id.imageview_left).setOnClickListener(new LeftClickListener(this));
		findViewById(R.id.imageview_right).setOnClickListener(new RightClickListener(this));

	}

	private void initViews() {
		slots = new HashMap();
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		previousButton = (Button) findViewById(R.id.button_previous);
		previousButton.setOnClickListener(this);

		bindAllSlots();
	}


	private void bindAllSlots() {
		bindSlotWithName(peopleCertImage, R.id.imageview_people_certificate, "11001004", "身份证");
		bindSlotWithName(marryCertImage, R.id.imageview_marry_certificate, "11001010", "结婚证");
		bindSlotWithName(divorceCertImage, R.id.imageview_divorce_certificate, "11001033", "离婚证");
		bindSlotWithName(singleCertImage, R.id.imageview_single_certificate, "11001037", "单身证");
		bindSlotWithName(houseCertImage, R.id.imageview_house_certificate, "11001118", "房产证");
		bindSlotWithName(otherCertImage, R.id.imageview_other_certificate, "11001212", "其他资产证明");
		
		bindSlot(sampleImage1, R.id.imageview_1, "11001004");
		bindSlot(sampleImage2, R.id.imageview_2, "11001118");
		bindSlot(sampleImage3, R.id.imageview_3, "11001118");
		bindSlot(sampleImage4, R.id.imageview_4, "11001212");
		bindSlot(sampleImage5, R.id.imageview_5, "11001212");
		bindSlot(sampleImage6, R.id.imageview_6, "11001004");
		
		peopleCertText = (TextView) findViewById(R.id.textview_people_certificate);
		marryCertText = (TextView) findViewById(R.id.textview_marry_certificate);
		houseCertText = (TextView) findViewById(R.id.textview_house_certificate);
		otherCertText = (TextView) findViewById(R.id.textview_other_certificate);
		singleCertText = (TextView) findViewById(R.id.textview_single_certificate);
		divorceCertText = (TextView) findViewById(R.id.textview_divorce_certificate);
		
		rightArrow = (ImageView) findViewById(R.id.imageview_right);
		rightArrow.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.textview_top_title);
		titleText.setText("抵押房屋资料");
	}

	private void loadAttachments() {
		String attachments = getPreference("lonAttachList");
		// An empty string or the literal text null both mean nothing was saved.
		if (attachments != null&&!attachments.equals("")&&!attachments.equals("null")) {
			try {
				JSONArray array = new JSONArray(attachments);
				// One counter per document type tracks how many slots of that type are already
				// filled, so repeated entries with the same docId go to the next slot.
				int peopleOffset = 0;
				int marryOffset = 0;
				int houseOffset = 0;
				int otherOffset = 0;
				int singleOffset = 0;
				int divorceOffset = 0;

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					// A missing docId throws JSONException, which ends the loop and leaves the
					// remaining entries unshown. Entries whose docId matches no branch are
					// skipped.
					String docId = json.getString("docId");
					if (docId.equals("11001004")) {// 身份证
						peopleOffset = fillAttachments(json, peopleIds, peopleOffset);
					} else if (docId.equals("11001010")) {// 结婚证
						marryOffset = fillAttachments(json, marryIds, marryOffset);
					} else if (docId.equals("11001118")) {// 房产证
						houseOffset = fillAttachments(json, houseIds,houseOffset);
					} else if (docId.equals("11001212")) {// 其他资产证明
						otherOffset = fillAttachments(json, otherIds,otherOffset);
					} else if (docId.equals("11001037")) {// 单身证
						singleOffset = fillAttachments(json, singleIds,singleOffset);
					} else if (docId.equals("11001033")) {// 离婚证
						divorceOffset = fillAttachments(json, divorceIds,divorceOffset);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Puts one saved attachment into slot ids[offset] and returns the next free index. For
	 * example, with peopleIds, offsets 0, 1 and 2 fill the certificate view, imageview_1 and
	 * imageview_6; a fourth ID entry sees offset 3, which is not below length 3, so it is dropped.
	 * When url is missing, the offset comes back unchanged and the next entry of that type retries
	 * the same slot.
	 */
	private int fillAttachments(JSONObject json, int ids[], int offset) {
		if (offset < ids.length) {
			try {
				String url = json.getString("url");
				ImageView view = (ImageView) findViewById(ids[offset]);
				imageLoader.display(url, view);
				AttachmentItem slot = (AttachmentItem) slots.get(ids[offset]);
				slot.setAttachment(json);
				slot.setUrl(url);
				slot.setUploaded(true);
				// Only the six certificate ids have labels, so for the extra image ids hideLabel
				// does nothing.
				hideLabel(ids[offset]);
				offset++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return offset;
	}

	private void submitData() {
		showLoading("正在提交数据，请稍后");
		RequestParams params = buildSubmitParams();
		JSONArray attachList = new JSONArray();
		// Only slots holding attachment JSON are sent. The array order follows the map's iteration
		// order, not the screen layout.
		for (Object item : slots.values()) {
			AttachmentItem image = (AttachmentItem) item;
			JSONObject attachment = image.getAttachment();
			if (attachment != null) {
				attachList.put(attachment);
			}
		}
		params.put("attachListJsonStr", attachList.toString());

		HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
				new SubmitCallback(this));
	}

	private RequestParams buildSubmitParams() {
		RequestParams params = new RequestParams();
		params.put("userId", getPreference("userId"));
		params.put("token", getPreference("token"));
		String appId = getPreference("applyId");
		// applyId is sent only when a real value is stored; an empty value or the literal null is
		// left out.
		if(appId!=null&&!appId.equals("")&&!appId.equals("null")){
			params.put("applyId", getPreference("applyId"));
		}
		
		params.put("submitType", "D0501");
		params.put("pawn", getPreference("pawn"));
		params.put("finishAttach","1");// 是否完成附件添加标识
		return params;
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any other result code, such as a cancel, leaves the slot untouched.
		if (resultCode == RESULT_OK) {
			// requestCode is used as the slot's view id, so the picker or camera must have been
			// started with that id as its request code.
			AttachmentItem slot = (AttachmentItem) slots.get(requestCode);
			if (slot.isCamera()) {// 由拍照产生的照片
				saveCapturedPhoto(requestCode, resultCode, intent);
			} else {// 由内容读取器产生的照片
				Uri uri = intent.getData();
				this.uploadedPath = getRealPath(uri);
				uploadPhoto(intent, requestCode);
			}
		}
	}

	private String getRealPath(Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row as a file path. When the query returns no cursor,
		// the Uri's own path is used instead.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} else
			path = uri.getPath();
		return path;
	}

	private void saveCapturedPhoto(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only the bitmap in the data extra is saved. An intent without that extra uploads
			// nothing and shows no message.
			if (data.hasExtra("data")) {
				Bitmap thumbnail = data.getParcelableExtra("data");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(getPhotoFile());
					// Quality 100 writes the JPEG with the least compression.
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
					// Returning here skips the upload. The finally block still runs, but fos is
					// null because the stream never opened.
					return;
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
				// The path is set only after finally has flushed and closed the file, so the
				// upload reads the complete JPEG.
				this.uploadedPath = getPhotoPath();
				uploadPhoto(data, requestCode);
			}
		} else {
			Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
		}
	}

	private void uploadPhoto(Intent data, int id) {
		showLoading("正在上传照片请耐心等待");
		// The slot's document code goes with the upload, and the slot id is handed to the callback
		// together with this activity.
		String docId = ((AttachmentItem) slots.get(id)).getDocId();
		UploadApi.upload(getPreference("userId"), docId, uploadedPath, new UploadCallback2(
				this, id));
	}

	// 绑定要上传的插槽
	private void bindSlot(ImageView image, int viewId, String docId) {
	    // Looks the view up by id, makes this activity its click handler, and maps the id to a new
	    // slot holding the document code.
	    image = (ImageView) findViewById(viewId);
	    image.setOnClickListener(this);
	    AttachmentItem item = new AttachmentItem(docId);
	    slots.put(viewId, item);
	}
	
	private void bindSlotWithName(ImageView image, int viewId, String docId,
			String name) {
		image = (ImageView) findViewById(viewId);
		image.setOnClickListener(this);
		AttachmentItem item = new AttachmentItem(docId);
		// The name is what the alert in onClick shows when this slot is required but still empty.
		item.setName(name);
		slots.put(viewId, item);
	}
	
	// 隐藏插槽上的描述
	private void hideLabel(int slotId) {
		// Once a certificate slot holds a photo, its description label is hidden; ids without a
		// label match no case.
		switch (slotId) {
		case R.id.imageview_people_certificate:
			peopleCertText.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageview_house_certificate:
			houseCertText.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageview_marry_certificate:
			marryCertText.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageview_divorce_certificate:
			divorceCertText.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageview_single_certificate:
			singleCertText.setVisibility(TextView.INVISIBLE);
			break;
		case R.id.imageview_other_certificate:
			otherCertText.setVisibility(TextView.INVISIBLE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			// Previous only closes this screen and sends nothing.
			this.finish();
			return;
		case R.id.button_next:// 提交数据
			// Stops at the first required slot not yet uploaded and alerts with its name.
			for (int i = 0; i < requiredIds.length; i++) {
				AttachmentItem slot = (AttachmentItem) slots.get(requiredIds[i]);
				if (!slot.isUploaded()) {
					AttachmentItem rslot = (AttachmentItem) slots.get(requiredIds[i]);
					showAlert("提示", "请上传" + rslot.getName(), "确定",
							null);
					return;
				}
			}
			boolean contains = false;
			// ORs the upload flags together, so any single uploaded marital-status slot is enough.
			for (int i = 0; i < marriageIds.length; i++) {
				AttachmentItem slot = (AttachmentItem) slots.get(marriageIds[i]);
				boolean uploaded = slot.isUploaded();
				contains = contains || uploaded;
			}
			if (!contains) {
				showAlert("提示", "婚姻状况至少上传一个", "确定", null);
				return;
			}
			submitData();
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
			// Filled slots and empty slots go to different handlers, each given the view id and
			// the whole slot map.
			AttachmentItem slot = (AttachmentItem) slots.get(v.getId());
			if (slot != null && slot.isUploaded()) {
				onUploadedSlotClick(v.getId(), slots);
			} else {
				onEmptySlotClick(v.getId(), slots);
			}
			break;
		case R.id.imageview_right:
			this.onRightButtonClick();
			break;
		}
	}

}
