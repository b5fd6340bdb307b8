/*
 * Drives RegisterActivity. One test registers through the screen with a real SMS code and then
 * logs in with the new account through LoginService. The other walks through the local checks and
 * two server refusals. open builds the screen and fills all five fields, and fill retypes them in
 * place. registerToasts clicks register and waits for the expected toast text, so each step is
 * checked against its own click.
 */
package com.dorvebex.LivingMuseum;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.login.RegisterActivity;
import com.dorvebex.LivingMuseum.service.LoginService;
import com.dorvebex.LivingMuseum.service.RegisterService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorvebex.LivingMuseum.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestSupport {

	private RegisterActivity open(String name, String pwd, String pwdVer, String phone, String code) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(a, name, pwd, pwdVer, phone, code);
		return a;
	}

	private void fill(RegisterActivity a, String name, String pwd, String pwdVer, String phone, String code) {
		type(a, R.id.usr_name_edit, name);
		type(a, R.id.pwd_edit, pwd);
		type(a, R.id.pwd_ver_edit, pwdVer);
		type(a, R.id.phone_number_edit, phone);
		type(a, R.id.random_number_edit, code);
	}

	/**
	 * Waits instead of reading at once, because the server's refusals come back asynchronously.
	 */
	private void registerToasts(RegisterActivity a, String text) {
		a.findViewById(R.id.register_btn).performClick();
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithCodeOpensMain() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// the form starts empty and the agreement unticked: the user fills it and ticks it
		CheckBox agreement = a.findViewById(R.id.agreement_checkbox);
		assertEquals("", ((EditText) a.findViewById(R.id.usr_name_edit)).getText().toString());
		assertFalse(agreement.isChecked());
		// The code field stays empty until the server has sent a code. The agreement must be
		// ticked, or registration stops at the consent check.
		fill(a, "newuser", "secret1", "secret1", "13900000021", "");
		agreement.setChecked(true);
		a.findViewById(R.id.send_message_btn).performClick();
		waitFor(() -> "验证码已发送至13900000021".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.random_number_edit, server.lastSmsCode("13900000021"));
		a.findViewById(R.id.register_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen());
		// A login retCode of "0" shows the account exists with this password.
		assertEquals("0", LoginService.login("newuser", "secret1").getRetCode());
	}

	@Test
	public void registerChecksAndServerRefusals() {
		String phone = "13900000022";
		// The name "taken" is registered first through the services. A fresh code is then
		// requested for use on the screen.
		RegisterService.getRandomSMS(phone);
		assertEquals("0", RegisterService.register("taken", "secret1", phone, server.lastSmsCode(phone)).getRetCode());
		RegisterService.getRandomSMS(phone);
		String code = server.lastSmsCode(phone);
		RegisterActivity a = open("", "secret1", "secret1", phone, code);
		// The local checks run in this order: empty name, mismatched passwords, unticked
		// agreement.
		registerToasts(a, app.getString(R.string.username_not_null));
		fill(a, "other", "secret1", "secret2", phone, code);
		registerToasts(a, app.getString(R.string.pwd_inconformity));
		fill(a, "other", "secret1", "secret1", phone, code);
		((CheckBox) a.findViewById(R.id.agreement_checkbox)).setChecked(false);
		registerToasts(a, app.getString(R.string.consent_protocol));
		// none of the checks sent a request: no task showed its loading dialog
		assertNull(ShadowDialog.getLatestDialog());
		((CheckBox) a.findViewById(R.id.agreement_checkbox)).setChecked(true);
		// Once past the local checks, a wrong code and then a taken name come back as server
		// refusals, and neither opens a screen.
		fill(a, "other", "secret1", "secret1", phone, "wrong");
		registerToasts(a, "验证码错误");
		fill(a, "taken", "secret1", "secret1", phone, code);
		registerToasts(a, "用户名已被注册");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
