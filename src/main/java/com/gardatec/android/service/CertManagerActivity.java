/*
 * Lists the user's certificates and removes one on request, using the request/response hooks of
 * NetBaseActivity. onCreate registers the calling pid, posts refreshTask, points the cert utility
 * at that pid and fetches its pay session; without a session only an error dialog is shown and the
 * views stay unset. buildRequest makes the body for type 0 (list) or type 1 (remove).
 * handleResponse parses the matching reply and either fills the list or drops the removed row,
 * plus that cert's local directory when it was the cert in use.
 */
package com.gardatec.android.service;

import com.gardatec.android.PidRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jedigames.p16.shoumeng_juhe2.R;
import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Cert_Query;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

import java.io.File;

import tencent.com.cftutils.CertUtil;

public class CertManagerActivity extends NetBaseActivity {

	PaySession session;

	ListView listView = null;

	Cl_Cert_Query certQuery = null;

	CertListAdapter certAdapter = null;

	private TextView hintView;

	/**
	 * Row and serial of the cert awaiting removal. Both are set before request type 1 and reset to
	 * -1 and null after a successful removal.
	 */
	int pendingIndex;

	String pendingCertNo;

	String currentCertId;

	String macCertId;

	String callingPid;

	String certType;

	String[] labels;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(com.example.shoumeng_demo.R.layout.wepay_bankcard_select);

		Intent intent = this.getIntent();

		callingPid = intent.getStringExtra("CallingPid");

		PidRegistry.register(callingPid);

		PidRegistry.handler.post(refreshTask);

		CertUtil certUtil = CertUtil.getInstance();

		certUtil.resetCertPath(this, callingPid);

		currentCertId = certUtil.getCertId();

		session = TenpayService.sessions.get(callingPid);

		if (session == null) {

			TenpayUtils.showMessageDialog(this.hostContext, "66200004",

			"Parameter Error", callingPid);

		} else {

			Cl_Login login = session.getLogin();

			// Each login has two cert directories, ending in 0 and 1. With getMac() non-null, the
			// id is read from 0 into macCertId and the utility is left on 1; otherwise it is read
			// from 1 and the utility is left on 0. If that directory is absent, macCertId stays
			// null and the path is untouched.
			String macDir = "/data/data/com.gardatec.android.service/"

			+ login.cftuid + "/" + login.client_id + "/0";

			String softDir = "/data/data/com.gardatec.android.service/"

			+ login.cftuid + "/" + login.client_id + "/1";

			if (certUtil.getMac() != null) {

				if (new File(macDir).exists()) {

					certUtil.set_dir_path(macDir);

					macCertId = certUtil.getCertId();

					certUtil.set_dir_path(softDir);

				}

			} else {

				if (new File(softDir).exists()) {

					certUtil.set_dir_path(softDir);

					macCertId = certUtil.getCertId();

					certUtil.set_dir_path(macDir);

				}

			}

			TextView view = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_hint_mobile);

			view.setText(2131099764);

			hintView = (TextView) findViewById(com.example.shoumeng_demo.R.string.wepay_hint_msg_cvv);

			labels = getResources().getStringArray(com.example.shoumeng_demo.R.anim.wepay_cycle_5);

		}

	}

	/**
	 * 
	 * 向后台请求数据
	 * 
	 * 
	 * 
	 * @param requestType
	 * 
	 * 
	 * 
	 * @return 请封装为一个Request
	 */

	@Override
	public final HttpRequest buildRequest(int requestType) {

		HttpRequest request = new HttpRequest();

		request.method = 1;

		request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/cl_cert_interface.cgi?ver=2.0&chv=9&req_text=";

		StringBuffer sb = new StringBuffer();

		// Type 0 asks for the user's certs by uid with state=2 and the other filters left empty.
		// Type 1 names pendingCertNo and certType for removal. Any other type sends an empty body.
		switch (requestType) {

		case 0:

			sb.append("request_type=2304");

			sb.append("&uid=").append(session.getLogin().cftuid);

			sb.append("&cn=");

			sb.append("&client_ip=");

			sb.append("&offset=");

			sb.append("&limit=");

			sb.append("&s_time=");

			sb.append("&e_time=");

			sb.append("&state=2");

			break;

		case 1:

			sb.append("request_type=2305");

			sb.append("&uid=").append(session.getLogin().cftuid);

			sb.append("&cn=").append(pendingCertNo);

			sb.append("&crt_type=").append(this.certType);

			sb.append("&client_ip=");

			break;

		}

		request.body = sb.toString();

		return request;

	}

	/**
	 * 
	 * 发起证书查询请求
	 */

	final void queryCerts() {

		this.showProgressWithMessage(0, -1);

	}

	@Override
	public final void handleResponse(int requestType, String response) {

		if (response == null)
			Toast.makeText(this.hostContext,

			R.id.getui_headsup_banner, Toast.LENGTH_SHORT).show();

		// 有数据过来，开始解析
		else
			switch (requestType) {
			case 0:
				try {
					certQuery = new Cl_Cert_Query();
					ModelParser.parse(certQuery, response);
					// Work continues only when showRetcodeError returns true. An empty or missing
					// list shows a hint instead, which leaves listView and certAdapter null.
					if (TenpayUtils.showRetcodeError(this.hostContext,
							certQuery, callingPid)) {
						if ((certQuery.certs == null)
								|| (certQuery.certs.size() == 0))
							this.hintView.setText(2131099771);
						else {
							listView = (ListView) findViewById(com.example.shoumeng_demo.R.string.wepay_hint_valid);
							certAdapter = new CertListAdapter(this, this);
							listView.setAdapter(certAdapter);
						}
					}
				} catch (ParseException e) {
					TenpayUtils.showToast(this.hostContext);
				}
				break;
			case 1:
				try {
					BaseModel res = new BaseModel();
					ModelParser.parse(res, response);

					if (TenpayUtils.showRetcodeError(this.hostContext, res,
							callingPid)) {
						Toast.makeText(this, 2131099769, Toast.LENGTH_LONG)
								.show();

						// The list is edited in place rather than re-queried, so pendingIndex must
						// still match its row in certQuery; -1 skips the removal.
						if (pendingIndex != -1)
							certQuery.getCerts().remove(pendingIndex);
						certAdapter.notifyDataSetChanged();
						if ((pendingCertNo != null)
								&& (pendingCertNo.equals(currentCertId))) {
							// If the removed cert was the one loaded at startup, the active
							// store's directory is wiped and currentCertID cleared. That directory
							// ends in 1 when getMac() is non-null, else 0, as in onCreate.
							String cdir = "/data/data/com.gardatec.android.service/"

							+ session.getLogin().cftuid.trim()
									+ "/"
									+ session.getLogin().client_id.trim()
									+ "/"
									+ (CertUtil.getInstance().getMac() == null ? "0"
											: "1");
							deleteDir(cdir);
							session.getLogin().currentCertID = null;
						}
						pendingCertNo = null;
						pendingIndex = -1;
					}
				} catch (ParseException e) {
					TenpayUtils.showToast(this.hostContext);
				}
				break;
			}
	}

	/**
	 * Empties dir recursively: files are deleted, and subdirectories are emptied and removed with
	 * exceptions ignored; dir itself stays. Returns true only if a subdirectory was met, whatever
	 * the deletes did, and false for a missing path or a plain file.
	 */
	private boolean deleteDir(String dir) {

		boolean flag = false;

		File file = new File(dir);

		if (file.exists() && file.isDirectory()) {

			String[] names = file.list();

			for (int i = 0; i < names.length; i++) {

				File child;

				if (dir.endsWith(File.separator)) {

					child = new File(dir + names[i]);

				} else {

					child = new File(dir + File.separator + names[i]);

				}

				if (child.isFile()) {

					child.delete();

				} else if (child.isDirectory()) {

					this.deleteDir(dir + File.separator + names[i]);

					String subDir = dir + File.separator + names[i];

					try {

						this.deleteDir(subDir);

						final File myFilePath = new File(subDir);

						myFilePath.delete();

					} catch (Exception e) {

					}

					flag = true;

				}

			}

		}

		return flag;

	}

	/**
	 * Built with the instance, so it already exists when onCreate posts it.
	 */
	public Runnable refreshTask = new CertRefreshTask(this);

}
