/*
 * Base for screens that send network requests through a NetRequestSender and show a blocking
 * progress dialog while they run. onCreate builds the sender with this activity as its
 * NetCallback, so subclasses supply buildRequest and handleResponse and start a request by passing
 * its type. Every request path goes through showProgress, which may show the dialog and then
 * always calls sendRequest.
 */
package com.gardatec.android.service;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.NetCallback;
import com.gardatec.android.dialog.NetRequestSender;

public abstract class NetBaseActivity  extends BaseActivity implements NetCallback {
	/**
	 * Null whenever no dialog is up, because dismissProgress resets it, so the next showProgress
	 * builds a fresh dialog.
	 */
	private ProgressDialog progressDialog;
    /**
     * Assigned only in onCreate, so any request started before super.onCreate has run finds it
     * null.
     */
    protected NetRequestSender requestSender;


    /**
     * 显示等待的进度
     */
    private void showProgress(int type, int strId, boolean flag) {
        // A dialog that is already showing is kept, so overlapping requests share one dialog
        // instead of stacking several.
        if (flag && (progressDialog == null || !progressDialog.isShowing())) {
        	progressDialog = new ProgressDialog(this);
        	progressDialog.setOnKeyListener(new BackKeyListener(this));
        	if (progressDialog != null) {
        		progressDialog.setMessage(getString(strId));
        		progressDialog.setIndeterminate(true);
        		// Touch and back cannot cancel the dialog; key presses go to BackKeyListener
        		// instead.
        		progressDialog.setCancelable(false);
        		progressDialog.show();
        	}
        }
        // Runs whether or not a dialog was shown, and the type selects which request the
        // subclass's buildRequest builds.
        this.requestSender.sendRequest(type);
    }
    
    /**
     * 显示等待的进度，strId 为 -1 时使用默认提示
     */
    public final void showProgressWithMessage(int type, int strId) {
    	// A strId of -1 selects the default message resource.
    	if (strId == -1)
    			strId = R.id.getui_big_imageView_headsup2;
    		showProgress(type, strId, true);
    		
    }
    
    /**
     * 消除等待的进度
     */
    @Override
    public final void dismissProgress() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
        }
    
    }
    
    
    /**
     * 按错误类型弹出提示
     */
    @Override
    public void showErrorToast(int errorCode) {
        int resId = 0;
        switch (errorCode) {
            case 2:
            	resId = R.id.getui_notification_download_content;
            	break;
            case 3:
            	resId = R.id.getui_notification_download_progressbar;
            	break;
            case 4:
            	resId = R.id.getui_bigview_expanded;
            	break;
            case 5:
            	resId = R.id.getui_bigview_banner;
            	break;
            case 6:
            	resId = R.id.getui_notification_headsup;
            	break;
            default:
            	break;
        }
        
        // Codes outside 2 to 6 leave resId at 0 and show nothing.
        if (resId != 0) {
        	Toast.makeText(hostContext, resId, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 发送类型为 2 的请求，不显示进度
     */
    public final void cancelRequest() {
        // With flag false no dialog appears and strId 0 is never read, so only the request of type
        // 2 is sent.
        showProgress(2, 0, false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as the NetCallback for the sender.
        this.requestSender = new NetRequestSender(hostContext, this);
    }
}
