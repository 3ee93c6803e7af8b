/*
 * Lists system messages with pull-to-refresh and swipe-to-delete, getting paging and the shared
 * list field from BaseListViewActivity. getDataList fetches and parses one page for the signed-in
 * user, and instanceAdapter binds NoticeListAdapter to list. A tap opens the message or its order,
 * depending on the row's type. A swipe delete asks for confirmation, then delNotice calls the
 * server on a new thread and posts DEL_NOTICE with the result code and the row index. The handler
 * then removes that row from list on the main thread.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.wineeasy.adapter.NoticeListAdapter;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.model.NoticeListModel;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;
import com.albetia.wineeasy.view.swipe.SwipeMenu;
import com.albetia.wineeasy.view.swipe.SwipeMenuCreator;
import com.albetia.wineeasy.view.swipe.SwipeMenuItem;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * 描述：系统消息
 */
public class NoticeListActivity extends BaseListViewActivity<NoticeListModel> {
	private final int DEL_NOTICE = 1;

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.system_info);
		// Every row gets the same single delete item, 90 dp wide once converted to pixels, with
		// white title text.
		listView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return false;
			}
		});
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tap positions count header views, so they are shifted to list indexes; e.g. with
				// one header, position 1 is list index 0.
				int posi = position - listView.getHeaderViewsCount();
				if (position >= listView.getHeaderViewsCount() && position <= list.size()-1+listView.getHeaderViewsCount()) {
					// Type "0" opens the message detail by system_id; any other type opens order
					// details, passing logo_id as order_id.
					if (list.get(posi).getType().equals("0")) {
						Intent intent = new Intent(context, NoticeInfoActivity.class);
						intent.putExtra("id", list.get(posi).getSystem_id());
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
						intent.putExtra("order_id",list.get(posi).getLogo_id());
						startActivity(intent);
					}
				}else {
					// Taps on header or footer rows do nothing except end any refresh in progress.
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position is used as the list index directly, without the header offset
				// the tap handler subtracts.
				String system_id = list.get(position).getSystem_id();
				showDeleteDialog(system_id, position);
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog and any refresh indicator are cleared before the delete result
			// is inspected.
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case DEL_NOTICE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					int size = list.size();
					// The size check keeps remove from running on an empty list; arg2 is the index
					// captured when the delete was confirmed.
					if (size > 0) {
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
					}
					// Deleting the last remaining row switches the screen to the no-data state.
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

	@Override
	protected List<NoticeListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManager.getNoticeList(user_id,pageIndex);
		Log.i("chh", "notify result ===" + result);
		return ModelUtils.getModelList("code", "result", NoticeListModel.class,
				result, true);
	}

	@Override
	protected SimpleBaseAdapter<NoticeListModel> instanceAdapter(
			List<NoticeListModel> dataList) {
		// The adapter is built over the list field, so rows removed in the handler disappear after
		// notifyDataSetChanged.
		return new NoticeListAdapter(context, list);
	}

	private void showDeleteDialog(final String id, final int posi) {
		DialogUtils.showOptionDialog(context,
				getString(R.string.sure_del_notice),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View clickView) {
						delNotice(id, posi);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View clickView) {
						dialog.dismiss();
					}
				}, true);
	}

	public void delNotice(final String id,final int posi) {
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		// The progress dialog opened here is closed by the handler whatever the result code.
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.delNotice(user_id,id);
				Log.i("chh", "del result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_NOTICE;
				msg.arg1 = code;
				// The row index goes back in arg2, so the handler removes the row that was swiped,
				// as long as list has not changed in between.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
