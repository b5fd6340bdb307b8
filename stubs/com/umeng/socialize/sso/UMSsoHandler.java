// Stand-in for the Umeng share SDK's SSO handler base: a request code and the activity-result callback.
package com.umeng.socialize.sso;

import android.content.Intent;

/** SSO 授权处理器（替身）. */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
