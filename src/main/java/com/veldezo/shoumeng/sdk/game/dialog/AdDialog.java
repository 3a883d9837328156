/*
 * Shows an ad dialog with one image and one close button, using the wide or tall layout depending
 * on ShouMengSDKManager.sdkIslandspace. The static create keeps one shared instance, and the close
 * button or dismissInstance clears it. onCreate sets up the window before it builds the views. A
 * tap on the image is routed by backResult and type to a PaymentUtil helper, UrlHandler's web view
 * or an ACTION_VIEW intent for link. Back presses and outside touches are ignored, so the close
 * button is the user's only way out.
 */
package com.veldezo.shoumeng.sdk.game.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.veldezo.shoumeng.sdk.game.DebugLogger;
import com.veldezo.shoumeng.sdk.game.ShouMengSDKManager;
import com.veldezo.shoumeng.sdk.game.payment.PaymentUtil;
import com.veldezo.shoumeng.sdk.resource.ResourceUtil;
import com.veldezo.shoumeng.sdk.util.CommonUtils;
import com.veldezo.shoumeng.sdk.util.DisplayUtil;
import com.veldezo.shoumeng.sdk.util.UrlHandler;

/**
 * 广告对话框
 */
public class AdDialog extends BaseDialog implements android.view.View.OnClickListener {

	/**
	 * Context the views are built with; it is the same one passed to super.
	 */
	private Context context;
	private ImageView adImage, closeButton;
    /**
     * Read only when backResult is 2. Values 1 to 6 pick a handler in onClick, and any other value
     * falls back to openLink.
     */
    public int type = 5;//结果类型 
    public int backResult = 1;//2 表示按类型处理，其他值直接打开链接
    /**
     * For types 1 and 2 it must parse as an int, e.g. "37" opens content 37. For other types it is
     * passed on as a page or URL string. When it is empty, openLink goes to the default page.
     */
    public String link = "";//结果字段  
    public Bitmap adBitmap = null;
    /**
     * Passed as the page title to UrlHandler.openWebView for type 6.
     */
    private String title;
    
    /**通知广告的显示*/
	private static AdDialog instance;
	
	/**
	 * Returns the held dialog while one exists. Arguments passed on later calls are ignored until
	 * the close button or dismissInstance clears it.
	 */
	public static synchronized AdDialog create(Context context,int type,int backResult,String link,Bitmap ad_bitmap,String strTitle) {
		if (instance == null)
			instance = new AdDialog(context, type,backResult,link,ad_bitmap,strTitle);

		return instance;
	}
	/**
	 * Dismisses the held dialog, if any, and clears it so the next create call builds a fresh
	 * dialog with new arguments.
	 */
	public static void dismissInstance() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	/**
	 * Keeps the defaults of type 5, backResult 1 and an empty link, so a tap on the image goes
	 * straight to openLink.
	 */
	public AdDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AdDialog(Context context,int type,int backResult,String link,Bitmap ad_bitmap,String strTitle) {
		super(context);
		 this.context = context;
		 this.type = type;
		 this.backResult = backResult;
		 this.link = link;
		 this.adBitmap= ad_bitmap;
		 this.title = strTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// configureWindow calls requestFeature, which Android allows only before content is added,
		// so it must run before buildLayout calls setContentView.
		configureWindow();
		buildLayout();
	}
 
	private void buildLayout() {
		LinearLayout linearLayoutMain = new LinearLayout(context);
		linearLayoutMain.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutMain.setGravity(Gravity.CENTER);
		linearLayoutMain.setLayoutParams(layoutParams);
		setContentView(linearLayoutMain);

		// The flag selects the 450x300 layout with the close button right of the image; otherwise
		// the 330x402 layout puts the close button above the image.
		if(ShouMengSDKManager.sdkIslandspace){
			linearLayoutMain.addView(createIslandView());
		}else{
			linearLayoutMain.addView(createPortraitView());
		}
	}
	private View createIslandView(){
		RelativeLayout backgroundLayout = new RelativeLayout(context);
		backgroundLayout.setLayoutParams(new LayoutParams(
				DisplayUtil.getDip(context, 450),
				DisplayUtil.getDip(context, 300)));
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);

		// Any id works as long as it is unique within backgroundLayout, because the close button's
		// RIGHT_OF and ALIGN_TOP rules find the image by it.
		final int ADIMG_ID = 2;
		adImage = new ImageView(context);
		adImage.setId(ADIMG_ID);
		RelativeLayout.LayoutParams ad_img_params = new RelativeLayout.LayoutParams(
				DisplayUtil.getDip(context, 330),
				DisplayUtil.getDip(context, 280));
		ad_img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adImage.setLayoutParams(ad_img_params);
		adImage.setOnClickListener(this);
		// A null bitmap falls back to the bundled text_ad.jpg. If loading throws, the trace is
		// printed and the image stays blank but still takes clicks.
		try {
			if(adBitmap!=null){
				DebugLogger.logDebug("广告图片="+adBitmap);
				adImage.setImageBitmap(adBitmap);
			}else{
				DebugLogger.logDebug("广告为空");
				adImage.setImageDrawable(ResourceUtil
						.getBitmapDrawable("text_ad.jpg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundLayout.addView(adImage);

		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams iv_close_params = new RelativeLayout.LayoutParams(
				DisplayUtil.getDip(context, 70),
				DisplayUtil.getDip(context, 34));
		iv_close_params.addRule(RelativeLayout.RIGHT_OF,ADIMG_ID);
		iv_close_params.addRule(RelativeLayout.ALIGN_TOP,ADIMG_ID);
		closeButton.setLayoutParams(iv_close_params);
		closeButton.setImageDrawable(ResourceUtil.getBitmapDrawable("shoumeng_ad_close_lan.png"));
		closeButton.setOnClickListener(this);
		backgroundLayout.addView(closeButton);
		return backgroundLayout;
	}
	private View createPortraitView(){
		RelativeLayout backgroundLayout = new RelativeLayout(context);
		backgroundLayout.setLayoutParams(new LayoutParams(
				DisplayUtil.getDip(context, 330),
				DisplayUtil.getDip(context, 402)));
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);

		final int ADIMG_ID = 2;
		adImage = new ImageView(context);
		adImage.setId(ADIMG_ID);
		RelativeLayout.LayoutParams ad_img_params = new RelativeLayout.LayoutParams(
				DisplayUtil.getDip(context, 330),
				DisplayUtil.getDip(context, 280));
		ad_img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adImage.setLayoutParams(ad_img_params);
		adImage.setOnClickListener(this);
		try {
			if(adBitmap!=null){
				DebugLogger.logDebug("广告图片="+adBitmap);
				adImage.setImageBitmap(adBitmap);
			}else{
				DebugLogger.logDebug("广告为空");
				adImage.setImageDrawable(ResourceUtil
						.getBitmapDrawable("text_ad.jpg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		backgroundLayout.addView(adImage);

		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams iv_close_params = new RelativeLayout.LayoutParams(
				DisplayUtil.getDip(context, 34),
				DisplayUtil.getDip(context, 70));
		// Puts the close button directly above the image, with right edges aligned.
		iv_close_params.addRule(RelativeLayout.ALIGN_RIGHT,ADIMG_ID);
		iv_close_params.addRule(RelativeLayout.ABOVE,ADIMG_ID);
		closeButton.setLayoutParams(iv_close_params);
		closeButton.setImageDrawable(ResourceUtil.getBitmapDrawable("shoumeng_ad_close_por.png"));
		closeButton.setOnClickListener(this);
		backgroundLayout.addView(closeButton);
		return backgroundLayout;

	}
	/**
	 * Empty override, so the back key does nothing and the dialog stays until the close button or
	 * dismissInstance closes it.
	 */
	public void onBackPressed() {

	}

	/***
	 * 点击展示的内容
	 */
	@Override
	public void onClick(View v) {

		// Clears the static slot only when this dialog is the held one, so closing a dialog built
		// with the public constructors leaves create's instance in place.
		if (v == closeButton) {
			this.dismiss();
			if (instance == this) {
				instance = null;
			}
		} else if (v == adImage) {
			// Example: backResult 2 with type 4 sends link to PaymentUtil.openPage, while
			// backResult 1 with any type goes to openLink.
			if(2==backResult){
				switch(type){
				case 1:
					// parseInt throws NumberFormatException on a non-numeric link, and nothing in
					// this handler catches it.
					PaymentUtil.openContent(getContext(),Integer.parseInt(link),1);
					break;
				case 2:
					PaymentUtil.openContent(getContext(),Integer.parseInt(link),2);
					break;
				case 3:
					openLink();
					break;
				case 4:
					PaymentUtil.openPage(getContext(), link);
					break;
				case 5:
					PaymentUtil.openDefaultPage(getContext());
					break;
				case 6:
					UrlHandler.openWebView(getContext(), title, link, null);
					break;
				default:
					openLink();
					break;
				}
			}else{
				openLink();
			}
		}
	}   
	/***
	 * 打开广告页网址
	 */
	public void openLink(){
		// With an empty link, PaymentUtil's default page opens instead, and any failure there is
		// only printed.
		if (CommonUtils.isEmpty(link)) {
			try {
				PaymentUtil.openDefaultPage(getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try{
			// The first attempt lets the system pick any activity that handles ACTION_VIEW for
			// this URI.
			Uri uri = Uri.parse(link);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
			}catch (Exception e) {
				e.printStackTrace();
				// The retry names a fixed browser component explicitly. An exception from this
				// second startActivity is not caught and reaches onClick's caller.
				Uri uri = Uri.parse(link); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setPackage("com.google.android.browser");
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(new ComponentName("com.android.browser",
							"com.android.browser.BrowserActivity"));
				getContext().startActivity(intent);
			}
		}
	}
	/***
	 * 窗口配置信息
	 */
	private void configureWindow() {
		Window dialogWindow = getWindow();

		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT); // 设置大小
		// The transparent window background means only the dialog's own views are drawn.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		dialogWindow.setGravity(Gravity.CENTER); // 设置对齐方式
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This assigns the flags rather than adding one, so FLAG_FULLSCREEN becomes the only flag
		// left in these attributes.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		// Overrides the true value set in BaseDialog's constructors.
		this.setCanceledOnTouchOutside(false);// 点击outside以外的地方不做任何响应

	}

}
