/*
 * Shows a fixed-size modal notice: a bold title, a divider, and an HTML body in a WebView inside a
 * ScrollView, with a close area at the right of the title. onCreate configures the window first
 * and then builds the view tree. The dialog never dismisses itself. The back key and outside
 * touches are ignored, and a tap on the close area only calls BaseDialog's listener with which 0,
 * so the listener has to dismiss it. An Html.ImageGetter field fetches and sizes images by URL.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;

import java.net.URL;

/**
 * 提示对话框, 点击关闭区域时回调监听
 */
public class InfoDialog extends BaseDialog implements android.view.View.OnClickListener {

	private String title = "";
	private String info = "";
	
	public InfoDialog(Context context,String title,String msg) {
		super(context);
		this.title = title;
		this.info = msg;
	}
	/**
	 * Opens the URL stream on the calling thread and blocks until the image is read. A malformed
	 * URL or a failed read returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter(){  
        public Drawable getDrawable(String source) {  
            Drawable drawable = null;  
            URL url;  
            try {  
                url = new URL(source);  
                drawable = Drawable.createFromStream(url.openStream(), "");  
            } catch (Exception e) {  
                e.printStackTrace();  
                return null;  
            }  
            // 图片过宽时按比例缩小到宽 320
            int picWidth=drawable.getIntrinsicWidth();  
            int picheight=drawable.getIntrinsicHeight();  
            DebugLogger.logDebug("原图片宽" + picWidth + "原图片高" + picheight);  
             // Widths up to 330 keep their size. Example: an 800x600 image gives ratio
             // round(2.5)=3, so its bounds become 320x200 before getDip.
             if(picWidth>330){  
                 int ratio = Math.round(picWidth / 320f);  
                 picWidth=320;  
                 picheight=picheight/ratio;  
              }  
            drawable.setBounds(0, 0,   
            		DisplayUtil.getDip(getContext(), picWidth),  
            		DisplayUtil.getDip(getContext(), picheight));  
            return drawable;  
        }  
    };  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureWindow();
		buildLayout();
	}
 
	private void buildLayout() {
		// Base spacing unit; the paddings and margins below are multiples of it, e.g. margin * 3
		// is three units.
		int margin = DisplayUtil.getDip(getContext(), 5);
		LinearLayout linearLayoutMain = new LinearLayout(getContext());
		linearLayoutMain.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutMain.setLayoutParams(layoutParams);
		setContentView(linearLayoutMain);
		
		RelativeLayout backgroundLayout = new RelativeLayout(getContext());
		backgroundLayout.setLayoutParams(new LayoutParams(
				DisplayUtil.getDip(getContext(), 330),
				DisplayUtil.getDip(getContext(), 280)));
		// ARGB color with alpha 0x44, a faint see-through gray. The centered 320x270 white panel
		// leaves a 5-unit band of it on every side, since (330-320)/2 = 5.
		backgroundLayout.setBackgroundColor(0x44EFEFEF);
		backgroundLayout.setGravity(Gravity.CENTER);
		linearLayoutMain.addView(backgroundLayout);
		
		LinearLayout linearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DisplayUtil.getDip(getContext() , 320) ,DisplayUtil.getDip(getContext() , 270));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(lParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.WHITE);
		backgroundLayout.addView(linearLayout);
		
		RelativeLayout titleLayout = new RelativeLayout(getContext());
		LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
		titleLayout.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
		titleLayout.setLayoutParams(tlParams);
		linearLayout.addView(titleLayout);
		
		TextView titleView = new TextView(getContext());
		// The later setTextSize of 20 in dip replaces this 16.
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 20f);
		titleView.setText(title);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		// Side padding of six units keeps the centered title text away from the edges of the title
		// bar.
		titleView.setPadding(margin * 6, 0, margin * 6, 0);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.addView(titleView , titleParams);
		
		RelativeLayout closeRl = new RelativeLayout(getContext());
		// The 40-wide layout around the 16x16 icon makes the tap target larger. The click listener
		// is set on this layout, not on the icon.
		RelativeLayout.LayoutParams closeRlLayoutLP = new RelativeLayout.LayoutParams(DisplayUtil.getDip(getContext(), 40) , LayoutParams.WRAP_CONTENT);
		closeRlLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeRl.setLayoutParams(closeRlLayoutLP);
		closeRl.setOnClickListener(this);
		closeRl.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.addView(closeRl);
		
		ImageView closeView = new ImageView(getContext());
		closeView.setBackgroundDrawable(ResourceUtil.getBitmapDrawable("icon_close_black1.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DisplayUtil.getDip(getContext(), 16) , DisplayUtil.getDip(getContext(), 16));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.setMargins(DisplayUtil.getDip(getContext(), 8), DisplayUtil.getDip(getContext(), 6), 
				DisplayUtil.getDip(getContext(), 4), DisplayUtil.getDip(getContext(), 6));
		closeView.setLayoutParams(closeParams);
		closeRl.addView(closeView);
		
		View lineView = new View(getContext());
		lineView.setBackgroundDrawable(ResourceUtil.getBitmapDrawable("line_ad.png"));
		// The divider is 2 units tall with four margins of inset on each side.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, DisplayUtil.getDip(getContext(), 2));
		lineParams.setMargins(margin * 4, 0, margin * 4, 0);
		lineView.setLayoutParams(lineParams);
		linearLayout.addView(lineView);
		
		ScrollView scrollView = new ScrollView (getContext());
		scrollView.setHorizontalFadingEdgeEnabled(false); 
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Height 0 with weight 1 lets the scroll area take whatever height of the 270 panel is
		// left after the title and divider.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams( DisplayUtil.getDip(getContext(), 320), 0 , 1f);
		scrollParams.setMargins(margin * 3, margin * 2, margin * 3, 0);
		scrollView.setPadding(margin * 2, 0, margin * 1, 0);
		scrollView.setLayoutParams(scrollParams);
		linearLayout.addView(scrollView);
		
		WebView webview = new WebView(getContext());  
		LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(
		  		  DisplayUtil.getDip(getContext(), 305),
		  		  DisplayUtil.getDip(getContext(), 235));  
		webview.setLayoutParams(webviewParams);
		webview.setPadding(margin * 2, 0, margin * 1, 0);
		
		// Turns off the wide viewport and asks for single-column layout, so the content is laid
		// out for the 305 width rather than a wide page.
		webview.getSettings().setUseWideViewPort(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// info is rendered as HTML with a null base URL, so relative paths inside it have no base
		// to resolve against.
		webview.loadDataWithBaseURL(null, info, "text/html", "UTF-8" , null);  
		scrollView.addView(webview);
	}
	/**
	 * The back key is ignored; only the listener can close this dialog.
	 */
	public void onBackPressed() {
		
	}

	@Override
	public void onClick(View v) {
		// Without a listener, a tap on the close area does nothing.
		if(listener!=null)
		{
			listener.onDialogClick(this, 0);
		}
	}

	/***
	 * 窗口配置信息
	 */
	private void configureWindow() {
		Window dialogWindow = this.getWindow();

		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); // 设置大小
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景
		// requestFeature must come before setContentView in buildLayout, which is why onCreate
		// calls this method first.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		dialogWindow.setGravity(Gravity.CENTER); // 设置对齐方式
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Replaces all window flags with FLAG_FULLSCREEN alone.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		// Overrides the true value set in BaseDialog's constructors.
		this.setCanceledOnTouchOutside(false);// 点击outside以外的地方不做任何响应

	}

}
