/*
 * Base screen for a paged, pull-to-refresh swipe list, where a subclass supplies getDataList for
 * one page and instanceAdapter for the rows. getDataListInThread fetches the page at pageIndex on
 * a worker thread, keeps the rows in tempList and their count in pageCount, then posts
 * GET_DATA_LIST. The handler then rebuilds or extends list on the main thread according to the
 * result code the subclass left in code. Pulling down resets to page 1, and with the "next" extra
 * set, stopping at the last row after a full page of 10 loads the following page.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.wineeasy.view.swipe.SwipeMenu;
import com.albetia.wineeasy.view.swipe.SwipeMenuCreator;
import com.albetia.wineeasy.view.swipe.SwipeMenuItem;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * swipeListview的Activity基类
 * @param <T> 要显示的list元素数据类型
 */
@SuppressLint("HandlerLeak")
public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity
		implements OnScrollListener,OnRefreshListener{

	private static final String tag = BaseListViewActivity.class.getName();
	protected static final int GET_DATA_LIST = 0;
	/**
	 * Page 1 makes the handler build a fresh list, and any higher page makes it append.
	 */
	protected int pageIndex = 1;//页码,加载下一页时(++)相加
	protected int pageCount = 0;//当前页获取到的条数
	/**
	 * Data rows up to the bottom of the screen, computed in onScroll; it equals adapter.getCount()
	 * only while the last data row is visible.
	 */
	protected int visibleCount = 0;//当前页面显示多少个
	protected SimpleBaseAdapter<T> adapter;//适配器
	private boolean isAddDeleteMenu = false;//是否增加删除
	protected SwipeRefreshListView listView;//展示列表  swipe类型
	private boolean nextPage = false;//是否获取下一页
	protected List<T> list;//展示的数据集合
	/**
	 * Written by the worker thread and read by the handler after the message arrives, so each
	 * fetch overwrites the previous page.
	 */
	private List<T> tempList;//临时数据集合
	
	private View footerView;//底部查看更多
	/**
	 * Set by the subclass inside getDataList on the worker thread; the handler branches on 100,
	 * 101, 110 and anything else.
	 */
	protected int code = 0;//结果码
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_swipe_listview, null);
		listView = (SwipeRefreshListView) getView(view, R.id.srlv_base);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Both extras default to false, so without them there is no delete menu and no paging on
		// scroll.
		isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
		nextPage = getIntent().getBooleanExtra("next", false);
		if (isAddDeleteMenu) {
			SwipeMenuCreator creator  = new SwipeMenuCreator() {
				@Override
				public boolean create(SwipeMenu menu,int posi) {
					// 删除侧滑选项
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// 背景颜色
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					// 宽度
					deleteItem.setWidth(DensityUtils.dip2px(context, 90));
					// 标题
					deleteItem.setTitle(R.string.del);
					// 字号
					deleteItem.setTitleSize(18);
					// 标题的颜色
					deleteItem.setTitleColor(Color.WHITE);
					// 添加到侧滑选项
					menu.addMenuItem(deleteItem);
					return false;
				}
			};
			listView.setMenuCreator(creator);
		}
	}

	@Override
	protected void initListeners() {
        if (nextPage) {
			listView.setOnScrollListener(this);
		}
        listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}
	
	/**
	 * 在子线程中获取服务器的数据集合
	 */
	protected void getDataListInThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				tempList = getDataList(pageIndex);
				// A null result counts as zero rows, which also stops paging because pageCount is
				// then not 10.
				pageCount = tempList==null?0:tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}
	
	/**
	 * 刷新列表（下拉）
	 */
	@Override
	public void onRefresh() {
		// Back to page 1 so the handler rebuilds list instead of appending.
		pageIndex = 1;
		getDataListInThread();
	}

	/**
	 * 查询更多数据（上拉）
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i("easy", "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i("easy", "onScrollStateChanged visibleCount===" + visibleCount);
		// Loads more only when the last page was full, the last data row is on screen and
		// scrolling has stopped; e.g. after two pages of 10, visibleCount 20 at idle fetches page
		// 3.
		if (pageCount ==10) {
			if (adapter.getCount()==visibleCount) {
				if (scrollState==OnScrollListener.SCROLL_STATE_IDLE) {
					pageIndex ++;
					showProgressDialog();
					getDataListInThread();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: 20 rows, one header, one footer, screen showing positions 16 to 21 gives 16 + 6
		// - 1 - 1 = 20, matching adapter.getCount().
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
				case GET_DATA_LIST:
					listView.onRefreshComplete();
					
					switch (code) {
						case 100:
							// 当每页的条数小于10，去掉底部查看更多
							if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView);
							}

							// 当页码是第一页时，初始化或刷新适配器
							if (pageIndex == 1) {
								onFirstLoadSuccess();
								Log.i("car", "code==" + code);
								if (pageCount == 10 && listView.getFooterViewsCount() == 0) {
									listView.addFooterView(footerView);
								}
								// A new list and adapter replace the old ones, so a refresh drops
								// every appended page.
								list = new ArrayList<T>();
								list.addAll(tempList);
								adapter = instanceAdapter(list);
								listView.setAdapter(adapter);
							}
							else {// 当页码不是第一页时，添加数据到适配器中
								// Later pages go into the same list the adapter holds, so
								// notifyDataSetChanged is enough.
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
							}
							break;
						case 101:
							// 当每页的条数小于10，去掉底部查看更多
							if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView);
							}

							// 当页码是第一页时，初始化或刷新适配器
							if (pageIndex == 1) {
								list = new ArrayList<T>();
								// tempList may be null here, and the adapter still gets an empty
								// list before the no-data state is shown.
								if (tempList != null) list.addAll(tempList);
								adapter = instanceAdapter(list);
								listView.setAdapter(adapter);
								onFirstLoadNoData();
							} else {// 当页码不是第一页时，提示没有更多数据
								TipUtils.showToast(context,R.string.no_more_data);
							}
							break;
						case 110:
							// 当每页的条数小于10，去掉底部查看更多
							if (pageCount != 10 && listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView);
							}

							// 初始化或刷新适配器
							onFirstLoadSuccess();
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);
							break;
						// A failure on page 1 shows the failed state. On a later page, a toast
						// appears and the next scroll to the end asks for that page again.
						default:
							if (pageIndex == 1) {
								onFirstLoadDataFailed();
							} else {
								pageIndex--;
								// Setting pageCount to 10 lets the full-page test in
								// onScrollStateChanged pass again after pageIndex is stepped back.
								pageCount = 10;
								TipUtils.showToast(context,R.string.net_error);
							}
							break;
					}
					
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * 获取服务器的数据集合
	 * @param pageindex 页码
	 * @return 获取到的数据集合
	 */
	protected abstract List<T> getDataList(int pageindex);
	
	/**
	 * 实例化显示数据的适配器
	 * @param list 显示的数据集合
	 * @return 返回显示数据的适配器
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);
}
