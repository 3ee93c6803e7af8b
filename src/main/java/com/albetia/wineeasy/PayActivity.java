/*
 * Payment screen for one order, with order details read from intent extras and the amount shown at
 * two decimals. On confirm, the Alipay choice passes the order name, amount and order_sn to
 * AlipayTools.pay along with this handler, which later gets message 10000 with the result string.
 * The other choice runs pay, which calls ShopDataManager.orderpay on a new thread and posts PAY
 * with the response code. Success on either path closes the screen, through order details or a
 * result for the caller.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.alipay.tools.AlipayTools;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.utils.WJHFormatUtils;
import com.albetia.wineeasy.utils.WJHTextUtils;

/**
 * 描述：支付界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private TextView moneyCounTextView, surePayTextView;
	private RadioButton alipayRadioButton, directRadioButton;

	private final int PAY = 5;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_pay, null);
		moneyCounTextView = getView(view, R.id.tv_pay_money_count);
		alipayRadioButton = getView(view, R.id.rb_pay_alipay);
		directRadioButton = getView(view, R.id.rb_pay_direct);
		surePayTextView = getView(view, R.id.tv_pay_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getString(R.string.pay));
		String alipay_str = getString(R.string.alipay);
		String direct_pay_str = getString(R.string.direct_pay);
		WJHTextUtils.setTextSizeAndColor(alipayRadioButton, alipay_str,
				DensityUtils.sp2px(context, 16),
				getResources().getColor(R.color.common_black), 0,
				6);
		WJHTextUtils.setTextSizeAndColor(directRadioButton, direct_pay_str,
				DensityUtils.sp2px(context, 16),
				getResources().getColor(R.color.common_black), 0,
				4);
		// The amount line is filled only when the "order_moeny" extra is present; it must be
		// numeric, as Float.parseFloat throws on other text.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("order_moeny"))) {
			String money_count_format = WJHFormatUtils.setDecimalCount(
					Float.parseFloat(getIntent().getStringExtra("order_moeny")),
					2);
			String money_count = String.format(
					getString(R.string.pay_money_count), money_count_format);
			WJHTextUtils.setTextColor(moneyCounTextView, money_count,
					getResources().getColor(R.color.common_black), 0, 2);

		}
	}

	@Override
	protected void initListeners() {
		surePayTextView.setOnClickListener(this);
	}

	/**
	 * The progress dialog opened here is closed by the handler when PAY arrives.
	 */
	public void pay() {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The order id is read from the intent on the worker thread, and only the parsed
				// response code is sent back, in arg1.
				String result = ShopDataManager.orderpay(getIntent()
						.getStringExtra("order_id"));
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = PAY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY:
				dismissProgressDialog();
				// Codes -1 and 100001 show a network error, 100 counts as paid, and any other code
				// shows a data error.
				switch (msg.arg1) {
				case -1:
				case 100001:
					showToast(R.string.net_error);
					break;
				case 100:
					Intent intent = new Intent(context,
							ShopOrderDetailsActivity.class);
					intent.putExtra("order_id",
							getIntent().getStringExtra("order_id"));
					// On success the order detail screen opens for the same order_id, and finish
					// removes this screen so back does not return to it.
					startActivity(intent);
					finish();
					break;
				default:
					showToast(R.string.data_error);
					break;
				}
				break;
			// result of the Alipay payment
			case 10000:
				// obj carries the result string from the Alipay call; when isSuccess is false the
				// screen stays open for another try.
				String result = (String) msg.obj;
				if (AlipayTools.isSuccess(result)) {
					// RESULT_OK is set only when the caller passed from_order_details; other
					// callers get no result set here.
					if (getIntent().getBooleanExtra("from_order_details", false)) {
						setResult(RESULT_OK);
					}
					finish();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_sure:
			// The checked radio button decides the path; anything other than Alipay goes through
			// pay.
			if (alipayRadioButton.isChecked()) {
				String order_name = getIntent().getStringExtra("order_name");
				String order_sn = getIntent().getStringExtra("order_sn");
				String order_moeny = getIntent().getStringExtra("order_moeny");
				AlipayTools.pay(this, handler, order_name, order_name,
						order_moeny, order_sn);
			} else {
				pay();
			}
			break;

		default:
			break;
		}
	}

}
