/*
 * Binds the user's account to a channel, either by a store ID or by a longitude and latitude pair,
 * through two independent static calls. Both post the stored token and the channel constant along
 * with their own fields. Each strips backslashes from the reply and parses it into a
 * ReturnMessageBean, returning null when parsing fails. The position reply is also trimmed of its
 * first and last characters before parsing.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BindChannelService {

	/**
	 * String flags matching the isBindChannel field; bindChannelByPiId passes its argument through
	 * as given and does not compare it with them.
	 */
	public static final String IS_BIND_CHANNEL = "1";
	public static final String NO_BIND_CHANNEL = "0";

	/**
	 * Sends the store ID and flag together with the token read from LMSharedPref at call time, so
	 * a token saved after login is used by the next call.
	 */
	public static ReturnMessageBean bindChannelByPiId(String storeid,
			String isBindChannel) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		BasicNameValuePair storeidP = new BasicNameValuePair("storeid",
				storeid);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		BasicNameValuePair isBindChannelP = new BasicNameValuePair(
				"isBindChannel", isBindChannel);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(storeidP);
		params.add(channelP);
		params.add(isBindChannelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/bind/bindChannelByPiId.shtml", params);
		result = result.replace("\\", "");
		ReturnMessageBean message = null;
		try {
			message = gson.fromJson(result, ReturnMessageBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

	/**
	 * Longitude and latitude are forwarded as strings exactly as received, with no parsing or
	 * range check.
	 */
	public static ReturnMessageBean bindChannelByPosition(String longitude,
			String latitude) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		BasicNameValuePair longitudeP = new BasicNameValuePair("longitude",
				longitude);

		BasicNameValuePair latitudeP = new BasicNameValuePair("latitude",
				latitude);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(longitudeP);
		params.add(latitudeP);
		params.add(channelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/bind/bindChannelByPosition.shtml", params);
		// For this endpoint, "{\"code\":0}" becomes "{"code":0}" here, and the next step drops the
		// outer quotes to leave {"code":0}.
		result = result.replace("\\", "");
		// strip the surrounding quotes of the returned JSON string
		result = result.substring(1, result.length() - 1);
		ReturnMessageBean message = null;
		try {
			message = gson.fromJson(result, ReturnMessageBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;

	}

}
