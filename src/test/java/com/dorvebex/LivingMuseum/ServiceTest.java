/*
 * Calls the service classes directly against the test server and checks how their answers become
 * beans. The first test goes from SMS code through register and login to binding a store by
 * position. The second test points livingmuseum.baseUrl first at a static HTML page and then at a
 * port with no listener. Each call must return null in both cases.
 */
package com.dorvebex.LivingMuseum;

import com.dorvebex.LivingMuseum.bean.GetRegisterBean;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.service.BindCIDService;
import com.dorvebex.LivingMuseum.service.BindChannelService;
import com.dorvebex.LivingMuseum.service.LoginService;
import com.dorvebex.LivingMuseum.service.RegisterService;
import com.dorvebex.LivingMuseum.service.ShareService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ServiceTest extends AppTestSupport {

	@Test
	public void quotedAnswersParse() {
		String phone = "13900000051";
		RegisterService.getRandomSMS(phone);
		// A wrong code gives retCode "1" with the refusal text in retShowMsg, and no account is
		// created, so the same name can register next.
		GetRegisterBean r = RegisterService.register("svc1", "secret1", phone, "wrong");
		assertEquals("1", r.getRetCode());
		assertEquals("验证码错误", r.getRetShowMsg());
		assertEquals("0", RegisterService.register("svc1", "secret1", phone, server.lastSmsCode(phone)).getRetCode());
		String token = LoginService.login("svc1", "secret1").getToken();
		// The token is stored so that the binding call acts for this user.
		LMSharedPref.setToken(token);
		ReturnMessageBean b = BindChannelService.bindChannelByPosition("116.48", "39.92");
		assertEquals("0", b.getRetCode());
		assertEquals("已绑定门店：生活馆东区店", b.getRetShowMsg());
		assertEquals("PI10002", b.getPiId());
		assertEquals("PI10002", server.piIdOf(token));
	}

	/** A body that is not JSON (an HTML page), or none at all (a dead port), gives null. */
	@Test
	public void unreadableAnswersGiveNull() throws Exception {
		loginWithCode("13900000052");
		System.setProperty("livingmuseum.baseUrl", "http://127.0.0.1:" + server.port() + "/files/page.html?");
		assertNull(RegisterService.getRandomSMS("13900000052"));
		assertNull(LoginService.login("13900000052", "123456"));
		assertNull(RegisterService.register("svc2", "secret1", "13900000052", "123456"));
		assertNull(BindChannelService.bindChannelByPosition("116.48", "39.92"));
		assertNull(ShareService.getShareResult());
		assertNull(BindCIDService.bindGeTuiCID("cid"));
		// The ServerSocket takes a free port and closes at the end of the try block, leaving that
		// port with no listener.
		int dead;
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		System.setProperty("livingmuseum.baseUrl", "http://127.0.0.1:" + dead + "/api");
		assertNull(RegisterService.getRandomSMS("13900000052"));
		assertNull(LoginService.login("13900000052", "123456"));
		assertNull(ShareService.getShareResult());
		assertNull(BindCIDService.bindGeTuiCID("cid"));
	}
}
