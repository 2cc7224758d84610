/*
 * Short-lived step in initialization that asks for the permissions passed in its "permissions"
 * extra. Null entries are dropped. The remaining permissions are requested on API 23 and above,
 * and every shown path then reaches continueInit, which sets up PhoneUtil, reads the config and
 * finishes.
 */
package com.zenvono.pay.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.SDKConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化时申请缺少的权限（extra "permissions"，已授权的位置为 null），
 * 无论是否授权都继续初始化：读取设备信息并读取配置
 */
public class CheckPermissionActivity extends Activity {
    private static final String TAG = "CheckPermissionActivity";
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] extra = getIntent().getStringArrayExtra("permissions");
        List<String> permissions = new ArrayList<String>();
        if (extra != null) {
            for (String permission : extra) {
                // Null entries mark permissions already granted and are skipped.
                if (permission != null) {
                    permissions.add(permission);
                }
            }
        }
        // Below API 23 there are no runtime requests, and with nothing left to ask, init continues
        // at once.
        if (permissions.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            continueInit();
        } else {
            request(permissions.toArray(new String[permissions.size()]));
        }
    }

    /**
     * requestPermissions exists only from API 23; onCreate calls this only on those versions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Grant results are not checked; init continues whether permissions were granted or
            // denied.
            continueInit();
        }
    }

    private void continueInit() {
        LogUtil.e(TAG, "权限申请结束，继续初始化");
        PhoneUtil.init(this);
        SDKConfig.readNewConfig(this);
        // Closes this screen once the config read has started.
        finish();
    }
}
