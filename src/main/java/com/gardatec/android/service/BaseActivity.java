/*
 * Gives subclasses a shared start: no title bar, indeterminate progress hidden, portrait-only
 * orientation, and hostContext pointing at the activity itself for dialogs and toasts.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public abstract  class BaseActivity extends Activity{
	
	protected Context hostContext;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setProgressBarIndeterminateVisibility(false);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.hostContext=this;
	}


}
