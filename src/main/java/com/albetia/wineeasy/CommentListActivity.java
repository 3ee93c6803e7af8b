/*
 * Shows the paged comment list for the item named by the "id" intent extra, using the swipe list
 * base class.
 */
package com.albetia.wineeasy;

import android.util.Log;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.CommentAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.CommentListModel;

import java.util.List;

public class CommentListActivity extends BaseSwipeListViewActivity<CommentListModel>{
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.sppj);
		// Starts the first fetch at page 1 straight after setup.
		getDataListInThread();
	}
	@Override
	protected List<CommentListModel> getDataList(int pageindex) {
		String data = UserDataManager.getComment(pageindex+"", getIntent().getStringExtra("id"));
		Log.i("easy", "dddd--"+data);
		// Stored in the base field before returning, so the handler can branch on it once the rows
		// arrive.
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", CommentListModel.class, data, true);
	}
	@Override
	protected SimpleBaseAdapter<CommentListModel> instanceAdapter(
			List<CommentListModel> list) {
		return new CommentAdapter(context, list);
	}
}
