/*
 * Each static method turns its arguments into a fresh map of string form fields, adds fixed values
 * such as page sizes or a device type, and passes the map, an endpoint and the Base64.NO_WRAP flag
 * to GetPostUtils.getDataByPostEnstry. The string that call yields is returned unparsed, so
 * callers do all response parsing. The methods share no fields, so they can be called in any order
 * and from any thread without affecting each other. Passwords are hashed twice with MD5 before
 * they enter a map. Only updatePhoto builds its own multipart request with HttpClient, and it
 * returns failures as a string instead of throwing.
 */
package com.albetia.wineeasy.data;

import android.util.Base64;
import android.util.Log;

import com.albetia.utils.model.CustomMultipartEntity;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.GetPostUtils;
import com.albetia.wineeasy.utils.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 用户信息接口封装<br>
 */
public class UserDataManager {
	/**
	 * 获取城市数据<br>
	 * @return 获取城市数据
	 */
	public static String getCityList() {
		// No form fields are needed here, so an empty map is passed instead of a filled one.
		Map<String, String> msp = new HashMap<String, String>();
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getcitylist", msp,
				Base64.NO_WRAP);
	}
	
	/**
	 * 查看我的卡卷<br>
	 * @param mark
	 * @param user_id
	 * @param pageIndex
	 * @return 查看我的卡卷
	 */
	public static String getCouponList(String mark, String user_id, int pageIndex) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("mark", mark);
		msp.put("user_id", user_id);
		msp.put("page_size", "10");
		// The int page index is turned into text by concatenation, so 3 is sent as "3". The page
		// size is fixed at "10" here and in the other paged lists, so callers only choose the
		// page.
		msp.put("page", pageIndex + "");
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getcouponlist", msp,
				Base64.NO_WRAP);
	}
	
	/**
	 * 登录<br>
	 * @param la
	 * @param lo
	 * @param device_token
	 * @param login_pwd
	 * @param login_name
	 * @return 登录
	 */
	public static String login(String la, String lo, String device_token,
			String login_pwd, String login_name) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("latitude", la);
		msp.put("longitude", lo);
		msp.put("device_token", device_token);
		// The device type is always the constant "0", and register sends the same value.
		msp.put("device_type", "0");
		// MD5.getMD5 is applied to its own output. register, updatePwd and forgetPwd apply the
		// same double hash, so the value sent at login matches the value sent when the password
		// was set. Changing the hashing in one method but not the others would make those values
		// disagree.
		msp.put("login_pwd", MD5.getMD5(MD5.getMD5(login_pwd)));
		msp.put("login_name", login_name);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/login", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取品牌列表<br>
	 * @param city_id
	 * @param page
	 * @param class_id
	 * @return 获取品牌列表
	 */
	public static String getBrandList(String city_id, String page, String class_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("city_id", city_id);
		msp.put("page", page);
		// Unlike the other lists, the page size is "1000", so one page can hold up to a thousand
		// brand entries; the page argument is still passed through.
		msp.put("page_size", "1000");
		msp.put("class_id", class_id);
		// The whole map is logged under the tag "easy" through HashMap's toString before the
		// request is made.
		Log.i("easy", "msp==" + msp);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/brandgoodslist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取商品详情<br>
	 * @param goods_id
	 * @param user_id
	 * @return 获取商品详情
	 */
	public static String getGoodDetail(String goods_id, String user_id) {
		Map<String, String> ma = new HashMap<String, String>();
		ma.put("goods_id", goods_id);
		ma.put("user_id", user_id);
		// The goods and user ids are logged before the request, in the same way as in the other
		// logging methods.
		Log.i("easy", "ma==" + ma);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getgoodsdetail", ma,
				Base64.NO_WRAP);
	}

	/**
	 * 获取店铺列表<br>
	 * @param city_id
	 * @param key_word
	 * @param latitude
	 * @param longitude
	 * @return 获取店铺列表
	 */
	public static String getStore(String city_id, String key_word,
			String latitude, String longitude) {
		Map<String, String> ma = new HashMap<String, String>();
		ma.put("city_id", city_id);
		// The keyword and both coordinates are always put in the map, even when an argument is
		// null, because HashMap accepts null values.
		ma.put("key_word", key_word);
		ma.put("latitude", latitude);
		ma.put("longitude", longitude);
		Log.i("easy", "ma==" + ma);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getshoplist", ma,
				Base64.NO_WRAP);
	}

	/**
	 * 收藏or取消收藏<br>
	 * @param goods_id
	 * @param user_id
	 * @return 收藏or取消收藏接口
	 */
	public static String getCollect(String goods_id, String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("goods_id", goods_id);
		msp.put("user_id", user_id);
		// The request carries only the two ids and no flag for add or remove, so the client does
		// not choose between collecting and cancelling.
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/addorcancelcollect", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取商品的评论<br>
	 * @param page
	 * @param id
	 * @return 商品评论列表
	 */
	public static String getComment(String page, String id) {
		// Here the page arrives as a String, unlike the int pageIndex of the other paged methods,
		// so the caller formats it.
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("page_size", "10");
		msp.put("goods_id", id);
		msp.put("page", page);
		Log.i("easy", "mmm-" + msp);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/goodscommentlist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 上传用户头像<br>
	 * @param path
	 * @param user_id
	 * @return 服务器返回数据，出错时为错误信息
	 */
	public static String updatePhoto(String path, String user_id) {
		// A new client and context are made on every call, so no connection or cookie state is
		// kept between uploads.
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost("http://api.shop.example/updateuserimg");
		// Both the try path and the catch path assign this variable, so it is always set when the
		// method returns.
		String serverResponse;
		try {
			// The upload is a multipart body with two parts: the image file and a "para" text
			// field.
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
						}
					});

			// A missing or unreadable file surfaces as an exception during the request and ends in
			// the catch below. The "para" part that follows encodes user_id to Base64 without
			// padding, wraps it in a small JSON object, and then encodes that whole JSON text
			// again with NO_WRAP.
			multipartContent.addPart("user_photo", new FileBody(new File(path)));

			// 添加用户id
			multipartContent.addPart(
					"para",
					new StringBody(Base64Utils.encode(
							"{\"user_id\":\"" + Base64Utils.encode(user_id, Base64.NO_PADDING)
									+ "\"}",
							Base64.NO_WRAP)));

			// 添加到请求实体
			httpPost.setEntity(multipartContent);
			// 发送请求
			HttpResponse response = httpClient
					.execute(httpPost, localContext);
			// 获取返回数据
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Every exception, from building the body to reading the response, is caught here, so
			// the method never throws to its caller.
			e.printStackTrace();
			// The failure text starts with "error===", then the exception message, "==", and the
			// exception class. Callers can only tell success from failure by inspecting the
			// returned string, for example by checking that prefix.
			serverResponse = "error===" + e.getMessage() + "=="
					+ e.getClass();
		}
		// On success this is the whole response body read by EntityUtils.toString, in whatever
		// form the server sends.
		return serverResponse;
	}

	/**
	 * 修改用户昵称<br>
	 * @param nick_name
	 * @param user_id
	 * @return 修改用户昵称
	 */
	public static String updateNickName(String nick_name, String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// Only the user id and the new nickname are sent; the old nickname is not needed.
		msp.put("nick_name", nick_name);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updatenickname", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 安全验证<br>
	 * @param verify_code
	 * @param user_tel
	 * @return 安全验证
	 */
	public static String safetyVerify(String verify_code, String user_tel) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("verify_code", verify_code);
		// This check sends just the code and the phone number, with no user id, so it can be used
		// before login.
		msp.put("user_tel", user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/confirmverifycode", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 更改手机号码<br>
	 * @param verify_code
	 * @param user_tel
	 * @param user_id
	 * @return 更改手机号码
	 */
	public static String updatePhone(String verify_code,
			String user_tel, String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("verify_code", verify_code);
		msp.put("user_tel", user_tel);
		// Unlike safetyVerify, this call also carries the user id, so the server can tell whose
		// number is being changed.
		msp.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updateloginname", msp, Base64.NO_WRAP);
	}

	/**
	 * 更改登录密码<br>
	 * @param new_pwd
	 * @param old_pwd
	 * @param user_id
	 * @return 更改登录密码
	 */
	public static String updatePwd(String new_pwd, String old_pwd,
			String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// Both passwords get the same double MD5 as login, so the server can compare the old value
		// against what it stored at registration or at the last change.
		msp.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		msp.put("old_pwd", MD5.getMD5(MD5.getMD5(old_pwd)));
		msp.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updateoldpwd", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 忘记密码<br>
	 * @param new_pwd
	 * @param verify_code
	 * @param user_tel
	 * @return 忘记密码
	 */
	public static String forgetPwd(String new_pwd, String verify_code,
			String user_tel) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("verify_code", verify_code);
		// The verification code takes the place of the old password, and the new password gets the
		// same double hash as login.
		msp.put("new_pwd", MD5.getMD5(MD5.getMD5(new_pwd)));
		msp.put("user_tel", user_tel);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updatepwd", msp, Base64.NO_WRAP);
	}

	/**
	 * 关于我们<br>
	 * @param mark
	 * @return 关于我们
	 */
	public static String aboutUs(String mark) {
		Map<String, String> msp = new HashMap<String, String>();
		// The mark argument is passed through unchanged; this method adds no other fields.
		msp.put("mark", mark);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/userhelper", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取首页商品数据<br>
	 * @param cid
	 * @return 获取首页商品数据
	 */
	public static String getMain(String cid) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("city_id", cid);
		// Concatenating with an empty string turns the map into text for the log call.
		Log.i("easy", "" + msp);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/goodsinfo", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取商品大全数据<br>
	 * @param cid
	 * @param page
	 * @param class_id
	 * @param key_id
	 * @param order_type
	 * @param key_word
	 * @param min_price
	 * @param max_price
	 * @return 获取商品大全数据
	 */
	public static String getGoodCategory(String cid, String page,
			String class_id, String key_id, String order_type,
			String key_word, String min_price, String max_price) {
		// All nine filter keys are always put in the map, even when an argument is null, because
		// HashMap accepts null values. How a null is sent depends on GetPostUtils.
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("city_id", cid);
		msp.put("page", page);
		msp.put("page_size", "10");
		msp.put("class_id", class_id);
		msp.put("key_id", key_id);
		msp.put("order_type", order_type);
		msp.put("key_word", key_word);
		msp.put("min_price", min_price);
		msp.put("max_price", max_price);
		Log.i("easy", "" + msp);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/goodscategorylist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取商品大全更多数据<br>
	 * @param cid
	 * @param page
	 * @param class_id
	 * @param mark
	 * @return 获取商品大全更多数据
	 */
	public static String getGoodMore(String cid, String page, String class_id,
			String mark) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("city_id", cid);
		msp.put("page", page);
		msp.put("page_size", "10");
		msp.put("class_id", class_id);
		// This has the same city, page and class fields as getGoodCategory with a fixed size of
		// 10, but it sends mark instead of the search and price filters.
		msp.put("mark", mark);
		Log.i("easy", "" + msp);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/goodsinfomore", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 发送验证码<br>
	 * @param user_tel
	 * @return 发送验证码
	 */
	public static String getVerifyCode(String user_tel) {
		Map<String, String> msp = new HashMap<String, String>();
		// Only the phone number is sent. The code it triggers is later passed to register,
		// safetyVerify, updatePhone or forgetPwd.
		msp.put("user_tel", user_tel);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/getverifycode",
				msp, Base64.NO_WRAP);
	}

	/**
	 * 注册<br>
	 * @param la
	 * @param lo
	 * @param device_token
	 * @param verify_code
	 * @param login_pwd
	 * @param login_name
	 * @return 注册
	 */
	public static String register(String la, String lo, String device_token,
			String verify_code, String login_pwd, String login_name) {
		// These are the same fields as login plus verify_code, with the same device type and
		// password hashing, so the login fields and the register fields must stay aligned.
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("latitude", la);
		msp.put("longitude", lo);
		msp.put("device_token", device_token);
		msp.put("device_type", "0");
		msp.put("verify_code", verify_code);
		msp.put("login_pwd", MD5.getMD5(MD5.getMD5(login_pwd)));
		msp.put("login_name", login_name);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/regist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 添加收货地址<br>
	 * @param is_default
	 * @param house_number
	 * @param longitude
	 * @param latitude
	 * @param address
	 * @param tel_phone
	 * @param consignee
	 * @param user_id
	 * @return 添加收货地址
	 */
	public static String addDeliveryAddress(String is_default,
			String house_number, String longitude, String latitude,
			String address, String tel_phone, String consignee, String user_id) {
		// Every field, including the is_default flag and the coordinates, is passed as a string
		// exactly as the caller formatted it.
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("is_default", is_default);
		msp.put("house_number", house_number);
		msp.put("longitude", longitude);
		msp.put("latitude", latitude);
		msp.put("address", address);
		msp.put("tel_phone", tel_phone);
		msp.put("consignee", consignee);
		msp.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/addreceiveaddress", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 更新收货地址<br>
	 * @param is_default
	 * @param house_number
	 * @param longitude
	 * @param latitude
	 * @param address
	 * @param tel_phone
	 * @param consignee
	 * @param user_id
	 * @param address_id
	 * @return 更新收货地址
	 */
	public static String updateDeliveryAddress(String is_default,
			String house_number, String longitude, String latitude,
			String address, String tel_phone, String consignee,
			String user_id, String address_id) {
		// These are the same eight fields as addDeliveryAddress plus address_id. A field added to
		// one of the two methods may also be needed in the other.
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("is_default", is_default);
		msp.put("house_number", house_number);
		msp.put("longitude", longitude);
		msp.put("latitude", latitude);
		msp.put("address", address);
		msp.put("tel_phone", tel_phone);
		msp.put("consignee", consignee);
		msp.put("user_id", user_id);
		msp.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updatereceiveaddress", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 意见反馈<br>
	 * @param content
	 * @param user_id
	 * @return 提交意见反馈数据
	 */
	public static String feedBack(String content, String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// The feedback text is sent as it is, with no length or empty check on the client side.
		msp.put("content", content);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/userfeedback", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取用户信息<br>
	 * @param user_id
	 * @return 获取用户信息
	 */
	public static String getUserInfo(String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// Only the user id is sent; the returned string is the raw response for that user.
		msp.put("user_id", user_id);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/userinfo", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取收货地址信息<br>
	 * @param address_id
	 * @return 获取收货地址信息
	 */
	public static String getAddressInfo(String address_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// Only the address id is sent, with no user id; this also holds for delDeliveryAddress.
		msp.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/receiveaddressinfo", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取收货地址列表<br>
	 * @param user_id
	 * @param pageIndex
	 * @return 获取收货地址列表
	 */
	public static String getDeliveryAddressList(String user_id, int pageIndex) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// The page number comes from an int, the same way as in getCouponList, with the size fixed
		// at 10.
		msp.put("page", pageIndex + "");
		msp.put("page_size", "10");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/receiveaddresslist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 删除地址<br>
	 * @param address_id
	 * @return 删除地址
	 */
	public static String delDeliveryAddress(String address_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("address_id", address_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/deletereceiveaddress", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 往购物车添加商品<br>
	 * @param user_id
	 * @param goods_id
	 * @return 往购物车添加商品
	 */
	public static String addShopCar(String user_id, String goods_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// No quantity field is sent; the request carries only the user and goods ids.
		msp.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/addshopcart", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取收藏列表<br>
	 * @param user_id
	 * @param pageIndex
	 * @return 获取收藏列表
	 */
	public static String getCollectList(String user_id, int pageIndex) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		msp.put("page", pageIndex + "");
		msp.put("page_size", "10");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/getcollectgoodslist", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 删除收藏<br>
	 * @param user_id
	 * @param goods_id
	 * @return 删除收藏
	 */
	public static String delCollect(String user_id, String goods_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// This sends the same two ids as getCollect but to a separate delete endpoint.
		msp.put("goods_id", goods_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/deletecollect", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 检测版本<br>
	 * @param version_id
	 * @return 检测版本
	 */
	public static String versinUpdate(String version_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// The caller's version id is sent as it is; comparing versions is left to the server's
		// response.
		msp.put("version_id", version_id);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/checksoftversion", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 获取推送列表数据<br>
	 * @param user_id
	 * @param pageIndex
	 * @return 获取推送列表数据
	 */
	public static String getNoticeList(String user_id, int pageIndex) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// The user id, page and fixed size of 10 are sent in the same way as the other paged
		// lists.
		msp.put("page", pageIndex + "");
		msp.put("page_size", "10");
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/systemlist",
				msp, Base64.NO_WRAP);
	}

	/**
	 * 删除推送数据<br>
	 * @param user_id
	 * @param system_id
	 * @return 删除推送数据
	 */
	public static String delNotice(String user_id, String system_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// Both the user id and the system id are sent, so the delete is tied to one user.
		msp.put("system_id", system_id);
		return GetPostUtils.getDataByPostEnstry("http://api.shop.example/delsinglesystemuser", msp,
				Base64.NO_WRAP);
	}

	/**
	 * 推送消息详情<br>
	 * @param system_id
	 * @return 推送消息详情
	 */
	public static String noticeInfo(String system_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// Only the system id is sent here, with no user id, unlike delNotice.
		msp.put("system_id", system_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/systeminfo", msp,
				Base64.NO_WRAP);
	}
}
