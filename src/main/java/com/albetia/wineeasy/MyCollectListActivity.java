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
import com.albetia.wineeasy.adapter.GoodsListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.view.swipe.SwipeMenu;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * 我的收藏：分页列表，侧滑删除
 */
public class MyCollectListActivity extends BaseSwipeListViewActivity<GoodsModel> {
	private final int DEL_COLLECT = 1;

	@Override
	protected void initValues() {
		// 本页总有侧滑删除和分页
		getIntent().putExtra("menu", true).putExtra("next", true);
		super.initValues();
		titleBaseTextView.setText(R.string.my_collect);
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去掉头部和底部
				int posi = position - listView.getHeaderViewsCount();
				if (posi >= 0 && posi < list.size()) {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("id", list.get(posi).getGoods_id());
					startActivity(intent);
				}
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(R.string.sure_del_collect),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View clickView) {
								delCollect(position);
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case DEL_COLLECT:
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

	private void delCollect(final int posi) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		final String goods_id = list.get(posi).getGoods_id();
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.delCollect(user_id, goods_id);
				Message msg = handler.obtainMessage();
				msg.what = DEL_COLLECT;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected List<GoodsModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManager.getCollectList(user_id, pageIndex);
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", GoodsModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(List<GoodsModel> list) {
		return new GoodsListAdapter(context, list, getIntent().getBooleanExtra("is_collect", false));
	}
}
