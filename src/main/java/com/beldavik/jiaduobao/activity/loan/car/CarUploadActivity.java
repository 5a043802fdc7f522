/*
 * Collects the photo attachments of a car loan application and submits them. On creation it reads
 * the stored application (LonApp) and attachment list (LoanAttach) from preferences and builds
 * attachViews, a map from each image view id to an AttachImage slot. It then marks the slots that
 * already have a server image. Tapping a slot previews an uploaded image or opens the photo
 * picker; currentAttach, set on that tap, is the slot that onActivityResult, the upload and the
 * preview's retry all work on. The toolbar's done text checks the required slots and posts every
 * slot as JSON.
 */
package com.beldavik.jiaduobao.activity.loan.car;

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
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.LoanAttach;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.net.UpLoadClient;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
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

public class CarUploadActivity extends BaseActivity implements
		ResponseListener {
	private UserInfo userInfo;
	private List<LoanAttach> attachList;
	private LoanApplication applyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_upload);
		// Order matters: the stored list must be loaded and the slots built before
		// fillAttachments, which reads both attachList and attachViews.
		loadLocalData();
		initToolbar();
		initAttachSlots();
		fillAttachments();
	}
	/**
	 * Places each stored attachment into the next free view of its category, keeping one counter
	 * per category. Attachments with codes not listed here are ignored, and nothing happens when
	 * attachList is null.
	 */
	private void fillAttachments(){
		if(attachList != null){
			int reg = 0;//机动车登记证书
			int driv = 0 ;//行驶证
			int purc = 0;//购车发票
			int poli = 0;//保单
			int work = 0;//工作证
			int ids = 0;//身份证
			int assets = 0;//个人资产
			int busi = 0;//营业执照
			for(LoanAttach attach : attachList){
				if("11001159".equals(attach.getAttachCode())){//机动车登记证书
					reg = bindAttachment(attach,registerImgIds,reg);
				}else if("11001162".equals(attach.getAttachCode())){//行驶证
					  driv = bindAttachment(attach,drivingImgIds,driv);
				}else if("11001171".equals(attach.getAttachCode())){//购车发票
					purc = bindAttachment(attach,purchaseImgIds,purc);
				}else if("11001165".equals(attach.getAttachCode())){//保单
					poli = bindAttachment(attach,policyImgIds,poli);
				}else if("11001195".equals(attach.getAttachCode())){//营业执照
					busi = bindAttachment(attach,businessLicenseImgIds,busi);
				}else if("11001004".equals(attach.getAttachCode())){//身份证
					ids = bindAttachment(attach,idImgIds,ids);
				}else if("11001212".equals(attach.getAttachCode())){//个人资产
					assets = bindAttachment(attach,assetImgIds,assets);
				}else if("11001057".equals(attach.getAttachCode())){//工作证明
					work = bindAttachment(attach,workCardImgIds,work);
				}
			}
		}
	}
	/**
	 * Shows the attachment's image in view ids[index], marks that slot uploaded with the server
	 * url and attachId, and returns the next index. Once a category is full, the index stops
	 * growing and later attachments are dropped. For example, three ID attachments fill img_id_top
	 * and img_id_bottom, and the third leaves the index at 2.
	 */
	private int bindAttachment(LoanAttach attach,int ids[],int index){
		if(index < ids.length){//为了防止超过对应自己的长度
			SimpleDraweeView draw = (SimpleDraweeView)findViewById(ids[index]);
			draw.setImageURI(Uri.parse(attach.getUrl()));
			AttachImage attachImage = attachViews.get(ids[index]);
			attachImage.setUrl(attach.getUrl());
			attachImage.setUploaded(true);
			attachImage.setAttachId(attach.getAttachId());
			index += 1;
		}
		return index;
	}
	private void initToolbar() {
		Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("资料信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(CarUploadActivity.this));
		// The right-hand toolbar text acts as the submit button and is handled under
		// tv_right_arrow in onClick.
		TextView view = (TextView)findViewById(R.id.tv_right_arrow);
		view.setText("完成");
		view.setOnClickListener(this);
	}
	private int[] registerImgIds = { R.id.img_register };
	private int[] drivingImgIds = { R.id.img_driving };
	private int[] purchaseImgIds = { R.id.img_purchase };
	private int[] policyImgIds = { R.id.img_policy };
	private int[] businessLicenseImgIds = { R.id.img_business_license };
	private int[] workCardImgIds = { R.id.img_work_card };
	/**
	 * The business licence and work card views also have their own arrays; this pair is used only
	 * for the at-least-one check on submit.
	 */
	private int[] workCardAndLicenseImgIds = {R.id.img_business_license,R.id.img_work_card};
	private int[] idImgIds = { R.id.img_id_top, R.id.img_id_bottom };
	private int[] assetImgIds = { R.id.img_assets_1, R.id.img_assets_2, R.id.img_assets_3 };
	/**
	 * Slots that must all be uploaded before submitting; the asset views are optional.
	 */
	private int[] requiredImgIds = { R.id.img_register, R.id.img_driving, R.id.img_purchase, R.id.img_policy,
			R.id.img_id_top, R.id.img_id_bottom };
	private HashMap<Integer,AttachImage> attachViews;
	/**
	 * Every clickable image view gets one slot keyed by its view id. Both ID views share one
	 * attachment code, as do the three asset views, so the code alone does not identify a slot.
	 */
	private void initAttachSlots(){
		attachViews = new HashMap<>();
		addAttachSlot(R.id.img_register,"11001159","机动车登记证书");
		addAttachSlot(R.id.img_driving,"11001162","车辆行驶证");
		addAttachSlot(R.id.img_purchase,"11001171","购车发票");
		addAttachSlot(R.id.img_policy,"11001165","保单");
		addAttachSlot(R.id.img_business_license,"11001195","营业执照");
		addAttachSlot(R.id.img_work_card,"11001057","工作证");
		for(int i = 0;i < idImgIds.length;i++){
			addAttachSlot(idImgIds[i],"11001004","身份证");
		}
		for(int i = 0;i<assetImgIds.length;i++){
			addAttachSlot(assetImgIds[i],"11001212","资产证明");
		}
	}
	private void addAttachSlot(int viewId,String attacId,String message){
		SimpleDraweeView view = (SimpleDraweeView)findViewById(viewId);
		view.setOnClickListener(this);
		AttachImage attach = new AttachImage();
		attach.setAttachCode(attacId);
		attach.setName(message);
		attach.setViewId(viewId);
		attachViews.put(viewId,attach);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only TAKE_PHOTO results that carry data are handled. The slot's fromCamera flag chooses
		// between saving the camera bitmap and resolving a gallery URI to a file path.
		if (requestCode == AppConstants.TAKE_PHOTO && data != null) {
			if(currentAttach.isFromCamera()){
				saveCameraPhoto(data);
			}else{//选择图片
				uploadPhoto(getImagePath(data.getData()));
			}
		}
	}
	
	/**
	 * Writes the bitmap from the data extra as a JPEG at quality 100 to getPhotoFile() and then
	 * uploads the file at getPhotoPath(); without that extra, nothing is saved or uploaded. The
	 * stream is flushed and closed in finally, whatever happens during the write.
	 */
	private void saveCameraPhoto(Intent data){
		/* 取得相片. */
		if(data != null){
			if(data.hasExtra("data")){
				
			Bitmap bitmap = data.getParcelableExtra("data");
			FileOutputStream outputStream = null;
			try{
				outputStream = new FileOutputStream(getPhotoFile());//将要保存图片的路径
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally {
				try {
					if (outputStream != null) {
						outputStream.flush();
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			uploadPhoto(getPhotoPath());
			}
		}else{
			Toast.makeText(context,"请重新拍照",Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Resolves a gallery URI to a file path through the MediaStore DATA column, falling back to
	 * the URI's own path when the query returns no cursor.
	 */
	private String getImagePath(Uri uri) {
	    String pathImage = null;

	    Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null,
	            null, null);

	    if (cursor != null) {
	        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        pathImage = cursor.getString(columnIndex);
	    } else {
	        pathImage = uri.getPath();
	    }

	    return pathImage;
	}
	AttachImage currentAttach;
	/**
	 * Refreshes userInfo, then uploads the file under the attachment code of currentAttach.
	 * UploadCallback is handed that same slot and path.
	 */
	private void uploadPhoto(String path){
		try {
			userInfo = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String attachCode = currentAttach.getAttachCode();//附加资料的类型码
		UpLoadClient.upLoadingPhoto(userInfo.getUserId(),attachCode, path, new UploadCallback(this, currentAttach, path));
	}
	/**
	 * Both reads share one try, so a parse error in the application leaves attachList null and no
	 * existing attachments are shown.
	 */
	private void loadLocalData(){
		try {
			String loanAppStr = SpUtils.getString(context,"LonApp");
			applyInfo = LoanJsonParser.parseLoanApplication(new JSONObject(loanAppStr));
			String loanAttachStr = SpUtils.getString(context,"LoanAttach");
			attachList = LoanJsonParser.parseAttachList(loanAttachStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_register://上传机动车登记证书
		case R.id.img_driving://上传行驶证
		case R.id.img_purchase://上传购车发票
		case R.id.img_policy://上传保单
		case R.id.img_business_license://上传营业执照
		case R.id.img_work_card://上传工作证明
		case R.id.img_id_top://上传身份证 正面
		case R.id.img_id_bottom://上传身份证  反面
		case R.id.img_assets_1://上传资产1
		case R.id.img_assets_2://上传资产2
		case R.id.img_assets_3://上传资产3
			//首先判断是拍照还是查看已选择的图片
			currentAttach = attachViews.get(v.getId());
			if(currentAttach != null && currentAttach.isUploaded()){
				showPreviewDialog(v.getId(),attachViews);
			}else{
				PhotoPicker.getInstance().show(context, findViewById(R.id.ll_whole), new PhotoPickCallback(CarUploadActivity.this, currentAttach));
			}
			break;
		case R.id.tv_right_arrow://保存提交
			// Stops at the first required slot not yet uploaded and names that slot in the toast.
			for(int i =0;i<requiredImgIds.length;i++){
				if(!attachViews.get(requiredImgIds[i]).isUploaded()){
					Toast.makeText(context,
							"请上传"+attachViews.get(requiredImgIds[i]).getName(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// has becomes true at the first uploaded view and stays true, so the check passes when
			// either the business licence or the work card is uploaded.
			boolean has = false;
			for(int i =0;i<workCardAndLicenseImgIds.length;i++){
				boolean isS = attachViews.get(workCardAndLicenseImgIds[i]).isUploaded();
				if(!has && !isS){
					continue;
				}
				has = true;
			}
			if(!has){
				Toast.makeText(context,"工作证明至少上传一个",Toast.LENGTH_SHORT).show();
				return;
			}
			submitApplication();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends every slot's toJson() result, skipping slots that return null, with finishAttach set
	 * to 1. Because attachViews is a HashMap, the array order is not fixed. Request code 10005
	 * makes onSuccess parse the reply and close the screen.
	 */
	private void submitApplication(){
		try {
			userInfo = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("userId",userInfo.getUserId());
		params.put("token",userInfo.getToken());
		params.put("applyId",applyInfo.getApplyId());
		params.put("pawn","D0201");
		params.put("submitType",AppConstants.SUBMIT_TYPE_ATTACH);
		params.put("finishAttach","1");//1表示已经全部上传
		JSONArray attachList = new JSONArray();
		for (AttachImage attach : attachViews.values()){
			JSONObject attachObj = attach.toJson();
			if(attachObj != null){
				attachList.put(attachObj);
			}
		}
		params.put("attachListJsonStr",attachList.toString());
		sendRequest("https://api.loans.example:9047/mortgage_app/enterApp!addAppDetail.action",params,new HttpCallback(context,this,10005));
	}
	/**
	 * Shows the slot's stored url in a dialog sized to the full display width and to the display
	 * height minus the status bar. Tapping the image or cancel closes it, and retry is given
	 * currentAttach, which onClick set to this same slot.
	 */
	public void showPreviewDialog(int viewId,HashMap<Integer,AttachImage> images) {
		final Dialog myDialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.img_show, null);
		SimpleDraweeView draweeView = (SimpleDraweeView)layout.findViewById(R.id.img_show);
		Button cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
		Button retryButton = (Button)layout.findViewById(R.id.btn_retry);
		draweeView.setImageURI(Uri.parse(images.get(viewId).getUrl()));
		draweeView.setOnClickListener(new PreviewCancelListener(CarUploadActivity.this,myDialog));
		cancelButton.setOnClickListener(new PreviewCancelListener(CarUploadActivity.this,myDialog));
		retryButton.setOnClickListener(new PreviewRetryListener(CarUploadActivity.this, myDialog, currentAttach));
		//以下是让显示的图片充满屏幕
		myDialog.setContentView(layout);
		
		Window window = myDialog.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = d.getHeight() - ScreenUtil.getStatusBarHeight(context);
		wl.width = d.getWidth();
		window.setAttributes(wl);
		myDialog.show();
	}

	@Override
	public void onStart(int requestCode) {
		
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, String response,
			int requestCode) {
		switch (requestCode) {
		// finish runs only if parsing returns without a JSONException; on a parse error the screen
		// stays open.
		case 10005:
			try {
				LoanJsonParser.parseSubmitResult(response, context);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String errorResponse, Throwable e, int requestCode) {
		
	}
	
	@Override
	public void onFinish(int requestCode) {
		
	}
}
