/*
 * A settings page for the signed-in user. It shows the masked real name and phone and the micro
 * account nickname, stores the auto-login switch in preferences, and opens sub-pages. SDK settings
 * decide which rows are visible. The avatar change is a chain of steps: requestAva checks storage
 * permission, setUserAva offers gallery or camera, and the result comes back to onActivityResult.
 * From there photoClip sends the image to the system crop with a 150x150 output to outFile. The
 * cropped file is Base64-encoded and uploaded by setImageToHeadView, which stores the returned
 * avatar URL and refreshes MineView. imagePaths links the camera launch, its result and the saved
 * instance state.
 */
package com.zenvono.pay.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.entity.FunctionModule;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.FileManager;
import com.zenvono.pay.utils.FileUriUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.MineViewUtil;
import com.zenvono.pay.utils.PageJumpUtil;
import com.zenvono.pay.utils.SpUtil;
import com.zenvono.pay.view.MineView;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;

import org.json.JSONObject;

/**
 * 设置页面
 *
 */

public class SettingActivity extends BaseActivity implements BaseActivity.UserChangerListener {

    public static final String TAG = "SettingActivity";

    /**
     * These three request codes are told apart in onActivityResult to route gallery, camera and
     * crop results.
     */
    private static final int CODE_PHOTO_REQUEST = 1001;
    private static final int CODE_PHOTO_CLIP = 1003;
    private static final int CODE_CAMERA_REQUEST=1002;

    /**
     * Matched in onRequestPermissionsResult to reopen the avatar chooser.
     */
    private static final int STORAGE_REQUEST_CODE = 1100;

    private RelativeLayout mRlAva;
    private RelativeLayout mRlTrumpet;
    private RelativeLayout mRlRealName;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlResetPwd;
    private RelativeLayout mRlLoginRecord;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlChageAccount;

    private SwitchButton toggleButton;

    private TextView mTvTrumpet;
    private TextView mTvRealName;
    private TextView mTvPhone;

    private ProgressDialog mPD;

    /**
     * Both fields are read once, when the page object is built. The display code uses mUserInfo,
     * and the avatar upload writes to userInfo.
     */
    UserInfo mUserInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
    UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

    @Override
    public String getAnfanTitle() {
        return getString("setting");
    }

    @Override
    public View onCreateView() {
        View rootView = inflateViewByXML("activity_setting");
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mRlAva = (RelativeLayout) findViewByName(view, "rl_reset_ava");
        mTvTrumpet = (TextView) findViewByName(view, "tv_trumpet");
        mTvRealName = (TextView) findViewByName(view, "tv_real_name");
        mTvPhone = (TextView) findViewByName(view, "tv_phone");
        mRlTrumpet = (RelativeLayout) findViewByName(view, "rl_trumpet");
        mRlRealName = (RelativeLayout) findViewByName(view, "rl_real_name");
        mRlPhone = (RelativeLayout) findViewByName(view, "rl_phone");
        mRlResetPwd = (RelativeLayout) findViewByName(view, "rl_reset_Pwd");
        mRlLoginRecord = (RelativeLayout) findViewByName(view, "rl_login_record");
        toggleButton = (SwitchButton)findViewByName(view, "tb_auto_login");
        mRlChageAccount = (RelativeLayout) findViewByName(view, "rl_switch_account");
        mRlAbout = (RelativeLayout) findViewByName(view, "rl_about");

        // Only these rows send clicks on to onMyClick. mRlTrumpet is not among them, so tapping it
        // does nothing here.
        bindViewListener(mRlLoginRecord, mRlRealName, mRlPhone, mRlResetPwd,  mRlAva, mRlChageAccount, mRlAbout);

        // The progress dialog can be dismissed with back but not by touching outside it. It is
        // shown from beginOnNetWork during the avatar upload.
        mPD = new ProgressDialog(this);
        mPD.setMessage(ZenvoNoPaySDK.getString("af_submission"));
        mPD.setCanceledOnTouchOutside(false);
        mPD.setCancelable(true);
    }

    @Override
    protected void initData() {
        if (mUserInfo != null) {
            // A real-named user sees a masked name; otherwise the field is empty.
            mTvRealName.setText(mUserInfo.isRealName()?AppUtil.hideRealName(mUserInfo.getRealName()):"");
            mTvPhone.setText(TextUtils.isEmpty(mUserInfo.getMobile())?"":AppUtil.hideTelPhone(mUserInfo.getMobile()));
            mTvTrumpet.setText(mUserInfo.getSub_nickname());
        }
        // Auto-login defaults to on when the "isMemory" key has never been stored.
        Boolean isMemory = SpUtil.getBoolean(getActivity(), "isMemory", true);
        LogUtil.e(TAG, "当前自动登录的状态:"+isMemory);
        // The state is set before the listener is attached, so setting it does not write the value
        // straight back.
        toggleButton.setCheckedImmediately(isMemory);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                SpUtil.putBoolean(getActivity(),"isMemory",isChecked);
            }
        });

    }

    @Override
    void onClickBuriedPoint(View view) {
    }

    @Override
    protected void bindListener() {
        FunctionModule.OptionsBean.SdkSettingBean sdkSetting = SDKConfig.getSdkSetting();
        // Each row is shown only when its flag equals 1; any other value hides it.
        mRlAva.setVisibility(sdkSetting.is_set_avatar == 1?View.VISIBLE:View.GONE);
        mRlTrumpet.setVisibility(sdkSetting.is_show_micro_account == 1?View.VISIBLE:View.GONE);
        mRlLoginRecord.setVisibility(sdkSetting.is_show_login_record == 1?View.VISIBLE:View.GONE);
        mRlChageAccount.setVisibility(sdkSetting.is_use_micro_account == 1?View.VISIBLE:View.GONE);
        // Registers this page so onUserChanged refreshes the phone and name rows.
        setOnUserChangerListener(this);
    }

    @Override
    protected void onMyClick(View v) {
        Intent intent = new Intent();
        if (v == mRlPhone) {
            // With no stored mobile the bind title is used. Otherwise, including when mUserInfo is
            // null, the unbind title is used. Both open BoundPhoneActivity.
            if (mUserInfo != null && TextUtils.isEmpty(mUserInfo.getMobile())){
                intent.setClass(this,BoundPhoneActivity.class);
                intent.putExtra("title", ZenvoNoPaySDK.getString("bind_phone"));
                PageJumpUtil.startPageWithIntent(this, intent);
            } else {
                intent.setClass(this,BoundPhoneActivity.class);
                intent.putExtra("title", ZenvoNoPaySDK.getString("unbind_phone"));
                PageJumpUtil.startPageWithIntent(this, intent);
            }
        }else if (v == mRlRealName) {
            PageJumpUtil.startPage(this, RealNameActivity.class);
        }
        else if (v == mRlResetPwd){
            PageJumpUtil.startPage(this, RevisePasswordActivity.class);
        }
        else if (v == mRlLoginRecord){
            DataFocus.buriedPoint("setting_page_login_history");
            PageJumpUtil.startPage(this, LoginRecordActivity.class);
        }else if (v ==mRlAva){//设置用户头像
            requestAva();
        }
        else if (v == mRlChageAccount){
            DataFocus.buriedPoint("setting_page_change_user");
            PageJumpUtil.startPage(this, SonAccountActivity.class);
        }
        else if (v == mRlAbout){
            DataFocus.buriedPoint("setting_page_about");
            PageJumpUtil.startPage(this, AboutActivity.class);
        }
    }

    private AlertDialog alertDialog;

    /**
     * 弹出头像选择对话框
     */
    private void setUserAva() {
        DataFocus.buriedPoint("setting_page_avatar");
        View view = inflateViewByXML("dialog_set_av");
        TextView tvPhoto = (TextView) view.findViewById(AFResourceUtil.getId(this,"tv_photo"));
        TextView tvCamera = (TextView) view.findViewById(AFResourceUtil.getId(this, "tv_camera"));
        // The dialog is shown first, and its window content is replaced with the inflated view
        // further down.
        alertDialog = new AlertDialog.Builder(this).create();

        if (activityIsAvailable()) {
            alertDialog.show();
        }
        // The first array item labels the gallery entry and the second the camera entry.
        String[] pic_choose = ZenvoNoPaySDK.getStringArray("pic_choose");

        tvPhoto.setText(pic_choose[0]);
        tvCamera.setText(pic_choose[1]);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCamera){//照相
                    // Each camera attempt gets a new file named by the current time in
                    // milliseconds. imagePaths carries it to onActivityResult and through saved
                    // state.
                    imagePaths = FileManager.appTempFile.getPath() + "/" + System.currentTimeMillis()
                            + ".jpg";
                    getPicFromCamera();
                }
                else if (v == tvPhoto){//相册
                    getPicFromLocal();
                }
            }
        };

        tvCamera.setOnClickListener(onClickListener);
        tvPhoto.setOnClickListener(onClickListener);
        alertDialog.getWindow().setContentView(view);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DataFocus.buriedPoint("setting_page_avatar_cancel");
            }
        });
        // onDismiss also runs after a cancel and after the dismiss on a successful upload, so the
        // same event is recorded in those cases too.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DataFocus.buriedPoint("setting_page_avatar_cancel");
            }
        });
    }

    /**
     * Set by photoClip and read in onActivityResult when the crop returns.
     */
    private File outFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e(TAG, "requestCode:" + requestCode);
        LogUtil.e(TAG, "resultCode:" + resultCode);
        //调用相机返回
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // If the camera wrote no file at imagePaths, nothing further happens.
            File imageFile = new File(imagePaths);
            if (imageFile.exists()) {
                // Below API 24 a file Uri is passed. From 24 on FileUriUtil supplies a content
                // Uri, because passing file Uris to other apps throws there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    photoClip(Uri.fromFile(imageFile));
                } else {
                    photoClip(FileUriUtil.getFileUri(this, imageFile));
                }
            }
        }
        //调用图库返回
        else if (requestCode == CODE_PHOTO_REQUEST) {
            // Only a non-null result is cropped; resultCode is not checked for the gallery.
            if (data != null) {
                photoClip(data.getData());
            }
        }
        //裁剪返回
        else if (requestCode == CODE_PHOTO_CLIP) {
            // The crop writes to outFile, which keeps an earlier crop under the same name, so only
            // a crop that returns RESULT_OK is uploaded as Base64.
            if (resultCode == RESULT_OK && outFile != null && outFile.exists()) {

                // The cropped file is read and Base64-encoded, then uploaded.
                String fileToBase64 = AppUtil.fileToBase64(outFile.getPath());
                setImageToHeadView(fileToBase64);

            }
        }

    }

    public void requestAva() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//运行权限 版本判断
            // With storage permission held, the chooser opens at once. Otherwise the system dialog
            // is shown and onRequestPermissionsResult resumes.
            if (AppUtil.checkPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", getString(AFResourceUtil.getStringId(SettingActivity.this, "missing_sd_permssion")))) {
                setUserAva();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);//存储权限
            }
        } else {
            setUserAva();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                LogUtil.e(TAG, "permissions:" + permissions);
                LogUtil.e(TAG, "results:" + grantResults);
                // An empty grantResults counts as a refusal and only shows a hint.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限通过
                    setUserAva();
                } else {//请求失败
                    showShortToast(getString("set_ava_hint"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    String imagePaths;

    // The page may be recreated while the camera app is open, so the photo path is kept in the
    // saved state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePaths", imagePaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // imagePaths is null if no camera photo had been started before the page was recreated.
        imagePaths = savedInstanceState.getString("imagePaths");
    }

    //从相册选取
    private void getPicFromLocal(){
        try {
            DataFocus.buriedPoint("setting_page_avatar_by_local");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            // If no app can handle the pick, nothing is launched and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, CODE_PHOTO_REQUEST);
            }
        } catch (Exception e) {
            showShortToast(getString("photo_open_fail"));
        }
    }

    //开启相机
    private void getPicFromCamera() {
        try {
            DataFocus.buriedPoint("setting_page_avatar_by_camera");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = new File(imagePaths);
            // The parent folder is created so the camera app can write the photo at that path.
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
            }
            //下面这句指定调用相机拍照后的照片存储的路径
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Same Uri choice as in onActivityResult, so the camera writes where the result
                // handler looks.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(this, imageFile));
            }
            startActivityForResult(intent, CODE_CAMERA_REQUEST);
        } catch (Exception e) {
            showShortToast(getString("camera_open_fail"));
        }
    }

    //图片裁剪
    private void photoClip(Uri uri) {
        // A fixed file name, so every crop overwrites the same file in appImageCache.
        outFile = new File(FileManager.appImageCache, "_icon.jpg");
        // 调用系统中自带的图片剪裁
        final Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        // From API 24 the crop app is granted read and write access to the content Uri.
        // "return-data" false keeps the image in the output file instead of the result intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0以上需授予Uri读写权限
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        // 指定输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        // 设置数据uri和类型为图片类型
        intent.setDataAndType(uri, "image/*");
        // Together with the aspect and output extras below, this asks for a square 1:1 crop scaled
        // to 150x150 pixels.
        intent.putExtra("crop", "true");

        // 指定裁剪区域的宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 指定输出图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        // The crop result comes back in onActivityResult under CODE_PHOTO_CLIP.
        startActivityForResult(intent, CODE_PHOTO_CLIP);
    }

    /**
     * 更换头像
     *
     * @param base64Data 头像图片的Base64数据
     */
    private void setImageToHeadView(String base64Data) {

        // The request carries type "bindata" and the Base64 avatar. The response handler below
        // drives the progress dialog.
        ParamsMap.Builder builder = new ParamsMap.Builder(NetCore.NP);

        builder.put("type", "bindata");
        builder.put("avatar", base64Data);
        ServerApi.setUserAva(builder.create(), null, new UserResponse(this){

            @Override
            public void succeedOnResponse(int code, String s) {
                // Progress is hidden first, whatever the outcome.
                if (activityIsAvailable() && mPD.isShowing()) mPD.dismiss();
                // Success needs code 0, result true and a non-empty avatar. A JSON error goes to
                // failedOnError, which hides progress and logs, and the user is told.
                if (code == 0){//成功
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean result = jsonObject.getBoolean("result");
                        String avatar = jsonObject.getString("avatar");
                        if (result && !TextUtils.isEmpty(avatar)){
                            // Only the userInfo field gets the new avatar URL.
                            userInfo.setAvatar(avatar);//保存为设置头像路径
                            MineView mineView = MineViewUtil.getMineView();
                            // If no MineView is registered, the URL is only stored.
                            if (mineView != null)
                                ImageLoader.with(getActivity())
                                        .placeholder(mineView.getIvMine().getDrawable())
                                        .load(avatar, mineView.getIvMine());
                            // The chooser dialog closes only after a successful upload.
                            if (alertDialog != null && alertDialog.isShowing() && activityIsAvailable())
                            alertDialog.dismiss();
                        }
                    } catch (Exception e) {
                        failedOnError(0, e.toString());
                        showShortToast(ZenvoNoPaySDK.getString("af_parse_exception"));
                    }
                } else failedOnError(0, "");
            }

            @Override
            public void beginOnNetWork() {
                // Progress is shown only while the page is still available.
                if (activityIsAvailable()) mPD.show();
            }

            @Override
            public void failedOnError(int code, String message) {
                if (activityIsAvailable() && mPD.isShowing()) mPD.dismiss();
                LogUtil.e(TAG, "错误信息：code=" + code + "，errMsg=" + message);
            }
        });
    }

    @Override
    public void onUserChanged(UserInfo userInfo) {
        // Refreshes the phone and real-name rows with the same masking as initData; the nickname
        // row is not updated.
        mTvPhone.setText(TextUtils.isEmpty(mUserInfo.getMobile())?"":AppUtil.hideTelPhone(mUserInfo.getMobile()));
        mTvRealName.setText(mUserInfo.isRealName()?AppUtil.hideRealName(mUserInfo.getRealName()):"");
    }
}
