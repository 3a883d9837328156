/*
 * Handles a button press on the client update dialog by recording the press time in the
 * "ConfigPref" preferences, resetting the pay session kept for pid, and then asking the activity
 * to show a progress message chosen by action.
 */
package com.gardatec.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.service.NetBaseActivity;
import com.gardatec.android.service.TenpayService;

import java.util.Date;

final class RetryConfirmListener implements DialogInterface.OnClickListener {
	private final String curVersion;
	private final String pid;
	private final String action;
	private final NetBaseActivity activity;

	RetryConfirmListener(NetBaseActivity activity, String curVersion, String pid, String action) {
		this.activity = activity;
		this.curVersion = curVersion;
		this.pid = pid;
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Milliseconds since the epoch, stored as text under "conf_check_time" + curVersion in the
		// same "ConfigPref" file used for config versions.
		String currentTime = Long.toString(new Date().getTime()); 
		SharedPreferences activityPreferences = activity.getSharedPreferences("ConfigPref", Context.MODE_PRIVATE);
		if( activityPreferences != null ) {	
			SharedPreferences.Editor editor = activityPreferences.edit();
			editor.putString("conf_check_time" + curVersion, currentTime);
			editor.commit();
		}
		
		// A pid with no session in TenpayService.sessions simply has nothing to reset.
		PaySession state = TenpayService.sessions.get(pid);
		if(state != null) {
			state.reset();
		}
		
		// Each action value picks a message id and a first argument; any action other than "1",
		// "2" or "3", including null, shows no progress.
		if("1".equals(action)) {
			activity.showProgressWithMessage(2, R.id.getui_time_headsup);
		} else if("2".equals(action)) {
			activity.showProgressWithMessage(0, R.id.getui_title_headsup);
		} else if("3".equals(action)) {
			activity.showProgressWithMessage(2, R.id.getui_title_headsup);
		}
	}
}
