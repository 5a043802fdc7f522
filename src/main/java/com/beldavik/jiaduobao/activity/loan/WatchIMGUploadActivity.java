/*
 * Lets the user attach the photos a watch loan application needs, then submit them. Each clickable
 * image slot is keyed by its view id in slotMap to an AttachmentItem that holds a document-type id
 * and a title. onCreate builds these slots first, then restoreAttachments marks slots as uploaded
 * from a stored JSON list. Tapping an uploaded slot calls previewImage and tapping any other slot
 * calls chooseImage. The picker result comes back through onActivityResult, which turns it into a
 * file path in the shared imagePath field and hands it to uploadPhoto. The apply button checks the
 * required slots and, if all pass, posts every slot's attachment JSON to the server.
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
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.g.AttachmentItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表上传照片界面
 */
public class WatchIMGUploadActivity extends BaseActivity {

    /**
     * Slot groups in the order restoreAttachments fills them: the first stored attachment of a
     * group's document type goes into the group's first id, the next into its second.
     */
    private int[] idPosNagIds = {R.id.img_id_pos, R.id.img_id_nag};// 身份证正反面IMG的id
    private int[] invoiceIds = {R.id.img_invoice};// 发票或收据IMG的id
    private int[] guaranteeIds = {R.id.img_guarantee};// 担保书IMG的id
    private int[] packingWarrantyIds = {R.id.img_packing, R.id.img_warranty};// 包装盒,保卡IMG的id
    private int[] assessmentIds = {R.id.img_assessment_report};// 评估报告IMG的id
    private int[] photoIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8};// 实物照片

    /**
     * Checked on submit in this order, so img_id_nag is reported before img_id_pos; both slots
     * carry the same title, so the prompt text is identical either way.
     */
    private int[] requiredIds = {R.id.img_id_nag, R.id.img_id_pos};// 不允许为空的IMG的id;
    /**
     * The submit check passes when at least one of these two slots is uploaded.
     */
    private int[] invoiceGuaranteeIds = {R.id.img_invoice, R.id.img_guarantee};// 相互依存的IMG的id

    private ImageView idPosImg, idNagImg, guaranteeImg, invoiceImg, packingImg, warrantyImg, assessmentImg;
    private ImageView photoImg1, photoImg2, photoImg3, photoImg4, photoImg5, photoImg6, photoImg7, photoImg8;

    private TextView idPosText, idNagText, invoiceText, guaranteeText, packingText, warrantyText, assessmentText;

    /**
     * Shown only when the stored "manager" value is neither empty nor the text "null"; set in
     * initViews and set again on every submit attempt.
     */
    private LinearLayout attachLayout;// 评估报告

    /**
     * Filled once by bindPhotoSlots before any lookup; each use casts the value back to
     * AttachmentItem.
     */
    HashMap slotMap;// key=IMG的id;value=AttachmentItem

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_img_upload);

        initTitleBar();
        initViews();

        // Runs after initViews because fillAttachments needs the AttachmentItems in slotMap and
        // the hint TextViews assigned by bindPhotoSlots.
        restoreAttachments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // FragmentActivity只收16位的requestCode：补回控件id的高16位
            requestCode |= R.id.img_id_pos & 0xffff0000;
            // The request code is used as a slot key, so the picker has to be started with the
            // clicked view's id as its request code (its low 16 bits, restored above).
            AttachmentItem formData = (AttachmentItem) slotMap.get(requestCode);
            // The slot's item decides the source: a camera result carries a bitmap that is saved
            // to a file first, while a picker result carries a Uri that is resolved to a path.
            if (formData.isCamera()) {
                //拍照
                saveCapturedBitmap(requestCode, resultCode, data);
            } else {
                // imagePath must be set before uploadPhoto, which reads the field rather than
                // taking the path as an argument.
                imagePath = getImagePath(data.getData());
                uploadPhoto(data, requestCode);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.img_packing:
            case R.id.img_warranty:

                // A slot that is uploaded opens a preview; one that is not uploaded, or is absent
                // from the map, opens image selection.
                AttachmentItem attachmentItem = (AttachmentItem) slotMap.get(view.getId());
                if (null != attachmentItem && attachmentItem.isUploaded()) {
                    previewImage(view.getId(), slotMap);
                } else {
                    chooseImage(view.getId(), slotMap);
                }
                break;
            case R.id.btn_apply:
                // Validation runs in a fixed order and stops at the first failing rule with a
                // dialog: identity slots, then invoice or guarantee, then the assessment report
                // when a manager value is stored, then at least four of the eight item photos.
                for (int rid : requiredIds) {
                    if (!((AttachmentItem) slotMap.get(rid)).isUploaded()) {
                        createDialog("提示", "请上传" + ((AttachmentItem) slotMap.get(rid)).getTitle(), "确定", null);
                        return;
                    }
                }

                boolean isPass = false;
                for (int iid : invoiceGuaranteeIds) {
                    AttachmentItem item = (AttachmentItem) slotMap.get(iid);
                    // OR-accumulates across the loop; for example, invoice missing and guarantee
                    // uploaded gives false, then true, so the check passes.
                    isPass = item.isUploaded() || isPass;
                }
                if (!isPass) {
                    createDialog("提示", "收据或发票和担保书至少上传一张", "确定", null);
                    return;
                }

                // Re-reads the preference, so the assessment section and its requirement follow
                // the current stored value rather than the one seen in initViews.
                String mar = getStringSharedPerferences("manager");
                if (TextUtils.isEmpty(mar) || "null".equals(mar)) {
                    attachLayout.setVisibility(View.GONE);
                } else {
                    attachLayout.setVisibility(View.VISIBLE);
                    AttachmentItem item = (AttachmentItem) slotMap.get(R.id.img_assessment_report);
                    if (!item.isUploaded()) {
                        createDialog("提示", "请上传评估报告", "确定", null);
                        return;
                    }
                }

                int photoNum = 0;
                for (int pid : photoIds) {
                    AttachmentItem item = (AttachmentItem) slotMap.get(pid);
                    if (item.isUploaded()) {
                        photoNum++;
                    }
                }
                // Example: uploads in img1, img2 and img5 give photoNum 3, so the dialog is shown
                // and submission is blocked.
                if (photoNum < 4) {
                    createDialog("提示", "实物照片至少上传四张", "确定", null);
                    return;
                }

                submitApplication();
                break;
        }
    }

    private void initTitleBar() {
        View leftView = findViewById(R.id.imageview_left);
        leftView.setOnClickListener(new ToolbarBackListener(this));
        TextView textViewTitle = (TextView) findViewById(R.id.textview_top_title);
        textViewTitle.setText("名表");
        View rightView = findViewById(R.id.imageview_right);
        rightView.setVisibility(View.GONE);
    }

    private void initViews() {
        // Created here, before bindPhotoSlots fills it; no slot lookup works until then.
        slotMap = new HashMap();


        attachLayout = (LinearLayout) findViewById(R.id.ll_assessment);
        String mar = getStringSharedPerferences("manager");
        if (TextUtils.isEmpty(mar) || "null".equals(mar)) {
            attachLayout.setVisibility(View.GONE);
        } else {
            attachLayout.setVisibility(View.VISIBLE);
        }

        bindPhotoSlots();

        ((Button) findViewById(R.id.btn_apply)).setOnClickListener(this);
    }


    /**
     * Registers this activity as click handler for the view with resId, and stores a new
     * AttachmentItem with the given docId and title under that id.
     */
    private void bindPhotoSlot(ImageView img, int resId, String docId, String title) {
        ((ImageView) findViewById(resId)).setOnClickListener(this);
        AttachmentItem item = new AttachmentItem(docId);
        item.setTitle(title);
        slotMap.put(resId, item);
    }

    private void bindPhotoSlots() {
        // Several slots share a docId (both identity sides, packing and warranty, and all eight
        // photos); restoreAttachments tells them apart only by the order in which entries arrive.
        bindPhotoSlot(idPosImg, R.id.img_id_pos, "11001004", "身份证");
        bindPhotoSlot(idNagImg, R.id.img_id_nag, "11001004", "身份证");
        bindPhotoSlot(invoiceImg, R.id.img_invoice, "11001397", "收据或发票");
        bindPhotoSlot(guaranteeImg, R.id.img_guarantee, "11001398", "担保书");
        bindPhotoSlot(packingImg, R.id.img_packing, "11001400", "包装盒");
        bindPhotoSlot(warrantyImg, R.id.img_warranty, "11001400", "保卡");
        bindPhotoSlot(assessmentImg, R.id.img_assessment_report, "11001403", "评估报告");


        bindPhotoSlot(photoImg1, R.id.img1, "11001402", "实物照片");
        bindPhotoSlot(photoImg2, R.id.img2, "11001402", "实物照片");
        bindPhotoSlot(photoImg3, R.id.img3, "11001402", "实物照片");
        bindPhotoSlot(photoImg4, R.id.img4, "11001402", "实物照片");
        bindPhotoSlot(photoImg5, R.id.img5, "11001402", "实物照片");
        bindPhotoSlot(photoImg6, R.id.img6, "11001402", "实物照片");
        bindPhotoSlot(photoImg7, R.id.img7, "11001402", "实物照片");
        bindPhotoSlot(photoImg8, R.id.img8, "11001402", "实物照片");


        // Hint labels that hideHint hides once a slot holds an image; the photo slots img1 to img8
        // have none.
        idPosText = (TextView) findViewById(R.id.tv_id_pos);
        idNagText = (TextView) findViewById(R.id.tv_id_nag);
        invoiceText = (TextView) findViewById(R.id.tv_invoice);
        guaranteeText = (TextView) findViewById(R.id.tv_guarantee);
        packingText = (TextView) findViewById(R.id.tv_packing);
        warrantyText = (TextView) findViewById(R.id.tv_warranty);
        assessmentText = (TextView) findViewById(R.id.tv_assessment_report);
    }

    String imagePath;

    /**
     * Writes the bitmap from the "data" extra as a JPEG at quality 100 to getPhotoFile(), then
     * uploads from getPhotoPath(). If the file cannot be opened it shows a retake toast and
     * returns without uploading. A null intent also shows the toast, while an intent without the
     * "data" extra does nothing.
     */
    private void saveCapturedBitmap(final int photoResId, int resultCode, Intent data) {
        if (data != null) {
            if (data.hasExtra("data")) {
                Bitmap bitmap = data.getParcelableExtra("data");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(getPhotoFile());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    // The finally block runs on both paths, including the early return, so an
                    // opened stream is flushed and closed before leaving.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                imagePath = getPhotoPath();
                uploadPhoto(data, photoResId);
            }
        } else {
            Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uses the Uri's path directly when a file exists there; otherwise it queries MediaStore for
     * the DATA column and reads it from the first row.
     */
    private String getImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String imagePath = uri.getPath();
        File file = new File(imagePath);
        if (file.exists()) {
        } else {
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            cursor.moveToFirst();
            imagePath = cursor.getString(column_index);
        }
        return imagePath;
    }


    /**
     * Looks up the slot's docId and sends it with the stored userId and the current imagePath;
     * WatchPhotoUploadCallback receives the slot id along with this activity.
     */
    private void uploadPhoto(Intent data, int resourceId) {
        createProgressDialog("图片上传中...");
        AttachmentItem formData = (AttachmentItem) slotMap.get(resourceId);
        final String docId = formData.getDocId();
        UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"), docId, imagePath, new WatchPhotoUploadCallback(this, resourceId));
    }

    /**
     * 获取后台返回的图片信息
     */
    private void restoreAttachments() {
        // Nothing is restored when the stored list is absent, empty or the literal text "null".
        String attachList = getStringSharedPerferences("lonAttachList");
        if (attachList == null || attachList.equals("") || attachList.equals("null")) {
            return;
        }
        try {
            JSONArray attachments = new JSONArray(attachList);
            // One running index per group, so repeated docIds fill successive slots of the same
            // group; for example, three 11001004 entries fill img_id_pos, then img_id_nag, and the
            // third is dropped.
            int idPosIndex = 0;
            int invoiceIndex = 0;
            int guaranteeIndex = 0;
            int packingWarrantyIndex = 0;
            int assessmentIndex = 0;
            int photoIndex = 0;

            // A JSONException from the array, an element or a missing docId ends the whole loop,
            // and slots filled before it stay filled; entries with any other docId are skipped.
            for (int i = 0; i < attachments.length(); i++) {
                JSONObject attachment = attachments.getJSONObject(i);
                String attachmentDocId = attachment.getString("docId");
                if (attachmentDocId.equals("11001004")) {
                    idPosIndex = fillAttachments(attachment, idPosNagIds, idPosIndex);
                } else if (attachmentDocId.equals("11001397")) {
                    invoiceIndex = fillAttachments(attachment, invoiceIds, invoiceIndex);
                } else if (attachmentDocId.equals("11001398")) {
                    guaranteeIndex = fillAttachments(attachment, guaranteeIds, guaranteeIndex);
                } else if (attachmentDocId.equals("11001400")) {
                    packingWarrantyIndex = fillAttachments(attachment, packingWarrantyIds, packingWarrantyIndex);
                } else if (attachmentDocId.equals("11001403")) {
                    assessmentIndex = fillAttachments(attachment, assessmentIds, assessmentIndex);
                } else if (attachmentDocId.equals("11001402")) {
                    photoIndex = fillAttachments(attachment, photoIds, photoIndex);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the slot at currentIndex and returns the next index. When the group is full, or the
     * entry lacks "url", the index comes back unchanged; in the second case the next entry of that
     * group tries the same slot.
     */
    private int fillAttachments(JSONObject attachment, int[] resIds, int currentIndex) {
        if (currentIndex < resIds.length) {
            try {
                String path = attachment.getString("url");
                ImageView imageView = (ImageView) findViewById(resIds[currentIndex]);
                mApplication.showImage(path, imageView);

                // Marks the slot uploaded and keeps the server's JSON for resubmission, so tapping
                // the slot later opens a preview instead of selection.
                AttachmentItem item = (AttachmentItem) slotMap.get(resIds[currentIndex]);
                item.setAttachJson(attachment);
                item.setUrl(path);
                item.setUploaded(true);

                hideHint(resIds[currentIndex]);

                currentIndex++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return currentIndex;
    }

    private void hideHint(int imageId) {
        // Photo slots img1 to img8 match no case and are left unchanged.
        switch (imageId) {
            case R.id.img_id_pos:
                idPosText.setVisibility(View.GONE);
                break;
            case R.id.img_id_nag:
                idNagText.setVisibility(View.GONE);
                break;
            case R.id.img_invoice:
                invoiceText.setVisibility(View.GONE);
                break;
            case R.id.img_guarantee:
                guaranteeText.setVisibility(View.GONE);
                break;
            case R.id.img_packing:
                packingText.setVisibility(View.GONE);
                break;
            case R.id.img_warranty:
                warrantyText.setVisibility(View.GONE);
                break;
            case R.id.img_assessment_report:
                assessmentText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the attachment JSON of every slot that holds one; because this is HashMap iteration,
     * the array order need not follow the on-screen slot order.
     */
    private void submitApplication() {
        createProgressDialog("正在提交数据，请稍后");

        RequestParams params = buildBaseParams();

        JSONArray array = new JSONArray();
        Iterator iter = slotMap.values().iterator();
        while (iter.hasNext()) {
            AttachmentItem item = (AttachmentItem) iter.next();
            JSONObject jo = item.getAttachJson();
            if (jo != null) array.put(jo);
        }

        params.put("attachListJsonStr", array.toString());

        HttpClient.request("https://loan.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
                new AttachSubmitCallback(this));
    }

    /**
     * Common fields for the submission: applyId is added only when the stored value is non-empty,
     * while submitType and finishAttach are fixed constants.
     */
    private RequestParams buildBaseParams() {
        RequestParams params = new RequestParams();
        params.put("userId", getStringSharedPerferences("userId"));
        params.put("token", getStringSharedPerferences("token"));
        if (!TextUtils.isEmpty(getStringSharedPerferences("applyId")))
            params.put("applyId", getStringSharedPerferences("applyId"));
        params.put("submitType", "D0501");
        params.put("pawn", getStringSharedPerferences("pawn"));
        params.put("finishAttach", "1");

        return params;
    }

}
