/*
 * Runs the update check. getNewVersion calls the subclass's getNewVersionInfo on a worker thread
 * and sends the model as a CHECKED message to a main-thread handler. The handler compares the
 * edition number with the installed versionCode and, if it is newer, builds the update dialog. The
 * download then runs on another worker thread, sends PROGRESS percentages and ends with DOWNLOADED
 * or FAILED. dialog, progressBar and progressView are set only by showUpdateDialog, so those
 * messages must come after it.
 */
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.utils.model.VersionModel;
import com.albetia.wineeasy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Version check: getNewVersion() calls getNewVersionInfo() off the main thread; a version number
 * above the app's versionCode opens the update dialog, whose "update" downloads the file to the
 * save path and opens it for install. With showTip, "up to date" is said too.
 */
public abstract class VersionUtils {
	/**
	 * Message codes passed from the worker threads to the handler.
	 */
	private static final int CHECKED = 1, PROGRESS = 2, DOWNLOADED = 3, FAILED = 4;

	private final Context context;
	private final String savePath;
	private final boolean showTip;
	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView progressView;

	/**
	 * Tied to the main looper, so the UI is changed on the main thread whichever thread sends the
	 * message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				VersionModel model = (VersionModel) msg.obj;
				// An edition number that is missing or not an integer counts as -1 and is never
				// newer: "12" against versionCode 11 shows the dialog, but "1.2" does not.
				if (getNumber(model.getEditionNum()) > getVersionCode()) {
					showUpdateDialog(model);
				} else if (showTip) {
					// A null edition number gets its own message; any other value that is not
					// newer tells the user the app is up to date.
					TipUtils.showToast(context, model.getEditionNum() == null ? R.string.version_null
							: R.string.new_last_version);
				}
				break;
			case PROGRESS:
				// arg1 is the percentage from 0 to 100 computed in download.
				progressBar.setProgress(msg.arg1);
				progressView.setText(context.getString(R.string.version_down_count, msg.arg1));
				break;
			case DOWNLOADED:
				dialog.dismiss();
				TipUtils.showToast(context, R.string.down_finish);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the saved file with the package-archive type; FLAG_ACTIVITY_NEW_TASK lets
				// startActivity work from a context that is not an Activity.
				intent.setDataAndType(Uri.fromFile(new File(savePath)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case FAILED:
				dialog.dismiss();
				TipUtils.showToast(context, R.string.net_error);
				break;
			default:
				break;
			}
		}
	};

	public VersionUtils(Context context, String savePath, boolean showTip) {
		this.context = context;
		this.savePath = savePath;
		this.showTip = showTip;
	}

	/** Asks the server for the newest version; runs on a worker thread. */
	public abstract VersionModel getNewVersionInfo();

	public void getNewVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The model travels as msg.obj and is read in the CHECKED case on the main thread.
				handler.obtainMessage(CHECKED, getNewVersionInfo()).sendToTarget();
			}
		}).start();
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A versionCode of 0 makes any positive edition number count as newer.
			return 0;
		}
	}

	private static int getNumber(String num) {
		try {
			// Trims spaces first, so " 12 " reads as 12; a null string throws and gives -1.
			return Integer.parseInt(num.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private void showUpdateDialog(final VersionModel model) {
		// Reassigned on each call, so later messages act on the newest dialog.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_version_update, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_update_title);
		TextView contentView = (TextView) view.findViewById(R.id.tv_update_content);
		final View operLayout = view.findViewById(R.id.ll_update_oper);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_version_count);
		progressView = (TextView) view.findViewById(R.id.tv_progress);
		titleView.setText(context.getString(R.string.check_version_update, model.getEditionName()));
		contentView.setText(model.getUpdateContent());
		view.findViewById(R.id.tv_update_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_update_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE);
				progressView.setText(R.string.downloading);
				// Once the download starts, back cannot close the dialog; it closes only on
				// DOWNLOADED or FAILED.
				dialog.setCancelable(false);
				// The address comes straight from the model; any failure to open or read it ends
				// as FAILED.
				download(model.getAddress());
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void download(final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// -1 when the server sends no length; then no progress is sent and the bar
					// stays as it is until the end.
					int total = conn.getContentLength();
					File file = new File(savePath);
					// The folder of savePath is created if it is missing.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow an int: 3 MB of a 12
							// MB file gives 25.
							handler.obtainMessage(PROGRESS, (int) (done * 100 / total), 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Sent only after the streams are closed, so the install intent sees the
					// complete file.
					handler.sendEmptyMessage(DOWNLOADED);
				} catch (Exception e) {
					// Any exception from connect, read or write ends here, and the dialog closes
					// with a network error toast.
					handler.sendEmptyMessage(FAILED);
				}
			}
		}).start();
	}
}
