/*
 * Shows a progress dialog while an install package downloads, then hands the finished file to the
 * package installer. onCreate reads the download address and an optional expected MD5 from the
 * intent, wires the views and two buttons, then starts DownloadWorker with progressHandler.
 * updateProgress divides by the totalSize stored by setTotalSize, so setTotalSize must be called
 * first. At 100 percent the file's MD5 is compared, and either the installer is launched or an
 * error is shown.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadDialogActivity extends Activity {

	protected String downloadUrl;

	TextView titleView;

	LinearLayout progressLayout;

	ProgressBar progressBar;

	TextView speedView;

	TextView percentView;

	Button cancelButton;

	TextView errorView;

	protected String filePath;

	private String unit;

	private double downloadedSize;

	private double totalSize;

	/**
	 * Bytes per display unit; it stays 1024 until setTotalSize picks MB.
	 */
	private int divisor = 1024;

	private int lastPercent = 0;

	private final NumberFormat percentFormat = NumberFormat

	.getPercentInstance();

	private final DecimalFormat sizeFormat = new DecimalFormat("###.##");

	private Button actionButton;

	protected Thread downloadThread;

	protected Context context;

	protected boolean keepRunning = true;

	private String expectedMd5;

	protected int maxRetries = 7;

	/**
	 * Picks the display unit once from the byte total: above 1,048,576 bytes sizes are shown in
	 * MB, otherwise in KB, so exactly 1,048,576 shows as 1024 KB. Example: 5,242,880 bytes gives
	 * divisor 1048576, unit MB and totalSize 5.0.
	 */
	public final void setTotalSize(double totalSize) {
		// 设置需要下载的文件的大小，并按大小选择MB或KB为单位

		if (totalSize > 1024 * 1024) {

			divisor = 1024 * 1024;

			unit = "MB";

		} else {

			divisor = 1024;

			unit = "KB";

		}

		this.totalSize = totalSize / divisor;

	}

	/**
	 * bytes is the running byte count, scaled by the divisor chosen in setTotalSize. The views
	 * refresh only when the whole percent changes. Example: with totalSize 5.0 MB, 2,621,440 bytes
	 * gives 2.5, so 50 percent and the texts 2.5MB/5MB and 50%.
	 */
	public final void updateProgress(double bytes) {

		this.downloadedSize = bytes / divisor;

		if (lastPercent != ((int) ((downloadedSize / totalSize) * 100))) {

			this.progressBar

			.setProgress((int) ((downloadedSize / totalSize) * 100));

			this.speedView.setText(this.sizeFormat

			.format(this.downloadedSize)

			+ this.unit + "/" + this.sizeFormat.format(totalSize) + unit);

			this.percentView.setText(this.percentFormat

			.format(downloadedSize / totalSize));

			lastPercent = ((int) ((this.downloadedSize / this.totalSize) * 100));

		}

		// At 100 percent the file is made world-readable and writable with chmod 666, and its MD5
		// is checked. A null expectedMd5 skips the check, and a null digest fails it.
		if (lastPercent == 100) {

			try {

				String command = "chmod 666 " + this.filePath;

				Runtime runtime = Runtime.getRuntime();

				Process proc = runtime.exec(command);

				proc.waitFor();

			} catch (IOException e) {

				e.printStackTrace();

			} catch (InterruptedException e) {

				e.printStackTrace();

			}

			File file = new File(filePath);

			String signOfFile = FileUtil.getMd5(file);

			if (expectedMd5 == null
					|| (signOfFile != null && signOfFile.equals(expectedMd5))) {

				Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setDataAndType(Uri.fromFile(file),

				"application/vnd.android.package-archive");

				this.startActivity(intent);

				this.finish();

			} else {

				// On a digest mismatch the progress views are hidden and an error text is shown;
				// the activity stays open.
				this.titleView.setVisibility(View.GONE);

				this.progressBar.setVisibility(View.GONE);

				this.progressLayout.setVisibility(View.GONE);

				this.errorView.setVisibility(View.VISIBLE);

				this.errorView.setText(2131099900);

			}

		}

	}

	Handler progressHandler = new ProgressHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.wepay_fragment_cardinfo);

		this.getWindow().setLayout(LayoutParams.FILL_PARENT,

		LayoutParams.WRAP_CONTENT);

		this.context = this;

		Intent intent = this.getIntent();

		if (intent != null) {

			downloadUrl = intent.getStringExtra("download_url");

			expectedMd5 = intent.getStringExtra("md5");

		}

		titleView = (TextView) this.findViewById(R.string.wepay_verify_bankcard);

		progressBar = (ProgressBar) this.findViewById(R.string.wepay_verify_mobile);

		progressBar.setMax(100);

		speedView = (TextView) this.findViewById(R.string.wepay_verify_valid_void);

		percentView = (TextView) this.findViewById(R.string.wepay_verify_cvv2_void);

		percentView.setText("0%");

		progressLayout = (LinearLayout) this.findViewById(R.string.wepay_verify_idcard_void);

		errorView = (TextView) this.findViewById(R.string.wepay_verify_bankcard_void);

		cancelButton = (Button) this.findViewById(R.string.wepay_verify_mobile_void);

		cancelButton.setOnClickListener(new MobileClickListener(this));

		actionButton = (Button) this.findViewById(R.string.wepay_verify_cardholder_void);

		actionButton.setOnClickListener(new CardholderClickListener(this));

		this.downloadThread = new DownloadWorker(this, context,
				progressHandler, downloadUrl);

		downloadThread.start();

	}

	/**
	 * Compares free space on mounted external storage (available blocks times block size) against
	 * totalSize, using a strict greater-than. Example: 1000 free blocks of 4096 bytes is
	 * 4,096,000, enough for 4,000,000 but not for 4,096,000. Unmounted storage or a StatFs failure
	 * gives false.
	 */
	public static boolean hasEnoughSpace(long totalSize) {

		boolean flag = false;

		boolean exist = Environment.MEDIA_MOUNTED

		.equals(Environment.getExternalStorageState());

		if (exist) {

			File path = Environment.getExternalStorageDirectory();

			String spath = path.getAbsolutePath();

			StatFs stat;

			try {

				stat = new StatFs(spath);

				long blocks = stat.getAvailableBlocks();

				int blocksize = stat.getBlockSize();

				long size = blocksize * blocks;

				if (size > totalSize) {

					flag = true;

				} else {

					flag = false;

				}

			} catch (RuntimeException e) {

			}

		}

		return flag;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed on every press, so it never closes the download dialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

}
