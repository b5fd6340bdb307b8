package com.dorvebex.LivingMuseum;

import android.widget.EditText;

import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestSupport {

	@Test
	public void smsLoginStoresTokenAndOpensMain() {
		LoginSMSActivity activity = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.usr_name_edit)).setText("13900000001");
		activity.findViewById(R.id.send_message_btn).performClick();
		waitFor(() -> server.lastSmsCode("13900000001") != null && ShadowToast.getLatestToast() != null);
		((EditText) activity.findViewById(R.id.pwd_edit)).setText(server.lastSmsCode("13900000001"));
		activity.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertFalse("".equals(LMSharedPref.getToken()));
		assertEquals("", server.piIdOf(LMSharedPref.getToken()));
	}
}
