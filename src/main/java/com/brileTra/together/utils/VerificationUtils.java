/*
 * Checks a phone number by delegating entirely to CommonUtils.isChinaPhoneLegalStart1.
 */
package com.brileTra.together.utils;

/**
 * 判断号码是否标准
 *
 */
public class VerificationUtils {

    /**
     * 验证手机号码是否标准
     */
    public static boolean isPhoneNum(String s) {
        return CommonUtils.isChinaPhoneLegalStart1(s);
    }

}
