/*
 * Logs in with a user name and password. The BaseActivity hooks look up the two fields and two
 * buttons and attach this activity as their click listener. The login button checks the trimmed
 * input, then a background task calls the login service; if the reply passes validation, it stores
 * the app info and replaces this screen with the main one.
 */
package com.dorvebex.LivingMuseum.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.service.LoginService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.ClearableEditText;
import com.dorvebex.LivingMuseum.widget.LMToast;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private ClearableEditText userNameEdit, pwdEdit;

	private Button loginBtn, registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		
	}

	@Override
	protected void findViewById() {
		userNameEdit = (ClearableEditText) findViewById(R.id.usr_name_edit);
		pwdEdit = (ClearableEditText) findViewById(R.id.pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
	}

	@Override
	protected void initListener() {
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);		
	}

	@Override
	protected void initView() {
		// On this screen the title bar shows neither side button nor the left image.
		setLeftButtonShow(false);
		setLeftImageViewShow(false);
		setRightButtonShow(false);		
		loginBtn.setEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			readyLogin();
			break;
		case R.id.register_btn: {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			// This activity is not finished, so pressing back in registration returns here.
			startActivity(intent);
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
		// Input is trimmed first, so a field of only spaces counts as empty and gets its toast.
		// The last branch is reached only when both fields are non-empty.
		if ("".equals(usrName)) {
			LMToast.showToast(R.string.username_not_null);
		} else if ("".equals(pwd)) {
			LMToast.showToast(R.string.pwd_not_null);
		} else if (!"".equals(usrName) && !"".equals(pwd)) {
			login(usrName, pwd);
		}
	}
	
	/**
	 * @[Function] : login
	 * @[Describe] : login in background, open MainActivity on success
	 * @[In Param] : String... Params
	 */
	private void login(String... Params) {
		// Params are passed through execute, so params[0] is the user name and params[1] the
		// password.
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
				// If validation fails, the loading view is removed and the user stays on this
				// screen to try again.
				if(SystemUtils.validateData(result)){
					LMSharedPref.saveAppInfo(result);			
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MainActivity.class);										
					startActivity(intent);
					finish();
				}
			}
		}.execute(Params);
	}
	

}
