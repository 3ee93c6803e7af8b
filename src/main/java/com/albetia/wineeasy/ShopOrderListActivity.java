package com.albetia.wineeasy;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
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
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		return ModelUtils.getModelList("code", "result", ShopOrderListModel.class,
				ShopDataManager.getOrderList(user_id, pageIndex), true);
	}

	@Override
	protected SimpleBaseAdapter<ShopOrderListModel> instanceAdapter(List<ShopOrderListModel> list) {
		return new SimpleBaseAdapter<ShopOrderListModel>(context, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_shop_order, null);
				}
				ShopOrderListModel model = this.list.get(position);
				((TextView) getViewByID(convertView, R.id.tv_iso_order_num)).setText(String.format(
						context.getString(R.string.soda_order_number), model.getOrder_no()));
				((TextView) getViewByID(convertView, R.id.tv_iso_order_date)).setText(model.getAdd_time());
				((TextView) getViewByID(convertView, R.id.tv_iso_order_state)).setText(
						"0".equals(model.getOrder_state()) ? R.string.wait_pay : R.string.wait_send);
				((TextView) getViewByID(convertView, R.id.tv_iso_order_number)).setText(String.format(
						context.getString(R.string.order_number), model.getGoods_count()));
				((TextView) getViewByID(convertView, R.id.tv_iso_order_price)).setText(String.format(
						context.getString(R.string.common_total_money), model.getOrder_total_fees()));
				return convertView;
			}
		};
	}
}
