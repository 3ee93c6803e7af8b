/*
 * Shows the user's favourite goods as a paged, swipe-deletable list, and a row click opens the
 * goods detail. The first page loads as soon as setup finishes. Each delete sends the stored
 * user_id together with the goods id.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.GoodsListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.GoodsModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的收藏：分页列表，侧滑删除
 */
public class MyCollectListActivity extends BaseSwipeDeleteListActivity<GoodsModel> {
	@Override
	protected void initValues() {
		// 本页总有分页
		getIntent().putExtra("next", true);
		// Runs after both the next and menu extras are in place; loading then happens once, with
		// no reload on resume.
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
				// Clicks outside the data rows are ignored, whether on a header or past the end.
				if (posi >= 0 && posi < list.size()) {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("id", list.get(posi).getGoods_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected int getDeleteTip() {
		return R.string.sure_del_collect;
	}

	@Override
	protected String deleteRow(GoodsModel row) {
		return UserDataManager.delCollect(UserInfoUtils.getUserInfo(context, "user_id"), row.getGoods_id());
	}

	@Override
	protected List<GoodsModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManager.getCollectList(user_id, pageIndex);
		// Stores the server code in the inherited field alongside the parsed rows.
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", GoodsModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(List<GoodsModel> list) {
		// Passes the is_collect extra through, which is false when the caller did not set it.
		return new GoodsListAdapter(context, list, getIntent().getBooleanExtra("is_collect", false));
	}
}
