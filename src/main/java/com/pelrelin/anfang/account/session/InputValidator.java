/*
 * Pattern checks for email and mobile input; the email pattern is the one SubmitClickListener
 * applies.
 */
package com.pelrelin.anfang.account.session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {

    public static boolean isValidEmail(String str) {
        String regex = "^[a-zA-Z0-9][\\w\\.\\-]*[a-zA-Z0-9]+@[a-zA-Z0-9][a-zA-Z0-9\\.\\-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isValidPhone(String str) {
        // Allows prefixes made of "+", zeros, "86" and hyphens before an 11-digit number starting
        // 13, 14, 15, 18 or 19; "+86-13812345678" and "013812345678" both match.
        String regExp = "^((((\\+*)|(0*)86)*)|(0)*)((-)*)((13)|(14)|(15)|(18)|(19))\\d{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);

        boolean ret = m.matches();
        System.currentTimeMillis();
        return ret;
    }

}
