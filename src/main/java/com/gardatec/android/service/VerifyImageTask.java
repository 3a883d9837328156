/*
 * Loads an image on a background thread and, on the UI thread, shows it in place of the tip; the
 * error button is shown in every case.
 */
package com.gardatec.android.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.gardatec.android.dialog.NetRequestSender;

import java.io.InputStream;
import java.net.URL;

/** Loads the verify-code picture of a login and shows it. */
final class VerifyImageTask extends AsyncTask<String, Void, Bitmap> {
	private final LoginActivity activity;

	VerifyImageTask(LoginActivity activity, byte kind) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// urls[0] is resolved by NetRequestSender.serverUrl, and try-with-resources closes the
			// stream even when decoding fails.
			try (InputStream in = new URL(NetRequestSender.serverUrl(urls[0])).openStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// With no bitmap, the old picture and the tip keep their current visibility.
		if (bitmap != null) {
			activity.verifyImage.setImageBitmap(bitmap);
			activity.verifyImage.setVisibility(View.VISIBLE);
			activity.verifyTip.setVisibility(View.GONE);
		}
		// a code that cannot be read, or a picture that did not come, can be asked for anew
		activity.errorButton.setVisibility(View.VISIBLE);
	}
}
