/*
 * Shows one system message, whose id comes from the "id" intent extra. noticeInfo fetches it on a
 * new thread, parses it into model, reads the response code and posts NOTICE_INFO with that code
 * in arg1. The handler decides from the code alone whether to show the failure state or call
 * setDataString. That method fills an HTML template from assets with the message content and loads
 * it into the WebView.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.wineeasy.constant.ConstantParam;
import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.NoticeListModel;

/**
 * 描述：系统消息详情
 */
public class NoticeInfoActivity extends BaseDataActivity {
	private WebView webView;
	private final int NOTICE_INFO = 1;

	/**
	 * Written by the loading thread and read by setDataString on the main thread, only after the
	 * handler has received NOTICE_INFO.
	 */
	private NoticeListModel model;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_notice_info, null);
		webView = getView(view, R.id.wv_msg_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.notice_info);
		noticeInfo();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		noticeInfo();
	}

	/**
	 * 系统消息详情
	 */
	private void noticeInfo() {
		final String system_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManager.noticeInfo(system_id);
				model = ModelUtils.getModel("code", "result",
						NoticeListModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = NOTICE_INFO;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NOTICE_INFO:
				// Codes -1 and 100001 are treated as load failures; every other code counts as
				// success and renders the content.
				if (msg.arg1 == -1 || msg.arg1 == 100001) {
					onFirstLoadDataFailed();
				} else {
					onFirstLoadSuccess();
					setDataString();
				}
				break;
			}
		};
	};

	private void setDataString() {
		// The template's $title and $subtitle placeholders are emptied, and $content takes the
		// message body, so only the content is shown.
		String dataString = ConstantParam.getFromAssets(context, "mobilearticletem_new.htm");
		dataString = dataString.replace("$title", "");
		dataString = dataString.replace("$subtitle", "");
		dataString = dataString.replace("$content", model.getContent());

		WebSettings settings = webView.getSettings();

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadDataWithBaseURL("", dataString, "text/html", "utf-8", "");
		webView.setBackgroundColor(Color.WHITE);
		// The WebView stays hidden until onPageFinished makes it visible, so it appears only once
		// the content has rendered; the success state is then set a second time.
		webView.setVisibility(View.GONE);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
	}

}
