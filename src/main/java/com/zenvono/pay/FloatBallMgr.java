/*
 * Keeps a single floating ball attached to a game Activity's decor view and polls a heartbeat
 * endpoint for the activity, message and gift red dots. show() first calls hide() to clear any
 * older ball, then inflates and attaches the view, refreshes the dots and fires the first
 * heartbeat. Each heartbeat reply calls next(), whether it parses or fails, and next() queues
 * another heartbeat on the main handler only while a ball view exists. hide() cancels the queued
 * task and the in-flight request and detaches the view, which ends the loop. The three tip flags
 * are shared with callers through getters, setters and removeTip, and refreshTip pushes them to
 * both the ball and SDKConfig.updateFrame.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvono.lib.network.NetHelper;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.entity.MenuTipBean;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.utils.AFResourceUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 游戏界面上的悬浮球：登录后显示（SDKConfig.isShowBar()），点击打开个人中心。
 * 通过心跳接口轮询活动、消息、礼包的红点。
 */
public class FloatBallMgr {

	private static final String TAG = "FloatBallMgr";
	/**
	 * Created lazily in the synchronized getInstance, so concurrent first calls still get one
	 * instance.
	 */
	private static FloatBallMgr sInstance;

	private boolean activityTip;
	private boolean messageTip;
	private boolean giftTip;

	/**
	 * Read only to detect a repeat show() on the same activity; the weak reference keeps a
	 * finished game activity from being held by this singleton.
	 */
	private WeakReference<Activity> mActivity;
	private View mBallView;
	private View mTipView;
	/**
	 * Handle of the current heartbeat request, so hide() can dispose it.
	 */
	private NetHelper.Disposable mHeartbeat;
	/**
	 * Main-looper handler: delayed heartbeats start on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * One shared Runnable instance, so removeCallbacks can cancel exactly the queued heartbeat.
	 */
	private final Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			heartbeat();
		}
	};

	public static synchronized FloatBallMgr getInstance() {
		if (sInstance == null) {
			sInstance = new FloatBallMgr();
		}
		return sInstance;
	}

	/**
	 * 在游戏Activity上显示悬浮球，并开始心跳轮询
	 */
	public void show(final Activity activity) {
		if (!SDKConfig.isShowBar()) {
			LogUtil.e(TAG, "悬浮球未开启");
			return;
		}
		// The ball is already on this activity, so nothing is re-added and no second polling loop
		// is started.
		if (mBallView != null && mActivity != null && mActivity.get() == activity) {
			return;
		}
		// Removes a ball left on a previous activity and stops its polling before the new one is
		// built.
		hide();
		mActivity = new WeakReference<>(activity);
		mBallView = AFResourceUtil.inflateViewByXML(activity, "view_float_ball");
		mTipView = mBallView.findViewById(AFResourceUtil.getId(activity, "v_ball_tip"));
		mBallView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCenter(activity);
			}
		});
		// Wrap-content view pinned to the start edge and centred vertically, added to the decor
		// view so it floats over the game's content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mBallView, params);
		SDKConfig.setTipBean();
		refreshTip();
		// The first heartbeat runs at once; every later one is scheduled by next().
		heartbeat();
	}

	/**
	 * 打开个人中心；有新消息时直接打开消息页
	 */
	private void openCenter(Activity activity) {
		Intent intent = new Intent(activity, TabActivity.class);
		MenuTipBean messageBean = SDKConfig.getMessageBean();
		// Opens straight on the message tab only when a new message is flagged and the message
		// entry is in the menu; otherwise the centre opens on tab 0.
		if (messageTip && messageBean.isInMenu()) {
			intent.putExtra(TabActivity.INDEX, messageBean.getMenuIndex());
			intent.putExtra(TabActivity.CLASS_NAME, MessageActivity.class);
		} else {
			intent.putExtra(TabActivity.INDEX, 0);
		}
		activity.startActivity(intent);
	}

	public void hide() {
		// Cancelling the queued task, disposing the request and nulling mBallView together stop
		// the loop: a reply that still arrives finds mBallView null in next() and schedules
		// nothing.
		mHandler.removeCallbacks(heartbeatTask);
		if (mHeartbeat != null) {
			mHeartbeat.dispose();
			mHeartbeat = null;
		}
		if (mBallView != null && mBallView.getParent() instanceof ViewGroup) {
			((ViewGroup) mBallView.getParent()).removeView(mBallView);
		}
		mBallView = null;
		mTipView = null;
		mActivity = null;
	}

	private void heartbeat() {
		// Silent request: no loading dialog and no toast, since it repeats in the background.
		mHeartbeat = ServerApi.heartbeat(ParamsMap.builder(NetCore.NP).create(),
				new NetCore.RequestConfig().setShowLoading(false).setToast(false), new RequestCallback<String>() {
					@Override
					public void beginOnNetWork() {
					}

					@Override
					public void succeedOnResult(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Only code 0 changes the flags, and optInt gives 0 for a missing key,
							// so an absent flag clears that dot; for example data
							// {"is_new_message":1} sets messageTip true and the other two false.
							if (object.getInt("code") == 0) {
								JSONObject data = object.getJSONObject("data");
								activityTip = data.optInt("is_new_activity") == 1;
								messageTip = data.optInt("is_new_message") == 1;
								giftTip = data.optInt("is_new_gift") == 1;
								refreshTip();
							}
						} catch (Exception e) {
							LogUtil.e(TAG, "心跳数据解析异常:" + e.toString());
						}
						// Called after parsing whether it succeeded or threw, so a malformed reply
						// does not stop polling.
						next();
					}

					@Override
					public void failedOnError(int code, String msg) {
						LogUtil.e(TAG, "心跳失败:" + code + " " + msg);
						next();
					}
				});
	}

	private void next() {
		// Removing before posting keeps at most one heartbeat queued.
		mHandler.removeCallbacks(heartbeatTask);
		// No ball means hide() ran, so the loop ends here.
		if (mBallView != null) {
			mHandler.postDelayed(heartbeatTask, SDKConfig.getHeartTime());
		}
	}

	public boolean hasActivityTip() {
		return activityTip;
	}

	public void setActivityTip(boolean activityTip) {
		this.activityTip = activityTip;
	}

	public boolean hasMessageTip() {
		return messageTip;
	}

	public void setMessageTip(boolean messageTip) {
		this.messageTip = messageTip;
	}

	public boolean hasGiftTip() {
		return giftTip;
	}

	public void setGiftTip(boolean giftTip) {
		this.giftTip = giftTip;
	}

	/**
	 * 标记该红点已查看：key 为 "activity"、"message"、"gift"
	 */
	public void removeTip(String key) {
		// Unknown keys are ignored; this does not call refreshTip, so the dots change on screen
		// only when refreshTip runs next.
		if ("activity".equals(key)) {
			activityTip = false;
		} else if ("message".equals(key)) {
			messageTip = false;
		} else if ("gift".equals(key)) {
			giftTip = false;
		}
	}

	/**
	 * 刷新悬浮球红点和个人中心菜单红点（SDKConfig.updateFrame 会发送 MenuTipEvent）
	 */
	public void refreshTip() {
		if (mTipView != null) {
			// The ball's dot shows when any one of the three flags is set.
			mTipView.setVisibility(activityTip || messageTip || giftTip ? View.VISIBLE : View.GONE);
		}
		// Runs even when no ball is attached, so the centre's menu dots update either way.
		SDKConfig.updateFrame(activityTip, messageTip, giftTip);
	}
}
