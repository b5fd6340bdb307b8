// Stand-in for the Umeng share SDK's service factory: one UMSocialService per descriptor, no SDK keys.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/** 分享服务工厂（替身）. */
public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}
}
