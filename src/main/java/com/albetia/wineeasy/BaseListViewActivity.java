/*
 * Abstract paged list screen: subclasses supply getDataList for a page and instanceAdapter, and
 * this class fetches and renders the pages. A worker thread stores the page in tempList and its
 * size in pageCount, then signals the Handler, which first offers the message to
 * processHandlerBySelf. Page 1 replaces list and adapter, and later pages are appended.
 * Pull-to-refresh resets pageIndex to 1, and scrolling while idle to the last item after a full
 * page loads the next one. The footer row stays only while the latest page held exactly PAGE_SIZE
 * items.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewActivity<T> extends BaseDataActivity
		implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
	private static final String tag=BaseListViewActivity.class.getName();
	protected static final int GET_DATA_LIST = 0;
	protected int pageIndex = 1;// 当前请求数据的页码
	protected int pageCount=0;//当前请求后返回的数据数量
	protected int visibleCount=0;//当前可视区域最后一个item的数量值
	/**
	 * A page of exactly this size is taken to mean more data may follow. Any other size removes
	 * the footer and stops scroll paging.
	 */
	protected int PAGE_SIZE=10;
	
	private View footerView;
	
	protected SwipeRefreshListView listView;
	protected List<T> list;
	protected SimpleBaseAdapter<T> adapter;
	private List<T> tempList;
	protected int baseCode = -1;

	@Override
	protected void initView() {
		int layoutID = SystemUtils.getResourceID(context,
				"activity_base_listview", "layout");
		int listViewID = SystemUtils.getResourceID(context, "listview", "id");
		int footerLayoutID=SystemUtils.getResourceID(context, "item_footer", "layout");
		View view = View.inflate(context, layoutID, null);
		listView = (SwipeRefreshListView) getView(view, listViewID);
		footerView = View.inflate(context, footerLayoutID, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleBaseTextView.setText(title);
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	/**
	 * 用子线程获取数据并发送状态码
	 */
	protected void getDataListInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// tempList and pageCount are shared with the Handler. A null result counts as 0
				// items.
				tempList = getDataList(pageIndex);
				pageCount=tempList==null?0:tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();

			// A subclass returns true to take over a message. dismissProgressDialog has already
			// run either way.
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf) {
				switch (msg.what) {
				case GET_DATA_LIST:
					listView.onRefreshComplete();
					// For example, a second page of 7 items removes the footer, since 7 is not 10.
					if(pageCount!=PAGE_SIZE){
						if(listView.getFooterViewsCount()>0){//如果当前列表也footer显示，则需要删除
							listView.removeFooterView(footerView);
						}
					}
					if (tempList == null) {
						// Failures and empty results replace the whole screen only on page 1. On
						// later pages the loaded rows stay and a toast is shown.
						if (pageIndex == 1) {
							onFirstLoadDataFailed();
						} else {
							int errorID = SystemUtils.getResourceID(context,
									"net_error", "string");
							showToast(errorID);
						}
					} else if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							int noDataID = SystemUtils.getResourceID(context,
									"no_more_data", "string");
							showToast(noDataID);
						}
					} else {
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							// The footer is added before setAdapter and only when none is present,
							// so repeated refreshes do not stack footers.
							if(pageCount==PAGE_SIZE&&listView.getFooterViewsCount()==0){
								listView.addFooterView(footerView);
							}
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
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
			}
		}
	};

	/**
	 * 
	 * 做额外的状态码处理
	 */
	protected boolean processHandlerBySelf(Message msg) {
		return false;
	}

	/**
	 * 获取加载页面的数据
	 * 
	 * @param pageIndex
	 *            页码（从1开始）
	 */
	protected abstract List<T> getDataList(int pageIndex);

	/**
	 * 实例化listView的适配器
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount==="+pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount==="+visibleCount);
		// Paging starts only after a full last page, when the loaded item count equals the visible
		// end. For example, 10 items with visibleCount 10 on idle requests page 2.
		if(pageCount==PAGE_SIZE&&adapter.getCount()==visibleCount){
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				pageIndex++;// 先自增页码，然后再获取数据
				showProgressDialog();
				getDataListInThread();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are excluded so this can equal adapter.getCount(). For example,
		// first 0 + visible 12 - 1 header - 1 footer = 10, which matches 10 loaded items.
		visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}

}
