/*
 * Shows a grid of share targets, limited to two package names plus a trailing copy entry, inside a
 * ShareRewardPanel whose page address and column layout depend on the SDK orientation. onCreate
 * builds the panel, asks StatsReporter to fetch share content, then queries ACTION_SEND text/plain
 * handlers and wires up item clicks. On a click, the share link and text are read from
 * StatsReporter: the last item copies them to the clipboard, and any other item launches the
 * chosen app with them. targetCount, which the adapter sets, marks the position of the copy entry.
 */
package com.veldezo.shoumeng.sdk.game.user.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.shoumeng.sdk.app.stats.StatsReporter;
import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.shoumeng.sdk.util.StringUtil;

public class ShareActivity extends Activity {
	/**
	 * Set to this activity in onCreate; the click listener and loadShareContent use it for toasts,
	 * the clipboard and StatsReporter.
	 */
	public static Context appContext;
	ShareRewardPanel shareView;
	/**
	 * A static default that a click replaces with the fetched link, or that setShareUrl replaces
	 * from outside.
	 */
	private static String shareUrl = "HI，强烈推荐你也一起来玩哦，高品质游戏尽在乐享游戏中心 \" +\"http://www.platform.example/";

	private ShareAdapter adapter = null;
	private Intent shareIntent;
	private List<ResolveInfo> shareTargets;
	private List<ResolveInfo> resolvedActivities;
	private PackageManager packageManager;
	private GridView gridView;
	private LinearLayout rootLayout;
	private Button copyButton;
	// 默认分享共用文本
	private String shareText = "HI，强烈推荐你也一起来玩哦，高品质游戏尽在乐享游戏中心 \n";
	/**
	 * Set by the ShareAdapter constructor to the list size including the trailing null entry, so
	 * targetCount - 1 is the copy item.
	 */
	int targetCount = 0;
	int numColumns = 6;
	float columnWidth = 100;
	private String smallPageUrl = "http://portal.example/phone/fuli_s.html";
	private String largePageUrl = "http://portal.example/phone/fuli_h.html";

	public final int requestCode = 0x105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		// Landscape uses the large page with 6 columns of width 100; portrait uses the small page
		// with 3 columns of width 200.
		String strUrl = largePageUrl;
		if (ShouMengSDKManager.sdkIslandspace) {
			strUrl = largePageUrl;
			numColumns = 6;
			columnWidth = 100;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			strUrl = smallPageUrl;
			numColumns = 3;
			columnWidth = 200;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent = this.getIntent();
		String title = intent
				.getStringExtra("intent_tittle");
		boolean noLeft = intent.getBooleanExtra("no_left", false);
		shareView = new ShareRewardPanel(this,title ,strUrl,numColumns , columnWidth,noLeft);
		this.setContentView(shareView);
		// Called from onCreate on the main thread, so the fetch is requested right away, before
		// the targets are queried.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadShareContent();
			}
		});
		loadShareTargets();
		setupItemClick();
	}

	/*
	 * Get list of targets sharing a link.
	 */
	public void loadShareTargets() {
		packageManager = this.getPackageManager();

		// Note the Intent type "text/plain" for sharing.
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		resolvedActivities = packageManager.queryIntentActivities(shareIntent,
				0);

		// 定制分享目标
		shareTargets = new ArrayList<ResolveInfo>();
		int resolvedCount = resolvedActivities.size();
		for (int i = 0; i < resolvedCount; i++) {
			// Keeps only resolved activities from two fixed package names, in the order the
			// package manager returned them; if neither is installed, only the copy entry remains.
			if (resolvedActivities.get(i).activityInfo.packageName
					.equals("com.tencent.mobileqq")
					|| resolvedActivities.get(i).activityInfo.packageName
							.equals("com.tencent.mm")) {
				shareTargets.add(resolvedActivities.get(i));
			}
		}
		// 最后一项留给复制按钮
		shareTargets.add(null);

		// The adapter constructor sets targetCount, which the click listener and getView both
		// depend on.
		adapter = new ShareAdapter(packageManager, shareTargets);

		gridView = shareView.getGridView();
		gridView.setAdapter(adapter);
	}

	/**
	 * 设置分享监听
	 */
	public void setupItemClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取分享链接和文案
				String url = StatsReporter.requireInstance().getShareUrl();
				String content = StatsReporter.requireInstance().getShareContent();
				DebugLogger.logVerbose("获取分享地址成功="+url);
				if (!StringUtil.isEmpty(url)) {
					shareUrl = url;
					if (!StringUtil.isEmpty(content)) {
						shareText = content+ " \n";
					}

					// 最后一项为复制
					if (position == targetCount - 1) {
						copyToClipboard(appContext, shareText + shareUrl);
						Toast.makeText(appContext,
								"复制完成：" + shareText + shareUrl,
								Toast.LENGTH_LONG).show();
					} else {
						// An explicit component sends the text straight to the chosen activity
						// without a system chooser.
						ResolveInfo launchable = adapter.getItem(position);
						ActivityInfo activity = launchable.activityInfo;
						ComponentName name = new ComponentName(
								activity.applicationInfo.packageName,
								activity.name);
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						i.setComponent(name);
						i.putExtra(Intent.EXTRA_SUBJECT, "分享");
						i.putExtra(Intent.EXTRA_TEXT, shareText + shareUrl);
						startActivity(i);
					}
				}else {
					Toast.makeText(appContext,
							"无法获取到分享链接",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	static class ShareItemHolder {
		public ImageView icon;
		public TextView label;
	}

	class ShareAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager packageManager = null;

		ShareAdapter(PackageManager pm, List<ResolveInfo> apps) {
			// The resource id passed here is not used for rows, because getView is overridden and
			// builds each row in code.
			super(ShareActivity.this, 5, apps);
			this.packageManager = pm;
			targetCount = apps.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ShareItemHolder holder = null;

			// A new row is built by the panel, and the holder caches the icon and label views
			// fetched from shareView right after creation; recycled rows reuse that holder.
			if (row == null) {
				row = createRow(parent);
				holder = new ShareItemHolder();
				holder.icon = shareView.getIconView();
				holder.label = shareView.getNameView();

				row.setTag(holder);
			}
			else {
				holder = (ShareItemHolder)row.getTag();
			}
            
			// The copy position holds null, so it uses a bundled icon instead of calling getItem.
			if (position == targetCount - 1) {
				holder.icon.setImageDrawable(ResourceUtil.getBitmapDrawable("ic_share_copy1.png"));
				holder.label.setText("复制");
			} else {
				holder.icon.setImageDrawable(getItem(position).loadIcon(packageManager));
				holder.label.setText(getItem(position).loadLabel(packageManager));
			}

			return (row);
		}

		// 布局由代码生成
		private View createRow(ViewGroup parent) {
			return shareView.createContentView();
		}

		private void bindRow(int position, View row) {
			TextView label = shareView.getNameView();
			label.setText(getItem(position).loadLabel(packageManager));
			ImageView icon = shareView.getIconView();
			icon.setImageDrawable(getItem(position).loadIcon(packageManager));
		}
	}

	/*
	 * Used to copy text to the device's clipboard through a ClipboardManager
	 * object.
	 */
	public void copyToClipboard(Context context, String text) {
		// Uses the android.text ClipboardManager, whose setText replaces the clipboard with plain
		// text.
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(CLIPBOARD_SERVICE);
		clip.setText(text);
	}
	
	/**
	 * 加载分享用的链接和文字
	 */
	private void loadShareContent() {
		// Only starts the fetch; the results are read later through getShareUrl and
		// getShareContent.
		StatsReporter.getInstance(appContext).fetchShareUrl();

	}


	public static void setShareUrl(String strShareUrl) {
		shareUrl  = strShareUrl;
	}

	
}
