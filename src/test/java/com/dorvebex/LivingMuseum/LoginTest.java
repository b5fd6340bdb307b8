/*
 * Drives the login screens under Robolectric against the test server: SMS login, password login
 * and the register button. Each test builds an activity with setup(), types into its fields and
 * clicks buttons. It then checks the toasts, the next screen started and the token kept in
 * LMSharedPref. SMS codes are read back from the server, so a code must be requested before it can
 * be typed. The last test points the base URL at a static page and back again, so it sees both the
 * network error toast and the server's refusal.
 */
package com.dorvebex.LivingMuseum;

import android.app.Activity;
import android.widget.EditText;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.activity.login.RegisterActivity;
import com.dorvebex.LivingMuseum.service.RegisterService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

	/**
	 * Sets the text of the EditText with the given id. RegisterTest imports it statically, so it
	 * stays static and package-visible.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void smsLoginStoresTokenAndOpensMain() {
		LoginSMSActivity activity = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.usr_name_edit)).setText("13900000001");
		activity.findViewById(R.id.send_message_btn).performClick();
		// The code is read only once the server holds a code for this number and a toast has
		// appeared, because the send finishes asynchronously.
		waitFor(() -> server.lastSmsCode("13900000001") != null && ShadowToast.getLatestToast() != null);
		((EditText) activity.findViewById(R.id.pwd_edit)).setText(server.lastSmsCode("13900000001"));
		activity.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen());
		// A non-empty token shows the login answer was stored, and a new account has no bound
		// store, so the server maps that token to an empty store id.
		assertFalse("".equals(LMSharedPref.getToken()));
		assertEquals("", server.piIdOf(LMSharedPref.getToken()));
	}

	@Test
	public void smsLoginEmptyFieldsToastAndSendNothing() {
		LoginSMSActivity a = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
		a.findViewById(R.id.send_message_btn).performClick();
		// The checks run in a fixed order: empty phone, then empty code. A phone that is only a
		// space counts as empty again, even once a code is typed.
		assertEquals(app.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
		type(a, R.id.usr_name_edit, "13900000002");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(app.getString(R.string.hatted_code_not_null), ShadowToast.getTextOfLatestToast());
		type(a, R.id.usr_name_edit, " ");
		type(a, R.id.pwd_edit, "123456");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(app.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
		// no request went out: the loading dialog of a task never showed
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void passwordLoginOpensMainAndRegisterButtonOpensRegister() {
		// The account is created directly through the service calls, outside the UI, so the
		// password login has a real user to find.
		RegisterService.getRandomSMS("13900000011");
		RegisterService.register("user01", "secret1", "13900000011", server.lastSmsCode("13900000011"));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the form starts empty: no account is built in
		assertEquals("", ((EditText) a.findViewById(R.id.usr_name_edit)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.pwd_edit)).getText().toString());
		a.findViewById(R.id.register_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), nextScreen());
		type(a, R.id.usr_name_edit, "user01");
		type(a, R.id.pwd_edit, "secret1");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen());
		assertEquals("", server.piIdOf(LMSharedPref.getToken()));
		// Opening the main screen also finishes the login screen.
		assertTrue(a.isFinishing());
	}

	/** SystemUtils.validateData as the screens show it: no answer, then the server's refusal. */
	@Test
	public void loginShowsNetErrorAndServerRefusal() {
		// The old base URL is kept so it can be restored after the first click. A page under
		// /files does not answer as a service would, and the screen shows that as the network
		// error.
		String base = System.getProperty("livingmuseum.baseUrl");
		System.setProperty("livingmuseum.baseUrl", "http://127.0.0.1:" + server.port() + "/files/page.html?");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.usr_name_edit, "nobody");
		type(a, R.id.pwd_edit, "secret1");
		a.findViewById(R.id.login_btn).performClick();
		String netError = app.getString(R.string.not_net_error);
		waitFor(() -> netError.equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("livingmuseum.baseUrl", base);
		a.findViewById(R.id.login_btn).performClick();
		// With the real base URL back, the unknown user gets the server's refusal text, no screen
		// opens and the token stays empty.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", LMSharedPref.getToken());
	}
}
