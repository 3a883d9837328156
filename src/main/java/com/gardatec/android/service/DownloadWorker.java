/*
 * Worker thread behind the update download screen: run picks the target file, publishes its path,
 * then calls download up to maxRetries times while the screen's keepRunning flag holds. Progress
 * goes to the screen's Handler as TOTAL and PROGRESS messages carrying doubles, and FAILED is sent
 * once all tries are used up.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.os.Handler;

import com.gardatec.android.dialog.NetRequestSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update to the cache directory's update.apk (the file StartActivity clears), sets the
 * screen's filePath and reports sizes to its handler; a broken download is tried again up to
 * maxRetries times while the screen keeps running.
 */
class DownloadWorker extends Thread {
	private final DownloadDialogActivity activity;
	private final Context context;
	private final Handler handler;
	private final String url;

	DownloadWorker(DownloadDialogActivity activity, Context context, Handler handler, String url) {
		this.activity = activity;
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		File file = new File(context.getCacheDir(), "update.apk");
		// Set before any byte arrives, so the screen has the path even if the download fails.
		activity.filePath = file.getAbsolutePath();
		// With maxRetries 0 no attempt is made and FAILED is sent at once, provided the screen is
		// still running.
		for (int i = 0; i < activity.maxRetries && activity.keepRunning; i++) {
			try {
				download(file);
				return;
			} catch (IOException e) {
				// tried again below
			}
		}
		// No FAILED message once the screen has stopped, so a closing screen is not told to show
		// an error.
		if (activity.keepRunning) {
			handler.sendEmptyMessage(ProgressHandler.FAILED);
		}
	}

	private void download(File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(NetRequestSender.serverUrl(url)).openConnection();
		// This is -1 when the server sends no length; TOTAL is then sent after the loop from the
		// byte count.
		long total = conn.getContentLengthLong();
		long done = 0;
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			if (total > 0) {
				handler.obtainMessage(ProgressHandler.TOTAL, (double) total).sendToTarget();
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				if (!activity.keepRunning) {
					// This early exit returns normally, so run treats a stopped download as
					// finished and sends no FAILED.
					return;
				}
				out.write(buf, 0, n);
				done += n;
				// Keeps the reports in the loop below 100%; with an unknown length done is never
				// below total, so none are sent here.
				if (done < total) {
					handler.obtainMessage(ProgressHandler.PROGRESS, (double) done).sendToTarget();
				}
			}
		} finally {
			conn.disconnect();
		}
		if (total <= 0) {
			handler.obtainMessage(ProgressHandler.TOTAL, (double) done).sendToTarget();
		}
		// The last report comes once the file is complete: at 100% the screen checks and installs it.
		handler.obtainMessage(ProgressHandler.PROGRESS, (double) done).sendToTarget();
	}
}
