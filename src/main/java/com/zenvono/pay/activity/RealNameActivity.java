/*
 * Lets the user submit a real name and ID number for verification, or shows the stored values
 * masked and read-only if the user is already verified. The user info is read at construction, and
 * after the views are wired, initState picks the page state from it. Confirm validates the input
 * and calls ServerApi.userAttest with a progress dialog. On server code 0, the cached user is
 * updated, saved through UserDao and broadcast as a UserEvent, then the activity finishes with
 * result 21.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.utils.event.Events;
import org.greenrobot.eventbus.EventBus;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.KeyboardUtil;

public class RealNameActivity extends BaseActivity{
	
	private View rootView;
	private UserInfo userInfo ;
	private EditText nameEdit;
	private EditText idNumberEdit;
	
	private Button confirmButton;
	
	private ProgressDialog progressDialog;
	private String realName;
	private String idNumber;
	
	public RealNameActivity() {
		super();
		// Read once here; initState and the success callback both use this field and must cope
		// with it being null.
		userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
	}
	
	@Override
	public String getAnfanTitle() {
		return getString("real_name");
	}

	@Override
	public View onCreateView() {
		rootView = inflateViewByXML("activity_real_name");
		// initView must run before initState, because setPageState writes to the views it looks
		// up.
		initView();
		initState();
		return rootView;
	}

	private void initView() {
		nameEdit = (EditText) findViewByName(rootView, "et_real_name");
		idNumberEdit = (EditText) findViewByName(rootView, "et_id_number");
		confirmButton = (Button) findViewByName(rootView, "btn_affirm");
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
		progressDialog.setCanceledOnTouchOutside(true);
		
		confirmButton.setOnClickListener(this);
	}
	
	private void initState() {
		// A null user or an unverified one gets the empty editable form (state 1); only a verified
		// user gets state 3.
		if (userInfo==null||!userInfo.isRealName) {
			setPageState(1);
		}else{
			setPageState(3);
		}
	}

	@Override
	protected void onMyClick(View v) {
		if (v==confirmButton) {
			// Checks run in order and the first failure shows a toast and sends nothing; for
			// example " A " trims to "A" and stops at the length check.
			realName = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				showShortToast(ZenvoNoPaySDK.getString("af_input_name"));
				return ;
			}
			
			if (realName.length()<2) {
				showShortToast(ZenvoNoPaySDK.getString("af_input_real_name"));
				return ;
			}
			
			idNumber = idNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(idNumber)) {
				showShortToast(ZenvoNoPaySDK.getString("af_input_id_card"));
				return ;
			}
			
			if (!AppUtil.checkIdCode(idNumber)) {
				showShortToast(ZenvoNoPaySDK.getString("af_input_real_id_card"));
				return ;
			}
			
			submitRealName(realName,idNumber);
		}
	}
	
	private void submitRealName(final String name,final String cardId){
		ServerApi.userAttest(ParamsMap.builder(NetCore.NP)
					.put("name", name)
				.put("card_id", cardId)
				.create(), null, new UserResponse(this) {
					
					@Override
					public void succeedOnResponse(int code, String msg) {
						// The response can arrive after the activity is gone, so the dialog is
						// only touched while it is still available.
						if (activityIsAvailable()&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
						try {
							if (code==0) {
								showShortToast(getString("commit_succeed"));
								// With no cached user the server result is still accepted, and the
								// page still returns 21 and closes.
								if(userInfo!=null){
									userInfo.setRealName(name);
									userInfo.setIdNum(cardId);
									userInfo.setRealName(true);
									// The user is saved before the event is posted, so listeners
									// receive the already updated object.
									UserDao.getInstance(RealNameActivity.this).insertUser(userInfo);
									EventBus.getDefault().post(new Events.UserEvent(userInfo));
								}
								setResult(21);
								finish();
							}else{
								// A non-zero code keeps the page open with the server message so
								// the user can retry.
								showShortToast(msg);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void beginOnNetWork() {
						if (activityIsAvailable()) {
							progressDialog.show();
						}
					}
					
					@Override
					public void failedOnError(int localCode, String msg) {
						// Failure only hides the dialog; no message is shown here.
						if (activityIsAvailable()&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
			});
	}

	/**
	 * States 1 and 2 behave the same; state 3 dereferences userInfo, which initState only selects
	 * when it is non-null.
	 */
	private void setPageState(int state){
		switch (state) {
		case 1:
			resetInputs();
			break;
		case 2:
			resetInputs();
			break;
		case 3:
			nameEdit.setText(AppUtil.hideRealName(userInfo.getRealName()));
			idNumberEdit.setText(AppUtil.hideIdCard(userInfo.getIdNum()));
			KeyboardUtil.setEditable(nameEdit, false);
			KeyboardUtil.setEditable(idNumberEdit, false);
			confirmButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void resetInputs(){
		nameEdit.setText("");
		idNumberEdit.setText("");
		
		KeyboardUtil.setEditable(idNumberEdit, true);
		KeyboardUtil.setEditable(nameEdit, true);
		confirmButton.setVisibility(View.VISIBLE);
	}
}
