/*
 * Abstract base for the app's screens. onCreate registers the activity with the application and
 * caches an inflater, onDestroy unregisters it, and onResume and onPause forward to ActionLog. It
 * offers shared helpers: a private preferences file that getUserInfo reads and requestLoanApp uses
 * to sign its request, custom dialogs inflated from common layouts, and image pick and preview for
 * attachment slots keyed by view id. Every setContentView overload wraps the layout in a
 * SlideFrame, so a rightward swipe drags contentView and, past a threshold, slides it off and
 * finishes the activity. Touch dispatch also drops a second ACTION_DOWN that comes within 500 ms
 * of an accepted one.
 */
package com.beldavik.jiaduobao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.widget.wheel.TosAdapterView;
import com.beldavik.jiaduobao.widget.wheel.WheelAdapter;
import com.beldavik.jiaduobao.widget.wheel.WheelView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Name of the preferences file used by every save and get helper below; changing it makes
	 * earlier saved values unreadable through these helpers.
	 */
	private String name = "save";
	protected LayoutInflater mInflater;
	/**
	 * Holds only the latest progress dialog, so a second createProgressDialog call replaces the
	 * reference and dismissProgress can close only the newest one.
	 */
	private Dialog mProgressDialog;
	protected BaseActivity mActivity;
	protected BaseApplication mApplication;
	protected Context context;
	/**
	 * When false, onBackPressed swallows the back key instead of passing it to the superclass.
	 */
	private boolean backEnabled = true;
	/**
	 * Time in ms of the last ACTION_DOWN accepted by isFastDoubleClick; it starts at 0, so the
	 * first touch always gets through.
	 */
	public long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mActivity = this;
		context = this;
		mInflater = getLayoutInflater();
		// Paired with removeActivity in onDestroy, so the application tracks each activity only
		// while it is alive.
		mApplication.addToActivityManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActionLog.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActionLog.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	public void startTheActivity(Class<?> class1) {
		// Built from the application context with no extra flags, so the target opens on top of
		// the current task.
		Intent intent = new Intent(getApplicationContext(), class1);
		startActivity(intent);
	}

	protected void callPhone() {

	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void saveSharedPreferences(String key, String value) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread; every overload writes to the same
		// file named by name.
		sp.edit().putString(key, value).commit();
	}

	protected void saveSharedPreferences(String key, Boolean value) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	protected void saveSharedPreferences(String key, int value) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	public String getStringSharedPerferences(String key) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key returns null here, false from the boolean getter and 0 from the int
		// getter, so a stored false or 0 cannot be told apart from an absent value.
		return sp.getString(key, null);
	}

	protected boolean getBooleanSharedPerferences(String key) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	protected int getIntegerSharedPerferences(String key) {
		SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	/**
	 * 拨打服务热线
	 */
	public void actionCall() {
		// The left button opens the dialer with the number filled in through ACTION_DIAL, which
		// does not place the call itself; the right button only closes the dialog, because
		// createDialog dismisses before it runs any callback.
		Spanned mSpanned = Html
				.fromHtml("<font color='#469aea' align='center'><big>400-555-0100</big></font>");
		createDialog("云帆宝服务热线", mSpanned, "确认", "取消", new OnClick() {
			@Override
			public void onClick() {
				Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "400-555-0100"));
				startActivity(in);
			}
		}, new OnClick() {
			@Override
			public void onClick() {
			}
		});
	}

	/**
	 * 年龄不符合要求时提示拨打客服电话
	 */
	public void actionAgeCall() {
		Spanned mSpanned = Html
				.fromHtml("您的年龄不符合要求，如有疑问，请拨打客服<font color='#469aea' align='center'><big>400-555-0100</big></font>");
		createDialog("提示", mSpanned, "确认", "取消", new OnClick() {
			@Override
			public void onClick() {
				Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "400-555-0100"));
				startActivity(in);
			}
		}, new OnClick() {
			@Override
			public void onClick() {
			}
		});
	}

	public void createProgressDialog(CharSequence message) {
		// Not cancelable, so the back key cannot close it; only dismissProgress removes it.
		mProgressDialog = new Dialog(mActivity, R.style.NoDialogTitle);
		mProgressDialog.setCancelable(false);
		View v = mInflater.inflate(R.layout.pop_progress, null);
		TextView tvMessage = (TextView) v.findViewById(R.id.textview_message);
		tvMessage.setText(message);
		mProgressDialog.setContentView(v);
		mProgressDialog.show();
	}

	public void dismissProgress() {
		// The null check covers calls made before any progress dialog has been created.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void createDialog(CharSequence title, CharSequence message,
			CharSequence button_left_name, CharSequence button_right_name,
			final OnClick onClick_left, final OnClick onClick_right) {
		// This two-button dialog keeps the default cancelable setting, unlike the one-button
		// variant below, so the back key can close it without running either callback.
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);

		View v = mInflater.inflate(R.layout.pop_dialog, null);
		TextView textview_title = (TextView) v
				.findViewById(R.id.textview_dialog_title);
		TextView textview_message = (TextView) v
				.findViewById(R.id.textview_dialog_message);
		Button button_left = (Button) v.findViewById(R.id.button_left);
		Button button_right = (Button) v.findViewById(R.id.button_right);
		button_left.setText(button_left_name);
		button_right.setText(button_right_name);
		textview_title.setText(title);
		textview_message.setText(message);
		button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismissing before the callback runs lets the callback open another dialog or
				// leave the screen cleanly.
				dialog.dismiss();
				if (onClick_left != null) {
					onClick_left.onClick();
				}

			}
		});
		button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (onClick_right != null) {
					onClick_right.onClick();
				}

			}
		});
		dialog.setContentView(v);
		dialog.show();
	}
	/**
	 * One-button variant: it hides the left button and the divider, gives the right button the
	 * single-button background, and disables cancel, so only the button can close it. Passing a
	 * null click just closes the dialog.
	 */
	public void createDialog (CharSequence title, CharSequence message,CharSequence button_name,final OnClick click){
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
		dialog.setCancelable(false);
		View v = mInflater.inflate(R.layout.pop_dialog, null);
		TextView textview_title = (TextView) v
				.findViewById(R.id.textview_dialog_title);
		TextView textview_message = (TextView) v
				.findViewById(R.id.textview_dialog_message);
		Button button_left = (Button) v.findViewById(R.id.button_left);
		Button button_right = (Button) v.findViewById(R.id.button_right);
		View vertical_line = v.findViewById(R.id.vertical_line);
		button_left.setVisibility(View.GONE);
		vertical_line.setVisibility(View.GONE);
		textview_title.setText(title);
		textview_message.setText(message);
		button_right.setText(button_name);
		button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (click != null) {
					click.onClick();
				}
				
			}
		});
		button_right.setBackgroundResource(R.drawable.dialog_sigle_btn_bg);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Message-only dialog with both buttons and both divider lines hidden, so it can only be
	 * closed by cancelling, for example with the back key. It uses a local inflater from mActivity
	 * that shadows the field.
	 */
	public void createDialog(CharSequence title, CharSequence message) {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);

		View v = mInflater.inflate(R.layout.pop_dialog, null);
		TextView textview_title = (TextView) v
				.findViewById(R.id.textview_dialog_title);
		TextView textview_message = (TextView) v
				.findViewById(R.id.textview_dialog_message);
		Button button_left = (Button) v.findViewById(R.id.button_left);
		Button button_right = (Button) v.findViewById(R.id.button_right);
		button_left.setVisibility(View.GONE);
		button_right.setVisibility(View.GONE);
		View horizontal_line = v.findViewById(R.id.horizontal_line);
		View vertical_line = v.findViewById(R.id.vertical_line);
		horizontal_line.setVisibility(View.GONE);
		vertical_line.setVisibility(View.GONE);

		textview_title.setText(title);
		textview_message.setText(message);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 
	 * 创建滚轮式的dialog
	 */
	public void creatWheelDialog(String title, List data,
			final OnWheelSelect select) {
		// A null or empty list returns without showing anything, and select is never called.
		if (data == null || data.size() == 0) {

			return;
		}
		final Dialog wheelDialog = new Dialog(this, R.style.NoDialogTitle);
		wheelDialog.setCancelable(false);
		View popWheelView = mInflater.inflate(R.layout.pop_wheel_dialog, null);

		final WheelView wheelView = (WheelView) popWheelView
				.findViewById(R.id.wheelview_select);

		TextView tvTitle = (TextView) popWheelView
				.findViewById(R.id.textview_title);
		tvTitle.setText(title);
		WheelAdapter adapter = new WheelAdapter(data, mActivity);

		wheelView.setAdapter(adapter);
		// Starting at row 0 means pressing OK without scrolling reports position 0.
		wheelView.setSelection(0);
		wheelView.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				WheelAdapter adapters = (WheelAdapter) parent.getAdapter();
				// Passes each new selection to the adapter so it knows which row is selected.
				adapters.selectPosition(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		Button btnOk = (Button) popWheelView.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wheelDialog.dismiss();
				if (select != null) {
					// Reports the index into data, not the item itself; the caller maps it back to
					// the list it passed in.
					select.onSelect(wheelView.getSelectedItemPosition());
				}

			}
		});
		wheelDialog.setContentView(popWheelView);
		wheelDialog.show();
	}

	/**
	 * 我的借款item
	 * 
	 * @param left
	 * @param center
	 * @param right
	 * @return
	 */
	public View creatTextOnItem(CharSequence left, CharSequence center,
			CharSequence right) {
		// A null left or center is set INVISIBLE, so it keeps its space and the columns stay
		// aligned, while a null right is set GONE, which frees its space.
		View viewItem = mInflater.inflate(R.layout.my_loan_item, null);
		TextView tvLeft = (TextView) viewItem.findViewById(R.id.textview_left);
		if (left == null) {
			tvLeft.setVisibility(View.INVISIBLE);

		} else {
			tvLeft.setText(left);
		}
		TextView tvCenter = (TextView) viewItem
				.findViewById(R.id.textview_center);
		if (center == null) {
			tvCenter.setVisibility(View.INVISIBLE);
		} else {
			tvCenter.setText(center);
		}
		TextView tvRight = (TextView) viewItem
				.findViewById(R.id.textview_right);
		if (right == null) {
			tvRight.setVisibility(View.GONE);
		} else {
			tvRight.setText(right);
		}

		return viewItem;
	}

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Window of 500 ms from the last accepted touch. Example: accepted at 1000, touch at 1300
		// gives 300 and is rejected, and lastClickTime stays 1000; a touch at 1600 gives 600 and
		// is accepted and stored. A negative difference, from the clock moving backwards, is
		// accepted.
		if (timeD >= 0 && timeD <= 500) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is filtered; a rejected down returns true without reaching any view, so
		// no new gesture starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastDoubleClick())
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 滑动回收
	 */
	private boolean canSliding = true; // 是否可以滑动的标志

	/**
	 * When false, SlideFrame.dispatchTouchEvent passes every event straight through and no swipe
	 * tracking happens.
	 */
	public boolean isCanSliding() {
		return canSliding;
	}

	public void setCanSliding(boolean canSliding) {
		this.canSliding = canSliding;
	}

	/**
	 * Created on the first setContentView call and reused after that; later calls empty it before
	 * adding the new content.
	 */
	protected SlideFrame frameView; // 我们自定义的FrameLayout子类
	protected View contentView; // 当前activity的布局

	@Override
	public void setContentView(int layoutResID) {
		if (frameView == null) {
			frameView = new SlideFrame(this);
		} else {
			frameView.removeAllViews();
		}
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// Inflating with a null parent drops the layout root's own layout params; fp, which fills
		// the frame, is applied instead.
		contentView = ((LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				layoutResID, null);
		frameView.addView(contentView, fp);
		super.setContentView(frameView);
	}

	@Override
	public void setContentView(View view) {
		if (frameView == null) {
			frameView = new SlideFrame(this);
		} else {
			frameView.removeAllViews();
		}
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentView = view;
		frameView.addView(contentView, fp);
		super.setContentView(frameView);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (frameView == null) {
			frameView = new SlideFrame(this);
		} else {
			frameView.removeAllViews();
		}
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentView = view;
		frameView.addView(contentView, fp);
		// The given params apply to frameView inside the window, while the content always fills
		// the frame.
		super.setContentView(frameView, params);
	}

	/**
	 * Runs when the slide-out animation ends; subclasses can override it to do something other
	 * than finish().
	 */
	protected void onSlideFinish() {
		finish();
	}

	@SuppressLint("NewApi")
	public void slideTo(int position) {
		// Above API 10 the content is moved with setX. Older versions shift the margins instead,
		// left by position and right by minus position, so the view's width stays the same while
		// it moves.
		if (Build.VERSION.SDK_INT > 10) {
			contentView.setX(position);
		} else {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView
					.getLayoutParams();
			lp.setMargins(position, 0, -position, 0);
			contentView.setLayoutParams(lp);
		}
	}

	@SuppressLint("NewApi")
	public int getSlide() {
		if (Build.VERSION.SDK_INT > 10)
			return (int) contentView.getX();
		else
			return ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin;
	}

	/**
	 * Gesture state machine over contentView. ACTION_DOWN records the start point and resets the
	 * flags. MOVE runs doCheck until a direction is decided and then doSlide follows the finger.
	 * UP or CANCEL either animates the content off and finishes the activity or snaps it back.
	 */
	public class SlideFrame extends FrameLayout {
		/**
		 * Thresholds in dp, converted to pixels by dip2px: a release needs more than 100 dp of
		 * horizontal travel to finish, and 8 dp of movement decides the direction. At density 2
		 * these become 200 px and 16 px.
		 */
		private static final int DEFAULT_DO_DUMPING = 100;
		private static final int DEFAULT_SLIDE_DUMPING = 8;
		private int startY;
		private int startX;
		private int currentY;
		private int currentX;

		private int slideDumping;

		private int doDumping;

		/**
		 * Set once vertical movement wins; for the rest of that gesture every event goes to the
		 * children untouched.
		 */
		private boolean doNotIntercept;

		/**
		 * True once doCheck has decided the gesture's direction.
		 */
		private boolean hasChecked;

		protected SlideAnimation slideAnimation;

		@Override
		public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
			super.onInterceptTouchEvent(ev);
			// Intercepts only after a horizontal swipe has been decided; the children then lose
			// the gesture and the frame handles it.
			if ((doNotIntercept))
				return false;
			return hasChecked;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (!canSliding)
				return super.dispatchTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件
				startX = (int) ev.getX();
				startY = (int) ev.getY();
				doNotIntercept = false;
				hasChecked = false;
			} else {
				// In a vertical gesture nothing more is done, not even the release animation; the
				// flag is reset on the next ACTION_DOWN.
				if (doNotIntercept)
					return super.dispatchTouchEvent(ev);
				currentX = (int) ev.getX();
				currentY = (int) ev.getY();
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: // 停止动画(根据情况触发)
					doNotIntercept = false;
					hasChecked = false;
					// A rightward release of more than doDumping animates from the current offset
					// to the full width and then calls onSlideFinish. A leftward release starts no
					// animation; the offset is already 0, because doSlide clamps leftward moves
					// and doCheck never picks leftward travel.
					if (Math.abs(currentX - startX) > doDumping) {
						if (currentX > startX) {
							slideAnimation = new SlideAnimation(getSlide(),
									contentView.getWidth(), 0);
							slideAnimation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											onSlideFinish();
										}
									});
							startAnimation(slideAnimation);
						}
					} else {
						// A short release animates from the current offset back to 0.
						slideAnimation = new SlideAnimation(getSlide(), 0, 0);
						startAnimation(slideAnimation);
					}
					break;
				case MotionEvent.ACTION_MOVE: // 移动，但要先判断是否我们接受的操作
					if (hasChecked)
						doSlide();
					else
						doCheck();
					break;
				}
			}
			// Events still go to super, so the children and the onInterceptTouchEvent logic run
			// for every event.
			return super.dispatchTouchEvent(ev); // 自定义完dispatchEvent后，仍然传递自身的onTouchEvent事件
		}

		/**
		 * The vertical test runs first, so a diagonal move past slideDumping counts as a scroll
		 * even if it also moved sideways. At 16 px: dy 20 is vertical; dy 5 with dx 20 is a slide;
		 * dx -20 stays undecided. The vertical branch resets the offset to 0 so the content rests
		 * while the children scroll.
		 */
		private void doCheck() {
			// 首先检测y方向
			if (Math.abs(startY - currentY) > slideDumping) {
				hasChecked = true;
				doNotIntercept = true;
				slideTo(0);
			} else if ((currentX - startX) > slideDumping) {// 接着检测x方向
				hasChecked = true;
				doNotIntercept = false;
			}
		}

		/**
		 * The offset follows the finger's horizontal distance from the start point; leftward
		 * movement clamps to 0, so the content never moves left.
		 */
		private void doSlide() {
			if (currentX > startX)
				slideTo(currentX - startX);
			else
				slideTo(0);
		}

		public void setSlideDumping(int dpValue) {
			slideDumping = dip2px(dpValue);
		}

		public void setDoDumping(int dpValue) {
			doDumping = dip2px(dpValue);
		}

		private void initilize() {
			setSlideDumping(DEFAULT_SLIDE_DUMPING);
			setDoDumping(DEFAULT_DO_DUMPING);
			doNotIntercept = false;
			hasChecked = false;
			setClickable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		public SlideFrame(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initilize();
		}

		public SlideFrame(Context context, AttributeSet attrs) {
			super(context, attrs);
			initilize();
		}

		public SlideFrame(Context context) {
			super(context);
			initilize();
		}

		/**
		 * The added 0.5 rounds to the nearest pixel; for example 8 dp at density 1.33 gives 10.64
		 * + 0.5 = 11.14, which becomes 11.
		 */
		private int dip2px(float dipValue) {
			final float scale = getContext().getResources()
					.getDisplayMetrics().density;
			return (int) (dipValue * scale + 0.5f);
		}
	}

	/**
	 * 200 ms decelerating animation that moves contentView from one offset to another by calling
	 * slideTo on each frame instead of using the Transformation; the third argument is a start
	 * delay in ms, and both callers here pass 0.
	 */
	public class SlideAnimation extends Animation {
		private float from;
		private float to;

		public SlideAnimation(int from, int to, int startOffset) {
			this.from = from;
			this.to = to;
			setFillEnabled(false);
			setDuration(200);
			setRepeatCount(0);
			setStartOffset(startOffset);
			setInterpolator(new DecelerateInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Linear blend shaped by the interpolator; for example from 0 to 720 at
			// interpolatedTime 0.5 gives 360.
			float current = from + ((to - from) * interpolatedTime);
			slideTo((int) current);
			super.applyTransformation(interpolatedTime, t);
		}
	}

	/**
	 * 当前登录的用户（login/LoginActivity 保存的信息），未登录时为null
	 */
	public UserInfo getUserInfo() throws JSONException {
		// Returns null unless both userId and token are non-empty; both certification and idCard
		// are filled from the same IDNumber value.
		String userId = getStringSharedPerferences("userId");
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(getStringSharedPerferences("token"))) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setToken(getStringSharedPerferences("token"));
		user.setPhone(getStringSharedPerferences("userAccount"));
		user.setRealName(getStringSharedPerferences("IDName"));
		user.setIdCard(getStringSharedPerferences("IDNumber"));
		// 实名认证后登录返回身份证号
		user.setCertification(getStringSharedPerferences("IDNumber"));
		return user;
	}

	/**
	 * Thin wrapper so subclasses send requests through HttpClient.request.
	 */
	public void sendRequest(String url, RequestParams params, HttpCallback callback) {
		HttpClient.request(url, params, callback);
	}

	/**
	 * 向服务器查询品类 pawn 未提交的申请（没有时服务器新建），回复以请求码 10028 交给 listener；取到前不显示缓存中别的申请
	 */
	public void requestLoanApp(String pawn, HttpCallback.ResponseListener listener) {
		// The cached LonApp value is cleared before the login check, so it is cleared even when
		// the user is not logged in; in that case no request is sent and the listener is never
		// called.
		com.beldavik.jiaduobao.util.SpUtils.putString(this, "LonApp", "");
		UserInfo user = null;
		try {
			user = getUserInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (user == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", user.getUserId());
		params.put("token", user.getToken());
		params.put("pawn", pawn);
		params.put("continueTyping", "true");
		sendRequest("https://api.loan.example:9047/mortgage_app/enterApp!haveTLonApplication.action", params,
				new HttpCallback(this, listener, 10028));
	}

	public void setToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}

	public void setBackEnabled(boolean enabled) {
		backEnabled = enabled;
	}

	@Override
	public void onBackPressed() {
		if (backEnabled) {
			super.onBackPressed();
		}
	}

	/**
	 * 拍照结果（相机返回的图片）保存的文件
	 */
	public java.io.File getPhotoFile() {
		// Fixed name in the cache directory, so each new photo overwrites the previous one;
		// getPhotoPath returns this same path.
		return new java.io.File(getCacheDir(), "photo.jpg");
	}

	public String getPhotoPath() {
		return getPhotoFile().getAbsolutePath();
	}

	/**
	 * 为附件位 viewId 选图：拍照或从相册选择，结果以 viewId 的低16位为请求码回到 onActivityResult（由其补回高16位）
	 */
	public void chooseImage(final int viewId, final java.util.HashMap items) {
		// items must map viewId to an AttachmentItem. The camera flag is set on it before the
		// picker launches, so that the result handler can tell which source the picture came from.
		com.beldavik.jiaduobao.util.PhotoPicker.getInstance().show(this, getWindow().getDecorView(), new com.beldavik.jiaduobao.util.PhotoPicker.OnPhotoMenuListener() {
			@Override
			public void onPhotoMenu(boolean fromCamera) {
				((com.beldavik.jiaduobao.g.AttachmentItem) items.get(viewId)).setCamera(fromCamera);
				Intent intent = fromCamera ? new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
						: new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// FragmentActivity.startActivityForResult 只收16位的请求码
				startActivityForResult(intent, viewId & 0xffff);
			}
		});
	}

	/**
	 * 查看附件位 viewId 已上传的图片，可重新选图
	 */
	public void previewImage(final int viewId, final java.util.HashMap items) {
		// Uses the default dialog theme, unlike the other dialogs here, which use NoDialogTitle.
		final Dialog dialog = new Dialog(this);
		View view = mInflater.inflate(R.layout.img_show, null);
		mApplication.showImage(((com.beldavik.jiaduobao.g.AttachmentItem) items.get(viewId)).getUrl(), (android.widget.ImageView) view.findViewById(R.id.img_show));
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Retry closes the preview and reopens the picker for the same slot and item map.
				chooseImage(viewId, items);
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** 回到主界面（关闭其上的页面） */
	public void backToMain() {
		Intent intent = new Intent(this, com.beldavik.jiaduobao.activity.main.MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP finishes every activity above an existing MainActivity and
		// reuses that instance instead of creating a new one; finish() also closes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	public interface OnClick {
		public void onClick();
	}

	public interface OnWheelSelect {
		public void onSelect(int position);
	}

	/**
	 * 提交找回密码请求。
	 */
	private void asyhttpFgPw(final String phone, final String checkCode,
			final String password, String findType, final Dialog dialog) {
		// password arrives already hashed by createDialogFgPassword; findType carries the tag of
		// that dialog.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("checkCode", checkCode);
		params.put("password", password);
		params.put("findType", findType);
		AsyncHttpsClient.post(
				"https://mortgage.example:9047/mortgage_app/appUser!retrievePassword.action",
				params, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog shown here is closed in onFinish, which runs after
						// either success or failure.
						mActivity.createProgressDialog("");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("TAG", "忘记密码++++" + responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							if (object.has("code")) {
								String code = object.getString("code");
								// Only code "success" closes the reset dialog; the server's
								// message is shown either way, so a failed reset leaves the dialog
								// open for another try.
								if ("success".equals(code)) {
									dialog.dismiss();
								}
							}
							if (object.has("message")) {
								mActivity.showToast(object
										.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mActivity.showToast("网络连接失败，请稍后再试...");

					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}
				});
	}

	public void createDialogFgPassword(final String tag,
			final String phone) {
		// Masks the middle digits, for example "12345678901" becomes "123****8901"; phone needs at
		// least 7 characters or substring throws.
		String phoneStr = phone.substring(0, 3)
				+ "****"
				+ phone.substring(7);
		final Dialog dialog = new Dialog(mActivity, R.style.NoDialogTitle);
		dialog.setCanceledOnTouchOutside(false);
		View view = mInflater.inflate(R.layout.dialog_forget_withdr_pw, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Tag "21" and tag "22" choose the title; any other tag keeps the layout's default. The
		// tag is also sent as findType and turns on the six-digit rule for "22".
		if ("21".equals(tag)) {
			tv_title.setText("找回登录密码");
		} else if ("22".equals(tag)) {
			tv_title.setText("找回提现密码");
		}
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Spanned text = Html.fromHtml("手机号"
				+ "<font color='#51c4d4'>" + phoneStr + "</font>");
		tv_phone.setText(text);
		//动态验证码
		final Button btn_get_verification = (Button) view
				.findViewById(R.id.btn_get_verification);
		// 60s倒计时
		final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_verification.setText(millisUntilFinished / 1000 + "s");
				btn_get_verification.setEnabled(false);
			}

			@Override
			public void onFinish() {
				btn_get_verification.setText("获取验证码");
				btn_get_verification.setEnabled(true);
			}
		};

		btn_get_verification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown starts before the request, so repeat taps are blocked at once; a
				// network failure or a code other than success cancels it and restores the button.
				countDownTimer.start();
				RequestParams params = new RequestParams();
				params.add("phone", phone);
				params.add("checkType", "2");
				AsyncHttpsClient
						.post("https://mortgage.example:9047/mortgage_app/sysPhoneCheck!acquisition.action",
								params, new JsonHttpResponseHandler() {

									@Override
									public void onStart() {
										super.onStart();
										// onFailure does not dismiss this dialog itself; onFinish
										// does, after either outcome.
										createProgressDialog("正在获取短信验证码...");
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										Log.d("messi==>", responseString);
										createDialog("提示",
												"网络错误，请稍后重试", "确定", null);
										countDownTimer.cancel();
										btn_get_verification.setEnabled(true);
										btn_get_verification.setText("获取验证码");
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										dismissProgress();
										Log.d("messi==>", response.toString());
										try {
											if (response.getString("code")
													.equals("success")) {
												Toast.makeText(
														getApplicationContext(),
														"验证码已发送", 0).show();
											} else {
												createDialog(
														"提示",
														response.getString("message"),
														"确定", null);
												countDownTimer.cancel();
												btn_get_verification
														.setEnabled(true);
												btn_get_verification
														.setText("获取验证码");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
										dismissProgress();
									}
								});
			}
		});
		final EditText edt_verification = (EditText) view
				.findViewById(R.id.edt_verification);
		final EditText edt_password = (EditText) view
				.findViewById(R.id.edt_password);
		final EditText edt_password_new = (EditText) view
				.findViewById(R.id.edt_password_new);
		final Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String verification = edt_verification.getText().toString();
				String pw = edt_password.getText().toString();
				String pwNew = edt_password_new.getText().toString();
				// All three fields must be filled; the TextWatcher also disables the button when
				// any is empty, but this check still runs on every tap.
				if (!TextUtils.isEmpty(verification) && !TextUtils.isEmpty(pwNew) && !TextUtils.isEmpty(pw)) {
					// 如果密码长度不是6
					if ("22".equals(tag) && pw.length() != 6) {
						mActivity.showToast("请输入六位提现密码。");
						edt_password.getText().clear();
						edt_password_new.getText().clear();
					} else if (pw.equals(pwNew)) {
						// Both entries match, so the first one is MD5-hashed and sent together
						// with the code and the tag.
						asyhttpFgPw(phone, verification,
								MD5Tools.md5(edt_password.getText()
										.toString()), tag, dialog);
					} else {
						mActivity.showToast("密码不一致，请重新输入...");
						edt_password_new.getText().clear();
					}
				} else {
					mActivity.showToast("短信验证码和密码不能为空。");
				}
			}
		});

		// One watcher is shared by all three fields, so a change in any of them re-checks all
		// three; until the first edit, the button keeps whatever state the layout gives it.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(edt_password.getText().toString())
						|| TextUtils.isEmpty(edt_password_new.getText()
								.toString())
						|| TextUtils.isEmpty(edt_verification.getText()
								.toString())) {
					btn_submit.setEnabled(false);
				} else {
					btn_submit.setEnabled(true);
				}
			}
		};
		edt_verification.addTextChangedListener(textWatcher);
		edt_password_new.addTextChangedListener(textWatcher);
		edt_password.addTextChangedListener(textWatcher);
		dialog.setContentView(view);
		dialog.show();
	}

}
