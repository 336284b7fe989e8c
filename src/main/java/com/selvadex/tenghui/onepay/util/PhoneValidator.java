package com.selvadex.tenghui.onepay.util;

/**
 * Accepts an 11-digit mainland mobile number: 1, then 3-9, then nine digits.
 */
public class PhoneValidator {

    public boolean isValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
