// Stands in for Tencent XG push's XGPushManager: registering always succeeds.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// Answers at once with the account as data, where the SDK answers later with the device
		// token.
		callback.onSuccess(account, 0);
	}
}
