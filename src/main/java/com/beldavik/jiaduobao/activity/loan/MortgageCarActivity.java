/*
 * Collects photos of the documents for a vehicle-mortgage application and submits their records.
 * initViews links each image view id to an AttachmentItem carrying a doc id, and
 * restoreAttachments fills those items and views from a stored JSON list. Tapping a slot shows its
 * image if it is marked uploaded, or else calls chooseAttachment. onActivityResult treats the
 * request code as the view id, gets a local file path and passes it through the photoPath field to
 * uploadImage. The next button checks the items in attachmentMap and then sends every item's JSON
 * in one request.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.app.Activity;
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
import com.beldavik.jiaduobao.model.AttachmentItem;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.net.UploadApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageCarActivity extends BaseActivity {

    private TextView titleView;
    private ImageView peopleCertificateView;
    private ImageView businessLicenseView;
    private ImageView workingCertificateView;
    private ImageView carRegistCertificateView;
    private ImageView drivingCertificateView;
    private ImageView purchaseInvoiceView;
    private ImageView insurancePolicyView;
    private ImageView houseCertificateView;
    private ImageView extraImageView1;
    private ImageView extraImageView2;
    private ImageView extraImageView3;
    private ImageView extraImageView4;
    private ImageView extraImageView5;
    private ImageView extraImageView6;
    private ImageView extraImageView7;
    private ImageView rightImageView;
    private Button previousButton;
    private Button nextButton;

    /**
     * Raw map from a view id (autoboxed Integer) to its AttachmentItem. It is created in
     * initViews, so every method that reads it must run after initViews.
     */
    HashMap attachmentMap;

    // 非空必传图片
    private int[] requiredImageIds = {
            R.id.imageview_people_certificate,
            R.id.imageview_carregist_certificate, R.id.imageview_driving_certificate,
            R.id.imageview_purchase_invoice, R.id.imageview_insurance_policy};
    // 工作证明，至少上传一个
    private int[] workImageIds = {R.id.imageview_business_license, R.id.imageview_working_certificate};
    // docId 身份证
    private int[] peopleImageIds = {R.id.imageview_people_certificate,
            R.id.imageview_1, R.id.imageview_2
    };
    // docId 营业执照
    private int[] businessImageIds = {R.id.imageview_business_license, R.id.imageview_3};
    /**
     * In single-view groups, restoreAttachments always passes index 0.
     */
    private int[] workCertificateImageIds = {R.id.imageview_working_certificate};
    // docId 机动车登记证书
    private int[] carRegistImageIds = {R.id.imageview_carregist_certificate, R.id.imageview_4, R.id.imageview_5};
    private int[] drivingImageIds = {R.id.imageview_driving_certificate};
    private int[] purchaseInvoiceImageIds = {R.id.imageview_purchase_invoice};
    private int[] insurancePolicyImageIds = {R.id.imageview_insurance_policy};
    // docId 房产证
    private int[] houseCertificateImageIds = {
            R.id.imageview_house_certificate,
            R.id.imageview_6, R.id.imageview_7
    };

    /**
     * Shows the record's url in the view at imageIds[index], marks that view's item uploaded and
     * returns index + 1. If index is past the end of the array, or the record has no "url", the
     * index comes back unchanged. For example, a fourth record for the three-view people group
     * arrives with index 3 and is dropped. Every id in these arrays is registered in initViews, so
     * the map lookup finds an item.
     */
    private int loadAttachment(JSONObject jo, int imageIds[], int index) {
        if (index < imageIds.length) {
            try {
                String url = jo.getString("url");
                ImageView imageView = (ImageView) findViewById(imageIds[index]);
                imageLoader.displayImage(url, imageView);

                // The whole JSON record is kept on the item, and submitApplication sends it back
                // as it is.
                AttachmentItem item = (AttachmentItem) attachmentMap.get(imageIds[index]);
                item.setJson(jo);
                item.setUrl(url);
                item.setUploaded(true);
                // The extra views have no caption, so setLabelVisibility does nothing for them.
                setLabelVisibility(imageIds[index], View.INVISIBLE);

                return ++index;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return index;
    }

    /**
     * Shared hand-off between the code that finds an image path and uploadImage, which reads it,
     * so it must be set before each upload.
     */
    String photoPath;
    private String resolveImagePath(Uri data) {
        // This local shadows the field. The caller stores the returned path in the field.
        String photoPath = data.getPath();
        File file = new File(photoPath);
        if(!file.exists()) {
            // 路径不是本地文件时，通过内容查询图片路径
            String[] filePathColumn = { MediaStore.Images.Media.DATA };// 图片信息
            // managedQuery asks the media provider for the DATA column of the content URI and
            // leaves the cursor's lifecycle to the activity.
            Cursor cursor = managedQuery(data, filePathColumn, null, null, null);
            int colunmnIdx = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            photoPath = cursor.getString(colunmnIdx);
        }
        return photoPath;
    }

    /**
     * Maps one of the eight named slots to its caption view. Any other id leaves textId at 0, and
     * nothing changes.
     */
    private void setLabelVisibility(int id, int visibility) {
        int textId = 0;
        switch (id) {
            case R.id.imageview_people_certificate:
                textId = R.id.textview_people_certificate;
                break;
            case R.id.imageview_business_license:
                textId = R.id.textview_business_license;
                break;
            case R.id.imageview_working_certificate:
                textId = R.id.textview_working_certificate;
                break;
            case R.id.imageview_carregist_certificate:
                textId = R.id.textview_carregist_certificate;
                break;
            case R.id.imageview_driving_certificate:
                textId = R.id.textview_driving_certificate;
                break;
            case R.id.imageview_purchase_invoice:
                textId = R.id.textview_purchase_invoice;
                break;
            case R.id.imageview_insurance_policy:
                textId = R.id.textview_insurance_policy;
                break;
            case R.id.imageview_house_certificate:
                textId = R.id.textview_house_certificate;
                break;
        }
        if (textId != 0) {
            findViewById(textId).setVisibility(visibility);
        }
    }

    /**
     * Camera path: writes the "data" extra bitmap to getCameraImageFile as a quality-100 JPEG,
     * points photoPath at getCameraImagePath and uploads. A null intent shows a retake toast. An
     * intent without that extra does nothing.
     */
    private void saveCameraBitmap(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (data.hasExtra("data")) {
                FileOutputStream b = null;
                Bitmap bitmap = data.getParcelableExtra("data");
                try {
                    b = new FileOutputStream(getCameraImageFile());
                    // 把数据写入文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                } catch (FileNotFoundException e) {
                    // No upload happens if the file cannot be opened. The finally block still
                    // runs, but the stream is null.
                    e.printStackTrace();
                    Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (b != null) {
                        try {
                            // Flushing and closing in finally means the stream is closed before
                            // photoPath is set and the upload starts.
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                photoPath = getCameraImagePath();
                uploadImage(data, requestCode);
            }
        } else {
            Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * id is the view id. Its item supplies the doc id, and the id itself is passed to
     * UploadResponseListener. The file sent is whatever photoPath holds at call time.
     */
    private void uploadImage(final Intent intent, final int id) {
        showProgress("图片上传中...");
        AttachmentItem attItem = (AttachmentItem) attachmentMap.get(id);
        String docId = attItem.getDocId();
        UploadApi.upload(getStoredString("userId"), docId, photoPath, new UploadResponseListener(this, id));
    }

    /**
     * Wires a click on the view and registers an unnamed item. These extra slots share a doc id
     * with one of the named slots.
     */
    private void registerImageSlot(ImageView imageView, int id, String attachId) {
        imageView = (ImageView) findViewById(id);
        imageView.setOnClickListener(this);
        attachmentMap.put(id, new AttachmentItem(attachId));
    }

    /**
     * Like registerImageSlot, but sets a display name, which onClick uses in its alert text.
     */
    private void registerNamedImageSlot(ImageView imageView, int id, String attachId, String name) {
        imageView = (ImageView) findViewById(id);
        imageView.setOnClickListener(this);
        AttachmentItem item = new AttachmentItem(attachId);
        item.setName(name);
        attachmentMap.put(id, item);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.textview_top_title);
        titleView.setText("抵押车辆材料");

        // A new map on each call. Registration below and restoreAttachments both rely on it.
        attachmentMap = new HashMap();
        registerNamedImageSlot(peopleCertificateView, R.id.imageview_people_certificate, "11001004", "身份证");
        registerNamedImageSlot(businessLicenseView, R.id.imageview_business_license, "11001195", "营业执照");
        registerNamedImageSlot(workingCertificateView, R.id.imageview_working_certificate, "11001057", "工作证");
        registerNamedImageSlot(carRegistCertificateView, R.id.imageview_carregist_certificate, "11001159", "机动车登记证书");
        registerNamedImageSlot(drivingCertificateView, R.id.imageview_driving_certificate, "11001162", "车辆行驶证");
        registerNamedImageSlot(purchaseInvoiceView, R.id.imageview_purchase_invoice, "11001171", "购车发票");
        registerNamedImageSlot(insurancePolicyView, R.id.imageview_insurance_policy, "11001165", "车辆保险单据");
        registerNamedImageSlot(houseCertificateView, R.id.imageview_house_certificate, "11001118", "房产证");

        // Extra slots for the doc ids that restoreAttachments fills in turn. None of them is in
        // requiredImageIds or workImageIds.
        registerImageSlot(extraImageView1, R.id.imageview_1, "11001004");
        registerImageSlot(extraImageView2, R.id.imageview_2, "11001004");
        registerImageSlot(extraImageView3, R.id.imageview_3, "11001195");
        registerImageSlot(extraImageView4, R.id.imageview_4, "11001159");
        registerImageSlot(extraImageView5, R.id.imageview_5, "11001159");
        registerImageSlot(extraImageView6, R.id.imageview_6, "11001118");
        registerImageSlot(extraImageView7, R.id.imageview_7, "11001118");

        // onCreate later replaces this listener with a RightButtonClickListener.
        rightImageView = (ImageView) findViewById(R.id.imageview_right);
        rightImageView.setOnClickListener(this);

        previousButton = (Button) findViewById(R.id.button_previous);
        previousButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Reloads records saved under "lonAttachList". A null, empty or "null" string loads nothing. A
     * record's docId picks its view group, and unknown docIds are skipped. For example, two
     * records with docId 11001004 fill imageview_people_certificate, then imageview_1.
     */
    private void restoreAttachments() {
        String jsonAttListStr = getStoredString("lonAttachList");
        if (jsonAttListStr != null && !jsonAttListStr.equals("") && !jsonAttListStr.equals("null")) {
            try {
                JSONArray jsonAttList = new JSONArray(jsonAttListStr);
                int peopleIndex = 0, businessIndex = 0, carRegistIndex = 0, houseIndex = 0;
                for (int i = 0; i < jsonAttList.length(); i++) {
                    JSONObject jo = jsonAttList.getJSONObject(i);
                    String docId = jo.getString("docId");
                    // Groups with several views keep their next index, so records of the same doc
                    // id fill the views of that group in turn. In a group with one view, a later
                    // record with the same doc id replaces the earlier one.
                    if (docId.equals("11001004")) { // 身份证
                        peopleIndex = loadAttachment(jo, peopleImageIds, peopleIndex);
                    } else if (docId.equals("11001195")) {  // 营业执照
                        businessIndex = loadAttachment(jo, businessImageIds, businessIndex);
                    } else if (docId.equals("11001159")) {  // 机动车登记证书
                        carRegistIndex = loadAttachment(jo, carRegistImageIds, carRegistIndex);
                    } else if (docId.equals("11001162")) {  // 车辆行驶证
                        loadAttachment(jo, drivingImageIds, 0);
                    } else if (docId.equals("11001171")) {  // 购车发票
                        loadAttachment(jo, purchaseInvoiceImageIds, 0);
                    } else if (docId.equals("11001165")) {  // 车辆保险单据
                        loadAttachment(jo, insurancePolicyImageIds, 0);
                    } else if (docId.equals("11001118")) { // 房产证
                        houseIndex = loadAttachment(jo, houseCertificateImageIds, houseIndex);
                    } else if (docId.equals("11001057")) {  // 工作证
                        loadAttachment(jo, workCertificateImageIds, 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the JSON of each item that has one, in HashMap order, which is unspecified. Items
     * without JSON are left out.
     */
    private void submitApplication() {
        showProgress("正在提交数据，请稍后");

        RequestParams params = this.buildBaseParams();

        JSONArray jsonAttList = new JSONArray();
        Collection attList = attachmentMap.values();
        for (Iterator it = attList.iterator(); it.hasNext(); ) {
            AttachmentItem item = (AttachmentItem) it.next();
            JSONObject jo = item.getJson();
            if (jo != null) {
                jsonAttList.put(jo);
            }
        }

        // The list goes as a single string parameter, not as separate fields.
        params.put("attachListJsonStr", jsonAttList.toString());

        // The server's reply is handled by AddDetailResponseListener.
        HttpClient.request("https://loan-service.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
                new AddDetailResponseListener(this));
    }

    /**
     * Common parameters from stored values. submitType and finishAttach are fixed.
     */
    private RequestParams buildBaseParams() {
        RequestParams params = new RequestParams();
        params.put("userId", getStoredString("userId"));
        params.put("token", getStoredString("token"));
        String applyId = getStoredString("applyId");
        // applyId is sent only when a real value is stored. An empty string or the text "null" is
        // treated as absent.
        if (applyId != null && !applyId.equals("") && !applyId.equals("null")) {
            params.put("applyId", getStoredString("applyId"));
        }
        params.put("submitType", "D0501");
        params.put("pawn", getStoredString("pawn"));
        params.put("finishAttach", "1");

        return params;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The request code must be a registered view id, or item is null.
            AttachmentItem item = (AttachmentItem) attachmentMap.get(reqCode);
            // The item decides the source. Camera results go through saveCameraBitmap. Others
            // resolve the returned URI to a file path.
            if (item.isFromCamera()) {
                saveCameraBitmap(reqCode, resultCode, data);
            } else {
                photoPath = resolveImagePath(data.getData());
                uploadImage(data, reqCode);
            }
        }
    }

    /**
     * Dispatches the navigation buttons and all fifteen image slots.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_previous:
                finish();
                break;
            case R.id.button_next:
                boolean b;
                // Stops at the first required slot whose item is not uploaded and names it in the
                // alert. Later slots go unchecked.
                for (int i = 0; i < requiredImageIds.length; i++) {
                    AttachmentItem item = (AttachmentItem) attachmentMap.get(requiredImageIds[i]);
                    b = item.isUploaded();
                    if (!b) {
                        showAlertDialog("提示", "请上传" + ((AttachmentItem) attachmentMap.get(requiredImageIds[i])).getName(), "确定", null);
                        return;
                    }
                }
                // 工作证明至少上传一个
                b = false;
                // b turns true at the first uploaded work slot and stays true, so this is an OR.
                // For example, a business license not uploaded and a working certificate uploaded
                // gives true.
                for (int i = 0; i < workImageIds.length; i++) {
                    boolean b1 = ((AttachmentItem) attachmentMap.get(workImageIds[i])).isUploaded();
                    if (b || b1) {
                        b = true;
                    }
                }
                if (!b) {
                    showAlertDialog("提示", "工作证明至少上传一个", "确定", null);
                    return;
                }
                submitApplication();
                break;
            case R.id.imageview_right:
                onTopRightClick();
                break;
            case R.id.imageview_people_certificate:
            case R.id.imageview_business_license:
            case R.id.imageview_working_certificate:
            case R.id.imageview_carregist_certificate:
            case R.id.imageview_driving_certificate:
            case R.id.imageview_purchase_invoice:
            case R.id.imageview_insurance_policy:
            case R.id.imageview_house_certificate:
            case R.id.imageview_1:
            case R.id.imageview_2:
            case R.id.imageview_3:
            case R.id.imageview_4:
            case R.id.imageview_5:
            case R.id.imageview_6:
            case R.id.imageview_7:
                // Uploaded slots open a viewer. Empty ones start picking an image, whose result
                // returns through onActivityResult.
                AttachmentItem attachmentItem = (AttachmentItem) attachmentMap.get(v.getId());
                if (attachmentItem != null && attachmentItem.isUploaded()) {
                    showAttachment(v.getId(), attachmentMap);
                } else {
                    chooseAttachment(v.getId(), attachmentMap);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. setContentView must come before initViews, which finds views by id.
     * initViews must come before restoreAttachments, which needs the map and its items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_car);
        initViews();
        restoreAttachments();
        findViewById(R.id.imageview_left).setOnClickListener(new LeftButtonClickListener(this));
        // This replaces the listener set in initViews for the same view.
        findViewById(R.id.imageview_right).setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * Adds nothing of its own to the saved state. Attachments come back in onCreate from the
     * stored "lonAttachList" string.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
