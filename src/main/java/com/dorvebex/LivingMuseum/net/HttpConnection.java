/*
 * Sends form-encoded POST requests and returns the reply body as a string.
 * postContentByHttpUrlConnection builds the body from the name-value pairs, opens a connection to
 * getBaseUrl() plus path, writes the body with a fixed length and reads the reply only on HTTP
 * 200. A non-200 status and any exception both return an empty string.
 */
package com.dorvebex.LivingMuseum.net;

import com.dorvebex.LivingMuseum.common.RequestUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Class  Name:HttpConnection  网络请求
 * 
 */
public class HttpConnection {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/** 服务器地址：系统属性 livingmuseum.baseUrl，默认 RequestUrl.POST_URL */
	public static String getBaseUrl() {
		// Read on every call, so a system property set before a request overrides the constant.
		return System.getProperty("livingmuseum.baseUrl", RequestUrl.POST_URL);
	}

	/**
	 * 以表单方式(UTF-8)POST到 服务器地址 + path，返回响应内容；任何失败都返回""。
	 * 服务器地址取系统属性 livingmuseum.baseUrl，默认 RequestUrl.POST_URL。
	 */
	public static String postContentByHttpUrlConnection(String path,
			List<BasicNameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (BasicNameValuePair p : params) {
					// Null pairs are skipped; a null value yields "name=" with nothing after it,
					// so the pairs (a, "x y") and (b, null) encode as "a=x+y&b=".
					if (p == null) {
						continue;
					}
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
					if (p.getValue() != null) {
						body.append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
				}
			}
			// Encoded before the connection opens, so that the exact byte length is known for
			// fixed-length streaming.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The bytes written below must match this length exactly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 returns at once, without reading an error body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			// Decodes the whole reply as UTF-8 whatever charset the response header names.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early returns and the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
