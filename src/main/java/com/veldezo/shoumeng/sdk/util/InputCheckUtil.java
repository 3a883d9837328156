/*
 * Validates the real-name and ID-number fields. checkName tests the trimmed text against a
 * pattern. checkIdNumber also verifies the check character and shows a toast when the check fails.
 */
package com.veldezo.shoumeng.sdk.util;

import android.widget.Toast;

import com.veldezo.shoumeng.sdk.widget.input.IdNumberEditText;
import com.veldezo.shoumeng.sdk.widget.input.NameEditText;

import java.util.regex.Pattern;

public class InputCheckUtil {
    /**
     * Two to fifteen characters from U+4E00 to U+9FA5, or the middle dot.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** A real name: 2 to 15 Chinese characters (with '·' for compound names). */
    public static boolean checkName(NameEditText input) {
        return NAME.matcher(input.getText().toString().trim()).matches();
    }

    /** An 18-character ID number whose last character is its check code; warns the user otherwise. */
    public static boolean checkIdNumber(IdNumberEditText input) {
        String id = input.getText().toString().trim();
        boolean valid = ID.matcher(id).matches();
        if (valid) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // The pattern guarantees the first 17 characters are digits, so each term is 0 to
                // 9 times its weight.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The sum modulo 11 picks the expected character: a sum of 24 gives 24 % 11 = 2 and so
            // 'X'; a lowercase x is accepted by upper-casing.
            valid = CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }
        if (!valid) {
            Toast.makeText(input.getContext(), "请输入正确的身份证号码", Toast.LENGTH_LONG).show();
        }
        return valid;
    }
}
