/*
 * Keeps WebView cookies across sessions by copying a URL's cookie string from CookieManager into
 * the KBT_COOKIE preferences, with the URL as key, and writing it back later. saveCookie stores
 * the string, getCookieMap splits it into name/value pairs, and syncCookie feeds each pair back
 * into CookieManager for the same URL. clearCookie empties both the preferences and the session
 * cookies. Lookups use the exact URL string, so a cookie saved for one URL is restored only for an
 * identical one.
 */
package com.zenridor.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenlelix.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CookieHelper {
	
	public static final String SP_NAME = "KBT_COOKIE";
	
	public static void clearCookie(Context context){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		
        CookieSyncManager.createInstance(context); 
        CookieSyncManager.getInstance().startSync(); 
        CookieManager.getInstance().removeSessionCookie(); 
	}
	
	/**
	 * 得到键值对的Cookie
	 */
	public static Map<String, String> getCookieMap(Context context, String url) {
		Map<String, String> cookieMap = new HashMap<String, String>();
		
		String cookie = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(url, null);
		// A missing or empty stored string yields an empty map, and syncCookie then sets no
		// cookies.
		if(!TextUtils.isEmpty(cookie)){
			// 解析cookie
			String[] cookieArray = cookie.split(";");
			for (int i = 0; i < cookieArray.length; i++) {
				// Splits at the first '=', so "a=b=c" gives name a and value b=c; values are kept as
				// saved.
				int position = cookieArray[i].indexOf("=");
				String cookieName = cookieArray[i].substring(0, position);
				String cookieValue = cookieArray[i].substring(position + 1);
				cookieMap.put(cookieName, cookieValue);
			}
		}
		
		return cookieMap;

	}
	
	public static void syncCookie(Context context, String url) {
		try {
			LogUtil.i("CookieHelper", "syncCookie url="+url);
			
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			Map<String, String> cookieMap = getCookieMap(context, url);
			Iterator<Entry<String, String>> it = cookieMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String value = entry.getKey()+"="+entry.getValue();
				cookieManager.setCookie(url, value);

				LogUtil.e("CookieHelper", "syncCookie name="+entry.getKey());
			}

			// Flushes the cookies set above through the sync manager created at the start of this
			// method.
			CookieSyncManager.getInstance().sync();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存该url当前的cookie字符串
	 */
	public static void saveCookie(Context context, String url){
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		
		LogUtil.i("CookieHelper", "saveCookie url="+url);
		
		// An empty or missing cookie leaves any string saved earlier for this URL untouched.
		if(TextUtils.isEmpty(cookie)){
			return;
		}
		
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(url, cookie);
		editor.commit();

	}

}
