/*
 * Walks the user through an app update. showNoticeDialog asks first, then showDownloadDialog opens
 * a progress dialog and starts a worker thread. The worker streams the APK to a file. The
 * main-looper handler turns its messages into progress updates and, at the end, an install intent.
 * The worker and the main thread share progress, cancelUpdate and apkFile. mHashMap must hold
 * "URL" and "apkName" before the download starts.
 */
package com.gy.peichebao.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.gy.peichebao.http.NetUtils;
import com.gy.peichebao.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 软件更新：提示、下载、安装
 */
public class UpdateManager {
	/** 下载中 **/
	private static final int DOWNLOAD = 1;
	/** 下载结束 **/
	private static final int DOWNLOAD_FINISH = 2;
	/** 新版本信息：URL 下载地址，apkName 保存的文件名 **/
	public HashMap<String, String> mHashMap;
	private Context mContext;
	private File apkFile;
	private int progress;
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper, so messages sent from the download thread update the progress bar,
	 * dismiss the dialog and install on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// Reached only through DOWNLOAD_FINISH, by which point the worker has set apkFile.
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only sets the flag. The worker sees it at its next loop check, stops reading,
				// closes the streams and skips DOWNLOAD_FINISH, so nothing is installed.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new downloadApkThread().start();
	}

	/**
	 * 下载文件的线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(NetUtils.serverUrl(mHashMap.get("URL"))).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Falls back to the internal cache directory when getExternalFilesDir returns
				// null.
				File dir = mContext.getExternalFilesDir(null);
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				apkFile = new File(dir, mHashMap.get("apkName"));
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// 点击取消就停止下载
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					count += numread;
					// getContentLength gives -1 when the length is unknown; progress then keeps
					// its last value. Example: 512 of 2048 bytes gives (512/2048)*100 = 25.
					if (length > 0) {
						progress = (int) (((float) count / length) * 100);
					}
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download ends here without installing. An IOException jumps to the
				// catch, so no finish message is sent.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
