/*
 * Collects the photo attachments for a mortgage loan application and submits them. Each tappable
 * image slot is registered in initViews with an UploadManager keyed by its view id, and every
 * later step goes through that shared map. readInfo restores earlier attachments from shared
 * preferences, and onClick opens a picker or a preview. onActivityResult hands the picked image to
 * uploadImage, and a successful upload marks the slot done. The next button checks the required
 * slots, then commitInfo posts every stored attachment object; initViews must run before readInfo
 * because setImageFromJson reads the map.
 */
package com.beldavik.jiaduobao.loan;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.CameraActivity;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.widget.CameraPopupWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按揭
 */
public class MortgageLoanActivity extends BaseActivity
{
    private Button mButtonNext;
    private Button mButtonPrevious;
    /**
     * Required groups for the next button. Only the primary slot of each group is checked, so
     * extra slots such as imageview_1 never satisfy or block this check.
     */
    private int[] mMustUpload = {R.id.imageview_people_certificate,
        R.id.imageview_house_certificate, R.id.imageview_contract_loan};

    /**
     * Income proof group: the next button passes when at least one of these primary slots is
     * uploaded.
     */
    private int[] mMustUpOneload = {R.id.imageview_people_loan,
        R.id.imageview_owners_loan};
    /**
     * View id to upload state for every tappable slot, primary and extra. onClick,
     * setImageFromJson and uploadImage all look slots up here, so an id missing from the map would
     * give a null manager.
     */
    private HashMap<Integer, UploadManager> mManager;

    public static final String USER_TOKEN = "token";
    public static final String USER_BY_OUT="000001";
    public static final String FORM_APPLY_ID = "applyId";
    public static final String USER_FINISH_ATTACH = "finishAttach";
    public static final String USER_ID = "userId";
    public static final String FORM_PIC_LIST = "lonAttachList";
    public static final String DOC_ID_CERTIFICATE = "11001004";  //身份证
    public static final String DOC_ID_LOAN_CERTIFICATE = "11001093";//工资流水
    public static final String DOC_ID_OWNERS_CERTIFICATE = "11001195";//营业执照
    public static final String DOC_ID_HOUSE_CERTIFICATE = "11001118";//房产证明
    public static final String DOC_ID_CONTRACT_CERTIFICATE = "110012";//按揭合同

    /**
     * Slot groups per document type. The order is the fill order readInfo uses, and the first id
     * is the primary slot that has a label TextView.
     */
    private int[] certification={R.id.imageview_people_certificate,R.id.imageview_1,R.id.imageview_2};
    private int[] people_loan={R.id.imageview_people_loan,R.id.imageview_3};
    private int[] owners_loan={R.id.imageview_owners_loan};
    private int[] house_certificate={R.id.imageview_house_certificate,R.id.imageview_4,R.id.imageview_5};
    private int[] contract_loan={R.id.imageview_contract_loan,R.id.imageview_6,R.id.imageview_7};



    private Button btn_next;
    private Button btn_previous;
    /**
     * Scratch reference reused by both initImageView overloads; it only holds the last view looked
     * up.
     */
    private ImageView imageView;

    /**
     * Kept in a field so the anonymous click listener in popupChoice can dismiss the window it
     * belongs to.
     */
    private CameraPopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_loan);

        initTitleView();
        initViews();
        readInfo();

    }

    private void readInfo()
    {
        String attachListJson=getStringSharedPerferences(FORM_PIC_LIST);
        // Nothing stored, an empty string, or the literal text "null" all mean there are no
        // earlier attachments to restore.
        if(attachListJson==null||attachListJson.equals("")||attachListJson.equals("null"))
            return;
        try
        {
            JSONArray jsonArray=new JSONArray(attachListJson);
            // One fill counter per document type. Each counter is the next free slot in that
            // type's id array and is advanced by setImageFromJson.
            int c=0;
            int p1=0;
            int o=0;
            int h=0;
            int cc=0;
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject obj=jsonArray.getJSONObject(i);
                String docId=obj.getString("docId");
                // Entries with any other docId are skipped. Example: three DOC_ID_CERTIFICATE
                // entries fill imageview_people_certificate, imageview_1 and imageview_2 in turn;
                // a fourth is dropped because its counter is already 3.
                if(docId.equals(DOC_ID_CERTIFICATE))
                    c=setImageFromJson(obj,certification,c);
                else if(docId.equals(DOC_ID_LOAN_CERTIFICATE))
                    p1=setImageFromJson(obj,people_loan,p1);
                else if(docId.equals(DOC_ID_OWNERS_CERTIFICATE))
                    o=setImageFromJson(obj,owners_loan,o);
                else if(docId.equals(DOC_ID_HOUSE_CERTIFICATE))
                    h=setImageFromJson(obj,house_certificate,h);
                else if(docId.equals(DOC_ID_CONTRACT_CERTIFICATE))
                    cc=setImageFromJson(obj,contract_loan,cc);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Shows one saved attachment in slot ids[index] and marks that slot uploaded. It returns the
     * next free index, or the same index when the array is full or the entry has no url.
     */
    private int setImageFromJson(JSONObject obj,int[] ids,int index)
    {
        // Once every slot of the group is used, the entry is ignored and index comes back
        // unchanged.
        if(index<ids.length)
        {
            try
            {
                // Read before index is advanced, so a missing url throws with index untouched and
                // the next entry of this type reuses the same slot.
                String url=obj.getString("url");
                // Post-increment: ids[index-1] below refers to this same slot.
                ImageView iv=(ImageView)findViewById(ids[index++]);
                mApplication.showImage(url,iv);
                UploadManager manager=mManager.get(ids[index-1]);
                manager.setObj(obj);
                manager.setUrl(url);
                manager.setHadUpload(true);
                setTextViewGone(ids[index-1]);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return index;
    }

    private TextView textview_people_certificate;
    private TextView textview_people_loan;
    private TextView textview_owners_loan;
    private TextView textview_house_certificate;
    private TextView textview_contract_loan;

    private ImageView imageview_people_certificate;
    private ImageView imageview_people_loan;
    private ImageView imageview_owners_loan;
    private ImageView imageview_house_certificate;
    private ImageView imageview_contract_loan;

    private ImageView mImageView1,mImageView2,mImageView3,mImageView4,mImageView5,mImageView6,mImageView7;

    /**
     * Hides the hint label of a primary slot once it has an image. Extra slots have no label and
     * fall to default.
     */
    private void setTextViewGone(int id)
    {
        switch (id)
        {
            case R.id.imageview_people_certificate:
                // INVISIBLE, not GONE, so the label keeps its space and the layout does not shift.
                textview_people_certificate.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageview_house_certificate:
                textview_house_certificate.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageview_people_loan:
                textview_people_loan.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageview_owners_loan:
                textview_owners_loan.setVisibility(View.INVISIBLE);
                break;
            case R.id.imageview_contract_loan:
                textview_contract_loan.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void initTitleView()
    {
        findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.imageview_right).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                actionCall();
            }
        });
        TextView textView= (TextView) findViewById(R.id.textview_top_title);
        textView.setText("按揭贷资料");
    }

    private void initViews()
    {
        // Must exist before initImageView fills it and before readInfo reads it.
        mManager = new HashMap<Integer, UploadManager>();
        btn_next=(Button)findViewById(R.id.button_next);
        btn_next.setOnClickListener(MortgageLoanActivity.this);
        btn_previous=(Button)findViewById(R.id.button_previous);
        btn_previous.setOnClickListener(MortgageLoanActivity.this);
        initImageView();
    }

    private void initImageView()
     {
        // Only the primary slots get a name, which the next button shows in its "please upload"
        // dialog.
        initImageView(imageview_people_certificate,R.id.imageview_people_certificate, DOC_ID_CERTIFICATE,"身份证");
        initImageView(imageview_people_loan,R.id.imageview_people_loan, DOC_ID_LOAN_CERTIFICATE,"工资流水");
        initImageView(imageview_owners_loan,R.id.imageview_owners_loan, DOC_ID_OWNERS_CERTIFICATE,"营业执照");
        initImageView(imageview_house_certificate,R.id.imageview_house_certificate, DOC_ID_HOUSE_CERTIFICATE,"房产证明");
        initImageView(imageview_contract_loan,R.id.imageview_contract_loan, DOC_ID_CONTRACT_CERTIFICATE,"银行按揭借款合同");

        // Extra slots share their group's docId, so uploads from them are filed under the same
        // document type. No name is set because none of them is in mMustUpload.
        initImageView(mImageView1,R.id.imageview_1, DOC_ID_CERTIFICATE);
        initImageView(mImageView2,R.id.imageview_2, DOC_ID_CERTIFICATE);
        initImageView(mImageView3,R.id.imageview_3, DOC_ID_LOAN_CERTIFICATE);
        initImageView(mImageView4,R.id.imageview_4, DOC_ID_HOUSE_CERTIFICATE);
        initImageView(mImageView5,R.id.imageview_5, DOC_ID_HOUSE_CERTIFICATE);
        initImageView(mImageView6,R.id.imageview_6, DOC_ID_CONTRACT_CERTIFICATE);
        initImageView(mImageView7,R.id.imageview_7, DOC_ID_CONTRACT_CERTIFICATE);
        textview_people_certificate=(TextView)findViewById(R.id.textview_people_certificate);
        textview_people_loan=(TextView)findViewById(R.id.textview_people_loan);
        textview_owners_loan=(TextView)findViewById(R.id.textview_owners_loan);
        textview_house_certificate=(TextView)findViewById(R.id.textview_house_certificate);
        textview_contract_loan=(TextView)findViewById(R.id.textview_contract_loan);

    }

    private void initImageView(ImageView img,int id,String docId)
    {
        imageView = (ImageView) findViewById(id);
        imageView.setOnClickListener(this);
        // Registers a fresh, not-yet-uploaded state for this slot; readInfo may mark it uploaded
        // afterwards.
        mManager.put(id, new UploadManager(docId));
    }

    private void initImageView(ImageView img,int id,String docId, String name)
    {
        imageView = (ImageView) findViewById(id);
        imageView.setOnClickListener(this);
        UploadManager um = new UploadManager(docId);
        um.setName(name);
        mManager.put(id, um);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_previous:
                finish();
                break;
            case R.id.button_next:
                // Stops at the first required group that is missing and names it in the dialog.
                // Later groups are not reported until this one is done.
                for (int i = 0; i < mMustUpload.length; i++)
                {
                    boolean isUpload = mManager.get(mMustUpload[i])
                            .isHadUpload();
                    if (!isUpload)
                    {
                        createDialog("提示",
                                "请上传"
                                        + mManager.get(mMustUpload[i])
                                        .getName(), "确定", null);
                        return;
                    }
                }
                // OR over the income proof slots: true as soon as any one is uploaded.
                boolean isLoad = false;
                for (int i = 0; i < mMustUpOneload.length; i++)
                {
                    boolean isUpload = mManager.get(mMustUpOneload[i])
                            .isHadUpload();
                    isLoad = isLoad || isUpload;
                }

                //收入证明
                if (!isLoad)
                {
                    createDialog("提示",
                            "收入证明至少上传一个",
                            "确定", null);
                    // Leaves the switch, which has the same effect as the return above: nothing is
                    // submitted.
                    break;

                }
                commitInfo();
                break;

            case R.id.imageview_people_certificate:
            case R.id.imageview_1:
            case R.id.imageview_2:
            case R.id.imageview_3:
            case R.id.imageview_4:

            case R.id.imageview_5:

            case R.id.imageview_house_certificate:  //房屋证明

            case R.id.imageview_6:
            case R.id.imageview_7:

            case R.id.imageview_people_loan:

            case R.id.imageview_owners_loan:

            case R.id.imageview_contract_loan:

                // An uploaded slot opens the full-screen preview, which offers a retry. An empty
                // slot goes straight to the camera or gallery choice.
                UploadManager item = mManager.get(v.getId());
                if(item!=null&&item.isHadUpload())
                    creatImageDetailDialog(v.getId());
                else
                    popupChoice(v.getId());
                break;
            default:
                break;
        }
    }


        private void popupChoice(final int id)
        {
            pop = new CameraPopupWindow(
                this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pop.dismiss();
                    switch (v.getId())
                    {
                        case R.id.button_camera:
                            Intent camera =new Intent(getApplicationContext(),CameraActivity.class);
                            // The request code keeps only the low 16 bits of the view id;
                            // onActivityResult restores the high bits.
                            startActivityForResult(camera, id & 0xffff);
                            // Recorded when the picker is launched, so the flag is set even if the
                            // user cancels.
                            mManager.get(id).setFromCamera(true);
                            break;
                        case R.id.button_sdcard:
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Gallery pick through a chooser. The result Uri is later resolved to
                            // a file path by getPath.
                            startActivityForResult(
                                    Intent.createChooser(intent, "请选择"), id & 0xffff);
                            mManager.get(id).setFromCamera(false);
                            break;
                        default:
                            break;
                    }
                }
            });
        pop.showAtLocation((View) findViewById(R.id.linearlayout_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    private void creatImageDetailDialog(final int id)
    {
        // Preview of the slot's stored url, which is either the server url from readInfo or a
        // local file url after an upload.
        final Dialog dialog = new Dialog(mActivity, R.style.CustomDialog);
        View v = mInflater.inflate(R.layout.pop_img_detail, null);
        ImageView iv = (ImageView) v.findViewById(R.id.imageview_detail);
        Button btnCancel = (Button) v.findViewById(R.id.button_cancel);
        Button btnRetry = (Button) v.findViewById(R.id.button_retry);
        mApplication.showImage(mManager.get(id).getUrl(),iv);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Retry reopens the source choice for the same slot; the old image stays marked
                // uploaded until a new upload succeeds.
                popupChoice(id);
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width and screen height minus the status bar. Example: a 1920 px tall
        // display with a 72 px status bar gives a 1848 px tall dialog.
        lp.height = display.getHeight()-getStatusBarHeight();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private int getStatusBarHeight()
    {
        Resources resources = mActivity.getResources();
        // Looks up the platform's status_bar_height dimension by name in the "android" package and
        // converts it to pixels.
        int resourceId =
                resources.getIdentifier("status_bar_height",
                        "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void commitInfo()
    {
        createProgressDialog("正在提交数据，请稍后");
        RequestParams params=creatParams();
        JSONArray array=new JSONArray();
        // Sends the server object of every slot that has one, whether restored or freshly
        // uploaded. HashMap order is unspecified, so the array order is not the slot order.
        for(UploadManager item:mManager.values())
        {
            JSONObject obj=item.getObj();
            if(obj!=null)
                array.put(obj);
        }
        params.add("attachListJsonStr", array.toString());
        AsyncHttpsClient.post("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                dismissProgress();
                try
                {
                    JSONObject response=new JSONObject(new String(responseBody));
                    // A reply without a code key dismisses the progress dialog and shows nothing
                    // else.
                    if(response.has("code"))
                    {
                        if(response.getString("code").equals("success"))
                        {
                            // Fields copied from the reply into shared preferences for the next
                            // visit. FORM_PIC_LIST is what readInfo restores from.
                            final String []form={FORM_APPLY_ID, FORM_PIC_LIST, USER_FINISH_ATTACH};
                            if(response.has("data"))
                            {
                                JSONObject data=response.getJSONObject("data");
                                for(int i=0;i<form.length;i++)
                                {
                                    if(data.has(form[i]))
                                    {
                                        String save = data.getString(form[i]);
                                        // Blank values are stored as an empty string, which
                                        // readInfo treats as "nothing saved".
                                        if (!TextUtils.isEmpty(save))
                                            saveSharedPreferences(form[i], save);
                                        else
                                            saveSharedPreferences(form[i], "");
                                    }
                                }
                            }

                            finish();
                        }
                        //异地登录
                        else if(response.getString("code").equals(USER_BY_OUT))
                        {
                            // The server code USER_BY_OUT means the login is no longer valid.
                            // Confirming closes the activities handled by finishPartActivity and
                            // opens the login screen.
                            createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick()
                            {
                                @Override
                                public void onClick()
                                {
                                    mApplication.finishPartActivity();
                                    startTheActivity(LoginActivity.class);
                                }
                            });
                        }
                        else
                            createDialog("提示", response.getString("message"), "确定",null);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(mApplication,"信息错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error)
            {
                dismissProgress();
                createDialog("提示", "网络连接错误，请重试", "确定", null);
            }
        });
    }
    /**
     * Builds the common form fields from shared preferences. finishAttach is always sent as "1"
     * and submitType as a fixed code.
     */
    private RequestParams creatParams()
    {
        RequestParams params=new RequestParams();
        params.add(USER_ID, getStringSharedPerferences(USER_ID));
        params.add(USER_TOKEN, getStringSharedPerferences(USER_TOKEN));
        String applyId=getStringSharedPerferences(FORM_APPLY_ID);
        // applyId is sent only once one exists, for example after a previous successful submit
        // saved it.
        if(!TextUtils.isEmpty(applyId))
            params.add(FORM_APPLY_ID, getStringSharedPerferences(FORM_APPLY_ID));
        params.add("submitType", "D0501");
        params.add("pawn", getStringSharedPerferences("pawn"));
        params.add(USER_FINISH_ATTACH, "1");
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are handled, and the id is rebuilt on the assumption that every
        // slot id has the same high 16 bits as imageview_1. Example: an id 0x7f0a0012 went out as
        // request code 0x0012 and comes back as 0x0012 | 0x7f0a0000.
        if (resultCode == RESULT_OK)
        {
            // FragmentActivity只收16位的requestCode：补回控件id的高16位
            uploadImage(data, requestCode | (R.id.imageview_1 & 0xffff0000));
        }
    }

    /**
     * Uploads the picked image for one slot. Only a JSON array reply marks the slot uploaded;
     * every other reply just closes the progress dialog and leaves the slot empty.
     */
    private void uploadImage(Intent data, final int id)
    {
        Uri uri = data.getData();
        final String path = getPath(uri);
        createProgressDialog("正在上传照片请耐心等待");

        // The docId tells the server which document type the photo belongs to; extra slots reuse
        // their group's docId.
        String docId=mManager.get(id).getDocId();
        UpLoadClient.upLoadingPhoto(getStringSharedPerferences("userId"),docId,path, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse)
            {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                dismissProgress();
            }

            // A single-object reply is not treated as success; the slot stays not uploaded.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
               dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response)
            {
                dismissProgress();
                try
                {
                    // The first array element becomes the slot's server object, which commitInfo
                    // later sends.
                    JSONObject obj = response.getJSONObject(0);
                    mManager.get(id).setHadUpload(true);
                    mManager.get(id).setObj(obj);
                    // The preview uses the local file, not a server url, so no download is needed
                    // to show it.
                    mManager.get(id).setUrl("file://" + path);
                    ImageView iv = (ImageView) findViewById(id);
                    setTextViewGone(id);
                    mApplication.showImage("file://" + path,iv);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column. When the query
     * returns no cursor, the Uri's own path is used.
     */
    private String getPath(Uri uri)
    {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        String path;
        if (cursor != null)
        {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row only; a picked single image yields one row.
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } else
        {
            path = uri.getPath();
        }
        return path;
    }
}
