/*
 * Lists stores for the city saved as choose_city_id, sending the saved la and lo values and an
 * optional keyword to the server. getStore runs the request on a worker thread and posts the reply
 * code and the parsed list in one message. The handler chooses success, no-data or failure from
 * the code alone. The search button stores the trimmed keyword and calls onLoad, so a search
 * reloads the same way as the first load.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.wineeasy.adapter.StoreListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.StoreModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.List;

/**
 * 门店：所选城市的门店，由近及远（服务器按距离排序），可按关键字搜索
 */
public class StoreActivity extends BaseDataActivity implements View.OnClickListener {
	private ListView listView;
	private EditText editText;
	private ImageView imageView;
	/**
	 * Empty until a search is made, so the first load sends no keyword.
	 */
	private String key_word = "";
	private final int GET_STORE = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_STORE:
				// 100 shows the list, 101 the no-data state, and any other code the failure state,
				// whatever msg.obj holds.
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					listView.setAdapter(new StoreListAdapter(context, (List<StoreModel>) msg.obj));
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_store_detail, null);
		listView = getView(view, R.id.listview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.store);
		// 搜索框放在标题栏下，无数据时仍可搜索
		View view = View.inflate(context, R.layout.include_search, null);
		editText = getView(view, R.id.et_city_search);
		editText.setHint(R.string.search_store);
		imageView = getView(view, R.id.iv_city_search);
		topBaseLayout.addView(view);
		getStore();
	}

	@Override
	protected void initListeners() {
		imageView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getStore();
	}

	@Override
	public void onClick(View v) {
		// Only the search icon has this listener. An empty box clears the keyword and reloads
		// every store of the city.
		key_word = editText.getText().toString().trim();
		onLoad();
	}

	private void getStore() {
		final String city_id = UserInfoUtils.getUserInfo(context, "choose_city_id");
		final String la = UserInfoUtils.getUserInfo(context, "la");
		final String lo = UserInfoUtils.getUserInfo(context, "lo");
		// The keyword is copied before the thread starts, so a later search cannot change a
		// request already running.
		final String key = key_word;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.getStore(city_id, key, la, lo);
				Message msg = handler.obtainMessage();
				msg.what = GET_STORE;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.obj = ModelUtils.getModelList("code", "result", StoreModel.class, result, true);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
