/*
 * Reads and writes app state in the private SharedPreferences file "LMSharedPre", opening it again
 * through AppManager's context in every method. Stored values include the login token and piId, a
 * welcome page id, the last location fields, two signature strings and the last seen version code.
 * Every method that writes calls commit, so the write has finished when it returns. getCode,
 * getisFirstUse and getisFirstLogin both read their value and overwrite it, so only the first call
 * sees the earlier state; later calls get the value just written.
 */
package com.dorvebex.LivingMuseum.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.bean.LocationInfoBean;
import com.dorvebex.LivingMuseum.manager.AppManager;

public class LMSharedPref {
	/**
	 * getisFirstUse keeps its flag under the literal key "isFirstUse", not under this value.
	 */
	public static final String FIRST_USE = "firstUse";

	//获取登录返回信息用到的KEY
	public static final String TOKEN = "token";
	/**
	 * These keys are shared by saveAppInfo, getAppInfo, clearAppInfo and the single-field setters
	 * and getters, so all of them touch the same two entries.
	 */
	public static final String PIID = "piId";

	/**
     * 读取上次保存的App版本号，并保存当前版本号
     */
    public static int getCode() {    	
        SharedPreferences preferencesCode = AppManager.getContext().getSharedPreferences("LMSharedPre",
                        Context.MODE_PRIVATE);    	
        // Returns the code stored by the previous call, or 0 if none was stored, then stores the
        // current version; for example, stored 3 and current 5 returns 3 and leaves 5, so a second
        // call returns 5.
        int code = preferencesCode.getInt("code", 0);  
        SharedPreferences.Editor editorcode = preferencesCode.edit();
        editorcode.putInt("code", SystemUtils.getVersionCode());
        editorcode.commit();        
        LogUtils.i("PrefUtils_Code", code);
        return code;  
    }	
   
    /**
	 * 获取是否第一次运行的记录
	 */
	   public static boolean getisFirstUse() {
	        SharedPreferences preferences = AppManager.getContext().getSharedPreferences("LMSharedPre", Context.MODE_PRIVATE);
	        // The default true applies only while the key is absent; the false written next makes
	        // every later call return false.
	        boolean isFirstUse = preferences.getBoolean("isFirstUse", true);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("isFirstUse", false) ;
	        editor.commit();
	        LogUtils.i("getisFirstUse", isFirstUse);
	        return isFirstUse;
	    }
	   
	   /**
		 * 获取是否第一次登陆的记录
		 */
		   public static boolean getisFirstLogin() {
		        SharedPreferences preferences = AppManager.getContext().getSharedPreferences("LMSharedPre", Context.MODE_PRIVATE);
		        // Same read-then-clear rule under the key "isFirstLogin".
		        boolean isFirstLogin = preferences.getBoolean("isFirstLogin", true);
		        SharedPreferences.Editor editor = preferences.edit();
		        editor.putBoolean("isFirstLogin", false) ;
		        editor.commit();
		        LogUtils.i("isFirstLogin", isFirstLogin);
		        return isFirstLogin;
		    }
		   
	    public static void saveAppInfo(GetLoginBean returnMessage) {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			// With SharedPreferences, putString with a null value removes the key, so a bean
			// holding nulls leaves getAppInfo to return the empty default for that field.
			editor.putString(TOKEN, returnMessage.getToken());
			editor.putString(PIID, returnMessage.getPiId());
			editor.commit();
		}
	    
	    public static GetLoginBean getAppInfo() {
	    	// A missing key reads as "", so before any login this returns a bean with empty token
	    	// and piId rather than nulls.
	    	GetLoginBean appInfo = new GetLoginBean();
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                  Context.MODE_PRIVATE);
			String token = sp.getString(TOKEN, "");
			String piId = sp.getString(PIID, "");
			appInfo.setToken(token);
			appInfo.setPiId(piId);
			return appInfo;
		}

	    /**
	     * Stored under "imgId"; getWelcomePagerId returns 0 when nothing has been saved.
	     */
	    public final static String WELCOME_PAGER_ID = "imgId";
	    public static void saveWelcomePagerId(int welcomePagerId) {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
                  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(WELCOME_PAGER_ID, welcomePagerId);
			editor.commit();
		}
	    
	    public static int getWelcomePagerId() {
	    	int welcomePagerId; 
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
		                  Context.MODE_PRIVATE);
			welcomePagerId = sp.getInt(WELCOME_PAGER_ID, 0);
			return welcomePagerId;
		}
	    
	 	/**
	 	 * Writes empty strings instead of removing the keys; readers see "" either way, since that
	 	 * is also their default.
	 	 */
	 	public static void clearAppInfo() {
	 		SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                Context.MODE_PRIVATE);
	 		SharedPreferences.Editor editor = sp.edit();
	 		editor.putString(TOKEN, "");
			editor.putString(PIID, "");
			editor.commit();
		}
	 	
	 	/**
	 	 * Changes only the token entry and leaves piId as it was, unlike saveAppInfo, which writes
	 	 * both.
	 	 */
	 	public static void setToken(String token) {
	 		SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                Context.MODE_PRIVATE);
	 		SharedPreferences.Editor editor = sp.edit();
	 		editor.putString(TOKEN, token);
			editor.commit();
		}
	 	
	 	public static String getToken() {
	 		String token;
	 		SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                Context.MODE_PRIVATE);
	 		token = sp.getString(TOKEN, "");
			return token;
		}
	 	
	 	public static void setPiId(String piId) {
	 		SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                Context.MODE_PRIVATE);
	 		SharedPreferences.Editor editor = sp.edit();
			editor.putString(PIID, piId);
			editor.commit();
		}
	 	
	 	public static String getPiId() {
	 		String piId;
	 		SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                Context.MODE_PRIVATE);
	 		piId = sp.getString(PIID, "");
			return piId;
		}

	    ///// KEY of location information
	    public static final String LOCATION_ERROR_CODE = "error_code";
	    public static final String LONGITUDE = "longitude";
	    public static final String LATITUDE = "latitude";
	    public static final String RADIUS = "radius";
	    public static final String ADDR = "addr";
	 	
	 	/**
	     * save Location Information 
	     * @param locationInfo
	     */
		public static void saveLocationInfo(LocationInfoBean locationInfo) {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre", 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			// As in saveAppInfo, a null getter result removes that key instead of storing a value.
			editor.putString(LOCATION_ERROR_CODE, locationInfo.getErrorCode());
			editor.putString(LONGITUDE, locationInfo.getLongitude());
			editor.putString(LATITUDE, locationInfo.getLatitude());
			editor.putString(RADIUS, locationInfo.getRadius());
			editor.putString(ADDR, locationInfo.getAddr());
			editor.commit();
		}
	    
	    
		/**
	     * get Location Information 
	     */
	    public static LocationInfoBean getLocationInfo() {
	    	LocationInfoBean locationInfo = new LocationInfoBean();
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                  Context.MODE_PRIVATE);
			String errorCode = sp.getString(LOCATION_ERROR_CODE, "");
			String longitude = sp.getString(LONGITUDE, "");
			String latitude = sp.getString(LATITUDE, "");
			String radius = sp.getString(RADIUS, "");
			String addr = sp.getString(ADDR, "");
			
			locationInfo.setErrorCode(errorCode);
			locationInfo.setLongitude(longitude);
			locationInfo.setLatitude(latitude);
			locationInfo.setRadius(radius);
			locationInfo.setAddr(addr);
			return locationInfo;
		}
	    
	    /**
	     * Holds a single string; each save replaces the previous one, and getMD5Sign returns ""
	     * until one is saved.
	     */
	    public final static String UPLOAD_APK_MD5 = "md5sign";
	    public static void saveMD5Sign(String md5) {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre", 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString(UPLOAD_APK_MD5 , md5);
			editor.commit();
		}
	    
	    public static String getMD5Sign() {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                 Context.MODE_PRIVATE);
			String md5Sign = sp.getString(UPLOAD_APK_MD5, "");
			return md5Sign;
		}
	    
	    
		/**
		 * Uses its own key, so saving the JPG signature does not overwrite the value under
		 * UPLOAD_APK_MD5.
		 */
		public final static String UPLOAD_JPG_MD5 = "jpgmd5sign";
		
		public static void saveJPGMD5Sign(String md5) {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre", 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString(UPLOAD_JPG_MD5 , md5);
			editor.commit();
		}
	    
		public static String getJPGMD5Sign() {
			SharedPreferences sp=AppManager.getContext().getSharedPreferences("LMSharedPre",
	                 Context.MODE_PRIVATE);
			String md5Sign = sp.getString(UPLOAD_JPG_MD5, "");
			return md5Sign;
		}
	    
}
