/*
 * Collects a user name, the password twice, a phone number and an SMS code, and registers an
 * account. Each text change rechecks which buttons are enabled. The send button fetches an SMS
 * code for the typed number on a background task. The register button, or the keyboard's Go
 * action, runs client-side checks and then a background register call that opens MainActivity on
 * success. Both network calls show the base class's loading indicator before they start and
 * dismiss it when the result arrives.
 */
package com.dorvebex.LivingMuseum.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.bean.GetRandomSMSBean;
import com.dorvebex.LivingMuseum.bean.GetRegisterBean;
import com.dorvebex.LivingMuseum.service.RegisterService;
import com.dorvebex.LivingMuseum.utils.StringUtils;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.ClearableEditText;
import com.dorvebex.LivingMuseum.widget.LMToast;

/**
 * Description: 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	/** 用户名 */
	private ClearableEditText userNameEdit;

	/** 密码 */
	private ClearableEditText pwdEdit;
	/** 密码验证 */
	private ClearableEditText pwdVerEdit;

	/** 手机号 */
	private ClearableEditText phoneNumEdit;

	/** 短信验证码 */
	private ClearableEditText codeSMSEdit;

	/** 发送验证码 */
	private Button sendMsgBtn;

	/** 注册按钮 */
	private Button registerBtn;
	/**
	 * 同意协议条款
	 */
	private CheckBox agreement;
	/** 已有账号 */
	private TextView alreadyAccTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
	}

	@Override
	protected void findViewById() {
		userNameEdit = (ClearableEditText) findViewById(R.id.usr_name_edit);
		pwdEdit = (ClearableEditText) findViewById(R.id.pwd_edit);
		pwdVerEdit = (ClearableEditText) findViewById(R.id.pwd_ver_edit);
		phoneNumEdit = (ClearableEditText) findViewById(R.id.phone_number_edit);
		codeSMSEdit = (ClearableEditText) findViewById(R.id.random_number_edit);
		sendMsgBtn = (Button) findViewById(R.id.send_message_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
		agreement = (CheckBox) findViewById(R.id.agreement_checkbox);
		alreadyAccTv = (TextView) findViewById(R.id.tv_already_acc);
	}

	@Override
	protected void initListener() {
		userNameEdit.addTextChangedListener(this);
		pwdEdit.addTextChangedListener(this);
		pwdVerEdit.addTextChangedListener(this);
		phoneNumEdit.addTextChangedListener(this);
		codeSMSEdit.addTextChangedListener(this);
		// Only the SMS-code field gets the editor-action listener, so the Go key there is what
		// submits the form.
		codeSMSEdit.setOnEditorActionListener(this);
		sendMsgBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		alreadyAccTv.setOnClickListener(this);
		// 手机号 设置 只能输入数字0-9
		phoneNumEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				// Reports a phone input class so the soft keyboard offers a phone pad, while the
				// accepted-character list below still rejects symbols such as '+' or '-'.
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			}
		});
	}

	@Override
	protected void initView() {
		leftImg.setBackgroundResource(R.drawable.title_back);
		setLeftImageViewShow(true);
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setActivityTitle(R.string.title_register);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 注册
		case R.id.register_btn:
			readyRegister();
			break;
		// 获取验证码
		case R.id.send_message_btn:
			// The text is passed untrimmed here, unlike the trimmed values read by
			// afterTextChanged and readyRegister; the send button is enabled only while the
			// trimmed number is non-empty.
			String phoneNum = phoneNumEdit.getText().toString();
			getVerificationCode(phoneNum);
			break;
		// 已有账号
		case R.id.tv_already_acc:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only IME_ACTION_GO is consumed by returning true; any other action returns false, so the
		// default editor handling still runs.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			// 注册未完成
			if (!registerBtn.isEnabled()) {
				toast(R.string.plz_complete_info);
			} else {
				readyRegister();
			}
			flag = true;
		}
		return flag;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// All five fields share this watcher, so it runs after any of them changes and rereads
		// every field instead of using s.
		String usrName = userNameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		String pwdVer = pwdVerEdit.getText().toString().trim();
		String phoneNum = phoneNumEdit.getText().toString().trim();
		String codeSMS = codeSMSEdit.getText().toString().trim();
		// 判断 注册按钮 是否可以点击，输入框不为空
		if (StringUtils.isEmpty(usrName) && StringUtils.isEmpty(pwd) && StringUtils.isEmpty(pwdVer) && StringUtils.isEmpty(phoneNum) && StringUtils.isEmpty(codeSMS)) {
			registerBtn.setEnabled(false);
		} else {
			registerBtn.setEnabled(true);
		}
		// 判断发送消息按钮是否可以点击
		if (StringUtils.isEmpty(phoneNum)) {
			sendMsgBtn.setEnabled(false);
		} else {
			sendMsgBtn.setEnabled(true);
		}
	}

	/**
	 * 注册准备，判断是否符合注册条件
	 */
	private void readyRegister() {
		String usrName = userNameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString().trim();
		String pwdVer = pwdVerEdit.getText().toString().trim();
		String phoneNum = phoneNumEdit.getText().toString().trim();
		String codeSMS = codeSMSEdit.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is toasted; for example, an empty
		// name hides a password mismatch until the name is filled.
		if ("".equals(usrName)) {
			LMToast.showToast(R.string.username_not_null);
		} else if ("".equals(pwd)) {
			LMToast.showToast(R.string.pwd_not_null);
		} else if (!pwd.equals(pwdVer)) {
			LMToast.showToast(R.string.pwd_inconformity);
		} else if ("".equals(phoneNum)) {
			LMToast.showToast(R.string.phone_not_null);
		} else if ("".equals(codeSMS)) {
			LMToast.showToast(R.string.verification_code_not_null);
		} else {
			// An unchecked agreement box only shows a toast here; the combined condition below
			// also requires the box, so no request is sent.
			if (!agreement.isChecked()) {
				LMToast.showToast(R.string.consent_protocol);
			}
			if (!"".equals(usrName) && !"".equals(pwd) && !"".equals(phoneNum) && pwd.equals(pwdVer) && !"".equals(codeSMS) && agreement.isChecked()) {
				register(usrName, pwd, phoneNum, codeSMS);
			}
		}
	}

	/**
	 * 注册
	 * 
	 * @param params
	 *            0用户名，1密码，2电话号码，3短信验证码
	 */
	private void register(final String... params) {

		// The four values travel through execute into doInBackground's own params in the order
		// name, password, phone, SMS code, which RegisterService.register receives by position.
		new AsyncTask<String, Void, GetRegisterBean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}

			@Override
			protected GetRegisterBean doInBackground(String... params) {
				return RegisterService.register(params[0], params[1], params[2], params[3]);
			}

			@Override
			protected void onPostExecute(GetRegisterBean result) {
				super.onPostExecute(result);

				dismissLoading();
				// On success MainActivity is started, and this activity is not finished here; a
				// result that fails SystemUtils.validateData gets no further handling in this
				// method.
				if (SystemUtils.validateData(result)) {
					//注册成功
					Intent intent= new Intent();
					intent.setClass(RegisterActivity.this,MainActivity.class);
					startActivity(intent);
				}

			}
		}.execute(params);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 *            电话号码
	 */
	private void getVerificationCode(final String phoneNum) {

		new AsyncTask<String, Void, GetRandomSMSBean>() {

			@Override
			protected void onPreExecute() {

				showLoading();

				super.onPreExecute();
			}

			@Override
			protected GetRandomSMSBean doInBackground(String... params) {

				// The phone number arrives as params[0] because it is the single argument given to
				// execute.
				return RegisterService.getRandomSMS(params[0]);
			}

			@Override
			protected void onPostExecute(GetRandomSMSBean result) {

				super.onPostExecute(result);
				dismissLoading();
				// The server's retMsg is shown as it is when the result validates; nothing is
				// shown otherwise.
				if (SystemUtils.validateData(result)) {
					LMToast.showToast(result.getRetMsg());
				}
			}
		}.execute(phoneNum);
	}
}
