package com.albetia.wineeasy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.albetia.wineeasy.model.RegisterModel;

/**
 * Saved user and app values (SharedPreferences, kept across restarts).
 */
public class UserInfoUtils {
	private static final String NAME = "user_info";

	public static void saveUserInfo(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * The saved value, or "" when none was saved.
	 */
	public static String getUserInfo(Context context, String key) {
		String value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getString(key, "");
		return value == null ? "" : value;
	}

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getUserInfo(context, "user_id"));
	}

	/**
	 * Saves the logged-in user's id, nick name and head image.
	 */
	public static void saveUserInfoByLogIn(Context context, RegisterModel model) {
		saveUserInfo(context, "user_id", model.getUser_id());
		saveUserInfo(context, "nick_name", model.getNick_name());
		saveUserInfo(context, "head_img", model.getHead_img());
	}
}
