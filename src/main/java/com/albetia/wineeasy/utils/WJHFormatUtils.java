package com.albetia.wineeasy.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WJHFormatUtils {
	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isTel(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * The value with the given number of decimals (rounded half up).
	 */
	public static String setDecimalCount(float value, int count) {
		return new BigDecimal(Float.toString(value)).setScale(count, RoundingMode.HALF_UP)
				.toPlainString();
	}
}
