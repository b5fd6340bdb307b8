/*
 * Sends the typed feedback and contact text to SettingService.commit on a background task when the
 * submit button is pressed, then toasts the outcome and closes the screen on success. onCreate
 * must look up the views before attaching the click listener, because initListener dereferences
 * btnSubmit.
 */
package com.dorvebex.LivingMuseum.activity.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.service.SettingService;
import com.dorvebex.LivingMuseum.widget.LMToast;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText etFeedBack;
	private EditText etContact;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_feedback);
		findViewById();
		initListener();
		initView();
	}

	@Override
	public void onClick(View view) {
		// Every click builds a new CommitFeedBack, because an AsyncTask instance can execute only
		// once.
		new CommitFeedBack().execute();
	}

	@Override
	protected void findViewById() {
		etFeedBack = (EditText) findViewById(R.id.et_feedback);
		etContact = (EditText) findViewById(R.id.et_contact);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initListener() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		setLeftButtonShow(false);
		setRightButtonShow(false);
		setLeftImageViewShow(true);
		leftImg.setBackgroundResource(R.drawable.title_back);
		titleTv.setText("意见反馈");
	}

	/*
	 * 提交本次意见反馈
	 */
	class CommitFeedBack extends AsyncTask<Void, Integer, ReturnMessageBean> {
		@Override
		protected ReturnMessageBean doInBackground(Void... arg0) {
			SettingService service = new SettingService();
			String feedBack = etFeedBack.getText().toString();
			String contact = etContact.getText().toString();
			// A contact equal to the hint text is sent as an empty string.
			if (contact.equals(etContact.getHint().toString())) {
				contact = "";
			}
			return service.commit(feedBack, contact);

		}

		@Override
		protected void onPostExecute(ReturnMessageBean result) {
			// A null result is reported as a network error. Only a retCode equal to
			// OPERATION_SUCCESS_CODE closes the screen; any other code shows the server's display
			// message.
			if (result == null) {
				LMToast.showToast(R.string.not_net_error);
			} else if (result.getRetCode().equals(Constant.OPERATION_SUCCESS_CODE)) {
				LMToast.showToast(R.string.commit_success);
				finish();
			} else {
				LMToast.showToast(result.getRetShowMsg());
			}
		}
	}
}
