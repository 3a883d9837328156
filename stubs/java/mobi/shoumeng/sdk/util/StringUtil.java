// Stand-in for the ShouMeng core library: string checks.
package mobi.shoumeng.sdk.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
