/*
 * Gathers app-wide constants: fixed keys and codes, tab labels and tab icon names, and storage
 * directories under external storage that are resolved once when the class loads. The instance
 * fields build page URLs from RequestUrl paths plus one shared query string. That query string is
 * read from LMSharedPref when each Constant is constructed, so a new instance is needed to pick up
 * a changed id or token.
 */
package com.dorvebex.LivingMuseum.common;

import android.os.Environment;

import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;

import java.io.File;

public class Constant {

	public static final String LOGIN_TYPE = "52";
	public static final String CHANNEL = "1001";
	public static final String DESCRIPTOR = "com.umeng.share";
	public static final String SHARED_PREF_NAME = "LMSharedPre";
	public static final String OPERATION_SUCCESS_CODE = "0";
	
	public static final String TEMP_URL = "tempUrl";
	public static final String TEMP_TYPE = "tempType";
	public static final String INTENT_TITLE = "title";
	public static final String MAIN_URL_POSITION = "mainUrl";
	public static final int SIDE = 3;
	
	/**
	 * Both arrays have five entries, and entry i of TITLE_NAME and entry i of TAB_ICON describe
	 * the same tab, so they must be changed together.
	 */
	public static final String[] TITLE_NAME =new String[]{"首页","分类","发现","购物车","我的"};
	public static final String[] TAB_ICON = new String[]{"tab_main", "tab_classify", "tab_find", "tab_shopping_cart","tab_mine"};
	
	//文件相关Path
	public static final String DIR_BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + "doone" + File.separator + "hph" + File.separator;
	/**
	 * DIR_BASE_PATH ends with a separator, so each subdirectory is joined by plain concatenation
	 * and also ends with one; DownloadService refuses to run unless the update and ads directories
	 * exist.
	 */
	public static final String DIR_PHOTO_PATH = DIR_BASE_PATH + "photo" + File.separator;
	public static final String DIR_AD_PHOTO_PATH = DIR_BASE_PATH + "ads" + File.separator;
	public static final String DIR_UPDATE_PATH = DIR_BASE_PATH + "update" + File.separator;
	
	public static class NotifyId {
		public static final int DOWN_LOAD_NEW_VERSION = 0x6f;
	}
	
	/**
	 * Read once per instance from LMSharedPref and the version code. It must stay above the URL
	 * fields, because instance initializers run in textual order and those fields embed it.
	 */
	public String params = "?piId="+ LMSharedPref.getPiId() +"&token=" + LMSharedPref.getToken() +"&channel="+CHANNEL+"&versionId=" + SystemUtils.getVersionCode();

	public String[] mainUrls = new String[]{
			RequestUrl.POST_URL + RequestUrl.GO_SHOP + params,
			RequestUrl.POST_URL + RequestUrl.LABEL_LIST+ params,
			RequestUrl.POST_URL + "/mobile/nearbystore/queryNearbyStore.shtml"+ params,
			RequestUrl.POST_URL + RequestUrl.CART_SHOP+ params
	};
	
	public String[] collectUrls = new String[]{
			RequestUrl.POST_URL + RequestUrl.COLLECTION + params +"&showType=goods",
			RequestUrl.POST_URL + RequestUrl.COLLECTION + params +"&showType=store",
			RequestUrl.POST_URL + RequestUrl.HISTORY + params
	};
	public String adressUrls = RequestUrl.POST_URL + RequestUrl.ADDRESS_URL + params;
	public String feedBackUrl = RequestUrl.POST_URL + RequestUrl.FEEDBACK_URL + params;
	/**
	 * The labelCode suffix repeats the piId value as it was when this instance was constructed, so
	 * it matches the piId inside params.
	 */
	public String hotExUrl = RequestUrl.POST_URL + RequestUrl.FIND_GOODS_URL + params +"&labelCode=YOUHUI_"+LMSharedPref.getPiId();
	public String actUrl = RequestUrl.POST_URL + RequestUrl.ACT_URL + params+"&labelCode=YOUHUI_"+LMSharedPref.getPiId();
	/**
	 * Six entries: each of the first five adds a different action parameter after params, and the
	 * last one adds none.
	 */
	public String[] waitUrls = new String[]{
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params +"&action=DDFK",
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params +"&action=DDFH",
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params +"&action=DDSH",
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params +"&action=DDMJSMZT",
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params +"&action=JYCG",
			RequestUrl.POST_URL + RequestUrl.USER_CENTER_URL + params
	};
}
