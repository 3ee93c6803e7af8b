/*
 * Wraps each cart and order endpoint as a POST. Every method puts its arguments into a new form
 * map and returns the raw reply from GetPostUtils.getDataByPostEnstry, with Base64.NO_WRAP as the
 * flag. A call returns only once the reply is in, so callers run it on a worker thread, as
 * ShopCarListFragment does. Callers read the result code themselves, for example with JsonParse.
 */
package com.albetia.wineeasy.data;

import android.util.Base64;

import com.albetia.utils.tools.GetPostUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车和订单接口封装<br>
 */
public class ShopDataManager {
	/**
	 * 获取购物车列表<br>
	 * @param user_id
	 * @return 购物车列表
	 */
	public static String getShopCarList(String user_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// The raw body comes back unparsed; the fragment turns it into ShopCarModel rows with
		// ModelUtils.
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/shopcartlist", msp, Base64.NO_WRAP);
	}

	/**
	 * 修改购物车商品数量<br>
	 * @param user_id
	 * @param shop_cart_id
	 * @param buy_num
	 * @return 修改购物车商品数量
	 */
	public static String updateShopCarNum(String user_id, String shop_cart_id,
			String buy_num) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		msp.put("shop_cart_id", shop_cart_id);
		// buy_num is sent as text; the fragment passes a whole number of at least 1 from its
		// quantity dialog.
		msp.put("buy_num", buy_num);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/updateshopcartnum", msp, Base64.NO_WRAP);
	}

	/**
	 * 删除购物车商品<br>
	 * @param user_id
	 * @param shop_cart_ids 以逗号分隔
	 * @return 删除购物车商品
	 */
	public static String deleteShopCar(String user_id, String shop_cart_ids) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// Takes the comma-joined form built by ShopCarListFragment.getCheckedIds, such as "12,15".
		msp.put("shop_cart_ids", shop_cart_ids);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/deleteshopcart", msp, Base64.NO_WRAP);
	}

	/**
	 * 提交订单<br>
	 * @param user_id
	 * @param shop_cart_ids 以逗号分隔
	 * @param address_id
	 * @param coupon_id 不使用优惠券时为""
	 * @param memo
	 * @return 提交订单
	 */
	public static String submitOrder(String user_id, String shop_cart_ids,
			String address_id, String coupon_id, String memo) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// Uses the same comma-joined cart ids as deleteShopCar.
		msp.put("shop_cart_ids", shop_cart_ids);
		msp.put("address_id", address_id);
		// The coupon_id key is always sent, even when its value is empty.
		msp.put("coupon_id", coupon_id);
		msp.put("memo", memo);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/submitorder", msp, Base64.NO_WRAP);
	}

	/**
	 * 获取订单列表<br>
	 * @param user_id
	 * @param pageIndex
	 * @return 订单列表
	 */
	public static String getOrderList(String user_id, int pageIndex) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		// pageIndex is sent as its decimal text, so 2 becomes "2". The page size is fixed at 10
		// per request.
		msp.put("page", pageIndex + "");
		msp.put("page_size", "10");
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/orderlist", msp, Base64.NO_WRAP);
	}

	/**
	 * 获取订单详情<br>
	 * @param user_id
	 * @param order_id
	 * @return 订单详情
	 */
	public static String getOrderDetails(String user_id, String order_id) {
		Map<String, String> msp = new HashMap<String, String>();
		msp.put("user_id", user_id);
		msp.put("order_id", order_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/orderdetails", msp, Base64.NO_WRAP);
	}

	/**
	 * 货到付款<br>
	 * @param order_id
	 * @return 货到付款
	 */
	public static String orderpay(String order_id) {
		Map<String, String> msp = new HashMap<String, String>();
		// Only the order id is sent here; unlike the other calls, there is no user_id.
		msp.put("order_id", order_id);
		return GetPostUtils.getDataByPostEnstry(
				"http://api.shop.example/orderpay", msp, Base64.NO_WRAP);
	}
}
