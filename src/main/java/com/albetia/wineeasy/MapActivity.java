/*
 * Picks a delivery location. The address comes from a Baidu location fix or, when editing, from
 * intent extras, and the user then adds a house number. The fields la, lo and address hold the
 * current choice; getLocation overwrites them on a good fix, and the confirm button returns them
 * with the detail text. View-only mode hides the locate and confirm controls and locks the number
 * field.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.utils.BDLocationUtils;
import com.baidu.location.BDLocation;

/**
 * 地图选址：当前位置（修改时为原地址）加门牌号，确定后返回la、lo（double）、address、detail。
 * "only_show_map"且非"is_update"时只查看
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
	private TextView addressTextView;
	private EditText numEditText;
	private View locationView;

	/**
	 * These start at zero with an empty address, so confirm is refused until a fix or an existing
	 * address fills address.
	 */
	private double la = 0.00;
	private double lo = 0.00;
	private String address = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		addressTextView = getView(view, R.id.tv_map_address);
		numEditText = getView(view, R.id.et_map_address);
		locationView = getView(view, R.id.iv_map_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		titleBaseTextView.setText(R.string.address_info);
		moreBaseTextView.setText(R.string.sure);
		// An address_info extra marks editing; without it the screen locates at once.
		if (TextUtils.isEmpty(intent.getStringExtra("address_info"))) {
			getLocation();
		} else {
			// 修改：经纬度以文本传入
			address = intent.getStringExtra("address_info");
			// Coordinates arrive as strings here but leave as doubles in the result.
			la = Double.valueOf(intent.getStringExtra("la"));
			lo = Double.valueOf(intent.getStringExtra("lo"));
			addressTextView.setText(address);
			numEditText.setText(intent.getStringExtra("address_num"));
		}
		// View-only needs only_show_map without is_update; is_update keeps the controls even when
		// only_show_map is set.
		if (intent.getBooleanExtra("only_show_map", false)
				&& !intent.getBooleanExtra("is_update", false)) {
			numEditText.setEnabled(false);
			locationView.setVisibility(View.GONE);
			moreBaseTextView.setVisibility(View.GONE);
		} else {
			moreBaseTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListeners() {
		locationView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map_location:
			getLocation();
			break;
		case R.id.tv_base_top_more:
			String detail = numEditText.getText().toString().trim();
			// Address is checked before the house number, so a missing location is reported first.
			if (TextUtils.isEmpty(address)) {
				showToast(R.string.location_error);
			} else if (TextUtils.isEmpty(detail)) {
				showToast(R.string.input_house_num);
			} else {
				Intent intent = new Intent();
				// A double passed to putExtra is stored as a double extra and must be read back
				// with getDoubleExtra.
				intent.putExtra("la", la);
				intent.putExtra("lo", lo);
				intent.putExtra("address", address);
				intent.putExtra("detail", detail);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 定位当前所在地址
	 */
	private void getLocation() {
		showProgressDialog(R.string.get_map_info);
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {
					@Override
					public void getLocation(BDLocation bdLocation) {
						// The progress dialog closes for every reply, failed or not.
						dismissProgressDialog();
						// A null result or location type 162 or 167 counts as failure, and the
						// previous address is then kept.
						if (bdLocation == null || bdLocation.getLocType() == 162
								|| bdLocation.getLocType() == 167) {
							showToast(R.string.location_error);
						} else {
							la = bdLocation.getLatitude();
							lo = bdLocation.getLongitude();
							address = bdLocation.getAddrStr();
							addressTextView.setText(address);
						}
					}
				});
	}
}
