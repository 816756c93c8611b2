package com.evderen.shucheng.checkcode;

/**
 * Captcha holder that RegisterFragment creates; the check itself is done by {@link CheckGetUtil}.
 */
public class CodeCheck {
}
