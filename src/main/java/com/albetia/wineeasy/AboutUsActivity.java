/*
 * Shows a web page whose URL comes from UserDataManager.aboutUs, keyed by the "mark" intent extra.
 * initValues sets the title from mark ("1" about us, "2" protocol) and starts the first fetch, and
 * onLoad repeats it. A worker thread parses the response into AboutUsModel and posts it to the
 * main-thread Handler. The Handler picks the failed, no-data or success state of BaseDataActivity
 * and loads the URL into the WebView.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.wineeasy.data.UserDataManager;
import com.albetia.wineeasy.model.AboutUsModel;

public class AboutUsActivity extends BaseDataActivity {

	private String mark = "";

	private WebView webView;

	private AboutUsModel model;

	private final int USER_HELP = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_HELP:
				// A null model is treated as a failed load. A model with an empty URL counts as no
				// data, so the WebView is only asked to load a non-empty URL.
				model = (AboutUsModel) msg.obj;
				if (model == null) {
					onFirstLoadDataFailed();
				}else {
					if (TextUtils.isEmpty(model.getUrl())) {
						onFirstLoadNoData();
					}else {
						onFirstLoadSuccess();
						webView.loadUrl(model.getUrl());
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_about_us, null);
		webView = (WebView) getView(view, R.id.webview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mark=getIntent().getStringExtra("mark");
		if(mark.equals("1")){
			titleBaseTextView.setText(R.string.about_us);
		}
		if(mark.equals("2")){
			titleBaseTextView.setText(R.string.title_protocol);
		}
		aboutUs();
	}

	@Override
	protected void initListeners() {

	}

	protected void onLoad() {
		super.onLoad();
		aboutUs();
	}

	public void aboutUs() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The extra is read again here instead of using the mark field.
				String mark=getIntent().getStringExtra("mark");
				String result = UserDataManager.aboutUs(mark);
				Log.i("chh", "result is =="+result);
				model = ModelUtils.getModel("code", "result", AboutUsModel.class, result,
						true);
				Message msg = handler.obtainMessage();
				msg.obj = model;
				msg.what = USER_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
