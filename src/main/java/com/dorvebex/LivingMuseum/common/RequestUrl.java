/*
 * Holds the server base addresses and the relative endpoint paths of the app's web API. Callers
 * build a full address by joining POST_URL with a path and then a query string, as Constant does.
 */
package com.dorvebex.LivingMuseum.common;

public class RequestUrl {

	/**
	 * There is no trailing slash here, and every relative path below starts with one, so plain
	 * concatenation yields exactly one separator.
	 */
	public static final String POST_URL = "http://203.0.113.10:9003/api"; 
	
	/**
	 * Another complete base address, on a different host from POST_URL and also without a trailing
	 * slash.
	 */
	public static final String CURRENT_URL = "http://203.0.113.20/ishop";
	
	public static final String LOGIN_URL = "/mobile/login/login.shtml";
	
	public static final String REGISTER_URL = "/mobile/register/register.shtml";
	
	public static final String BIND_CHANNEL_BY_PIID = "/mobile/bind/bindChannelByPiId.shtml";
	
	public static final String UPDATE_VERSION = "/mobile/version/selectAppVersionBean.shtml";
	
	public static final String HISTORY = "/mobile/browse/queryBrowseList.shtml";
	
	public static final String GET_START_PAGER = "/mobile/ad/getAds.shtml";
	
	/**
	 * A complete address that ends in a slash, unlike the two base addresses and the relative
	 * paths.
	 */
	public static final String ABOUT_URL = "http://about.example/ishop/";
	
	public static final String USER_CENTER = "/mobile/userCenter/queryUserCenterData.shtml";

	public static final String LABEL_LIST = "/mobile/goodsspecs/getLabelListPage.shtml";
	
	public static final String COLLECTION = "/mobile/collection/queryCollection.shtml";
	
	public static final String ADDRESS_URL = "/mobile/address/queryAddress.shtml";
	
	public static final String FEEDBACK_URL = "/mobile/feedback/feedback.shtml";
	
	public static final String FIND_GOODS_URL = "/mobile/goodsspecs/findGoodsListPage.shtml";
	
	public static final String CENTER_MENU = "/mobile/feedback/getCenterMenu.shtml";
	
	/**
	 * Differs from GET_START_PAGER, which sits under the ad path instead of the feedback path.
	 */
	public static final String GET_ADS = "/mobile/feedback/getAds.shtml";

	public static final String MESSAGE_AUTHENTICATION = "/mobile/sms/sendRegisterRandomSms.shtml";
	
	public static final String BINDING = "/mobile/bind/bindPage.shtml";
	
	public static final String USER_CENTER_URL = "/mobile/userCenter/center.shtml";

	public static final String BIND_GETUI_CID = "/mobile/getui/bindGeTuiCid.shtml";
	
	public static final String CART_SHOP = "/mobile/shopCart/showCartShop.shtml";
	
	public static final String INPUT_SHARE_CODE = "/mobile/activity/share/inputPage.shtml";
	
	public static final String BIND_CHANNEL_BY_POSITION = "/mobile/bind/bindChannelByPosition.shtml";
	
	public static final String GO_SHOP = "/mobile/store/goShop.action";
	
	public static final String ACT_URL = "/mobile/activity/signin/index.shtml";
	
	/**
	 * Holds the same path as GO_SHOP, so both names reach the same endpoint.
	 */
	public static final String HOST_URL = "/mobile/store/goShop.action";
	
	public static final String SHARE = "/mobile/activity/activity4json/getShareContent.shtml";
	
	/**
	 * Holds the same path as FEEDBACK_URL.
	 */
	public static final String FEED_BACK = "/mobile/feedback/feedback.shtml";
	
	public static final String FIND_OFFER_MALL_SALEINFO = "/mobile/goods/findOfferMallSaleInfo.shtml";
}
