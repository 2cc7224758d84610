/*
 * Shows a saved image file, named by the path extra, with no title bar, plus buttons to share it
 * or close. If the extra is missing or the file does not decode, a toast is shown and the activity
 * finishes before any button listener is set.
 */
package com.zenvono.pay.activity

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.dialog.SharePopupWindow
import com.zenvono.pay.utils.AFResourceUtil
import com.zenvono.pay.utils.ToastUtil

/**
 * 截图分享：显示保存好的截图（extra PATH 为图片路径），通过分享面板分享
 */
class ShareScreenShotActivity : Activity() {

    companion object {
        /**
         * Intent extra key for the image file path.
         */
        val PATH = "path"
    }

    private lateinit var rootView: View
    private lateinit var btnShare: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = AFResourceUtil.inflateViewByXML(this, "activity_share_screenshot")
        setContentView(rootView)
        val ivShot = rootView.findViewById<View>(AFResourceUtil.getId(this, "iv_shot")) as ImageView
        btnShare = rootView.findViewById<View>(AFResourceUtil.getId(this, "btn_share")) as Button
        val btnClose = rootView.findViewById<View>(AFResourceUtil.getId(this, "btn_close")) as Button
        val path = intent.getStringExtra(PATH)
        // decodeFile returns null for a file it cannot read or decode, which takes the same exit
        // as a missing extra.
        val bitmap = if (path == null) null else BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            ToastUtil.toastShort(this, ZenvoNoPaySDK.getString("screen_capture_fail"))
            finish()
            return
        }
        ivShot.setImageBitmap(bitmap)
        // rootView serves both as the popup's parent view and as the anchor it is shown at.
        btnShare.setOnClickListener { SharePopupWindow(this, rootView).show(rootView) }
        btnClose.setOnClickListener { finish() }
    }
}
