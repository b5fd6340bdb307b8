/*
 * Logs in with a phone number and an SMS verification code, and both fields accept only the digits
 * 0 to 9. The send button requests a code for the typed number; on a valid reply it starts a
 * 30-second countdown that keeps the button unclickable. The login button checks both fields and
 * makes the same login service call as the password screen, storing the app info and opening the
 * main screen on success.
 */
package com.dorvebex.LivingMuseum.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.bean.GetRandomSMSBean;
import com.dorvebex.LivingMuseum.service.LoginService;
import com.dorvebex.LivingMuseum.service.RegisterService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.ClearableEditText;
import com.dorvebex.LivingMuseum.widget.LMToast;

/**
 * <p> @[Description]:
 * 用户登录界面, 显示应用logo, 需要登录后才能使用其他功能
 * 
 */
public class LoginSMSActivity extends BaseActivity implements View.OnClickListener {

	private ClearableEditText userNameEdit, pwdEdit;

	private Button loginBtn, messageBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login_sms);
	}

	@Override
	protected void findViewById() {
		userNameEdit = (ClearableEditText) findViewById(R.id.usr_name_edit);
		pwdEdit = (ClearableEditText) findViewById(R.id.pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);
		messageBtn = (Button) findViewById(R.id.send_message_btn);
	}

	@Override
	protected void initListener() {
		loginBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		// Replaces the field's key handling so that only digit characters are accepted, with a
		// phone keypad input type; the code field below gets the same setup.
		userNameEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = new char[] { '1', '2', '3', '4', '5',
						'6', '7', '8', '9', '0' };
				return numberChars;	
			}
		});		
		pwdEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = new char[] { '1', '2', '3', '4', '5',
						'6', '7', '8', '9', '0' };
				return numberChars;	
			}
		});
				
	}

	@Override
	protected void initView() {
		setLeftButtonShow(false);
		setLeftImageViewShow(false);
		setRightButtonShow(false);			
		setActivityTitle(R.string.app_name);
		loginBtn.setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			readyLogin();
			break;
		case R.id.send_message_btn: {		
			String usrName = userNameEdit.getText().toString().trim();
			// The trimmed number must be non-empty before a code request is sent; no length or
			// format check is made here.
			if ("".equals(usrName)){
				LMToast.showToast(R.string.phone_not_null);
			} else {
				getVerificationCodeTask(usrName);
			}			
			break;
		}
		default:
			break;
		}
	}

	/**
	 * @[Function] : readyLogin
	 * @[Describe] : check the constraint of username and password
	 */
	private void readyLogin() {
		String usrName = userNameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		// Spaces are trimmed, so an all-space number or code triggers the toast, and loginTask is
		// reached only when both are present.
		if ("".equals(usrName)) {
			LMToast.showToast(R.string.phone_not_null);
		} else if ("".equals(pwd)) {
			LMToast.showToast(R.string.hatted_code_not_null);
		} else if (!"".equals(usrName) && !"".equals(pwd)) {
			loginTask(usrName, pwd);
		}
	}

	/**
	 * @[Function] : loginTask
	 * @[Describe] : login with phone number and SMS code
	 * @[In Param] : String... params
	 */
	private void loginTask(String...params) {
		// The phone number goes in as params[0] and the SMS code as params[1], the same positions
		// LoginActivity uses for user name and password.
		new AsyncTask<String, Void, GetLoginBean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}
			
			@Override
			protected GetLoginBean doInBackground(String... params) {
				return LoginService.login(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(GetLoginBean result) {
				super.onPostExecute(result);
				dismissLoading();
				// check succeed, jump to MainActivity page
				if(SystemUtils.validateData(result)){
					LMSharedPref.saveAppInfo(result);			
					Intent intent = new Intent();
					intent.setClass(LoginSMSActivity.this, MainActivity.class);										
					startActivity(intent);
					finish();
				}
			}
		}.execute(params);
	}
	
	private void getVerificationCodeTask(String phoneNum) {
		new AsyncTask<String, Void, GetRandomSMSBean>() {

			@Override
			protected void onPreExecute() {
				showLoading();
			}

			@Override
			protected GetRandomSMSBean doInBackground(String... params) {
				return RegisterService.getRandomSMS(params[0]);
			}

			@Override
			protected void onPostExecute(GetRandomSMSBean result) {
				super.onPostExecute(result);
				dismissLoading();
				// The server's message is shown as the toast, and the countdown starts only after
				// a valid reply.
				if(SystemUtils.validateData(result)){
					LMToast.showToast(result.getRetMsg());
					startTimer();
				} else {
					// After a failed request the button becomes clickable again and gets its
					// normal label back, so the user can ask again at once.
					messageBtn.setClickable(true);
					messageBtn.setText(R.string.get_captcha);
				}
			}
		}.execute(phoneNum);
	}

	protected void startTimer() {
		// Runs for 30000 ms with a tick every 1000 ms. The label shows whole seconds left by
		// integer division, e.g. 25400 ms shows 25.
		CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				messageBtn.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
				// The button is made unclickable on every tick, and onFinish restores it with the
				// normal label once the 30 seconds are up.
				messageBtn.setClickable(false);
				Log.e("CountDownTimer", "millisUntilFinished="+millisUntilFinished/1000);
			}

			@Override
			public void onFinish() {
				messageBtn.setClickable(true);
				messageBtn.setText(R.string.get_captcha);
			}
		};
		countDownTimer.start();
	}
}
