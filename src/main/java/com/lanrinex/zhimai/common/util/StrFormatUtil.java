/*
 * Formats numbers for display and checks user input against fixed patterns. The phone, mail,
 * account and password checks show a ToastUtil message themselves when they fail. The code checks
 * and the prefixed phone check only return a result. The single-argument phone and mail checks
 * trim the input before matching.
 */
package com.lanrinex.zhimai.common.util;

import android.text.TextUtils;

import com.lanrinex.zhimai.R;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串格式化与校验。isRightPhone/isRightMail/isRightAccount/isRightPwd 在不通过时自己提示；
 * 验证码的校验由调用方提示。
 */
public class StrFormatUtil {
    /**
     * Matches a 1 followed by exactly ten digits, eleven digits in all.
     */
    private static final Pattern CN_PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Any 5 to 15 digits; this pattern is used when the prefix is not "86".
     */
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern IMG_CODE = Pattern.compile("^[0-9A-Za-z]{4,6}$");

    /**
     * 两位补零，例如 3 -> "03"
     */
    public static String $(int value) {
        // Only 0 to 9 gain a leading zero: 7 gives "07", 12 gives "12", and -3 stays "-3".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * 中国大陆手机号
     */
    public static boolean isRightPhone(String phone) {
        if (phone != null && CN_PHONE.matcher(phone.trim()).matches()) {
            return true;
        }
        ToastUtil.show(R.string.login_reg_phone_format_error);
        return false;
    }

    /**
     * 带国家区号的手机号；不提示
     */
    public static boolean isRightPhone(String prefix, String phone) {
        if (phone == null) {
            return false;
        }
        // Nothing is trimmed here, so " 12345" fails. A null prefix takes the PHONE branch.
        return "86".equals(prefix) ? CN_PHONE.matcher(phone).matches() : PHONE.matcher(phone).matches();
    }

    public static boolean isRightMail(String mail) {
        if (mail != null && MAIL.matcher(mail.trim()).matches()) {
            return true;
        }
        ToastUtil.show(R.string.reg_hint_input_mail);
        return false;
    }

    /**
     * 账号为手机号或邮箱（含"@"）
     */
    public static boolean isRightAccount(String account) {
        // Any "@" routes the input to the mail check and everything else to the phone check, so
        // exactly one of their toasts appears on failure.
        if (account != null && account.contains("@")) {
            return isRightMail(account);
        }
        return isRightPhone(account);
    }

    public static boolean isRightSmsCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }

    public static boolean isRightImgCode(String code) {
        return code != null && IMG_CODE.matcher(code).matches();
    }

    /**
     * 密码不能为空、不能含空白字符；长度（8-32位）的提示由各页面显示
     */
    public static boolean isRightPwd(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(R.string.password_not_null);
            return false;
        }
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isWhitespace(pwd.charAt(i))) {
                ToastUtil.show(R.string.password_not_contain_blank);
                return false;
            }
        }
        // A length outside 8 to 32 returns false without a toast; a 7-character password is one
        // example.
        return pwd.length() >= 8 && pwd.length() <= 32;
    }

    /**
     * 是否含有表情符号
     */
    public static boolean hasEmoji(String str) {
        if (str == null) {
            return false;
        }
        // Steps by code point, so a surrogate pair is tested as one character and i advances by 2
        // over it.
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (codePoint >= 0x1F000
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                    || codePoint == 0x200D) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    public static String getFloat2(float value) {
        // Locale.ENGLISH keeps "." as the decimal mark on every device locale; 3.14159f gives
        // "3.14".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    public static String getFloat1(float value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }
}
