/*
 * Shows a web page in an embedded WebView, taking both the title and the address from intent
 * extras.
 */
package com.albetia.wineeasy;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.utils.ui.BaseActivity;

/**
 * 网页详情：标题取"title"，页面取"url"
 */
public class MessageDetailActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_system_message_detail, null);
		webView = getView(view, R.id.wv_msg_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(getIntent().getStringExtra("title"));
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Nothing to wire; the page handles its own input.
	 */
	@Override
	protected void initListeners() {
	}
}
