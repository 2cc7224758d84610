/*
 * Base for the SDK's activities: it keeps a static registry of live activities so they can be
 * closed together, builds a shared title bar around a content view the subclass supplies, and runs
 * subclass hooks in a fixed order during onCreate. Clicks from views registered with this class go
 * to onClick, which handles the back button and passes the rest to onMyClick. Navigation goes to a
 * hosting TabActivity when there is one, and transitions are turned off. Each activity is
 * subscribed to EventBus between onStart and onStop, so user change events reach an optional
 * listener.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.event.Events;
import com.lib.screen.adapter.ScreenAdapter;
import com.testin.agent.Bugout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled in onCreate and emptied in onDestroy, so it holds every BaseActivity that has been
	 * created and not yet destroyed.
	 */
	public static List<Activity> sListActivitys = new ArrayList<Activity>();

	/**
	 * Before finishing, a GamePayActivity gets onFinishAll. The list is cleared at the end so
	 * entries are gone at once instead of waiting for each onDestroy, which Android runs later.
	 */
	public static void finishAll() {
		for (int i = 0; i < sListActivitys.size(); i++) {
			Activity activity = sListActivitys.get(i);
			if (activity != null) {
				if (activity instanceof GamePayActivity) {
					((GamePayActivity) activity).onFinishAll();
				}
				activity.finish();
			}
		}
		sListActivitys.clear();
	}

	/**
	 * Same as finishAll but without the onFinishAll call on GamePayActivity.
	 */
	public static void paySucessFinishAll() {
		for (int i = 0; i < sListActivitys.size(); i++) {
			Activity activity = sListActivitys.get(i);
			if (activity != null) {
				activity.finish();
			}
		}
		sListActivitys.clear();
	}

	private RelativeLayout titleView;
	private TextView titleText;
	private ImageView backButton;
	private ImageView webImage;
	public ImageView iv_right_close;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout container;
	private Toast shortToast;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any setContentView call, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sListActivitys.add(this);

		LinearLayout rootView = (LinearLayout) View.inflate(this, AFResourceUtil.getLayoutId(this, "activity_baser"),
				null);

		titleView = (RelativeLayout) rootView.findViewById(AFResourceUtil.getId(this, "rl_titleview"));
		titleText = (TextView) rootView.findViewById(AFResourceUtil.getId(this, "tv_title"));
		backButton = (ImageView) rootView.findViewById(AFResourceUtil.getId(this, "iv_back"));
		backButton.setOnClickListener(this);
		// The back button shows unless the starting intent passes false under ISSHOWBACK.
		boolean isShowBack = getIntent().getBooleanExtra(ISSHOWBACK, true);
		AppUtil.setViewVisbity(backButton, isShowBack);
		webImage = (ImageView) rootView.findViewById(AFResourceUtil.getId(this, "iv_web"));
		leftText = (TextView) rootView.findViewById(AFResourceUtil.getId(this, "tv_left"));
		rightText = (TextView) rootView.findViewById(AFResourceUtil.getId(this, "tv_right"));
		iv_right_close = (ImageView) rootView.findViewById(AFResourceUtil.getId(this, "iv_right_close"));

		webImage.setVisibility(View.GONE);
		titleText.setText(getAnfanTitle());
		container = (LinearLayout) rootView.findViewById(AFResourceUtil.getId(this, "ll_container"));
		// A null view means the subclass sets its own content. In that case the base layout and
		// its title bar are never attached, though their views are still found and held.
		View viewContainer = onCreateView();
		if (viewContainer != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			// Index 1 places the page after the container's first child, and weight 1 lets it take
			// the remaining height. setContainerBackgroundWhite relies on this index.
			container.addView(viewContainer, 1, params);
			setContentView(rootView);
		}
		// The hooks run after the content is in place, in this order: initViews, initData,
		// bindListener, requestData.
		initViews();
		initData();
		bindListener();
		requestData();

		if (AppUtil.getScreenBit() && ScreenAdapter.enabled) {
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			ScreenAdapter.getInstance().adapt(decor);
		}
	}
	public void setTitleViewColor(int color) {
		titleView.setBackgroundColor(color);
	}
	public void setContainerBackgroundWhite() {
		// Child 1 is the page added in onCreate; nothing happens when onCreateView returned null.
		if(container.getChildAt(1)!=null){
			container.getChildAt(1).setBackgroundResource(AFResourceUtil.getDrawableId(this, "af_charge_bg"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.sListActivitys.remove(this);
	}

	protected void setClickListeners(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back button clicks never reach onMyClick. Every other click goes to onMyClick and then
		// to onClickBuriedPoint.
		if (v == backButton) {
			onBackPressed();
		} else {
			onMyClick(v);
			onClickBuriedPoint(v);
		}
	}
	@Override
	public void onBackPressed() {
		// When this activity is embedded in a TabActivity, that parent handles going back instead
		// of this activity closing itself.
		TabActivity parent = (TabActivity) getParent();
		if(parent != null) {
			parent.goBack();
		} else {
			super.onBackPressed();
		}
	}

	protected void onMyClick(View v) {
	}

	void onClickBuriedPoint(View v) {
	}

	protected void bindListener() {
	}

	protected void requestData() {
	}

	protected void bindViewListener(View... views) {
		setClickListeners(views);
	}

	protected void initViews() {

	}

	protected void initData() {

	}

	public TextView getTvTitle() {
		return titleText;
	}

	public LinearLayout getContainer() {
		return container;
	}

	protected ImageView getBackButton() {
		return backButton;
	}

	protected ImageView getWebImage() {
		return webImage;
	}

	protected TextView getLeftText() {
		return leftText;
	}

	protected TextView getRightText() {
		return rightText;
	}

	protected ImageView getLeftView() {
		return backButton;
	}

	protected ImageView getIvWeb() {
		return webImage;
	}

	protected TextView getTvLeft() {
		return leftText;
	}

	protected TextView getTvRight() {
		return rightText;
	}

	public BaseActivity getActivity() {
		return this;
	}

	public void setAnfanBackGameVisibility(boolean isVisible) {
		webImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public View findViewByName(View view, String id) {
		return view.findViewById(AFResourceUtil.getId(getActivity(), id));
	}

	public View inflateViewByXML(String layoutName) {
		return View.inflate(getActivity(), AFResourceUtil.getLayoutId(getActivity(), layoutName), null);
	}

	/**
	 * Both string lookups resolve the name through ZenvoNoPaySDK.getViewId and search this
	 * activity's content view.
	 */
	public View findViewByName(String id) {
		return findViewById(ZenvoNoPaySDK.getViewId(id));
	}

	public View findViewById(String id) {
		return findViewById(ZenvoNoPaySDK.getViewId(id));
	}
	public int getStringId(String resName){
		return AFResourceUtil.getStringId(getActivity(), resName);
	}
	public String getString(String resName) {
		return getResources().getString(getStringId(resName));
	}

	public void setTitleText(String text) {
		if (!TextUtils.isEmpty(text) && titleText != null) {
			titleText.setText(text);
		}
	}

	public void setTitleText(int resId) {
		// Zero is ignored; any other id goes through Activity.getString(int), not the name-based
		// getString above.
		if (resId != 0 && titleText != null) {
			titleText.setText(getString(resId));
		}
	}

	public abstract String getAnfanTitle();

	public abstract View onCreateView();

	public String getTag() {
		return getClass().getSimpleName();
	}

	public void showToast(String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		// One Toast is reused, so a new message replaces the one showing rather than queuing
		// behind it.
		if (shortToast == null) {
			shortToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			shortToast.setText(msg);
			shortToast.setDuration(Toast.LENGTH_SHORT);
		}
		shortToast.show();
	}

	public void cancelToast() {
		if (shortToast != null)
			shortToast.cancel();
	}

	@Override
	public void finish() {
		// As in onBackPressed, a TabActivity parent goes back instead. Either way the exit
		// animation is turned off.
		TabActivity parent = (TabActivity) getParent();
		if(parent != null) {
			parent.goBack();
		} else {
			super.finish();
		}
		overridePendingTransition(0, 0);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugout.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugout.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Bugout.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	public final static String ISSHOWBACK = "is_show_back";

	public boolean activityIsAvailable() {
		// getActivity returns this, so this reduces to whether the activity is finishing.
		return this.getActivity() != null && !getActivity().isFinishing();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The activity is registered only while started, so user events posted while it is stopped
		// are not delivered to it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected  void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(Events.UserEvent event) {
		if (userChangerListener != null) {
			userChangerListener.onUserChanged(event.getUserInfo());
		}
	}

	public UserChangerListener getOnUserChangerListener() {
		return userChangerListener;
	}

	public void setOnUserChangerListener(UserChangerListener userChangerListener) {
		this.userChangerListener = userChangerListener;
	}
	private UserChangerListener userChangerListener;
	/**
	 * Notified with the user carried by a user event.
	 */
	public interface UserChangerListener{
		void onUserChanged(UserInfo info);
	}
}
