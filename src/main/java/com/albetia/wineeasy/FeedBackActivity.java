/*
 * Sends the typed feedback with the stored user_id on a worker thread and reports the result
 * through a main-thread handler. Code 100 thanks the user and closes the screen, -1 is a network
 * error, and anything else is a failure. Empty or whitespace-only text is refused before any
 * request.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.utils.UserInfoUtils;

/**
 * 意见反馈（无需登录）
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentEditText;
	private TextView submitTextView;
	private final int FEED_BACK = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each reply closes the submitting progress dialog first.
			dismissProgressDialog();
			switch (msg.what) {
			case FEED_BACK:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.feed_succece);
					finish();
					break;
				default:
					showToast(R.string.feed_fail);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_feed_back, null);
		contentEditText = getView(view, R.id.et_feed_back);
		submitTextView = getView(view, R.id.tv_submit);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.feed_back);
	}

	@Override
	protected void initListeners() {
		submitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so that spaces alone count as empty.
		final String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.feed_back_text);
			return;
		}
		// Read from stored user info; no login is checked here.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.submiting);
		// The values are captured as finals before the thread starts, so the worker touches no
		// views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.feedBack(content, user_id);
				Message msg = handler.obtainMessage();
				msg.what = FEED_BACK;
				msg.arg1 = JsonParse.getResponceCode(result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
