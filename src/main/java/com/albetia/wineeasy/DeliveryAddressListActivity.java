package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.DeliveryAddressListAdpter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.DeliveryAdressListModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.view.swipe.SwipeMenu;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * 收货地址列表；"choose_address"为true时点击地址返回其address_id
 */
public class DeliveryAddressListActivity extends
		BaseSwipeListViewActivity<DeliveryAdressListModel> implements View.OnClickListener {
	private final int DEL_ADDRESS = 1;

	@Override
	protected void initValues() {
		// 侧滑删除
		getIntent().putExtra("menu", true);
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
				int posi = position - listView.getHeaderViewsCount();
				if (list == null || posi < 0 || posi >= list.size()) {
					return;
				}
				String address_id = list.get(posi).getAddress_id();
				if (getIntent().getBooleanExtra("choose_address", false)) {
					setResult(RESULT_OK, new Intent().putExtra("address_id", address_id));
					finish();
				} else {
					Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
					intent.putExtra("id", address_id);
					startActivity(intent);
				}
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(R.string.sure_del_address),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View clickView) {
								delAddress(position);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View clickView) {
								dialog.dismiss();
							}
						}, true);
				return false;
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
		startActivity(new Intent(context, AddDeliveryAddressActivity.class));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case DEL_ADDRESS:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				default:
					showToast(R.string.delete_fa);
					break;
				}
				break;
			}
		}
	};

	private void delAddress(final int posi) {
		final String address_id = list.get(posi).getAddress_id();
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.delDeliveryAddress(address_id);
				Message msg = handler.obtainMessage();
				msg.what = DEL_ADDRESS;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected List<DeliveryAdressListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManager.getDeliveryAddressList(user_id, pageIndex);
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", DeliveryAdressListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<DeliveryAdressListModel> instanceAdapter(
			List<DeliveryAdressListModel> list) {
		return new DeliveryAddressListAdpter(context, list);
	}
}
