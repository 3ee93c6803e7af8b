/*
 * Form that either adds a delivery address or shows and edits an existing one, depending on
 * whether an "id" extra is present. In edit mode a worker thread fetches the record into model,
 * and setValueByModel copies it into the form and into la, lo, address and detail. The map screen
 * (request code 1) overwrites those four values through onActivityResult. Saving validates the
 * input, then runs an add or update call on a thread. Each worker posts the response code from
 * JsonParse in arg1 to the Handler, which dismisses the progress dialog, shows a toast and
 * finishes the screen on code 100.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.utils.WJHFormatUtils;

public class AddDeliveryAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView saveTextView;

	private EditText nameEditText;

	private EditText phoneEditText;

	private CheckBox defaultBox;

	/**
	 * Coordinates stay 0.00 until the map screen or a loaded record supplies them, and are sent as
	 * text, so the default goes out as "0.0".
	 */
	private double la = 0.00;
	private double lo = 0.00;

	private String detail = "";

	private final int ADD_ADDRESS = 1;

	private final int GET_ADDRESS_INFO = 2;

	private final int UPDATE_ADDRESS = 3;

	private String address_id = "";

	private String address = "";

	private TextView areaTextView;

	/**
	 * Set only by the top-right edit button and passed to the map screen, so it can tell viewing
	 * apart from editing.
	 */
	private boolean is_update = false;

	private DeliveryAdressListModel model;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so every result, including GET_ADDRESS_INFO, closes the
			// dialog opened by the worker's caller.
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_ADDRESS:
				// 100 shows add_su and closes the screen, -1 shows net_error, 104
				// address_num_more, 103 phone_format, and any other code add_fa.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_su);
					finish();
					break;
				case 104:
					showToast(R.string.address_num_more);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				default:
					showToast(R.string.add_fa);
					break;
				}
				break;
			case GET_ADDRESS_INFO:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					// The worker assigns model before sending this message, so the loaded record
					// is in place when the form is filled.
					setValueByModel();
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case UPDATE_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.update_su);
					finish();
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				default:
					showToast(R.string.update_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_delivery_address, null);
		areaTextView = (TextView) getView(view, R.id.tv_area);
		nameEditText = (EditText) getView(view, R.id.et_delivery_name);
		phoneEditText = (EditText) getView(view, R.id.et_delivery_phone);
		defaultBox = (CheckBox) getView(view, R.id.cb_default_address);
		saveTextView = (TextView) getView(view, R.id.tv_save);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		address_id = getIntent().getStringExtra("id");
		// A missing or empty id means add mode: the fields are editable and the save button is
		// shown.
		if (TextUtils.isEmpty(address_id)) {
			setEditable(true);
			titleBaseTextView.setText(R.string.add_address);
		} else {
			// In edit mode the fields stay locked until the edit button is pressed, while the
			// record loads in the background.
			setEditable(false);
			titleBaseTextView.setText(R.string.update_address);
			getAddressInfo();
		}
		// The top-right button becomes the edit action. setEditable decides whether it is visible.
		moreBaseTextView.setText(R.string.update);
	}

	@Override
	protected void initListeners() {
		areaTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area:
			Intent intent = null;
			// In edit mode the map screen receives the current record and is_update. In add mode
			// it opens with no extras. Until the record has arrived there is nothing to show.
			if (TextUtils.isEmpty(address_id)) {
				intent = new Intent(context, MapActivity.class);
			} else if (model == null) {
				break;
			} else {
				intent = new Intent(context, MapActivity.class);
				intent.putExtra("address_info", model.getAddress());
				intent.putExtra("address_num", model.getHouse_number());
				intent.putExtra("la", model.getLatitude());
				intent.putExtra("lo", model.getLongitude());
				intent.putExtra("only_show_map", true);
				intent.putExtra("is_update", is_update);
				Log.i("chh", "num ==="+model.getHouse_number());
				Log.i("chh", "la ==" + model.getLatitude());
				Log.i("chh", "lo ==" + model.getLongitude());
			}
			// Request code 1 is the only one onActivityResult accepts.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_save:
			if (TextUtils.isEmpty(address_id)) {
				addAddress();
			} else {
				updateAddress();
			}
			break;
		case R.id.tv_base_top_more:
			// Unlocks the form in place. The save button then calls updateAddress because
			// address_id is still set.
			setEditable(true);
			moreBaseTextView.setVisibility(View.GONE);
			is_update = true;
			break;
		default:
			break;
		}
	}

	/**
	 * The save and edit buttons are shown in turn: editable shows save and hides edit, and locked
	 * does the reverse.
	 */
	private void setEditable(boolean editable) {
		nameEditText.setEnabled(editable);
		phoneEditText.setEnabled(editable);
		defaultBox.setEnabled(editable);
		if (editable) {
			moreBaseTextView.setVisibility(View.GONE);
			saveTextView.setVisibility(View.VISIBLE);
		} else {
			moreBaseTextView.setVisibility(View.VISIBLE);
			saveTextView.setVisibility(View.GONE);
		}
	}

	private void updateAddress() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String name = nameEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();
		final String is_default;
		if (defaultBox.isChecked()) {
			is_default = "1";
		} else {
			is_default = "0";
		}
		// address is filled only from a loaded record or the map result, so an address must have
		// been chosen before name and phone are checked.
		if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_area);
		} else if (TextUtils.isEmpty(name)) {
			showToast(R.string.input_delivery_name);
		} else if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_delivery_phone);
		} else if (!WJHFormatUtils.isTel(phone)) {
			showToast(R.string.phone_format);
		} else {
			showProgressDialog(R.string.updating);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// address_id is the only argument that differs from the add call; la and lo
					// become strings by concatenation, e.g. 31.25 becomes "31.25".
					String result = UserDataManager.updateDeliveryAddress(
							is_default, detail, lo + "", la + "", address,
							phone, name, user_id, address_id);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "update result =="+result);
					Log.i("chh", "address ==="+address);
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_ADDRESS;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	public void setValueByModel() {
		// Latitude and longitude arrive as strings and are parsed, so saving again without
		// visiting the map reuses the stored coordinates.
		la = Double.valueOf(model.getLatitude());
		lo = Double.valueOf(model.getLongitude());
		address = model.getAddress();
		detail = model.getHouse_number();
		// Area text is the address directly followed by the house number with no separator, as in
		// onActivityResult.
		areaTextView.setText(model.getAddress() + model.getHouse_number());
		nameEditText.setText(model.getConsignee());
		phoneEditText.setText(model.getTel_phone());
		// Only "0" unchecks the default box; any other value checks it.
		if (model.getIs_default().equals("0")) {
			defaultBox.setChecked(false);
		} else {
			defaultBox.setChecked(true);
		}
	}

	public void getAddressInfo() {
		showProgressDialog(R.string.geting_info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getAddressInfo(address_id);
				// model is assigned on the worker thread; the Handler reads it only when the code
				// is 100.
				model = ModelUtils.getModel("code", "result",
						DeliveryAdressListModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "get result ==="+result);
				if (model != null) {
					Log.i("chh", "num ==="+model.getHouse_number());
					Log.i("chh", "la ==" + model.getLatitude());
					Log.i("chh", "lo ==" + model.getLongitude());
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_ADDRESS_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void addAddress() {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String name = nameEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();
		final String is_default;
		if (defaultBox.isChecked()) {
			is_default = "1";
		} else {
			is_default = "0";
		}
		// Same checks and parameters as updateAddress, minus address_id; is_default is sent as "1"
		// or "0".
		if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_area);
		} else if (TextUtils.isEmpty(name)) {
			showToast(R.string.input_delivery_name);
		} else if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_delivery_phone);
		} else if (!WJHFormatUtils.isTel(phone)) {
			showToast(R.string.phone_format);
		} else {
			showProgressDialog(R.string.adding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManager.addDeliveryAddress(
							is_default, detail, lo + "", la + "", address,
							phone, name, user_id);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "add result =="+result);
					Log.i("chh", "address is =="+address);
					Log.i("chh", "detail is =="+detail);
					Log.i("chh", "la 1=="+la);
					Log.i("chh", "lo 1=="+lo);
					Message msg = handler.obtainMessage();
					msg.what = ADD_ADDRESS;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 is applied; missing coordinate extras fall
		// back to 0.00. The picked place replaces address and detail, so they are sent on the next
		// save.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			la = data.getDoubleExtra("la", 0.00);
			lo = data.getDoubleExtra("lo", 0.00);
			address = data.getStringExtra("address");
			detail = data.getStringExtra("detail");
			Log.i("chh", "detail is =="+detail);
			Log.i("chh", "address is =="+address);
			Log.i("chh", "la 1=="+la);
			Log.i("chh", "lo 1=="+lo);
			areaTextView.setText(address+detail);
		}
	}

}
