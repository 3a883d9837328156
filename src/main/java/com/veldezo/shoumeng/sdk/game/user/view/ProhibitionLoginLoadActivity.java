/*
 * Fetches a download address from a version-update request, then downloads one installer package
 * as THREAD_COUNT parallel byte ranges into a preallocated file and offers to install it. Control
 * runs from onCreate to sendFetchMessage, then to the handler's MSG_FETCH_URL case, then to
 * requestUpdateUrl, whose success and failure callbacks both call startLoading, which sizes the
 * file and starts the DownloadThread workers. Workers share downloadedBytes and activeThreads,
 * keep per-thread offset files for resuming, and post MSG_PROGRESS after every chunk. The last
 * worker to finish deletes the offset files and posts MSG_DOWNLOAD_DONE, and the handler then
 * compares the byte count with the file length before showing the install and exit buttons.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.model.VersionInfo;
import com.veldezo.shoumeng.sdk.game.model.request.VersionUpdateRequest;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.HttpRequestTask;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.shoumeng.sdk.util.StringUtil;

/**
 * 多线程下载客户端安装包并提示安装的界面
 */

public class ProhibitionLoginLoadActivity extends Activity {
	/**
	 * Set to the newest instance in onCreate and never cleared here.
	 */
	public static Activity currentActivity;
	/** 获取新下载地址消息 */
	public static final int MSG_FETCH_URL = 101;
	/** 下载进度更新消息 */
	public static final int MSG_PROGRESS = 0;
	/** 下载完成消息 */
	public static final int MSG_DOWNLOAD_DONE = 1;
	/** 定义下载线程的个数 */
	protected static final int THREAD_COUNT = 3;
	/** 定义同时活动的线程数 初始化为0 表示全部完成 */
	protected static final AtomicInteger activeThreads = new AtomicInteger();
	/** 下载地址 */
	private String downloadUrl = "";
	/**
	 * The activity itself, kept so the handler and network callbacks can show toasts and format
	 * sizes.
	 */
	private Context context;

	/**
	 * Built in onCreate; worker threads set its progress bar directly, while the handler updates
	 * its texts and swaps the loading and done views.
	 */
	DownloadView downloadView;


	/** 已下载字节数 */
	final AtomicInteger downloadedBytes = new AtomicInteger();
	/** 文件总长度 */
	int length = 0;
	/**
	 * Directory from getSavePath that holds xingyou.apk and the offset files 1.txt to
	 * THREAD_COUNT.txt; it must be set before startLoading runs, because every path is built from
	 * it.
	 */
	private String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		context = this;
		downloadView = new DownloadView(this);
		setContentView(downloadView);
		filePath = getSavePath();
		// 下载在取得下载地址之后开始（见 requestUpdateUrl）
		sendFetchMessage();
	}

	/**
	 * Uses external storage when it is mounted and the app's data directory otherwise, with the
	 * same subfolder in both cases.
	 */
	private String getSavePath() {
		String path="";
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			path = Environment.getExternalStorageDirectory().toString() + "/gamesdk/xingyou";
		}else{
			path = getApplicationInfo().dataDir+"/gamesdk/xingyou";
		}

		return path;
	}
	/**
	 * Reapplies the SDK's landscape or portrait choice on every resume.
	 */
	protected void onResume() {
		super.onResume();
		if (ShouMengSDKManager.sdkIslandspace) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 定义消息 用于获取更新信息
	 */
	public void sendFetchMessage() {
		// Only posts MSG_FETCH_URL; the handler was created with the activity on the main thread,
		// so requestUpdateUrl runs there and not on this short-lived thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(MSG_FETCH_URL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on its own thread because it opens a network connection to learn the file size before
	 * any worker starts.
	 */
	public void startLoading() {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// An empty address, left by a failed or empty fetch, falls back to the
					// built-in default.
					if (StringUtil.isEmpty(downloadUrl)){
					downloadUrl = "https://apk.download.example/upload/2016/09/xingyou_tv.apk";
					}
					downloadUrl = HttpRequest.serverUrl(downloadUrl);
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					// Only a 200 response continues; any other code only prints a message, so no
					// worker starts, MSG_DOWNLOAD_DONE is never posted, and the loading view stays
					// up.
					if (code == HttpURLConnection.HTTP_OK) {
						// 首先需要获取要下载文件的大小,设置进度条的最大值；
						length = conn.getContentLength();
						downloadView.getProgressBar().setMax(length);
						// 在下载文件之前首先要在本地生成一个与要下载文件一样大小的文件
						RandomAccessFile raf = new RandomAccessFile(
								filePath+ File.separator +"xingyou.apk" , "rwd");
						DebugLogger.logDebug("文件夹路径="+filePath+ File.separator +"xingyou.apk");
						// Preallocating the full length lets every worker seek to its own offset
						// and write independently.
						raf.setLength(length);
						raf.close();
						// 平均分配每条线程要下载的数据块
						int blockSize = length / THREAD_COUNT;
						// 先把计数设为线程总数，以免先启动的线程结束时计数已归零
						activeThreads.set(THREAD_COUNT);
						// Worked example with length 1000: blockSize is 333, so thread 1 requests
						// 0-332, thread 2 requests 333-665, and thread 3 requests 666-1000,
						// because the last thread's end is set to length and takes the leftover
						// byte.
						for (int threadId = 1; threadId <= THREAD_COUNT; threadId++) {
							// 因为数据是从0开始的，所以要根据线程的编号-1
							int startIndex = blockSize * (threadId - 1);
							int endIndex = blockSize * threadId - 1;
							// 如果到了最后一个线程
							if (threadId == THREAD_COUNT) {
								endIndex = length;
							}
							System.out.println("线程【" + threadId
									+ "】开始下载：" + startIndex + "---->" + endIndex);
							// 创建一条下载线程
							new DownloadThread(downloadUrl, threadId,
									startIndex, endIndex).start();
							System.out.println("当前活动的线程数：" + activeThreads);
						}

					} else {
						System.out.println("服务器异常，下载失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("服务器异常，下载失败！");
				}
			}
		}.start();
	}

	/**
	 * 格式化单位
	 * @param size  文件大小
	 * @param context
	 * @return
	 */
	public String formatSize(long size, Context context) {
		// Formatter.formatFileSize turns a byte count into a localized string with units for the
		// size label.
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * Downloads one byte range. startIndex is moved forward when a saved offset exists, so the
	 * Range header asks only for what is still missing.
	 */
	public class DownloadThread extends Thread {
		private String url;
		private int threadId;
		private int startIndex;
		private int endIndex;

		public DownloadThread(String url, int threadId, int startIndex,
							  int endIndex) {
			this.url = url;
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		@Override
		public void run() {
			try {
				// 首先要把记录本地缓存文件，用于让分段下载的数据衔接起来
				File tempFile = new File(filePath
						+ File.separator + threadId + ".txt");
				// Resume path: the offset file holds the absolute position this thread last
				// reached. For example, with startIndex 333 and a saved value of 500, 167 bytes
				// are credited to downloadedBytes and the request starts at 500.
				if (tempFile.length() > 0) {
					FileInputStream fis = new FileInputStream(tempFile);
					byte[] temp = new byte[1024];
					int len = fis.read(temp);
					String s = new String(temp, 0, len);// 该线程已经下载到的最新的位置
					int downloadNewIndex = Integer.parseInt(s);
					int alreadyDownloaded = downloadNewIndex - startIndex; // 已经下载的数据
					downloadedBytes.addAndGet(alreadyDownloaded);
					downloadView.getProgressBar().setProgress(downloadedBytes.get());
					startIndex = downloadNewIndex;// 设置下载文件的开始位置
					fis.close();
					System.out.println("线程【" + threadId + "】真实开始下载数据区间："
							+ startIndex + "---->" + endIndex);
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// 设置本次http请求所请求数据的区间(指定数据下载的范围【数据区间】)
				conn.setRequestProperty("Range", "bytes=" + startIndex + "-"
						+ endIndex);
				int code = conn.getResponseCode();
				// Only a 206 partial response is written. Any other code ends the thread without
				// adding bytes, so the done handler later finds downloadedBytes below length.
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					InputStream is = conn.getInputStream();
					RandomAccessFile raf = new RandomAccessFile(
							filePath
									+ File.separator + "xingyou.apk",
							"rwd");
					// 随机写操作都需要指定一个写入的位置
					raf.seek(startIndex);
					int len = 0;
					byte[] buffer = new byte[1024];
					int total = 0;
					// For each chunk, raf writes at its advancing position, and the offset file is
					// reopened and overwritten from position 0 with the new absolute position, so
					// an interrupted run can resume from the last completed chunk.
					while ((len = is.read(buffer)) != -1) {
						RandomAccessFile file = new RandomAccessFile(
								filePath
										+ File.separator + threadId + ".txt",
								"rwd");
						raf.write(buffer, 0, len);
						total += len;
						System.out.println("线程【" + threadId + "】已下载数据："
								+ (startIndex + total));
						// 记录该线程的新的下载点
						file.write((startIndex + total + "").getBytes());
						downloadedBytes.addAndGet(len);
						downloadView.getProgressBar().setProgress(downloadedBytes.get());
						Message m = Message.obtain();
						m.what = MSG_PROGRESS;
						// One MSG_PROGRESS per chunk lets the handler refresh the size and percent
						// texts on the main thread.
						handler.sendMessage(m);
						file.close();
					}
					is.close();
					raf.close();
					System.out.println("线程【" + threadId + "】下载完毕");
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("线程【" + threadId + "】下载出现异常！！");
			} finally {
				// 所有线程结束后删除缓存文件并通知下载完成
				if (activeThreads.decrementAndGet() == 0) {
					for (int i = 1; i <= THREAD_COUNT; i++) {
						new File(filePath + File.separator + i + ".txt").delete();
					}
					System.out.println("下载完毕，已清除全部临时文件");
					Message m = new Message();
					m.what = MSG_DOWNLOAD_DONE;
					handler.sendMessage(m);
				}
			}

		}
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * all three message kinds are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FETCH_URL:
				requestUpdateUrl(context);
				break;
			case MSG_PROGRESS:
				downloadView.getSizeText().setText(
						formatSize(downloadedBytes.get(), context) + "/"
								+ formatSize(length, context));
				// The 100L keeps the multiplication in long arithmetic, so byte counts above about
				// 21 MB do not overflow int; for example, 250 of 1000 gives 25%.
				downloadView
						.getPercentText()
						.setText(
								downloadView.getProgressBar().getProgress()
										* 100L
										/ downloadView.getProgressBar().getMax()
										+ "%");
				break;
			case MSG_DOWNLOAD_DONE:
				// 有线程出错或服务器未按区间返回时，已下载字节数不足文件长度，不提示安装
				if (downloadedBytes.get() < length) {
					Toast.makeText(context, "服务器异常，下载失败！", Toast.LENGTH_LONG).show();
					break;
				}
				// Success path: the texts show full size and 100%, the done view replaces the
				// loading view, and the installer is launched once right away. The install button
				// can launch it again.
				Toast.makeText(context, "文件已下载完毕！", Toast.LENGTH_LONG).show();
				downloadView.getSizeText().setText(formatSize(length, context) + "/" + formatSize(length, context));
				downloadView.getPercentText().setText(
						downloadView.getProgressBar().getMax() * 100L
								/ downloadView.getProgressBar().getMax() + "%");
				downloadView.getLoadingView().setVisibility(View.GONE);
				downloadView.getDoneView().setVisibility(View.VISIBLE);
				installApk();
				downloadView.getInstallButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						installApk();//安装应用
					}
				});
				downloadView.getExitButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exit button finishes this activity and then asks the SDK manager to
						// force-quit.
						try {
							((Activity) context).finish();
							ShouMengSDKManager.getInstance(context).forceQuit();
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("error", e.getMessage().toString());
						}
					}
				});
				break;
			}

		}
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		// 下载好的安装包
		File apkfile = new File(filePath+ File.separator + "xingyou.apk");
		// Runtime.exec returns without waiting for chmod to finish. The mode makes the file
		// readable by the system installer when it sits in the app's data directory.
		String command = "chmod 777 " + apkfile;
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file URI with the package-archive MIME type hands the downloaded file to whichever
		// activity handles package installs.
		Uri uri = Uri.fromFile(apkfile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 请求接口返回一个下载地址
	 *
	 * @param context
	 */
	public void requestUpdateUrl(Context context) {
		// Both callbacks call startLoading, so a download always begins; after a failure,
		// downloadUrl stays empty and startLoading uses its default address.
		HttpRequestTask<VersionInfo> request = new HttpRequestTask<VersionInfo>(
				context,
				null,
				new VersionUpdateRequest(),
				new ResponseCallback<VersionInfo>() {
					@Override
					public void onSuccess(VersionInfo result) {
						downloadUrl = result.getDownloadUrl();
						DebugLogger.logVerbose("星游下载地址=" + downloadUrl);
						startLoading();
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Toast.makeText(context, "获取下载地址失败：" + errorMessage,
								Toast.LENGTH_SHORT).show();
						startLoading();
					}
				});

		String url = "https://w.platform.example/api/platform_center/version_update?channel_label=sdk";
		request.execute(url);
	}



}
