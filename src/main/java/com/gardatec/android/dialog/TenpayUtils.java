/*
 * Static helpers for the payment dialogs: converting between fen and yuan strings, reading and
 * writing whole text files, building alert dialogs wired to this package's click listeners, and
 * checking the network. The per-payment state is looked up by pid in TenpayService.sessions, and
 * config versions are kept in the "ConfigPref" preferences under label + "10". The returnToService
 * methods hand a JSON result to another thread through TenpayService.resultMap and the monitor
 * object in TenpayService.lockMap. That hand-off only happens if a lock object is already
 * registered for the pid.
 */
package com.gardatec.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.service.NetBaseActivity;
import com.gardatec.android.service.TenpayService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

import tencent.com.cftutils.CertUtil;

public final class TenpayUtils {

	/**
	 * Parses fen as a double, divides by 100 and formats with exactly two fraction digits in the
	 * default locale, so "1234" gives "12.34". Grouping can appear, as in "12,345.67" for
	 * "1234567". Non-numeric text returns null.
	 */
	public static String toYuan(String fen) {
		String result = null;
		try {
			double fen_value  = Double.parseDouble(fen);
			double yuan_value = fen_value/100.0;
			
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			result = nf.format(yuan_value);
			
		} catch(NumberFormatException e) {
			// Swallow error and return null
		}
		return result;
	}
	
	/**
	 * path and fileName are joined as plain strings, so path must end with a separator. Returns
	 * null for a missing file or a read error, "" for an empty file, and otherwise the lines
	 * joined by "\n" with no trailing newline.
	 */
	public static String readTextFile(String path, String fileName) {
    	String resultStr = null;
		FileReader fr = null;
		try {
			File file = new File(path + fileName);  
			if (file.exists()) {
				fr = new FileReader(file);
	            BufferedReader br = new BufferedReader(fr);
	            StringBuffer sb = new StringBuffer();
	            String line = null;
				while ((line = br.readLine()) != null) {
					// The newline goes only between lines, so "a" then "b" gives "a\nb".
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(line);
				}
				
				resultStr = sb.toString();
				return resultStr;
			}
			else {
				return resultStr;
			}
       
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			// Closing fr releases the file that the BufferedReader was reading from.
			if (fr != null) {
				try {
					fr.close();
				}catch (IOException e) {
				}
			}
		}
       return resultStr;
	}	
	
	/**
	 * The dialog cannot be cancelled or dismissed with back, so its one button, handled by
	 * ConfirmPaymentListener with code, msg and pid, is the only way out.
	 */
	public static void showMessageDialog(Context context, String code, String msg, String pid){
		new AlertDialog.Builder(context)
		.setTitle(R.id.getui_notification_icon)
		.setMessage(msg)
		.setPositiveButton(R.id.getui_notification_icon2, new ConfirmPaymentListener(code, msg, pid, context))
		.setCancelable(false)
		.setOnKeyListener(new BackKeyListener())
		.create().show();
	}
	
	public static void showClientUpdateDialog(NetBaseActivity currentActivity, String upFlag, String downloadUrl, String md5, String pubVersion, String versionDesc, 
			                             String pid, String action, String curVersion) {
		// Returns without showing anything if any of these four values is null; versionDesc, pid,
		// action and curVersion may be null.
		if( upFlag == null    ||
			downloadUrl == null   ||
			md5 == null ||
			pubVersion == null) {
			return;
		}
		
		// "0" gets a plain message with a button that only closes it.
		if("0".equals(upFlag)) {
			new AlertDialog.Builder(currentActivity)
			.setTitle(R.id.getui_notification_icon)
			.setMessage(2131099882)
			.setPositiveButton(R.id.getui_notification_icon2, new CloseDialogListener())
			.create().show();
		} else {
			LayoutInflater factory = LayoutInflater.from(currentActivity);
			final View updateView = factory.inflate(com.example.shoumeng_demo.R.layout.wepay_bankpicker, null);
		
			TextView messageView = (TextView) updateView.findViewById(com.example.shoumeng_demo.R.string.wepay_hint_msg_valid);
			TextView descView = (TextView) updateView.findViewById(com.example.shoumeng_demo.R.string.wepay_hint_sms);
			
			// With no versionDesc, the description view keeps whatever text the layout gives it.
			if (versionDesc != null) {			
				descView.setText(versionDesc);
			} 
			
			AlertDialog.Builder updateBuilder = new AlertDialog.Builder(currentActivity);
			updateBuilder.setTitle(R.id.getui_notification_icon);
			updateBuilder.setView(updateView);	
			updateBuilder.setOnKeyListener(new BackKeyDismissListener());
			updateBuilder.setCancelable(false);
			
			// Only up_flag "1", "2" and "3" get the custom view dialog; any other nonzero value
			// shows nothing.
			if("1".equals(upFlag)) {
				messageView.setText(2131099884);
				// Here the positive button starts ProceedClickListener with the download URL and
				// md5, and the negative button cancels for pid.
				updateBuilder.setPositiveButton(R.id.getui_notification_icon2, new ProceedClickListener(currentActivity, downloadUrl, md5, pid));
				updateBuilder.setNegativeButton(R.id.getui_notification_date, new CancelClickListener(currentActivity, pid));
				updateBuilder.create().show();
			} else if( "2".equals(upFlag) ) {
				// Message is the prefix string, pubVersion exactly as given, then the suffix string;
				// "2" and "3" build identical dialogs.
				String msg = currentActivity.getString(2131099885);
				msg += pubVersion;
				msg += currentActivity.getString(2131099886);
				messageView.setText(msg);
				updateBuilder.setPositiveButton(R.id.getui_notification_icon2, new ConfirmSmsListener(currentActivity, downloadUrl, md5, pid));
				// The reminder time is kept per curVersion, and action picks the progress
				// message.
				updateBuilder.setNegativeButton(2131099887, new RetryConfirmListener(currentActivity, curVersion, pid, action));
				updateBuilder.create().show();
			} else if("3".equals(upFlag) ) {
				String msg = currentActivity.getString(2131099885);
				msg += pubVersion;
				msg += currentActivity.getString(2131099886);
				messageView.setText(msg);
				updateBuilder.setPositiveButton(R.id.getui_notification_icon2, new ConfirmSmsListener(currentActivity, downloadUrl, md5, pid));
				updateBuilder.setNegativeButton(2131099887, new RetryConfirmListener(currentActivity, curVersion, pid, action));
				updateBuilder.create().show();
			}
		} 
	}

	/**
	 * Creates path and any parent directories, then overwrites path + fileName. Errors are
	 * ignored, so the caller cannot tell whether anything was written.
	 */
	public static void writeTextFile(String path, String fileName, String dataToWrite) {
		FileWriter fw = null;

		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			file = new File(path + fileName);
			fw = new FileWriter(file, false);
			fw.write(dataToWrite);
		}
		catch (IOException e){
			// Swallow error
		}
		finally {
			if (fw != null){
				try {
					fw.close();
				}catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Builds {"result", "info", "statusCode"} with null result or msg written as "". It stores the
	 * text in resultMap under pid and wakes one thread waiting on that pid's lock object.
	 */
	public static void returnToService(String statusCode, String msg,
			String resultStr, String pid) {
		String retStr = null;
		try {

			// Compose return string for notify
			JSONObject json = new JSONObject();
			if (resultStr == null) {
				json.put("result", "");
			} else {
				json.put("result", resultStr);
			}

			if (msg == null) {
				json.put("info", "");
			} else {
				json.put("info", msg);
			}
			json.put("statusCode", statusCode);
			// If a JSONException occurs, retStr stays null and null is what gets stored.
			retStr = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (TenpayService.lockMap.get(pid) != null) {
			// The put and the notify share this monitor, so a thread woken by notify already sees
			// the result. notify also requires holding the monitor.
			synchronized (TenpayService.lockMap.get(pid)) {
				TenpayService.resultMap.put(pid, retStr);
				TenpayService.lockMap.get(pid).notify();
			}
		}
	}
	
	// Same as returnToService, but also passes the callback URL when given
	public static void returnToServiceWithCallback(String statusCode, String msg,
			String resultStr, String callbackUrl, String pid) {
		String retStr = null;
		try {

			// Compose return string for notify
			JSONObject json = new JSONObject();
			// The callback_url key is present only when a URL is given; the other keys match
			// returnToService.
			if (callbackUrl != null) {
				json.put("callback_url", callbackUrl);
			}
			if (resultStr == null) {
				json.put("result", "");
			} else {
				json.put("result", resultStr);
			}

			if (msg == null) {
				json.put("info", "");
			} else {
				json.put("info", msg);
			}
			json.put("statusCode", statusCode);
			retStr = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (TenpayService.lockMap.get(pid) != null) {
			synchronized (TenpayService.lockMap.get(pid)) {
				TenpayService.resultMap.put(pid, retStr);
				TenpayService.lockMap.get(pid).notify();
			}
		}
	}	

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
	 * service or an empty list gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] infoList = conn.getAllNetworkInfo();
			if (infoList != null) {
				for (int i = 0; i < infoList.length; i++) {
					if (infoList[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						break;
					}
				}
			}
		}
		return isConnected;
	}

	/**
	 * Returns true for retcode "0" and shows nothing. Any other code, null included, shows a
	 * non-cancelable alert and returns false at once, before the user responds.
	 */
	public static boolean showRetcodeError(Context context, BaseModel model,
			String pid) {

		boolean isRetcodeSuccess = false;

		if ("0".equals(model.retcode)) {
			isRetcodeSuccess = true;
		} else {
			AlertDialog.Builder retcodeBuilder = new AlertDialog.Builder(
					context);
			retcodeBuilder.setTitle(R.id.getui_notification_L_context);
			retcodeBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			// This default button only dismisses the dialog; the branches below that call
			// setPositiveButton again replace it.
			retcodeBuilder.setPositiveButton(R.id.getui_notification_icon2,
					new DismissPositiveListener());
			retcodeBuilder.setCancelable(false);
			retcodeBuilder.setOnKeyListener(new BackKeyIgnoreListener());

			if ("66100000".equals(model.retcode)) {
				retcodeBuilder.setMessage(2131099878);
			} else if ("66100002".equals(model.retcode)
					|| "66210007".equals(model.retcode)) {
				retcodeBuilder.setMessage(model.retmsg);
				retcodeBuilder.setPositiveButton(R.id.getui_notification_icon2,
						new RedirectRetryListener(pid, context));
			} else if ("66210035".equals(model.retcode)) {
				retcodeBuilder.setMessage(model.retmsg);
				retcodeBuilder.setPositiveButton(R.id.getui_notification_icon2,
						new ConfirmPaymentListener(model.retcode, model.retmsg, pid,
								context));
			} else {
				// A null or blank retmsg falls back to the generic message resource.
				if (model.retmsg == null || "".equals(model.retmsg.trim())) {
					retcodeBuilder.setMessage(2131099879);
				} else {
					retcodeBuilder.setMessage(model.retmsg);
				}
			}
			retcodeBuilder.create();
			retcodeBuilder.show();
		}

		return isRetcodeSuccess;

	}

	//  param url
	//  true  : call success
	//  false : call fail
	public static boolean openQQBrowser(Context context, String url) {
		boolean returnResult = false;
		if(context != null) {
			Uri uri;
			try {
				uri = Uri.parse(url);
				if (null == uri) return returnResult;
				
				PackageInfo pkginfo = context.getPackageManager().getPackageInfo("com.tencent.mtt", 0);  
				if (pkginfo == null) return returnResult;
				
				// Requires QQBrowser version code 5 or later
				if (pkginfo.versionCode < 5) return returnResult;
			} catch (Exception e) {
				return returnResult;
			}
				
			Intent intent = new Intent("com.tencent.QQBrowser.action.VIEW");
			intent.setData(uri);
			context.startActivity(intent);
				
			returnResult = true;
		}
		return returnResult;	
	}
	
	/**
	 * Returns true when pid has no session or no login, or when the login's conf_ver is
	 * numerically greater than the saved version. With "3" saved, conf_ver "4" gives true and "3"
	 * gives false.
	 */
	public static boolean needsConfigUpdate(Context context, String label, String pid){
		boolean configNeedUpdate = false;
		PaySession state = TenpayService.sessions.get(pid);
		
		if(state == null) {
			configNeedUpdate = true;
		} else {
			String currentConfigNo = null;
			SharedPreferences activityPreferences = context.getSharedPreferences("ConfigPref", Context.MODE_PRIVATE);
			if( activityPreferences != null ) {
				// This is the same key that saveConfVersion writes; "0" is used when nothing is
				// saved yet.
				currentConfigNo = activityPreferences.getString(label + "10", "0");
			}
			
			if(state.getLogin() != null) {
				configNeedUpdate = isAmountGreater(state.getLogin().conf_ver, currentConfigNo);
			} else {
				configNeedUpdate = true;
			}
		}
		
		return configNeedUpdate;
	}
	
	/**
	 * Needs a plain decimal string; grouping commas or non-numeric text make parseDouble throw
	 * NumberFormatException, and the caller gets that exception.
	 */
	public static String yuanToFen(String yuan){
		// Rounds to the nearest fen: "0.29" gives "29" and "1.239" gives "124".
		return Integer.toString((int)Math.round(100*Double.parseDouble(yuan)));
	}
	
	public static void showToast(Context context) {
		Toast.makeText(context, 2131099881, Toast.LENGTH_LONG).show();
	}

	/**
	 * Saves the current login's conf_ver under label + "10" so needsConfigUpdate compares against
	 * it later. Nothing is written when pid has no session or no login.
	 */
	public static void saveConfVersion(Context context, String label, String pid){
		PaySession state = TenpayService.sessions.get(pid);
		SharedPreferences activityPreferences = null;
		
		if(state != null) {
			activityPreferences = context.getSharedPreferences("ConfigPref", Context.MODE_PRIVATE);
		}
		
		// Preferences are fetched only when a session exists, so this check also stands for a
		// missing session.
		if( activityPreferences != null ) {
			if(state.getLogin() != null) {
				SharedPreferences.Editor editor = activityPreferences.edit();
				editor.putString(label + "10", state.getLogin().conf_ver);
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns false with no session or login. Once currentCertID is set it returns true without
	 * rechecking. Otherwise it resets CertUtil's path for pid and takes its cert id, accepting it
	 * only when indexOf finds it in cert_list. An accepted id is cached on the login, so later
	 * calls skip CertUtil.
	 */
	public static boolean ensureCertId(Context context, String pid) {
		PaySession state = TenpayService.sessions.get(pid);
		boolean call_result = false;
		if(state == null || state.getLogin() == null){
			call_result = false;
			return call_result;
		} else {
			Cl_Login login = state.getLogin();
			String cid = null;
			if(login.currentCertID == null) {
				CertUtil cu = CertUtil.getInstance();
				cu.resetCertPath(context, pid);
				cid = cu.getCertId();
				
				if(cid == null || "".equals(cid) || login.cert_list == null || login.cert_list.indexOf(cid) <0) {
					// Certificate missing or not in the cert list
					call_result = false;
				} else {
					// Certificate is good
					login.currentCertID = cid;
					call_result = true;
				}
			} else {
				call_result = true; 
			}
		}
		return call_result;
	}
	
	/**
	 * Null input gives false, and non-empty input against a null or empty base gives true.
	 * Otherwise commas are removed, both values are parsed and input must be strictly greater.
	 * ("1,200", "999") is true, ("5", "5") is false, and unparsable text is false.
	 */
	public static boolean isAmountGreater(String input, String base) {
		boolean returnResult = false;
		
		if( input != null) {
			if( (input != null && input.length() != 0) && (base == null || base.length() == 0)) {
				// If we don't have a base amount, input must be greater
				returnResult = true;
			} else {
				try {
					String input_without_comma = input.replaceAll(",", "");
					String base_without_comma  = base.replaceAll(",", "");
					double inputValue     = Double.parseDouble(input_without_comma);
					double baseValue      = Double.parseDouble(base_without_comma);
					
					if(inputValue - baseValue > 0) {
						returnResult = true;
					}
				}catch(NumberFormatException e) {
					// Invalid number, not comparing further
				}
			}
		}

		return returnResult;
		
	}
	
	/**
	 * This dialog can be cancelled; confirming passes reservedStr to ConfirmActionListener.
	 */
	public static void showConfirmDialog(final Context context, final String reservedStr) {
		new AlertDialog.Builder(context)
		.setTitle(R.id.getui_notification_icon)
		.setMessage(2131099880)
		.setPositiveButton(R.id.getui_notification_icon2, new ConfirmActionListener(context, reservedStr))
		.setNegativeButton(R.id.getui_notification_style1, new CancelActionListener())
		.create().show();
	}
	
	/**
	 * Confirming leaves through UpdateConfirmListener with pid, while the negative button is
	 * handled by UpdateCancelListener.
	 */
	public static void showLeaveConfirmDialog(final Context context, final String pid) {
		new AlertDialog.Builder(context)
		.setTitle(R.id.getui_notification_icon)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(R.id.getui_notification_style2)
		.setPositiveButton(R.id.getui_notification_icon2, new UpdateConfirmListener(pid, context))
		.setNegativeButton(R.id.getui_notification_style1, new UpdateCancelListener()).create().show();
	}
	
}
