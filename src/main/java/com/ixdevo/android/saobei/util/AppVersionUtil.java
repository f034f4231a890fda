/*
 * Checks the app's build against versions reported by a server and, when the server's version is
 * newer, carries the update from prompt to installer. checkVersion decodes the reply in
 * getUpdateTip, which sets serverVersion and APP_MUST_UPDATE before the forced or the optional
 * dialog is chosen; accepting calls getDownloadApkUrl, which passes the URL to downLoadApk.
 * downLoadApk fills the shared downManager, downloadID, progressDialog, ses and receiver fields
 * that the one-second poll, the completion receiver and update then read, so update must only run
 * after a download has started. Installation starts only when the downloaded package's name and
 * signature set match the installed app.
 */
package com.ixdevo.android.saobei.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdevo.android.qpayappdo.bean.DownLoadApkRootBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageDecode;
import com.ixdevo.android.qpayappdo.http.Host;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.rx.BaseConsumer;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.saobei.base.ActivityStack;
import com.ixdevo.android.saobei.ui.login.LoginRequests;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * APP版本校验
 */
public class AppVersionUtil {

	private static final String TAG = "AppVersionUtil";


	/**
	 * Preference key set to true when the user picks "稍后更新" on an optional update dialog.
	 */
	public static final String SHARED_PREFERENCES_UPDATE_LATER = "update_later";


	private Context context;
	private Activity activity;

	//true:如果版本无更新，toast提示
	private boolean needToast = false;

	/**
	 * Set by getUpdateTip; when true, the dialog's second button finishes all activities instead
	 * of postponing the update.
	 */
	private boolean APP_MUST_UPDATE = false;

	/**
	 * Latest version reported by the server, -1 until a check succeeds; it names the download
	 * file, so 211005 gives qpayapp_211005.apk.
	 */
	private int serverVersion = -1;

	private SharedPreferences settingUserInfo;

	public AppVersionUtil(Context context, Activity activity, SharedPreferences settingUserInfo) {
		this.context = context;
		this.activity = activity;
		this.settingUserInfo = settingUserInfo;
	}

	private ProgressDialog progressDialog;

	private DownloadManager downManager;
	/**
	 * Identifies this enqueued download, so completion broadcasts for other downloads are ignored
	 * and the poll queries only this one.
	 */
	private long downloadID;
	private ScheduledExecutorService ses;


	/**
	 * 下载APK
	 *
	 * @param url url
	 */
	private void downLoadApk(String url) throws Exception {
		// The receiver is registered before enqueueing so a fast completion broadcast is not
		// missed. If building or enqueueing the request throws, it is unregistered and the
		// exception is rethrown, so the caller shows the failure toast.
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		receiver = new DownLoadCompleteReceiver();
		context.registerReceiver(receiver, filter);

		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setTitle("下载");
			request.setDescription("快支付正在下载");
			request.setAllowedOverRoaming(false);
			String s = "qpayapp_" + String.valueOf(serverVersion) + ".apk";
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, s);

			downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadID = downManager.enqueue(request);
		} catch (Exception e) {
			context.unregisterReceiver(receiver);
			throw e;
		}

		// The dialog cannot be cancelled, so it stays up until update dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("下载中，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// 单任务线程池，每秒查询一次下载进度
		ses = Executors.newSingleThreadScheduledExecutor();
		// The first poll runs immediately, then one every second on a single background thread,
		// until update shuts the executor down.
		ses.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				queryTaskById(downloadID);
			}
		}, 0L, 1L, TimeUnit.SECONDS);

	}

	// 用于接受安装包下载完毕信号
	private class DownLoadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Only a completion whose id equals downloadID is handled. Its local file path is
				// read and passed to update, and when the query returns no row, update is not
				// called. Any exception here shows the download-failed toast.
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					long completeDownIds = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (downloadID == completeDownIds) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(completeDownIds);
						Cursor c = downManager.query(query);
						if (c.moveToNext()) {
							String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
							update(path);
						}
						c.close();
					}
				} else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
					// 点击通知栏时不做处理
				}
			} catch (Exception e) {
				MyLog.info(e);
				DialogUtil.showCenterToast(context, "下载失败，请到官网下载更新");
			}
		}
	}

	private DownLoadCompleteReceiver receiver;

	/**
	 * 用于查询下载进度
	 */
	private void queryTaskById(long downloadId) {
		// Byte counts are turned into whole megabytes by integer division: 5,767,168 total bytes
		// gives a max of 5. Both counts stay "0" when no row is found. A count above
		// Integer.MAX_VALUE throws NumberFormatException, which is caught and logged, so that tick
		// leaves the dialog unchanged.
		try {
			int mb = 1024 * 1024;
			String bytesCompleted = "0";
			String bytesTotal = "0";
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downloadId);
			Cursor cursor = downManager.query(q);
			if (cursor.moveToNext()) {
				bytesCompleted = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesTotal = cursor.getString(cursor
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			}
			cursor.close();
			progressDialog.setMax(Integer.valueOf(bytesTotal) / mb);
			progressDialog.setProgress(Integer.valueOf(bytesCompleted) / mb);
			// Renders as, for example, "3 mb/5 mb".
			progressDialog.setProgressNumberFormat("%1d mb/%2d mb");

		} catch (NumberFormatException e) {
			MyLog.info(e);
		}
	}

	/**
	 * @param path apk file path
	 */
	void update(String path) {

		// The dialog, the poller and the receiver are torn down first, so they stop whether or not
		// the file passes the signature check. A rejected file gets the download-failed toast and
		// is not installed. Otherwise the system installer is started and every activity is
		// finished, and any exception along the way shows the install-failed toast.
		try{
			System.out.println(("update path = " + path));

			progressDialog.dismiss();
			ses.shutdown();
			context.unregisterReceiver(receiver);
			if (!isSignedAsThisApp(path)) {
				DialogUtil.showCenterToast(context, "下载失败，请到官网下载更新");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			context.startActivity(intent);
			ActivityStack.finishAllActivities();
		}
		catch(Exception e){
			MyLog.info(e);
			DialogUtil.showCenterToast(context, "安装失败，请到稍后再试");
		}
	}

	/**
	 * Returns false when the archive can't be parsed, has no signatures, or has a different
	 * package name. Otherwise both signature arrays are compared as sets, so order doesn't matter
	 * and duplicates collapse, and true means exact set equality with the installed app. A
	 * NameNotFoundException from the installed-package lookup propagates to update's catch.
	 */
	private boolean isSignedAsThisApp(String path) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		if (installed.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
	}

	private void getDownloadApkUrl() {
		// The XML reply's apkUrl is handed straight to downLoadApk. A null result shows the busy
		// toast, while a server error or an exception from starting the download shows the
		// download-failed toast.
		NetworkManager.createXMLService(LeposServiceApi.class, Host.DOWNLOAD_APK_URL)
				.getDownloadApkUrl()
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<DownLoadApkRootBean>(context, DialogUtil.getProgressDialog(context, null)) {
					@Override
					public void onHandleSuccess(DownLoadApkRootBean result) {
						if (result != null) {
							try {
								String apkUrl = result.getAppType().getApkUrl();
								downLoadApk(apkUrl);
							} catch (Exception e) {
								MyLog.info(e);
								DialogUtil.showCenterToast(AppVersionUtil.this.context, "下载失败，请到官网下载更新");
							}
						} else {
							DialogUtil.showCenterToast(AppVersionUtil.this.context, "网络繁忙，请稍后再试");
						}
					}

					@Override
					public void onHandleError(String status, String msg) {
						DialogUtil.showCenterToast(AppVersionUtil.this.context, "下载失败，请到官网下载更新");
					}

					@Override
					public void onHandleSubscribe(Disposable disposable) {
					}
				});
	}

	//服务器返回的版本更新提示以及最新版本号
	private String getUpdateTip(String str) {

		// Returns "0" as the no-update sentinel, both for an empty reply and when decoding gives
		// null. Decoded items 0, 1 and 2 are the must-update version, the latest version and the
		// tip text.
		if (TextUtils.isEmpty(str)) {
			return "0";
		}

		ArrayList<String> resultList = LeposPackageDecode.decode().decodeAppVersionUpdateTips(str);

		if (resultList == null)
			return "0";

		int mustUpdateVer = Integer.parseInt(resultList.get(0));

		int latestVer = Integer.parseInt(resultList.get(1));

		String updateTips = resultList.get(2);

		MyLog.info(TAG, "版本检查" + mustUpdateVer + "|" + latestVer + "|" + updateTips);

		// Stored before any comparison, so serverVersion is updated even when no update is
		// offered.
		serverVersion = latestVer;

		// Both versions are compared with this build's number, 211002. With must-update 211000 and
		// latest 211005, the first test fails and the second passes, so an optional update is
		// offered. A tip text that is itself "0" is treated by checkVersion as no update.
		if (211002 < mustUpdateVer) {
			APP_MUST_UPDATE = true;
			return updateTips;
		}

		if (211002 < latestVer) {
			APP_MUST_UPDATE = false;
			return updateTips;
		}

		return "0";
	}

	public void checkVersion(boolean needToast) {
		// Kept in a field so the asynchronous success callback knows whether to toast when no
		// update is found.
		this.needToast = needToast;
		LoginRequests loginRequests = new LoginRequests();
		loginRequests.requestCheckVersion(SharedPreferencesUtil.getString(context, "userLoginName"))
				.subscribe(new BaseConsumer<String>() {
					@Override
					public void onHandleSuccess(String result) {
						if (result != null) {
							// A null result or a server error shows nothing; only a tip other than
							// "0" opens a dialog.
							String upgradeTips = getUpdateTip(result);
							if (!upgradeTips.equals("0")) {
								// The forced dialog offers only updating or leaving the app, with
								// no way to postpone.
								if (APP_MUST_UPDATE) {
									DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											getDownloadApkUrl();
										}
									};
									DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ActivityStack.finishAllActivities();
										}
									};
									DialogUtil.showTwoBtnMsgDialog(AppVersionUtil.this.context, "检测到新版本", upgradeTips, "立即更新", "退出程序",
											updateListener, exitListener);
								} else {
									DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											getDownloadApkUrl();
										}
									};

									DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Only records the postponement; no download starts.
											SharedPreferencesUtil.putBoolean(AppVersionUtil.this.context, SHARED_PREFERENCES_UPDATE_LATER, true);
										}
									};
									DialogUtil.showTwoBtnMsgDialog(AppVersionUtil.this.context, "检测到新版本", upgradeTips, "更新", "稍后更新",
											updateListener, laterListener);
								}
							} else {
								if (AppVersionUtil.this.needToast) {
									Toast.makeText(AppVersionUtil.this.context, "版本已是最新", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onHandleError(String status, String msg) {

					}
				});
	}
}
