/*
 * Queries the server's app version record for this download channel. getApkVersion posts the
 * channel constant as downloadChannel, cleans the reply, and parses it into a VersionBean,
 * returning null when Gson throws.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.VersionBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateService {

	public static VersionBean getApkVersion() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair downloadChannelP = new BasicNameValuePair("downloadChannel",
				Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(downloadChannelP);

		// In the cleanup below, the two characters backslash and n in the reply become a real line
		// break, so "a\nb" turns into two lines. Stripping backslashes first would instead leave
		// "anb".
		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/version/selectAppVersionBean.shtml", params);
		// 换行转义先还原为换行，再去掉其余反斜杠
		result = result.replace("\\n", "\n").replace("\\", "");
		VersionBean message = null;
		try {
			message = gson.fromJson(result, VersionBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
