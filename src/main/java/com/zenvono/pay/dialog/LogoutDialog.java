/*
 * Asks the user to confirm logging out, using two buttons from the inflated logout layout. Cancel
 * only dismisses. Confirm dismisses and then calls onLogout on the listener held by the
 * ZenvoNoPaySDK singleton, if one is set.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.AFResourceUtil;

/**
 * 注销确认：确定后通知 onLogout
 */
public class LogoutDialog extends BaseDialog {

    private View mainView;

    public LogoutDialog(Activity context) {
        super(context);
        mainView = AFResourceUtil.inflateViewByXML(context, "dialog_logout");
        Button btnCancel = (Button) mainView.findViewById(AFResourceUtil.getId(context, "btn_logout_cancel"));
        Button btnConfirm = (Button) mainView.findViewById(AFResourceUtil.getId(context, "btn_logout_confirm"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is looked up at click time, not at construction. Whichever listener
                // is registered when the user confirms receives the event, and none is called if
                // it is null.
                ZenvoNoSDKListener listener = ZenvoNoPaySDK.getInstance().getSdkListener();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mainView);
    }
}
