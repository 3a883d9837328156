/*
 * Replaces the text parsing with bitmap decoding, so no ResponseParser is needed.
 */
package com.veldezo.shoumeng.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Downloads a picture (GET) and decodes it into a Bitmap. */
public class ImageRequest extends HttpRequest<Bitmap> {
    public ImageRequest(Context context, RequestHandler handler, ResponseCallback<Bitmap> callback) {
        super(context, handler, null, callback);
    }

    @Override
    protected Object handle(byte[] data) {
        // Undecodable bytes give null rather than an exception, so the callback gets onSuccess
        // with null.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
