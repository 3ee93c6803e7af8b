/*
 * Lists goods for one class and mark in a paged swipe list, filtered by the chosen city, and opens
 * the detail screen for a tapped item. initValues reads the filters and starts the first fetch.
 * getDataList is called with a page index and records the response code in the inherited code
 * field. instanceAdapter supplies the adapter that shows the rows.
 */
package com.albetia.wineeasy;

import android.content.Intent;
import android.util.Log;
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

public class GoodMoreActivity extends BaseSwipeListViewActivity<GoodsModel> {
	/**
	 * These defaults are overwritten by the intent extras in initValues.
	 */
	private String class_id="0",mark="0";
	@Override
	protected void initValues() {
		super.initValues();
		Intent intent = getIntent();
		class_id = intent.getStringExtra("class_id");
		mark=intent.getStringExtra("mark");
		// A mark of "1" uses the fixed groom title; any other mark uses the title the caller
		// passed.
		if(mark.equals("1")){
			titleBaseTextView.setText(R.string.groom);
		}else {
			titleBaseTextView.setText(intent.getStringExtra("title"));
		}
		getDataListInThread();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skip the header and footer rows
				if (position == 0) {
				} else {
					// Data rows sit one position after their list index because of the header,
					// e.g. with 10 goods, positions 1–10 are items and 11 is the footer.
					if (position == list.size() + 1) {
					} else {
						Intent intent = new Intent(context,
								GoodDetailActivity.class);
						intent.putExtra("id", list.get(position - 1)
								.getGoods_id());
						intent.putExtra("title", list.get(position - 1)
								.getGoods_name());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected List<GoodsModel> getDataList(int pageIndex) {
        // The stored chosen city id scopes the results; the page index is sent as a string.
        String cid = UserInfoUtils.getUserInfo(context, "choose_city_id");
		String data = UserDataManager.getGoodMore(cid,pageIndex+"",class_id,mark);
		Log.i("easy","ddd--"+data);
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result",
				GoodsModel.class, data,true);
	}

	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(
			List<GoodsModel> list) {
		return new GoodsListAdapter(context, list);
	}

}
