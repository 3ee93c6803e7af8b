/*
 * Lists the user's delivery addresses page by page, with swipe delete from the base class and an
 * add button in the title bar. A row click returns the chosen address_id to the caller when the
 * screen was started with choose_address; otherwise it opens the edit screen for that address.
 * Data reloads from page 1 on every resume, so changes made in the add or edit screen appear on
 * return.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.DeliveryAddressListAdpter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

/**
 * 收货地址列表；"choose_address"为true时点击地址返回其address_id
 */
public class DeliveryAddressListActivity extends
		BaseSwipeDeleteListActivity<DeliveryAdressListModel> implements View.OnClickListener {
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.delivery_address);
		moreBaseTextView.setText(R.string.add_address);
		moreBaseTextView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions count the header rows. Subtracting them gives the list index,
				// and the bounds check drops clicks on headers, footers or a list not yet loaded.
				int posi = position - listView.getHeaderViewsCount();
				if (list == null || posi < 0 || posi >= list.size()) {
					return;
				}
				String address_id = list.get(posi).getAddress_id();
				if (getIntent().getBooleanExtra("choose_address", false)) {
					// The caller receives only the id as its result.
					setResult(RESULT_OK, new Intent().putExtra("address_id", address_id));
					finish();
				} else {
					Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
					intent.putExtra("id", address_id);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次进入及新增、修改后返回时加载
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onClick(View v) {
		// Opened with no id extra, unlike a row click, which passes the row's address_id.
		startActivity(new Intent(context, AddDeliveryAddressActivity.class));
	}

	@Override
	protected int getDeleteTip() {
		return R.string.sure_del_address;
	}

	@Override
	protected String deleteRow(DeliveryAdressListModel row) {
		return UserDataManager.delDeliveryAddress(row.getAddress_id());
	}

	@Override
	protected List<DeliveryAdressListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManager.getDeliveryAddressList(user_id, pageIndex);
		// Stores the server code in the inherited field alongside the parsed rows.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<DeliveryAdressListModel> instanceAdapter(
			List<DeliveryAdressListModel> list) {
		return new DeliveryAddressListAdpter(context, list);
	}
}
