/*
 * Lists the user's orders through BaseListViewActivity, which asks getDataList for each page index
 * and wraps the results with instanceAdapter. Tapping a row opens ShopOrderDetailsActivity for
 * that order's id, and coming back to this screen calls onRefresh.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.ShopOrderListAdapter;
import com.albetia.wineeasy.data.ShopDataManager;
import com.albetia.wineeasy.model.ShopOrderListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

/**
 * 描述：我的订单（新订单在前，分页）
 */
public class ShopOrderListActivity extends BaseListViewActivity<ShopOrderListModel> {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.my_order);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts header views, so it is shifted and bounds-checked. For example,
				// with one header a tap at position 0 becomes -1 and is ignored, as are taps on
				// the footer.
				int posi = position - listView.getHeaderViewsCount();
				if (list != null && posi >= 0 && posi < list.size()) {
					Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
					intent.putExtra("order_id", list.get(posi).getOrder_id());
					startActivity(intent);
				}
			}
		});
	}

	/** 从订单详情（可能已支付）返回时刷新 */
	@Override
	protected void onRestart() {
		super.onRestart();
		onRefresh();
	}

	@Override
	protected List<ShopOrderListModel> getDataList(int pageIndex) {
		// user_id is read again for each page, so every page is fetched for the currently saved
		// user.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		return ModelUtils.getModelList("code", "result", ShopOrderListModel.class,
				ShopDataManager.getOrderList(user_id, pageIndex), true);
	}

	@Override
	protected SimpleBaseAdapter<ShopOrderListModel> instanceAdapter(List<ShopOrderListModel> list) {
		return new ShopOrderListAdapter(context, list);
	}
}
