/*
 * Shows the signed-in user's account page. It inflates a layout, looks up its rows and labels by
 * resource name, and hides rows according to flags in the SDK config. On every resume, and
 * whenever the base class reports a user change, it requests the user's notice data from the
 * server, copies the reply into the shared userInfo object, and then fills the labels and the
 * optional banner from it. Tapping a row opens another page or a web page, and the quit button
 * asks for confirmation before switching account. The lateinit views are assigned in initViews, so
 * any method that touches them must run after it.
 */
package com.zenvono.pay.activity

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.zenvono.lib.network.ParamsMap
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.SDKConfig
import com.zenvono.pay.listener.DialogClickListener
import com.zenvono.pay.dialog.ConfirmDialog
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.net.NetCore
import com.zenvono.pay.net.UserNoticeApi
import com.zenvono.pay.utils.AFResourceUtil
import com.zenvono.pay.utils.AppUtil
import com.zenvono.pay.utils.PageJumpUtil
import com.zenvono.pay.utils.ImageLoader
import com.zenvono.pay.utils.PreferenceUtil
import com.kyleduo.switchbutton.SwitchButton

/**
 * 个人中心
 */
class MineActivity : BaseActivity(), BaseActivity.UserChangerListener {
    /**
     * 读取当前登录用户的信息实体
     */
    val userInfo = ZenvoNoPaySDK.getInstance().getUserInfo()
    private lateinit var btnQuit: Button
    private lateinit var rlNickName: RelativeLayout
    private lateinit var rlTask: RelativeLayout
    private lateinit var rlVip: RelativeLayout
    private lateinit var rlFb: RelativeLayout
    private lateinit var rlBill: RelativeLayout
    private lateinit var rlCard: RelativeLayout
    private lateinit var rlSetting: RelativeLayout
    private lateinit var tvNickName: TextView//昵称
    private lateinit var tvTask: TextView//任务
    private lateinit var tvFb: TextView//账户余额

    private lateinit var rlBanner: RelativeLayout//Banner的容器布局

    private lateinit var svMain: ScrollView

    private lateinit var rlResetPwd: RelativeLayout

    private lateinit var rlPhone: RelativeLayout
    private lateinit var tvPhone: TextView

    /**
     * Address opened when the banner image is tapped. It is set in bindUserData and stays empty
     * until the first reply, and again after a failed request.
     */
    private var bannerLink = ""
    /**
     * TAG can be read from anywhere but set only inside this class.
     */
    companion object {
        /** 当前TAG */
        var TAG = "MineActivity"
            private set
    }

    /**
     * 获取标题信息
     * @return 标题信息
     */
    override fun getAnfanTitle(): String {
        // The title text comes from the SDK string resource keyed "mine".
        return ZenvoNoPaySDK.getString("mine")
    }

    override fun onCreateView(): View {
        // The layout is found by its name, not by a generated R id.
        return inflateViewByXML("activity_mine")
    }

    override fun initViews() {
        iv_right_close.visibility = View.VISIBLE
        // The close icon finishes the activity that hosts the clicked view.
        iv_right_close.setOnClickListener { v -> (v.context as Activity).finish() }
        // Views are looked up by resource name through the base class and then cast, so a layout
        // that uses a different widget type for an id fails here with a cast exception.
        btnQuit = findViewById("btn_quit") as Button
        rlNickName = findViewById("rl_nick_name") as RelativeLayout
        rlTask = findViewById("rl_task") as RelativeLayout
        rlVip = findViewById("rl_vip") as RelativeLayout
        rlFb = findViewById("rl_fb") as RelativeLayout
        rlBill = findViewById("rl_bill") as RelativeLayout
        rlCard = findViewById("rl_card") as RelativeLayout
        rlSetting = findViewById("rl_setting") as RelativeLayout
        rlBanner = findViewById("rl_banner") as RelativeLayout
        ivBanner = findViewById("iv_banner") as ImageView
        ivClose = findViewById("iv_close") as ImageView
        svMain = findViewById("sv_main") as ScrollView

        // Clicks on these views reach onMyClick, which tells them apart by comparing view
        // identity.
        setClickListeners(rlNickName, rlBill, rlCard, rlFb, rlTask, rlVip, rlSetting, ivClose, ivBanner, btnQuit)
        tvAccountId = findViewById("tv_account_id") as TextView
        tvCard = findViewById("tv_card") as TextView
        tvNickName = findViewById("tv_nick_name") as  TextView
        tvTask = findViewById("tv_task") as TextView
        tvFb = findViewById("tv_fb") as TextView
        ivVip = findViewById("iv_vip") as ImageView

        rlRealName =findViewById("rl_real_name") as RelativeLayout
        rlResetPwd =findViewById("rl_reset_Pwd") as RelativeLayout
        rlPhone =findViewById("rl_phone") as RelativeLayout
        autoLoginToggle = findViewById("tb_auto_login") as SwitchButton
        tvPhone = findViewById("tv_phone") as TextView
        tvRealName = findViewById("tv_real_name") as TextView
        // AppUtil masks the phone number and real name. An empty mobile or an unverified user
        // shows a blank label.
        if (userInfo != null) {
            tvPhone.text = if (TextUtils.isEmpty(userInfo.mobile)) "" else AppUtil.hideTelPhone(userInfo.mobile)
            tvRealName.text = if (userInfo.isRealName) AppUtil.hideRealName(userInfo.realName) else ""
        }
        setClickListeners(rlRealName, rlResetPwd, rlPhone)


        // The "isMemory" preference defaults to true when it has never been stored, so auto-login
        // starts switched on.
        val autoLogin = PreferenceUtil.getBoolean(getActivity(), "isMemory",true)
        LogUtil.e(TAG, "当前自动登录的状态:" + autoLogin)
        // The state is set without animation before the listener is attached, so restoring the
        // stored value does not write it back.
        autoLoginToggle.setCheckedImmediately(autoLogin)
        // Every toggle writes the new state straight to the same preference.
        autoLoginToggle.setOnCheckedChangeListener({ buttonView, isChecked -> PreferenceUtil.putBoolean(getActivity(),"isMemory", isChecked) })

        val sdkSetting = SDKConfig.getSdkSetting()
        // The real-name row is shown only when the flag equals exactly 1. Any other value hides
        // it.
        rlRealName.visibility = if (sdkSetting.is_use_realname==1) View.VISIBLE else View.GONE


    }

    override fun initData() {
        val sdkAccount = SDKConfig.getSdkAccount()
        // When the account settings are null, all rows keep their layout visibility and the
        // user-change listener is not registered here.
        if (sdkAccount != null) {
            rlNickName.visibility = if (sdkAccount.is_show_nickname==1) View.VISIBLE else View.GONE
            rlTask.visibility = if (sdkAccount.is_show_task==1) View.VISIBLE else View.GONE
            rlVip.visibility = if (sdkAccount.is_show_vip==1) View.VISIBLE else View.GONE
            rlCard.visibility = if (sdkAccount.is_show_coupon== 1) View.VISIBLE else View.GONE
            rlFb.visibility = if (sdkAccount.is_show_fb==1) View.VISIBLE else View.GONE
            rlBill.visibility = if (sdkAccount.is_show_order==1) View.VISIBLE else View.GONE
            setOnUserChangerListener(this)
        }

    }

    override fun onResume() {
        super.onResume()
        LogUtil.e(TAG, "MineActivity:onResume")
        // The data is refreshed on every resume, so returning from the nickname or recharge pages
        // shows updated values.
        requestUserInfo()
    }

    /**
     * 请求用户信息,成功或失败后都会绑定用户数据
     */
    private fun requestUserInfo() {
        val map = ParamsMap.builder(NetCore.NP).create()
        // The success lambda receives nine values from the reply. The failure lambda logs the code
        // and message, then binds with empty banner strings, so the banner check fails and the
        // banner keeps its current state.
        UserNoticeApi.requestUserNotice(this, map,
                { ucid, username, nickname, balance, vipLevel, task, cardNum, showImg, showUrl ->
                    /**
                     * 设置需要的信息
                     */
                    userInfo.apply {
                        // These writes go into the userInfo instance taken from the SDK, so other
                        // code that reads that instance sees the new values.
                        this.ucid = ucid
                        this.username = username
                        setNickname(nickname)
                        this.balance = balance
                        setVipLevel(vipLevel)
                        setTaskNum(task)
                        setCardNum(cardNum)
                    }
                    // The card count is set here rather than in bindUserData, so a failed request
                    // leaves the previous text in place.
                    tvCard.text = cardNum
                    /**
                     * 绑定用户数据
                     */
                    bindUserData(showImg, showUrl)
                }) { code, msg ->
            LogUtil.e(TAG, "报错信息：code：" + code + "，msg：" + msg)
            /**
             * 绑定用户数据
             */
            bindUserData("", "")
        }
    }

    /**
     * Checks the clicked view against each field in turn. A view that matches none of them is
     * ignored.
     */
    override fun onMyClick(v: View?) {
        if (v == rlNickName) {//昵称界面
            PageJumpUtil.startPage(this, SetNickNameActivity::class.java)
        } else if (v == rlTask) {//任务界面
            PageJumpUtil.openWebPage(this, SDKConfig.getVipTaskAddress(), ZenvoNoPaySDK.getString("task"))
        } else if (v == rlVip) {//VIP等级说明界面
            PageJumpUtil.openWebPage(this, SDKConfig.getVip_explain_address(), ZenvoNoPaySDK.getString("vip_level_state"))
        } else if (v == rlFb) {//充值界面
            PageJumpUtil.startPage(this, RechargeActivity::class.java)
        } else if (v == rlBill) {//账单界面
            PageJumpUtil.startPage(this, PayRecordActivity::class.java)
        } else if (v == rlCard) {//卡券界面
            PageJumpUtil.startPage(this, CardActivity::class.java)
        } else if (v == rlSetting) {//设置界面
            PageJumpUtil.startPage(this, SettingActivity::class.java)
        } else if (v == ivBanner) {
            PageJumpUtil.openLink(this, bannerLink, getString("vip_service"))
        } else if (v == ivClose) {
            // Fades the banner out over 400 ms, then hides it 450 ms after the click so the fade
            // can finish before the view is removed from layout.
            rlBanner
                    .animate()
                    .alpha(0f)
                    .setDuration(400)
                    .start()

            rlBanner.postDelayed({ rlBanner.visibility = View.GONE }, 450)
        } else if (v == btnQuit) {
            showLogoutDialog()
        }else if (v == rlRealName) {
            PageJumpUtil.startPage(this, RealNameActivity::class.java)
        }else if (v == rlResetPwd) {
            PageJumpUtil.startPage(this, RevisePasswordActivity::class.java);
        } else if (v == rlPhone) {
            // Both branches open the same page and only the title differs: bind when there is no
            // mobile, unbind otherwise. The activity's own intent is reused, so any extras it
            // already carried are passed along.
            if(TextUtils.isEmpty(userInfo.mobile)) {
                intent.setClass(this,BoundPhoneActivity::class.java)
                intent.putExtra("title",ZenvoNoPaySDK.getString("bind_phone"))
                PageJumpUtil.startPageWithIntent(this, intent)
            }else {
                intent.setClass(this,BoundPhoneActivity::class.java)
                intent.putExtra("title",ZenvoNoPaySDK.getString("unbind_phone"))
                PageJumpUtil.startPageWithIntent(this, intent)
            }

        }
    }

    /**
     * 显示退出登录
     */
    fun showLogoutDialog() {
        // The dialog has no title. The two labels are used for the cancel and confirm buttons.
        val dialog = ConfirmDialog(getActivity(), null, ZenvoNoPaySDK.getString("af_cancel"), ZenvoNoPaySDK.getString("af_affirm"));
        dialog.setContentChar(getString("son_account_exit"));
        dialog.setOnDialogClickListener(object : DialogClickListener {
            override fun onCancel() {
                dialog.dismiss();
            }

            override fun onConfirm() {
                dialog.dismiss();
                // The dialog is dismissed first, then the SDK switches account using this
                // activity.
                ZenvoNoPaySDK.getInstance().changeAccount(getActivity());
            }
        })


        // The dialog is shown only when activityIsAvailable() returns true. Otherwise it is
        // created but never shown.
        if (getActivity().activityIsAvailable()) {
            dialog.show();
        }
    }

    /**
     * The masked phone and real-name labels are updated immediately from the passed info, then a
     * fresh request refreshes the remaining fields.
     */
    override fun onUserChanged(info: UserInfo) {
        tvPhone.text = if (TextUtils.isEmpty(info.mobile)) "" else AppUtil.hideTelPhone(info.mobile)
        tvRealName.text = if (info.isRealName) AppUtil.hideRealName(info.realName) else ""
        requestUserInfo()
    }

    /**
     * 绑定用户数据
     */
    private fun bindUserData(showImg: String, showUrl: String) {
        // An empty nickname leaves the label's previous text unchanged.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            tvNickName.text = userInfo.getNickname()
        }
        // A task count of exactly "0" leaves the label unchanged. A value such as "3" is shown as
        // is.
        if (userInfo.getTaskNum() !="0") {
            tvTask.text = userInfo.getTaskNum()
        }
        // The label shows the username, but only when ucid is non-empty.
        if (!TextUtils.isEmpty(userInfo.ucid)) {
            tvAccountId.text = userInfo.username
        }
        // The balance is inserted into the format pattern stored under "mine_balance".
        tvFb.text = String.format(ZenvoNoPaySDK.getString("mine_balance"), userInfo.balance)

        if (userInfo.isRealName) {
            rightText.visibility = View.GONE


        } else if (!userInfo.isRealName) {
            rightText.visibility = View.GONE

        }

        // The icon drawable is looked up by name, so level 2 loads "my_icon_2". Any exception is
        // caught and printed, so a missing drawable does not stop the banner step below it. A
        // level of 0 or less leaves the icon as it is.
        try {
            if (userInfo.getVipLevel() > 0) {
                ivVip.setImageResource(AFResourceUtil.getDrawableId(this, "my_icon_" + userInfo.getVipLevel()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bannerUrl = showImg
        bannerLink = showUrl

        // The banner is made visible and loaded only when both the link and the image address pass
        // checkUrl. Otherwise its visibility is left untouched.
        if (AppUtil.checkUrl(bannerLink) && AppUtil.checkUrl(bannerUrl)) {
            rlBanner.visibility = View.VISIBLE
            val loader = ImageLoader.get(getActivity())
            loader.load(bannerUrl, ivBanner)
        }
    }

    /**
     * Image address received from the last successful request, or empty after a failure.
     */
    private var bannerUrl = ""

    private lateinit var tvAccountId: TextView//账户ID(用户名)

    private lateinit var tvCard: TextView//卡券

    private lateinit var autoLoginToggle: SwitchButton//自动登录按钮

    private lateinit var ivBanner: ImageView//banner的图片

    private lateinit var ivVip: ImageView//VIP等级的图标

    private lateinit var ivClose: ImageView//关闭Banner的图标

    private lateinit var rlRealName:RelativeLayout;//实名认证

    private lateinit var tvRealName:TextView;//实名
}
