/*
 * Checks the server for a newer build of this app and, with the user's consent, downloads,
 * verifies and installs it. The constructor starts UpdateApkTask, which compares versions and
 * posts a result code to handler. Confirming the offer runs GetApkTask, which opens the connection
 * and posts APK_SIZE; handler then shows a progress dialog and starts a thread that streams the
 * file, checks its signature and opens the installer. The steps share apkUrl, apkMsg, conn,
 * fileSize and pd through fields, so each step relies on the earlier ones having set them.
 */
package com.cytevel.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.request.UpdateApkRequest;
import com.ralbetro.client.yellowpage.response.UpdateApkResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 
 * 更新系统
 * 
 */
public class UpdateApk {
	/**
	 * Message codes for handler; each background step reports its outcome through one of them.
	 */
	private static final int APK_SIZE = 4;
	private static final int UNUPDATE_APK = 3;
	private static final int UPDATE_APK = 2;
	private static final int UPDATEINFO_ERROR = 1;
	private static final int DOWNLOAD_ERROR = 0;
	private Context context;
	/**
	 * Opened by GetApkTask and read by getFileFromServer, which disconnects it once the stream
	 * ends.
	 */
	private HttpURLConnection conn;
	/**
	 * Download size in KB: the content length divided by 1024, so 2,048,000 bytes gives 2000, and
	 * an unknown length of -1 gives 0.
	 */
	private int fileSize;
	private ProgressDialog pd;
	private String apkMsg;
	private String apkUrl;
	/**
	 * When this is 1, the check-failed and already-latest notices are shown; download failures are
	 * shown whatever its value.
	 */
	private int showToast;

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param showToast
	 *            是否提示信息 0不提示 1提示
	 */
	public UpdateApk(Context context, int showToast) {
		this.context = context;
		this.showToast = showToast;
		new UpdateApkTask().execute();
	}

	/**
	 * Returns the installed versionName, which is sent with the update request and compared as a
	 * plain string with the server's version, so any difference counts as an update.
	 */
	protected String getVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	// 从服务器中下载APK
	private File getFileFromServer(String path) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Both pd and conn must already exist here: handler creates pd, and GetApkTask opens
			// conn, before this method runs.
			pd.setMax(fileSize);
			InputStream is = conn.getInputStream();
			// A fixed name, so each download overwrites the previous file. It is kept in the
			// app's own files, which no other app can replace between the check and the install;
			// the installer may read it.
			File file = context.getFileStreamPath("yellowpage.apk");
			FileOutputStream fos = context.openFileOutput("yellowpage.apk",
					Context.MODE_WORLD_READABLE);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress counts whole KB to match fileSize; after 1,500 bytes it shows 1.
					int progress = total / 1024;
					pd.setProgress(progress);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			return file;
		} else {
			// When storage is not mounted the method returns null, which hasAppSignature rejects,
			// so the attempt ends as a download error.
			return null;
		}
	}

	private void showUpdateDialog() {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage(apkMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	// 下载apk操作
	private void downLoadApk() {
		new GetApkTask().execute();
	}

	// 校验apk签名与当前应用一致
	private boolean hasAppSignature(File file) {
		// Accepts the file only when it parses as an archive with signatures, carries this app's
		// package name, and has the same signature array as the installed app; Arrays.equals
		// requires equal length and the same signatures in the same order.
		if (file == null) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures,
					archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void dialogShow(String msg) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Opens the connection off the main thread and reads its content length. A bad URL, a failed
	 * open or unmounted storage each post DOWNLOAD_ERROR, while success posts APK_SIZE.
	 */
	class GetApkTask extends AsyncTask<Object, Void, Integer> {
		@Override
		protected Integer doInBackground(Object... params) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = null;
				// An address that can't be used ends as a failed download.
				try {
					url = new URL(apkUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWNLOAD_ERROR);
					return null;
				}
				try {
					conn = (HttpURLConnection) url.openConnection();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWNLOAD_ERROR);
					return null;
				}
				conn.setConnectTimeout(5 * 1000);
				fileSize = conn.getContentLength() / 1024;
				Message msg = new Message();
				msg.what = APK_SIZE;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = DOWNLOAD_ERROR;
				handler.sendMessage(msg);
			}
			return null;
		}
	}

	/**
	 * A null response, from ApiException or otherwise, or an unsuccessful one posts
	 * UPDATEINFO_ERROR. A version field other than "200", or a server version equal to the
	 * installed one, posts UNUPDATE_APK. Only a differing version stores apkUrl and apkMsg and
	 * posts UPDATE_APK.
	 */
	class UpdateApkTask extends AsyncTask<Object, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Message msg = new Message();
			SdkClient client = new BaseClient("", "");
			UpdateApkRequest request = new UpdateApkRequest();
			request.setVersion(getVersion());
			UpdateApkResponse response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			if (response != null && response.isSuccess()) {
				if (response.getVersion().equals("200")) {
					if (!response.getSysVersion().getVersion()
							.equals(getVersion())) {
						apkUrl = response.getSysVersion().getUrl();
						// The note marks line breaks with "$", so "Fixes$Faster" is shown on two
						// lines.
						apkMsg = response.getSysVersion().getNote()
								.replace("$", "\n");
						msg.what = UPDATE_APK;
						handler.sendMessage(msg);
					} else {
						msg.what = UNUPDATE_APK;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = UNUPDATE_APK;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = UPDATEINFO_ERROR;
				handler.sendMessage(msg);
			}
			return null;
		}
	}

	/**
	 * Created during construction, so it handles messages on that thread's looper; the background
	 * tasks post here so that every dialog is built on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEINFO_ERROR:
				if (showToast == 1) {
					dialogShow("获取服务器更新信息失败");
				}
				break;
			case DOWNLOAD_ERROR:
				dialogShow("下载新版本失败");
				break;
			case UPDATE_APK:
				showUpdateDialog();
				break;
			case UNUPDATE_APK:
				if (showToast == 1) {
					dialogShow("目前已经是最新版本");
				}
				break;
			case APK_SIZE:
				pd = new ProgressDialog(context);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("正在下载更新");
				pd.setIndeterminate(false);
				pd.setCancelable(true);
				pd.setMessage("软件大小：" + fileSize + "KB");
				pd.show();
				// The download, signature check and install run on a plain thread so the stream
				// never blocks the handler's thread; any exception, including a signature
				// mismatch, dismisses pd and posts DOWNLOAD_ERROR.
				new Thread() {
					public void run() {
						try {
							File file = getFileFromServer(apkUrl);
							if (!hasAppSignature(file)) {
								throw new IOException("apk signature mismatch");
							}
							sleep(3000);
							installApk(file);
							pd.dismiss();
						} catch (Exception e) {
							pd.dismiss();
							Message msg = new Message();
							msg.what = DOWNLOAD_ERROR;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				}.start();
				break;
			}
		};
	};
}
