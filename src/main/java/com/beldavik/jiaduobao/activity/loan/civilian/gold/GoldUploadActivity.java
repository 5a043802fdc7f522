/*
 * Collects the gold-loan attachment photos, uploads each one, validates the set and submits it
 * with the loan application. onCreate reads the cached application and earlier attachments, builds
 * one AttachImage per image view in attachMap, then binds existing uploads into those slots. A tap
 * on an empty slot opens the photo picker and records the slot in currentAttach. onActivityResult
 * then uploads the chosen or captured image for that slot. A tap on a filled slot opens a preview
 * instead. The "完成" action checks the required slots and posts every slot's JSON under request
 * code 10005, which onSuccess handles.
 */
package com.beldavik.jiaduobao.activity.loan.civilian.gold;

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
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄金贷附件信息
 */

public class GoldUploadActivity extends BaseActivity implements HttpCallback.ResponseListener {

    /**
     * Used only by the "at least one" check on submit, which spans all three contract views.
     * receiptIds and guaranteeIds split the same views by type code so fillAttachImages can place
     * stored attachments.
     */
    private int[] contractIds = {R.id.img_receipt,R.id.img_invoice,R.id.img_guarantee};
    private int[] idCardIds = {R.id.img_id_top,R.id.img_id_bottom};
    private int[] assessmentIds = {R.id.img_assessment_1,R.id.img_assessment_2};
    private int[] assetIds = {R.id.img_assets_1,R.id.img_assets_2,R.id.img_assets_3,
            R.id.img_assets_4,R.id.img_assets_5,R.id.img_assets_6};
    /**
     * Both views here are registered with type code 11001397, so stored attachments of that code
     * fill them in this order.
     */
    private int[] receiptIds={R.id.img_receipt,R.id.img_invoice};
    private int[] guaranteeIds={R.id.img_guarantee};

    private LinearLayout assessmentLayout;
    private String loanCode;
    private List<LoanAttach> loanAttachList;
    private LoanApplication loanApply;
    private UserInfo loginUser;

    /**
     * Keyed by image view id. It is filled by registerAttach and is read by binding, click
     * handling, validation and submission.
     */
    private HashMap<Integer,AttachImage> attachMap;
    /**
     * The slot from the most recent image tap. onActivityResult, uploadImage and the preview's
     * retry button all act on it, so a result always applies to the last slot tapped.
     */
    AttachImage currentAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_upload);
        // The order matters. initViews reads loanApply to decide whether the assessment section
        // shows. fillAttachImages needs the attachMap that initViews builds, or bindAttachImage
        // would get null slots.
        loadCachedData();
        initToolbar();
        initViews();

        // 填充图片
        fillAttachImages();
    }

    /**
     * Each type code keeps its own running slot index, so attachments fill their views in list
     * order. Types not listed here are ignored.
     */
    private void fillAttachImages() {
        if(loanAttachList != null) {
            int receiptImgIndex = 0;
            int guaranteeImgIndex = 0;
            int idCardImgIndex = 0;
            int assessmentImgIndex = 0;
            int assetImgIndex = 0;
            for(LoanAttach att : loanAttachList) {
                if("11001397".equals(att.getType())) {
                    receiptImgIndex = bindAttachImage(att, receiptIds, receiptImgIndex);
                } else if("11001398".equals(att.getType())) {
                    guaranteeImgIndex = bindAttachImage(att, guaranteeIds, guaranteeImgIndex);
                } else if("11001004".equals(att.getType())) {
                    idCardImgIndex = bindAttachImage(att, idCardIds, idCardImgIndex);
                } else if("11001403".equals(att.getType())) {
                    assessmentImgIndex = bindAttachImage(att, assessmentIds, assessmentImgIndex);
                } else if("11001402".equals(att.getType())) {
                    assetImgIndex = bindAttachImage(att, assetIds, assetImgIndex);
                }
            }
        }
    }

    /**
     * Fills the slot at imgIndex and returns the next index. When the slots are full, the index
     * comes back unchanged and the attachment is dropped. For example, a third 11001397 attachment
     * arrives with index 2, which is not less than receiptIds.length 2, so nothing is bound.
     */
    private int bindAttachImage(LoanAttach att, int[] imgIds, int imgIndex) {
        if(imgIndex < imgIds.length) {
            SimpleDraweeView sdv = (SimpleDraweeView) findViewById(imgIds[imgIndex]);
            sdv.setImageURI(Uri.parse(att.getUrl()));
            // Marking the slot uploaded with its URL and attach id makes a later tap open the
            // preview rather than the picker. It also includes the slot in the submitted JSON.
            AttachImage ai = attachMap.get(imgIds[imgIndex]);
            ai.setUrl(att.getUrl());
            ai.setUploaded(true);
            ai.setAttachId(att.getAttachId());
            imgIndex++;
        }
        return imgIndex;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("附件信息");
        setToolbar(toolbar);
        //添加默认的返回图标
        toolbar.setNavigationIcon(R.drawable.back_bg);
        //设置返回键监听事件
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));

        //添加右侧按钮事件
        TextView actionBarRight = (TextView) findViewById(R.id.tv_right_arrow);
        actionBarRight.setText("完成");
        actionBarRight.setOnClickListener(this);
    }

    private void initViews() {
        // 评估报告
        assessmentLayout = (LinearLayout) findViewById(R.id.ll_assessment);
        // Starts hidden and is shown below only when the cached application carries assessment
        // info. Visibility also decides whether assessment photos are required on submit.
        assessmentLayout.setVisibility(View.GONE);

        attachMap = new HashMap<Integer,AttachImage>();
        // 发票、收据与担保书
        registerAttach(R.id.img_receipt, "11001397", "发票");
        registerAttach(R.id.img_invoice, "11001397", "收据");
        registerAttach(R.id.img_guarantee, "11001398", "担保书");
        // 身份证
        for(int i=0;i<idCardIds.length;i++) {
            registerAttach(idCardIds[i], "11001004", "身份证");
        }
        // 评估认证
        for(int i=0;i<assessmentIds.length;i++) {
            registerAttach(assessmentIds[i], "11001403", "评估认证");
        }
        // 实物认证
        for(int i=0;i<assetIds.length;i++) {
            registerAttach(assetIds[i], "11001402", "实物认证");
        }

        // 申请信息有值时显示评估认证
        if(loanApply != null && !TextUtils.isEmpty(loanApply.getAssessmentInfo()) && !"null".equals(loanApply.getAssessmentInfo())) {
            assessmentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the view's click to this activity and creates an empty slot with its type code and
     * display name. The name becomes the "请上传…" prompt when validation fails.
     */
    private void registerAttach(int imgId, String type, String typeName) {
        SimpleDraweeView sdv = (SimpleDraweeView)findViewById(imgId);
        sdv.setOnClickListener(this);
        AttachImage ai = new AttachImage();
        ai.setType(type);
        ai.setTypeName(typeName);
        ai.setViewId(imgId);
        attachMap.put(Integer.valueOf(imgId),ai);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_id_top:
            case R.id.img_id_bottom:

            case R.id.img_assets_1:
            case R.id.img_assets_2:
            case R.id.img_assets_3:
            case R.id.img_receipt:
            case R.id.img_invoice:
            case R.id.img_guarantee:

            case R.id.img_assessment_1:
            case R.id.img_assessment_2:

            case R.id.img_assets_4:
            case R.id.img_assets_5:
            case R.id.img_assets_6:
                // A slot counts as filled once isUploaded is true, whether it was bound from cache
                // or uploaded now.
                currentAttach = attachMap.get(v.getId());
                if(currentAttach != null && currentAttach.isUploaded()) {
                    showPreviewDialog(v.getId(),attachMap);
                } else {
                    // The slot is stored in currentAttach before the picker opens, so the later
                    // result can find which slot to upload into.
                    PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(this, currentAttach));
                }
                break;
            case R.id.tv_right_arrow:
                // hasChecked turns true at the first uploaded contract view and stays true, so any
                // one of the three is enough.
                boolean hasChecked = false;
                for(int i=0;i<contractIds.length;i++) {
                    boolean ok = attachMap.get(contractIds[i]).isUploaded();
                    if(!hasChecked && !ok) continue;
                    hasChecked = true;
                }
                if(!hasChecked) {
                    Toast.makeText(context,"婚姻状况至少上传一个", Toast.LENGTH_SHORT).show();
                    return;
                }
                for(int i=0;i<idCardIds.length;i++) {
                    if(!attachMap.get(idCardIds[i]).isUploaded()) {
                        String tip = attachMap.get(Integer.valueOf(idCardIds[i])).getTypeName();
                        Toast.makeText(context,"请上传"+tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 评估认证区域可见时必须上传
                if(assessmentLayout.isShown()) {
                    for(int i=0;i<assessmentIds.length;i++) {
                        if(!attachMap.get(assessmentIds[i]).isUploaded()) {
                            String tip = attachMap.get(Integer.valueOf(assessmentIds[i])).getTypeName();
                            Toast.makeText(context,"请上传"+tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // 实物照片至少上传4张
                int assetsRecordNum = 0;
                for(int i=0;i<assetIds.length;i++) {
                    boolean ok = attachMap.get(assetIds[i]).isUploaded();
                    if(ok) assetsRecordNum++;
                }
                // Counts uploaded slots across all six asset views. For example, three uploads
                // give 3 < 4, so the toast shows and nothing is submitted.
                if(assetsRecordNum < 4) {
                    Toast.makeText(context,"实物照片至少上传四张", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitApply();
                break;
        }
    }

    /**
     * Reloads the user before building params. The pawn field comes from the LOAN_CODE intent
     * extra, and finishAttach is always "1".
     */
    private void submitApply() {
        // 提交申请 请求 图片信息提交
        try {
            loginUser = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("userId", loginUser.getUserId());
        params.put("token", loginUser.getToken());
        params.put("applyId",loanApply.getApplyId());
        params.put("pawn",loanCode);
        params.put("submitType", AppConstants.SUBMIT_TYPE);
        params.put("finishAttach","1");
        JSONArray attachListJsonArr = new JSONArray();
        // Every slot is serialized, and slots whose toJson returns null are left out. The array
        // order follows HashMap iteration, not screen layout.
        for(AttachImage ai : attachMap.values()) {
            JSONObject json = ai.toJson();
            if(json != null)
                attachListJsonArr.put(json);
        }
        params.put("attachListJsonStr", attachListJsonArr.toString());
        String url = "https://api.lending.example:9047/mortgage_app/enterApp!addAppDetail.action";
        // Request code 10005 is the one handled in onSuccess.
        sendRequest(url, params, new HttpCallback(context, this, 10005));
    }

    /**
     * Only REQUEST_CODE_PHOTO results with data are handled. The slot's take-photo flag decides
     * between saving a camera bitmap and resolving a gallery URI to a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.REQUEST_CODE_PHOTO) {
            if(data != null) {
                if (currentAttach.isTakePhoto()) {
                    saveCameraBitmap(data);
                } else {
                    String path = getPathFromUri(data.getData());
                    uploadImage(path);
                }
            }
        }
    }

    /**
     * Handles only the bitmap in the "data" extra. If that extra is missing, nothing is saved or
     * uploaded.
     */
    private void saveCameraBitmap(Intent data) {
        Bitmap bitmap = null;
        if(data != null){
            if (data.hasExtra("data")) {
                bitmap = data.getParcelableExtra("data");
                FileOutputStream fos = null;
                try {
                    // The JPEG is written at quality 100 to getPhotoFile(). The upload then reads
                    // it back through getPhotoPath(), so both must point to the same file.
                    fos = new FileOutputStream(getPhotoFile());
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
                String path = getPhotoPath();
                uploadImage(path);
            }
        }else {
            Toast.makeText(context,"请重新拍照", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves the path from the media DATA column of the first row. If the query returns no
     * cursor, the URI's own path is used instead.
     */
    private String getPathFromUri(Uri uri){
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String photoPath = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            photoPath = cursor.getString(column_index);
        } else {
            photoPath = uri.getPath();
        }
        return photoPath;
    }

    /**
     * Uploads under the current slot's type code. UploadCallback gets the slot and path so the
     * upload result can be tied back to that slot.
     */
    private void uploadImage(String path) {
        try {
            loginUser = getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String type = currentAttach.getType();
        UpLoadClient.upLoadingPhoto(loginUser.getUserId(), type, path, new UploadCallback(this, currentAttach, path));
    }

    /**
     * Stored values of the literal text "null" count as absent. Both parses share one try block,
     * so a JSONException from the application skips reading the attachment list.
     */
    private void loadCachedData() {
        loanCode = getIntent().getStringExtra("LOAN_CODE");
        try {
            String ln = SpUtils.getString(context, "LonApp");
            if(!TextUtils.isEmpty(ln) && !"null".equals(ln)) {
                loanApply = LoanJsonParser.parseLoanApplication(new JSONObject(ln));
            }
            ln = SpUtils.getString(context, "LoanAttach");
            if(!TextUtils.isEmpty(ln) && !"null".equals(ln)) {
                loanAttachList = LoanJsonParser.parseAttachList(ln);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The image shows the slot's stored URL. Tapping the image or the cancel button both use a
     * PreviewCancelListener on this dialog. Retry receives currentAttach, which is the slot just
     * tapped.
     */
    public void showPreviewDialog(int id, HashMap<Integer,AttachImage> attachMap){
        final Dialog dialog = new Dialog(context);
        View imgView = LayoutInflater.from(context).inflate(R.layout.img_show, null);
        SimpleDraweeView img = (SimpleDraweeView)imgView.findViewById(R.id.img_show);
        Button btn_cancel = (Button)imgView.findViewById(R.id.btn_cancel);
        Button btn_retry = (Button)imgView.findViewById(R.id.btn_retry);
        img.setImageURI(Uri.parse(attachMap.get(id).getUrl()));
        img.setOnClickListener(new PreviewCancelListener(this,dialog));
        btn_cancel.setOnClickListener(new PreviewCancelListener(this,dialog));
        btn_retry.setOnClickListener(new PreviewRetryListener(this, dialog, currentAttach));
        dialog.setContentView(imgView);
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog spans the full display width and its height minus the status bar. For
        // example, a 1920-pixel display with a 60-pixel status bar gives 1860.
        p.height = d.getHeight()-ScreenUtil.getStatusBarHeight(context);
        p.width = d.getWidth();
        window.setAttributes(p);
        dialog.show();
    }

    /**
     * No action is taken when a request starts.
     */
    @Override
    public void onStart(int requestCode) {

    }

    /**
     * Only request code 10005, the submission, is handled. Other codes fall through the switch
     * with no effect.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String content, int requestCode) {
        switch (requestCode) {
            case 10005:
                try {
                    LoanJsonParser.parseSubmitResult(content, context);
                    // finish runs only after parseSubmitResult returns normally. A JSONException
                    // leaves the activity open with its slots intact.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Failures get no handling here, so the screen stays as it was.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String content,
                          Throwable error, int requestCode) {

    }

    /**
     * Nothing runs when a request completes.
     */
    @Override
    public void onFinish(int requestCode) {

    }
}
