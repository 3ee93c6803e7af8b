/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, with a strip of three radio tabs
 * that pick the coupon state sent as mark. Each load runs getCouponList on a new thread, which
 * fetches one page for the current mark and pageIndex, parses it into tempList, sets pageCount and
 * posts GET_LIST. The handler then runs on the main thread and either shows a failure or empty
 * state, replaces the list (page 1) or appends to it (later pages). Tab clicks and pull-to-refresh
 * reset pageIndex to 1, and scrolling to the end after a full page of 10 rows advances it.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.wineeasy.adapter.MyCouponListAdapter;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.MyCouponListModel;
import com.albetia.wineeasy.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的优惠券
 */
public class MyCouponListActivity extends BaseDataActivity implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener,View.OnClickListener {
	private RefreshListView listView;
	private View footerView;
	private View stateView;

	private TextView canUseTextView, usedTextView, passTextView;
	private RadioButton canUseButton, usedButton, passButton;

	/**
	 * list holds every row shown for the current state and backs the adapter; tempList holds only
	 * the page last fetched, written by the loading thread and read by the handler.
	 */
	private List<MyCouponListModel> list;
	private List<MyCouponListModel> tempList;
	
	private MyCouponListAdapter adapter;
	/**
	 * pageIndex is the page being requested, starting at 1; pageCount is the row count of the last
	 * fetched page, and only a value of 10 lets scrolling ask for another page.
	 */
	private int pageIndex = 1, pageCount = 0;
	/**
	 * Index just past the last visible data row, with header and footer views left out; it is set
	 * in onScroll and compared with the adapter size to detect the end of the list.
	 */
	private int visibleCount = 0;

	private final int GET_LIST =1;
	private String mark = "1";// 1____可使用 2____已使用 3_____已过期
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_coupon_list,	null);
		footerView = View.inflate(context, R.layout.item_footer, null);
		stateView = View.inflate(context, R.layout.item_head_coupon_state, null);
		listView = getView(view, R.id.listview);
		canUseButton = getView(stateView, R.id.rb_can_use);
		usedButton = getView(stateView, R.id.rb_used);
		passButton = getView(stateView, R.id.rb_pass_use);
		canUseTextView = getView(stateView, R.id.tv_can_use);
		usedTextView = getView(stateView, R.id.tv_used);
		passTextView = getView(stateView, R.id.tv_pass_use);
		
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_coupon);
		canUseTextView.setVisibility(View.VISIBLE);
		usedTextView.setVisibility(View.INVISIBLE);
		passTextView.setVisibility(View.INVISIBLE);
		// The state strip is attached only when the screen was not opened with choose_coupon, so
		// in that mode mark stays "1" and the tabs are never shown.
		if (getIntent().getBooleanExtra("choose_coupon", false) == false) {
			addViewBelowHead(stateView);
		}
		getCouponList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		canUseButton.setOnClickListener(this);
		usedButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getCouponList();
	}

	@Override
	public void onClick(View v) {
		// Every tab switch starts again at page 1, so the handler replaces the rows instead of
		// appending another state's coupons to them.
		pageIndex = 1;
		switch (v.getId()) {
		case R.id.rb_can_use:
			canUseTextView.setVisibility(View.VISIBLE);
			usedTextView.setVisibility(View.INVISIBLE);
			passTextView.setVisibility(View.INVISIBLE);
			mark = "1";
			getCouponList();
			// The two unselected tabs get their plain labels back, dropping any count an earlier
			// load wrote into them.
			usedButton.setText(R.string.used);
			passButton.setText(R.string.pass_use);
			break;
		case R.id.rb_used:
			canUseTextView.setVisibility(View.INVISIBLE);
			usedTextView.setVisibility(View.VISIBLE);
			passTextView.setVisibility(View.INVISIBLE);
			mark = "2";
			getCouponList();
			canUseButton.setText(R.string.can_use);
			passButton.setText(R.string.pass_use);
			break;
		case R.id.rb_pass_use:
			canUseTextView.setVisibility(View.INVISIBLE);
			usedTextView.setVisibility(View.INVISIBLE);
			passTextView.setVisibility(View.VISIBLE);
			mark = "3";
			getCouponList();
			canUseButton.setText(R.string.can_use);
			usedButton.setText(R.string.used);
			break;

		default:
			break;
		}
	}

	private void addViewBelowHead(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, params);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for the next page only when the last page was full, the last data row is on screen
		// and scrolling has stopped; e.g. with 20 rows loaded and visibleCount at 20, pageIndex
		// becomes 3.
		if (pageCount == 10 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getCouponList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getCouponList();
	}

	private void getCouponList() {
		// user_id is read before the thread starts, but mark and pageIndex are read inside run, so
		// they take the values they hold when the thread runs.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				String result = UserDataManager.getCouponList(mark,user_id, pageIndex);
				tempList = ModelUtils.getModelList("code", "result",
						MyCouponListModel.class, result, true);
				Log.i("chh", "list result ==="+result);
				// A null parse result counts as zero rows, so a failed page also stops further
				// paging until the handler changes pageCount.
				pageCount = tempList == null ? 0 : tempList.size();

				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_LIST:
				// 移除底部加载视图
				if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}

				// A null tempList means the request or its parse failed; on page 1 the whole
				// screen switches to the failure state.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						// The next scroll to the end asks for the failed page again.
						pageIndex--;
						pageCount = 10;
						showToast(R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					// An empty first page shows the no-data state; an empty later page only shows
					// a toast and keeps the rows already loaded.
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// The tab counts the rows loaded for it: page 1 starts the count, later pages add to it.
					int count = (pageIndex == 1 ? 0 : list.size()) + tempList.size();
					// Only the checked tab's label gets the count, formatted into that tab's
					// string resource and rendered as HTML.
					if (canUseButton.isChecked()) {
						canUseButton.setText(Html.fromHtml(String.format(getString(R.string.can_use_num), count)));
					}else if (usedButton.isChecked()) {
						usedButton.setText(Html.fromHtml(String.format(getString(R.string.used_num), count)));
					}else {
						passButton.setText(Html.fromHtml(String.format(getString(R.string.pass_use_num), count)));
					}
					if (pageIndex == 1) {
						// 添加底部加载布局
						if (pageCount == 10 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// Page 1 builds a fresh list and adapter, passing the choose_coupon flag
						// to the adapter, so rows from the state shown before are discarded.
						list = new ArrayList<MyCouponListModel>();
						list.addAll(tempList);
						adapter = new MyCouponListAdapter(context, list,getIntent().getBooleanExtra("choose_coupon", false));
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};
}
