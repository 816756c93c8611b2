package com.evderen.shucheng.checkcode;

import java.util.Random;

/**
 * Makes the four-digit captcha shown by {@link CheckView} and checks what the user typed.
 */
public class CheckGetUtil {

    private static final Random RANDOM = new Random();

    /** Four random digits, one per array slot. */
    public static String[] getCheckNum() {
        String[] num = new String[4];
        for (int i = 0; i < num.length; i++) {
            num[i] = String.valueOf(RANDOM.nextInt(10));
        }
        return num;
    }

    /** True when the typed text is exactly the digits of checkNum in order. */
    public static boolean checkNum(String userCheck, String[] checkNum) {
        if (userCheck == null || checkNum == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : checkNum) {
            sb.append(s);
        }
        return sb.length() > 0 && sb.toString().equals(userCheck.trim());
    }
}
