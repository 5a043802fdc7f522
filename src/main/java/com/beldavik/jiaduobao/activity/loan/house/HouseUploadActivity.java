/*
 * Collects the document photos for a house-backed loan application. Each image view becomes an
 * upload slot in attachMap, keyed by its view id and holding an attach code and a display name. On
 * creation the screen reads the cached application and saved attachments from shared preferences
 * and refills matching slots as uploaded. Tapping an empty slot opens a photo picker, whose result
 * returns through onActivityResult and is uploaded for currentAttachment; tapping an uploaded slot
 * shows a full-screen preview with retry. The done button checks the required groups and then
 * posts the JSON of every slot whose toJson is not null.
 */
package com.beldavik.jiaduobao.activity.loan.house;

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

public class HouseUploadActivity extends BaseActivity implements HttpCallback.ResponseListener {
  /**
   * Slot groups by view id. Each array's order is the order in which fillAttachments places saved
   * images, so the first saved ID attachment goes to img_id_top and the second to img_id_bottom.
   */
  private int[] idImageIds = new int[]{R.id.img_id_top, R.id.img_id_bottom};
  private int[] marryImageIds = new int[]{R.id.img_marry};
  private int[] divorceImageIds = new int[]{R.id.img_devorce};
  private int[] singleImageIds = new int[]{R.id.img_single};
  private int[] houseImageIds = new int[]{R.id.img_house_1, R.id.img_house_2, R.id.img_house_3};
  private int[] assetImageIds = new int[]{R.id.img_assets_1, R.id.img_assets_2, R.id.img_assets_3};
  /**
   * The three marriage-status slots; the done check passes when any one of them is uploaded. Each
   * id here is also in one of the one-element arrays above, so both refer to the same AttachImage
   * in attachMap.
   */
  private int[] marriageImageIds = new int[]{R.id.img_single, R.id.img_marry, R.id.img_devorce};
  /**
   * Keyed by view id and built by initAttachSlots; it must exist before fillAttachments, onClick
   * or showImagePreview look up a slot.
   */
  private HashMap<Integer, AttachImage> attachMap;
  /**
   * The slot tapped most recently; onActivityResult and uploadImage act on it, so a picker result
   * is applied to whichever slot was clicked last.
   */
  AttachImage currentAttachment;
  /**
   * Restored by loadCachedData; stays null when the stored string is empty or the literal "null",
   * in which case nothing is refilled.
   */
  private List<LoanAttach> loanAttachments;
  /**
   * Supplies applyId to submitApply.
   */
  private LoanApplication loanApplication;
  /**
   * Read again from getUserInfo before each upload and each submit.
   */
  private UserInfo userInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_house_upload);

    // Order matters: cached data must be loaded and slots registered before fillAttachments reads
    // loanAttachments and attachMap.
    loadCachedData();
    initToolbar();
    initAttachSlots();
    fillAttachments();
  }

  /**
   * 回填之前填写的资料信息
   */
  private void fillAttachments() {
    // Each group keeps its own next-slot index. A saved attachment goes to the group matching its
    // attach code, and codes matching no group are ignored.
    if (loanAttachments != null) {
      int assetPos = 0;
      int housePos = 0;
      int idPos = 0;
      int divorcePos = 0;
      int marryPos = 0;
      int singlePos = 0;
      for (LoanAttach loanAttach : loanAttachments) {
        if ("11001037".equals(loanAttach.getAttachCode())) {//单身证明
          singlePos = fillImageSlots(loanAttach, singleImageIds, singlePos);
        } else if ("11001010".equals(loanAttach.getAttachCode())) {//结婚证
          marryPos = fillImageSlots(loanAttach, marryImageIds, marryPos);
        } else if ("11001033".equals(loanAttach.getAttachCode())) {//离婚证
          divorcePos = fillImageSlots(loanAttach, divorceImageIds, divorcePos);
        } else if ("11001004".equals(loanAttach.getAttachCode())) {//身份证
          idPos = fillImageSlots(loanAttach, idImageIds, idPos);
        } else if ("11001118".equals(loanAttach.getAttachCode())) {//房产证明
          housePos = fillImageSlots(loanAttach, houseImageIds, housePos);
        } else if ("11001212".equals(loanAttach.getAttachCode())) {//资产证明
          assetPos = fillImageSlots(loanAttach, assetImageIds, assetPos);
        }
      }
    }
  }

  /**
   * Shows the saved image in the slot at position index of imageIds and marks that slot uploaded
   * with the saved URL and attach id, returning index + 1. Once the group is full the attachment
   * is dropped and index comes back unchanged; e.g. a fourth house attachment arrives with index 3
   * against three house slots and is skipped.
   */
  private int fillImageSlots(LoanAttach loanAttach, int[] imageIds, int index) {
    if (index < imageIds.length) {
      SimpleDraweeView marry = (SimpleDraweeView) findViewById(imageIds[index]);
      marry.setImageURI(Uri.parse(loanAttach.getUrl()));
      AttachImage attachImage = attachMap.get(imageIds[index]);
      attachImage.setUrl(loanAttach.getUrl());
      attachImage.setUploaded(true);
      attachImage.setAttachId(loanAttach.getAttachId());
      index++;
    }
    return index;
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("资料信息");
    setToolbar(toolbar);

    toolbar.setNavigationIcon(R.drawable.back_bg);//设置返回键图标
    toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    TextView done = (TextView) findViewById(R.id.tv_right_arrow);
    done.setText("完成");
    // The done text shares the activity's onClick, where the completion checks run.
    done.setOnClickListener(this);
  }

  /**
   * Registers every image view as a slot. Views in the same group share one attach code and name,
   * so the three house views carry the same code and differ only by view id.
   */
  private void initAttachSlots() {
    attachMap = new HashMap<>();
    registerSlot(R.id.img_single, "11001037", "单身证明");
    registerSlot(R.id.img_marry, "11001010", "结婚证");
    registerSlot(R.id.img_devorce, "11001033", "离婚证");

    for (int i = 0; i < idImageIds.length; i++) {
      registerSlot(idImageIds[i], "11001004", "身份证");
    }

    for (int i = 0; i < houseImageIds.length; i++) {
      registerSlot(houseImageIds[i], "11001118", "房产证明");
    }

    for (int i = 0; i < assetImageIds.length; i++) {
      registerSlot(assetImageIds[i], "11001212", "资产证明");
    }
  }

  /**
   * Makes the view clickable through onClick and stores a fresh, not-yet-uploaded AttachImage for
   * it under its view id; a second call for the same id replaces the earlier entry.
   */
  private void registerSlot(int viewId, String attachCode, String category) {
    SimpleDraweeView imageUpload = (SimpleDraweeView) findViewById(viewId);
    imageUpload.setOnClickListener(this);
    AttachImage attachImage = new AttachImage();
    attachImage.setAttachCode(attachCode);
    attachImage.setName(category);
    attachImage.setViewId(viewId);
    attachMap.put(viewId, attachImage);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_id_top:
      case R.id.img_id_bottom:
      case R.id.img_assets_1:
      case R.id.img_assets_2:
      case R.id.img_assets_3:
      case R.id.img_single:
      case R.id.img_marry:
      case R.id.img_devorce:
      case R.id.img_house_1:
      case R.id.img_house_2:
      case R.id.img_house_3:
        // An uploaded slot opens the preview. Otherwise, including when no slot is found for the
        // id, the picker opens with a callback bound to this slot.
        currentAttachment = attachMap.get(v.getId());
        if (currentAttachment != null && currentAttachment.isUploaded()) {
          showImagePreview(v.getId(), attachMap);
        } else {
          PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(this, currentAttachment));
        }
        break;
      case R.id.tv_right_arrow:
        boolean marris = false;
        // The flag turns true at the first uploaded marriage slot and stays true, so one uploaded
        // slot out of the three is enough.
        for (int i = 0; i < marriageImageIds.length; i++) {
          AttachImage attachMarry = attachMap.get(marriageImageIds[i]);
          boolean marry = attachMarry.isUploaded();
          if (marris || marry) {
            marris = true;
          } else {
            marris = false;
          }
        }
        if (!marris) {
          Toast.makeText(context, "婚姻状况至少上传一个", Toast.LENGTH_SHORT).show();
          return;
        }

        // Both ID slots are required, and the message names the first one missing.
        for (int i = 0; i < idImageIds.length; i++) {
          if (!attachMap.get(idImageIds[i]).isUploaded()) {
            Toast.makeText(context, "请上传" + attachMap.get(idImageIds[i]).getName(), Toast.LENGTH_SHORT).show();
            return;
          }
        }

        boolean assets = false;
        // At least one of the three house slots must be uploaded; the asset slots are not checked
        // before submitting.
        for (int i = 0; i < houseImageIds.length; i++) {
          AttachImage attachMarry = attachMap.get(houseImageIds[i]);
          boolean marry = attachMarry.isUploaded();
          if (assets || marry) {
            assets = true;
          } else {
            assets = false;
          }
        }

        if (!assets) {
          Toast.makeText(context, "房产证明至少上传一个", Toast.LENGTH_SHORT).show();
          return;
        }
        submitApply();
        break;
    }

  }

  private void submitApply() {
    try {
      // On a JSONException the earlier userInfo value is used for the id and token.
      userInfo = getUserInfo();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestParams params = new RequestParams();
    params.put("userId", userInfo.getUserId());
    params.put("token", userInfo.getToken());
    params.put("applyId", loanApplication.getApplyId());
    params.put("pawn", "D0202");
    params.put("submitType", AppConstants.SUBMIT_TYPE);
    params.put("finishAttach", "1");

    JSONArray jsonArray = new JSONArray();
    // Slots from every group go into one array. The order follows HashMap iteration, not the order
    // on screen.
    for (AttachImage attachImage : attachMap.values()) {
      JSONObject attachJson = attachImage.toJson();
      if (attachJson != null) {
        jsonArray.put(attachJson);
      }
    }
    params.put("attachListJsonStr", jsonArray.toString());
    // The request code 10005 is the one onSuccess matches to finish this screen.
    sendRequest("https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new HttpCallback(context, this, 10005));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the photo request is handled, and a null intent does nothing. The camera or gallery
    // path is chosen by the flag stored on the tapped slot, not by the intent's contents.
    if (requestCode == AppConstants.REQUEST_CODE_PHOTO && data != null) {
      if (currentAttachment.isFromCamera()) {
        saveCapturedBitmap(data);
      } else {
        uploadImage(getPathFromUri(data.getData()));
      }
    }
  }

  /**
   * 保存拍照的Bitmap并上传
   */
  private void saveCapturedBitmap(Intent data) {
    // Writes the bitmap carried in the "data" extra to getPhotoFile() as JPEG at quality 100, then
    // uploads the path from getPhotoPath(). An intent without that extra is ignored with no
    // message.
    if (data != null) {
      if (data.hasExtra("data")) {
        Bitmap bitmap = data.getParcelableExtra("data");
        FileOutputStream outputStream = null;
        try {
          outputStream = new FileOutputStream(getPhotoFile());
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
          // Stops before uploading when the file cannot be opened; the finally block still runs
          // first.
          return;
        } finally {
          if (outputStream != null) {
            try {
              outputStream.flush();
              outputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        uploadImage(getPhotoPath());
      }
    } else {
      Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 根据Uri获取绝对路径
   */
  private String getPathFromUri(Uri uri) {
    // Queries the media store DATA column for the Uri and reads the first row. When the query
    // returns no cursor, the Uri's own path is used instead.
    String path = "";
    String[] filePathColumn = {MediaStore.Images.Media.DATA};
    Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
    if (cursor != null) {
      //从系统表中查询指定Uri对应的照片
      int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      //获取照片路径
      path = cursor.getString(columnIndex);
    } else {
      path = uri.getPath();
    }
    return path;
  }

  /**
   * 图片上传
   */
  private void uploadImage(String imgPath) {
    try {
      userInfo = getUserInfo();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The upload is tagged with the tapped slot's attach code, and UploadCallback receives that
    // same slot and the local path.
    String attachCode = currentAttachment.getAttachCode();
    UpLoadClient.upLoadingPhoto(userInfo.getUserId(), attachCode, imgPath, new UploadCallback(this, currentAttachment, imgPath));
  }

  private void loadCachedData() {
    try {
      // Both keys hold JSON text, and the literal "null" counts as empty. A parse error in the
      // application JSON skips loading the attachment list too, since both share one try block.
      String strApp = SpUtils.getString(context, "LonApp");
      if (!TextUtils.isEmpty(strApp) && !"null".equals(strApp)) {
        loanApplication = LoanJsonParser.parseLoanApplication(new JSONObject(strApp));
      }
      String attachStr = SpUtils.getString(context, "LoanAttach");
      if (!TextUtils.isEmpty(attachStr) && !"null".equals(attachStr)) {
        loanAttachments = LoanJsonParser.parseAttachList(attachStr);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * No work is done when a request starts or finishes.
   */
  @Override
  public void onFinish(int requestCode){

  }

  @Override
  public void onStart(int requestCode){

  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseBody, int requestCode) {
    switch (requestCode) {
      // Only the submit request code is handled; other codes are ignored.
      case 10005:
        try {
          // The screen closes only if parseSubmitResult does not throw.
          LoanJsonParser.parseSubmitResult(responseBody, context);
          finish();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error, int requestCode) {

  }

  /**
   * Shows the slot's stored URL in a dialog. Tapping the image and the cancel button both go to
   * PreviewCancelListener with the dialog, and retry gets currentAttachment, which onClick set to
   * this same slot just before calling here.
   */
  public void showImagePreview(int id, HashMap<Integer, AttachImage> attachMap) {
    final Dialog photoDialog = new Dialog(context);
    View contentView = LayoutInflater.from(context).inflate(R.layout.img_show, null);
    SimpleDraweeView ivShow = (SimpleDraweeView) contentView.findViewById(R.id.img_show);
    final Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
    final Button btnPhoto = (Button) contentView.findViewById(R.id.btn_retry);
    ivShow.setImageURI(Uri.parse(attachMap.get(id).getUrl()));
    ivShow.setOnClickListener(new PreviewCancelListener(this, photoDialog));
    btnCancel.setOnClickListener(new PreviewCancelListener(this, photoDialog));
    btnPhoto.setOnClickListener(new PreviewRetryListener(this, photoDialog, currentAttachment));
    photoDialog.setContentView(contentView);
    Window dialogWindow = photoDialog.getWindow();
    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
    WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
    // The dialog fills the display width and the display height minus the status bar; e.g. a
    // 1920-pixel-high display with a 60-pixel status bar gives a 1860-pixel-high dialog.
    p.height = d.getHeight() - ScreenUtil.getStatusBarHeight(context);
    p.width = d.getWidth();
    dialogWindow.setAttributes(p);
    photoDialog.show();
  }
}
