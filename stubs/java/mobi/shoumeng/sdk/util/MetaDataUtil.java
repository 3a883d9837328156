// Stand-in for the ShouMeng core library: reads the application's <meta-data> values.
package mobi.shoumeng.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {
    private static Object get(Context context, String key) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, String key, String defValue) {
        Object value = get(context, key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getInt(Context context, String key, int defValue) {
        Object value = get(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
