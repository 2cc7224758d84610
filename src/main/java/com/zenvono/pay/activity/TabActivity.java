/*
 * Runs a side menu whose pages are embedded activities inside one ActivityGroup window, with a
 * left navigation bar and a rounded content container. A tap on a navigation item highlights it,
 * clears its tip badge and opens its page through PageJumpUtil. Pages started by launchActivity
 * become roots, and pages from launchSubActivity are stacked above them. A Stack of StackElement
 * entries, keyed by local activity id, tracks the page views inserted at index 0 of the container
 * and drives back navigation; pop, clearAll and a tap on the blank area end with an exit animation
 * and finish. The container can also switch between its side-panel size and full screen,
 * requesting an orientation as it does.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.FloatBallMgr;
import com.zenvono.pay.core.page.LocalActivityHelper;
import com.zenvono.pay.entity.FunctionModule.MenusBean;
import com.zenvono.pay.listener.AnimationListenerAdapter;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AnimationUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.FrameNavUtil;
import com.zenvono.pay.utils.PageJumpUtil;
import com.zenvono.pay.utils.StackElement;
import com.zenvono.pay.utils.event.ConfigEvents;
import com.zenvono.pay.view.MineView;
import com.zenvono.pay.view.ModuleRadioView;
import com.zenvono.pay.view.RoundAngleFrameLayout;
import com.lib.screen.adapter.ScreenAdapter;

import java.util.HashMap;
import java.util.Stack;

public class TabActivity extends ActivityGroup implements OnClickListener {

    private static final String TAG = "TabActivity";
    /**
     * Intent extra naming the navigation item to highlight, defaulting to 0; when no page class is
     * passed, this item is also clicked to open its page.
     */
    public  static final String INDEX = "index";
    /**
     * Intent extra holding a Class to launch as the first page; when present it takes priority
     * over clicking a navigation item.
     */
    public  static final String CLASS_NAME = "class_name";

    private LinearLayout mLeftNav;
    private RoundAngleFrameLayout container;

    /**
     * Pages in launch order, bottom first; the top entry is the page on screen, and its tag is the
     * id used with the local activity manager.
     */
    public  Stack<StackElement> stack;
    /**
     * Element last popped or peeked by pop(); localActivityShow reads its tag, so it must be set
     * before that call.
     */
    public  StackElement element = null;

    private View mainView;
    private View blankView;

    /**
     * INITIAL keeps the container as a side panel beside the navigation bar; FULL hides the bar
     * and stretches the container, and setSize skips resizing while FULL.
     */
    public ScreenState mScreenState = ScreenState.INITIAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = AFResourceUtil.inflateViewByXML(this, "activity_group");
        setContentView(mainView);

        // Tracked with the other SDK activities and removed again in onDestroy.
        BaseActivity.sListActivitys.add(this);

        // Created before initModule, which can launch the first page and push it onto the stack.
        stack = new Stack<>();

        mLeftNav = (LinearLayout) findViewById(AFResourceUtil.getId(this, "ll_nav"));

        container = (RoundAngleFrameLayout) findViewById(AFResourceUtil.getId(this, "rf_container"));
        container.setTopRightRadius(DensityUtil.dp2px(this, 4));
        container.setBottomRightRadius(DensityUtil.dp2px(this, 4));

        blankView = findViewById(ZenvoNoPaySDK.getViewId("ll_blank"));
        blankView.setOnClickListener(this);

        initModule();
        if (AppUtil.getScreenBit() && ScreenAdapter.enabled) {
            ScreenAdapter.getInstance().adapt((ViewGroup) mainView);
        }

        // Sizes the container for the orientation the activity starts in.
        setSize(getResources().getConfiguration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.sListActivitys.remove(this);
    }

    /**
     * True once the container holds at least one child from the inflated layout; initModule and
     * the enter animation do nothing otherwise.
     */
    private boolean isContainerActivity() {
        return null != container && null != container.getChildAt(0);
    }

    private void setEnterAnimation() {
        if (isContainerActivity()) {
            // Posted so the animations start after the views are attached and laid out; each view
            // gets its own Animation instance.
            mLeftNav.post(new Runnable() {
                @Override
                public void run() {
                    Animation navAnimation = AnimationUtil.getEnterAnimation(TabActivity.this);
                    Animation containerAnimation = AnimationUtil.getEnterAnimation(TabActivity.this);

                    mLeftNav.startAnimation(navAnimation);
                    container.startAnimation(containerAnimation);
                }
            });
        }
    }

    private void initModule() {
        if (isContainerActivity()) {
            // Fills the bar with one child per menu entry; frameListener casts each child's tag to
            // MenusBean.
            FrameNavUtil.initFrames(this, mLeftNav);
            int childCount = mLeftNav.getChildCount();
            LogUtil.e(TAG, "边框栏数量：" + childCount);
            for (int i = 0; i < childCount; i++) {
                View child = mLeftNav.getChildAt(i);
                if (null != child) {
                    child.setOnClickListener(frameListener);
                }
            }
            // Listeners must already be attached, because the fallback path opens the first page
            // through performClick.
            initFramePosition();
            setEnterAnimation();
        }
    }

    private void initFramePosition() {
        int index = getIntent().getIntExtra(INDEX, 0);
        Class mClass = (Class) getIntent().getSerializableExtra(CLASS_NAME);
        if (null != mClass) {
            Intent intent = new Intent(this, mClass);
            // Launched as a root page; the index only moves the highlight and does not open that
            // item's menu.
            launchActivity(intent);
            updateFrameStyle(index);
        } else {
            // An index past the last item yields null, so index 5 with three items falls back to
            // item 0; performClick then runs frameListener, which highlights and opens it.
            View child = mLeftNav.getChildAt(index);
            if (null == child) {
                child = mLeftNav.getChildAt(0);
            }
            if (null != child) {
                child.performClick();
            }
        }
    }

    private OnClickListener frameListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.e(TAG, "curFrameIndex:" + FrameNavUtil.curFrameIndex);
            LogUtil.e(TAG, "indexOfChild:" + mLeftNav.indexOfChild(v));
            LogUtil.e(TAG, "CanFrameClick:" + FrameNavUtil.canFrameClick);
            // indexOfChild is -1 for a view outside the bar, which leaves every item unchecked.
            updateFrameStyle(mLeftNav.indexOfChild(v));
            IntentWithTag((MenusBean) v.getTag());
        }
    };

    /**
     * Type "1" opens a module page and "2" opens the menu URL in a web page and records the
     * special side-menu event; any other type only clears the tip, after frameListener has already
     * moved the highlight.
     */
    private void IntentWithTag(MenusBean menu) {
        LogUtil.e(TAG, "点击模块的名字：" + menu.getName());
        updateTip(menu);
        switch (menu.getType()) {
            case "1":
                PageJumpUtil.openModule(this, menu);
                break;
            case "2":
                PageJumpUtil.openWeb(this, menu.getUrl(), "", "webview_buried_special");
                DataFocus.buriedPoint("side_menu_special");
                break;
            default:
                break;
        }
    }

    /**
     * For "activity", "messages" and "gift" the badge is cleared and the float ball refreshed only
     * when that tip was set, otherwise it returns early; an unknown event clears nothing but still
     * refreshes. The "messages" event removes the tip keyed "message".
     */
    private void updateTip(MenusBean menu) {
        switch (menu.getEvent()) {
            case "activity":
                if (FloatBallMgr.getInstance().hasActivityTip()) {
                    FloatBallMgr.getInstance().removeTip("activity");
                    FloatBallMgr.getInstance().setActivityTip(false);
                } else {
                    return;
                }
                break;
            case "messages":
                if (FloatBallMgr.getInstance().hasMessageTip()) {
                    FloatBallMgr.getInstance().removeTip("message");
                    FloatBallMgr.getInstance().setMessageTip(false);
                } else {
                    return;
                }
                break;
            case "gift":
                if (FloatBallMgr.getInstance().hasGiftTip()) {
                    FloatBallMgr.getInstance().removeTip("gift");
                    FloatBallMgr.getInstance().setGiftTip(false);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        FloatBallMgr.getInstance().refreshTip();
    }

    /**
     * Checks only the item at curFrameIndex among MineView and ModuleRadioView children and hands
     * every index's state to FrameNavUtil; with three items and index 1 the map is {0=false,
     * 1=true, 2=false}.
     */
    private void updateFrameStyle(int curFrameIndex) {
        int childCount = mLeftNav.getChildCount();
        HashMap<Integer, Boolean> map = new HashMap<>();
        for (int i = 0; i < childCount; i++) {
            View child = mLeftNav.getChildAt(i);
            if (child instanceof MineView) {
                ((MineView) child).setChecked(curFrameIndex == i);
            } else if (mLeftNav.getChildAt(i) instanceof ModuleRadioView) {
                ((ModuleRadioView) child).setChecked(curFrameIndex == i);
            }
            // Every child gets an entry, including children of neither view type.
            map.put(i, curFrameIndex == i);
        }
        FrameNavUtil.updateFrameState(map);
    }

    /**
     * Shows the bar and sets INITIAL before any resizing, so setSize no longer skips.
     */
    private void recoverInitialScreen() {
        mLeftNav.setVisibility(View.VISIBLE);
        mScreenState = ScreenState.INITIAL;
        int currOrientation = getResources().getConfiguration().orientation;
        int gameOrientaion = ZenvoNoPaySDK.gameOrientation;
        if (currOrientation != gameOrientaion) { // 恢复为游戏的方向
            // Requests the game's orientation; the container size is then left to setSize for the
            // new configuration.
            if (gameOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else { // 当前的orientaion和游戏的orientaion一致
            // Orientation already matches, so the portrait panel look of 4dp right corners and
            // 267dp width is restored here directly.
            if (gameOrientaion == Configuration.ORIENTATION_PORTRAIT) {
                container.setTopRightRadius(DensityUtil.dp2px(this, 4));
                container.setBottomRightRadius(DensityUtil.dp2px(this, 4));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 267)
                        , -1);
                container.setLayoutParams(params);
            }
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public ScreenState switchScreen() {
        switch (mScreenState) {
            case INITIAL:
                switchFullScreen();
                break;
            case FULL:
                recoverInitialScreen();
                break;
            default:
                break;

        }
        return mScreenState;
    }

    private void switchFullScreen() {
        mLeftNav.setVisibility(View.GONE);
        container.removeRound();
        // -1 is MATCH_PARENT in both directions; removeRound drops the corners that setSize adds.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(-1, -1);
        container.setLayoutParams(mParams);
        mScreenState = ScreenState.FULL;
        // A landscape game is switched to portrait for full screen; a portrait game keeps its
        // orientation.
        if (ZenvoNoPaySDK.gameOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Opens a root page: drops the current page view, pops the stacked pages and pushes the new
     * one as root. WebActivity pages are keyed by their URL so each URL gets its own local
     * activity; for other classes, asking for the class already current returns without change.
     */
    public void launchActivity(Intent in) {
        // The intent must name a component, since getComponent() is dereferenced directly.
        String tag = in.getComponent().getClassName();
        if (tag.equals(WebActivity.class.getName())) {
            tag = in.getStringExtra("url");
        } else {
            Activity localActivity = getLocalActivityManager().getCurrentActivity();
            if (null != localActivity && localActivity.getClass().getName().equals(tag)) {
                return;
            }
        }
        LogUtil.e(TAG, "tag" + tag);
        removeStackView();
        clearStack();
        // With SINGLE_TOP, an id already held by the local activity manager lets it reuse that
        // activity instead of building a new one.
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager().startActivity(tag, in);
        View view = window.getDecorView();
        // Index 0 makes the new page the child that removeStackView removes next.
        container.addView(view, 0);
        addView(tag, view, true);
    }

    /**
     * Pushes a non-root page: the previous page's view leaves the container, but its activity
     * stays in the manager and on the stack, so pop can put it back.
     */
    public void launchSubActivity(Class<?> ca) {
        // Looks only at the bottom stack entry and acts only when it is not a root.
        localActivityDismiss();
        removeStackView();
        String tag = ca.getName();
        LogUtil.e(TAG, "tag:" + tag);
        Intent in = new Intent(this, ca);
        in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager().startActivity(tag, in);
        View view = window.getDecorView();
        container.addView(view, 0);
        addView(tag, view, false);
    }

    /**
     * Same as the Class overload, but keys WebActivity pages by their URL extra.
     */
    public void launchSubActivity(Intent intent) {
        localActivityDismiss();
        removeStackView();
        String tag = intent.getComponent().getClassName();
        if (tag.equals(WebActivity.class.getName())) {
            tag = intent.getStringExtra("url");
        }
        LogUtil.e(TAG, "tag:" + tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = getLocalActivityManager().startActivity(tag, intent);
        View view = window.getDecorView();
        container.addView(view, 0);
        addView(tag, view, false);

    }

    /**
     * Removes the current page view at index 0 only when another child remains, so the layout's
     * own child stays; with a count of 1 nothing happens.
     */
    private void removeStackView() {
        int count = container.getChildCount();
        LogUtil.e(TAG, "count:" + count);
        if (count > 1) {
            View view = container.getChildAt(0);
            container.removeView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // pop() shows the page below without resuming it in the manager, so the top of the stack is the current page
        Activity currActivity = stack.isEmpty() ? null : getLocalActivityManager().getActivity(stack.peek().getTag());
        if (null != currActivity) {
            currActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pops all but the bottom entry, destroying each non-root page; the bottom entry and its
     * activity stay. Size 3 pops two entries; size 0 or 1 changes nothing.
     */
    public void clearStack() {
        int size = stack.size();
        LogUtil.e(TAG, "clearStack-size:be" + size);
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                StackElement el = stack.pop();
                if (!el.isRoot()) {
                    getLocalActivityManager().destroyActivity(el.getTag(), true);
                }
            }
        }
        LogUtil.e(TAG, "clearStack-size:af" + stack.size());
    }

    /**
     * Pops every entry and destroys each activity, root or not, leaving the stack empty.
     */
    public void clearAll() {
        int size = stack.size();
        LogUtil.e(TAG, "clearAll" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                StackElement el = stack.pop();
                getLocalActivityManager().destroyActivity(el.getTag(), true);
            }
        }
        LogUtil.e(TAG, "clearAll" + stack.size());
    }

    public void addView(String tag, View view, boolean root) {
        StackElement el = new StackElement(tag, view, 0, root);
        stack.add(el);
    }

    /**
     * Returns the new stack size, or 0 when the group is closing. Popping a root closes
     * everything; popping a sub page destroys it, shows the page below and resumes it by hand;
     * with one entry or none it only plays the exit animation. Example: [root, A, B] pops B, shows
     * A and returns 2.
     */
    @SuppressWarnings("UnusedReturnValue")
    protected int pop() {
        int size = 0;
        if (stack.size() > 1) {
            element = stack.pop();
            if (element.isRoot()) {
                LogUtil.e(TAG, "finish");
                clearAll();
                setOutAnimation();
            } else {
                getLocalActivityManager().destroyActivity(element.getTag(), true);
                element = stack.peek();
                removeStackView();
                // Runs after element is set to the new top, since localActivityShow reads
                // element's tag.
                localActivityShow();
                container.addView(element.getView(), 0);
                container.requestFocus();
                size = stack.size();
            }
        } else {
            setOutAnimation();
        }
        return size;
    }

    public void goBack() {
        pop();
    }

    /**
     * The group finishes only when the animation ends, so the whole view slides out before
     * closing.
     */
    private void setOutAnimation() {
        Animation animation = AnimationUtil.getOutAnimation(this);
        mainView.startAnimation(animation);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
    }

    public LinearLayout getMllFrame() {
        return mLeftNav;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipEvent(ConfigEvents.TipEvent event) {
        // Skipped while the bar has no items.
        if (null != mLeftNav && mLeftNav.getChildCount() > 0) {
            LogUtil.e(TAG, "刷新TabActivity红点视图");
            FrameNavUtil.refreshTips(this, mLeftNav);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitAllActivityEvent(ConfigEvents.QuitAllActivityEvent event) {
        // Destroys every page before the exit animation starts.
        clearAll();
        setOutAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the system window transition on close.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Tapping outside the panel closes the whole group and records the blank-area event.
        if (v == blankView) {
            clearAll();
            setOutAnimation();
            DataFocus.buriedPoint("side_menu_click_blank");
        }
    }

    /**
     * In INITIAL gives the container 4dp right corners and a width of 400dp in landscape or 267dp
     * otherwise, at full height; in FULL the size is left alone.
     */
    private void setSize(Configuration newConfig) {
        if (mScreenState != ScreenState.FULL) {
            container.setTopRightRadius(DensityUtil.dp2px(this, 4));
            container.setBottomRightRadius(DensityUtil.dp2px(this, 4));
            LinearLayout.LayoutParams mParams;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 400), -1);
            } else {
                mParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 267), -1);
            }
            container.setLayoutParams(mParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e(TAG, "横竖屏切换");
        // Resizes for the new orientation; while FULL this does nothing.
        setSize(newConfig);
    }

    /**
     * Calls onResume directly on the page at element's tag and assumes it is a BaseActivity; an
     * empty tag or unknown id does nothing.
     */
    private void localActivityShow() {
        String localTag = element.getTag();
        if (!TextUtils.isEmpty(localTag)) {
            BaseActivity localActivity = (BaseActivity) getLocalActivityManager().getActivity(localTag);
            if (localActivity != null) {
                localActivity.onResume();
            }
        }
    }

    /**
     * Passes the bottom stack page to LocalActivityHelper.dismiss unless it is a root; an empty
     * stack or empty tag skips it.
     */
    private void localActivityDismiss() {
        if (stack != null && stack.size() > 0) {
            String localTag = stack.get(0).getTag();
            boolean isRootView = stack.get(0).isRoot();
            if (!TextUtils.isEmpty(localTag)) {
                if (!isRootView) {
                    BaseActivity localActivity = (BaseActivity) getLocalActivityManager().getActivity(localTag);
                    if (localActivity != null) {
                        LocalActivityHelper.dismiss(localActivity);
                    }
                }
            }
        }
    }

    public enum ScreenState {
        FULL, INITIAL
    }

}
