/*
 * Collects identity-card and policy payment-record photos for a loan application and submits them.
 * On create it reads the stored application and its existing attachments from preferences,
 * registers five image slots in a map keyed by view id, then fills slots from attachments already
 * on record. Tapping an empty slot opens the photo picker, tapping a filled one previews it with a
 * retake option; the chosen image comes back through onActivityResult and is uploaded for
 * currentAttachment, the slot tapped last. The done action requires both ID slots and at least one
 * policy slot to report an image, then posts every slot's JSON and closes on a successful reply.
 */
package com.beldavik.jiaduobao.activity.loan.policy;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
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
import com.beldavik.jiaduobao.activity.loan.car.UploadCallback;
import com.beldavik.jiaduobao.activity.loan.car.PhotoPickCallback;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.util.ScreenUtil;
import com.beldavik.jiaduobao.util.PhotoPicker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保单资料上传
 */
public class PolicyUploadActivity extends BaseActivity implements HttpCallback.ResponseListener
{
    /**
     * 身份证图片ID数组
     */
    private int[] idImageIds = new int[]{R.id.img_id_top, R.id.img_id_bottom};
    /**
     * 保单资料图片ID数组
     */
    private int[] policyImageIds = new int[]{R.id.img_policy_1, R.id.img_policy_2, R.id.img_policy_3};

    /**
     * 保存图片
     */
    private HashMap<Integer, AttachImage> attachments;

    /**
     * 个人信息
     */
    private UserInfo userInfo;
    /**
     * Parsed from the "LonApp" preference in loadLoanData; stays null when parsing throws, which
     * submitApply checks before sending anything.
     */
    private LoanApplication loanApplication;
    /**
     * 保存图片类
     */
    AttachImage currentAttachment;
    /**
     * Attachments already stored for this application, parsed from the "LoanAttach" preference;
     * stays null if either parse throws, and then loadAttachments fills no slot.
     */
    private List<LoanAttach> attachList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_upload);

        // initImageSlots must run before loadAttachments, because showAttachment looks up slots in
        // the attachments map that initImageSlots creates.
        loadLoanData();
        initToolbar();
        initImageSlots();
        loadAttachments();
    }

    /**
     * Walks the stored attachments in list order and gives each one the next free slot of its
     * type, keeping a separate counter for ID and policy slots; other type ids are ignored.
     */
    private void loadAttachments()
    {
        if (this.attachList != null)
        {
            int idIndex = 0, policyIndex = 0;
            for (LoanAttach attach : attachList)
            {
                if ("11001004".equals(attach.getTypeId()))
                {
                    // The counter only grows while slots remain, e.g. three ID attachments fill
                    // top and bottom and the third is skipped because the index is already 2.
                    idIndex = showAttachment(attach, idImageIds, idIndex);
                } else if ("110013".equals(attach.getTypeId()))
                {
                    policyIndex = showAttachment(attach, policyImageIds, policyIndex);
                }
            }
        }
    }

    /**
     * Shows the attachment's URL in slot imageIds[index], marks that slot's AttachImage as
     * uploaded with the server URL and attach id, and returns index + 1; once every slot is used
     * it returns index unchanged and shows nothing.
     */
    private int showAttachment(LoanAttach attach, int[] imageIds, int index)
    {
        if (index < imageIds.length)
        {
            SimpleDraweeView imageView = (SimpleDraweeView) findViewById(imageIds[index]);
            imageView.setImageURI(Uri.parse(attach.getUrl()));
            // Relies on every id in imageIds having been registered by initImageSlots, otherwise
            // this lookup yields null.
            AttachImage attachImage = attachments.get(imageIds[index]);
            attachImage.setImageUrl(attach.getUrl());
            attachImage.setUploaded(true);
            attachImage.setAttachId(attach.getAttachId());
            index++;
        }
        return index;
    }

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("资料信息");
        setToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_bg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The right-hand text acts as the done button; its clicks go to this activity's onClick
        // under tv_right_arrow.
        TextView textView = (TextView) findViewById(R.id.tv_right_arrow);
        textView.setText("完成");
        textView.setOnClickListener(this);
    }

    /**
     * 初始化图片位置，并添加监听
     */
    private void initImageSlots()
    {
        // A new map is built on each call, so calling this again discards all slot state,
        // including uploaded flags.
        attachments = new HashMap<>();
        for (int i = 0; i < idImageIds.length; i++)
        {
            registerImage(idImageIds[i], "11001004", "身份证");
        }

        for (int i = 0; i < policyImageIds.length; i++)
        {
            registerImage(policyImageIds[i], "110013", "保单缴费记录信息");
        }
    }

    /**
     * Creates one AttachImage per slot, keyed by its view id; the type id set here is the one
     * loadAttachments matches on and uploadImage sends with the photo.
     */
    private void registerImage(int resId, String id, String name)
    {
        ((SimpleDraweeView) findViewById(resId)).setOnClickListener(this);
        AttachImage attachImage = new AttachImage();
        attachImage.setTypeId(id); // typeId  现场上身份证和保单缴费左右记录的ID
        attachImage.setName(name);
        attachImage.setResId(resId);
        attachments.put(resId, attachImage);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_id_top:
            case R.id.img_id_bottom:
            case R.id.img_policy_1:
            case R.id.img_policy_2:
            case R.id.img_policy_3:
                // Stored in a field because the picked photo returns later through
                // onActivityResult, which uses this field to know which slot to fill.
                currentAttachment = attachments.get(view.getId());
                if (currentAttachment != null && currentAttachment.hasImage())
                {
                    showPreviewDialog(view.getId(), attachments);
                } else
                {
                    // 拍照
                    PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(this, currentAttachment));
                }
                break;

            case R.id.tv_right_arrow:
                // Every ID slot must hold an image; the check stops at the first empty slot and
                // names it in the message.
                for (int i = 0; i < idImageIds.length; i++)
                {
                    if (!attachments.get(idImageIds[i]).hasImage())
                    {
                        Toast.makeText(context, "请上传" + attachments.get(idImageIds[i]).getName(),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 保单上传至少上传一个
                boolean hasOne = false;
                // ORs all three policy slots, e.g. only img_policy_2 filled gives true and the
                // submit goes ahead.
                for (int i = 0; i < policyImageIds.length; i++)
                {
                    boolean hasImage = attachments.get(policyImageIds[i]).hasImage();
                    hasOne = hasOne || hasImage;
                }

                if (!hasOne)
                {
                    Toast.makeText(context, "保单认证至少上传一个", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 保单上传
                submitApply();

                break;
        }
    }

    /**
     * Sends the user's id and token, the application id, fixed flag values and a JSON array built
     * from every slot's toJson, skipping slots that return null; the reply reaches onSuccess as
     * event 10005.
     */
    private void submitApply()
    {
        if (loanApplication == null)
        {
            Toast.makeText(context, "申请信息读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            // User info is read again on each submit.
            userInfo = getUserInfo();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("userId", userInfo.getUserId());
        params.put("token", userInfo.getToken());
        params.put("applyId", loanApplication.getApplyId());
        params.put("pawn", "D0203");
        params.put("submitType", AppConstants.SUBMIT_TYPE);
        params.put("finishAttach", "1");

        JSONArray jsonArray = new JSONArray();
        // HashMap iteration order is unspecified, so the array is not in slot order.
        for (AttachImage attachImage : attachments.values())
        {
            JSONObject jsonObject = attachImage.toJson();
            if (jsonObject != null)
            {
                jsonArray.put(jsonObject);
            }
        }
        params.put("attachListJsonStr", jsonArray.toString());
        sendRequest("https://app.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
                new HttpCallback(context, this, 10005));

    }

    /**
     * Opens a dialog showing the slot's stored imageUrl; tapping the image or cancel closes it,
     * while retry closes it and reopens the picker for currentAttachment, which onClick set to
     * this same slot.
     */
    public void showPreviewDialog(final int resId, final HashMap<Integer, AttachImage> imgMap)
    {
        final Dialog dialog = new Dialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.img_show, null);
        SimpleDraweeView imageView = (SimpleDraweeView) contentView.findViewById(R.id.img_show);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_retry = (Button) contentView.findViewById(R.id.btn_retry);
        imageView.setImageURI(Uri.parse(imgMap.get(resId).getImageUrl()));
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        btn_retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(PolicyUploadActivity.this, currentAttachment));

            }
        });

        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Height is the display height minus the status bar, e.g. 1920 - 72 = 1848 pixels, with
        // width equal to the display width.
        params.height = d.getHeight() - ScreenUtil.getStatusBarHeight(context);
        params.width = d.getWidth();
        dialogWindow.setAttributes(params);


        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the photo request with returned data is handled; camera results carry a bitmap
        // extra and gallery results a media Uri, so the branch follows
        // currentAttachment.isFromCamera().
        if (requestCode == AppConstants.REQUEST_CODE_PHOTO && data != null)
        {
            if (currentAttachment.isFromCamera())
            { // 拍照行为
                saveCameraBitmap(data);
            } else
            { // 相册选择
                String path = getImagePath(data.getData());
                uploadImage(path);
            }
        }
    }

    /**
     * Writes the "data" extra bitmap as a JPEG at quality 100 to getPhotoFile and then uploads
     * getPhotoPath; without that extra nothing is saved or uploaded.
     */
    private void saveCameraBitmap(Intent data)
    {
        if (data != null)
        {
            if (data.hasExtra("data"))
            {
                Bitmap bitmap = data.getParcelableExtra("data");
                FileOutputStream output = null;
                try
                {
                    output = new FileOutputStream(getPhotoFile());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } finally
                {
                    try
                    {
                        if (output != null)
                        {
                            // Flushing and closing in finally completes the file before the upload
                            // below reads it.
                            output.flush();
                            output.close();
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                uploadImage(getPhotoPath());
            }
        } else
        {
            Toast.makeText(context, "请重新拍照", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves a media Uri to a file path through the MediaStore DATA column of the first row;
     * when the query returns no cursor it falls back to the Uri's own path.
     */
    private String getImagePath(Uri uri)
    {
        String path = null;
        // 通过itent返回的Uri得到相应的相册的Cursor
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } else
        {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private void uploadImage(String path)
    {
        try
        {
            userInfo = getUserInfo();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The slot's type id tells the server which kind of document this photo is.
        final String attachType = currentAttachment.getTypeId();

        // UploadCallback receives the slot and path so the upload result can be recorded on that
        // slot.
        UpLoadClient.upLoadingPhoto(userInfo.getUserId(), attachType, path, new UploadCallback(this, currentAttachment, path));
    }

    /**
     * Both preference reads share one try, so a JSON error on the application also leaves
     * attachList unparsed.
     */
    private void loadLoanData()
    {
        try
        {
            String app = SpUtils.getString(context, "LonApp");
            loanApplication = LoanJsonParser.parseLoanApplication(new JSONObject(app));
            String loanAttach = SpUtils.getString(context, "LoanAttach");
            attachList = LoanJsonParser.parseAttachList(loanAttach);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int event)
    {

    }

    @Override
    public void onSuccess(int requestCode, Header[] headers, String content, int event)
    {
        // Only event 10005 is handled; the screen closes once the submit result parses without
        // throwing, and stays open otherwise.
        switch (event)
        {
            case 10005:
                try
                {
                    LoanJsonParser.parseSubmitResult(content, context);
                    finish();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Header[] headers, String content, Throwable error, int event)
    {

    }

    @Override
    public void onFinish(int event)
    {

    }
}
