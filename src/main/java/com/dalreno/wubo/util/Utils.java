/*
 * Assorted helpers: toasts, the build version, a network check, money and order-number formatting,
 * and the display name for a payment source code.
 */
package com.dalreno.wubo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dalreno.wubo.BuildConfig;

import java.math.BigDecimal;

public class Utils {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getVersionCode() {
        return "" + BuildConfig.VERSION_CODE;
    }

    /** 是否有网络 */
    public static boolean inspectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 元，最多一位小数，去掉末尾的0 */
    public static String num2Str1(float num) {
        return round(num, 1);
    }

    /** 元，最多两位小数，去掉末尾的0 */
    public static String num2Str2(float num) {
        return round(num, 2);
    }

    private static String round(float num, int scale) {
        // Float.toString comes first, so the float's shortest decimal form is rounded rather than
        // its binary value: 2.675f gives 2.68 at scale 2. stripTrailingZeros turns 12.50 into
        // 12.5, and toPlainString prints 10 rather than 1E+1.
        return new BigDecimal(Float.toString(num)).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** 订单号每四位一组 */
    public static String formatOrder(String orderId) {
        if (orderId == null) {
            return "";
        }
        // Puts a space after every four characters that have more after them: 1234567890 becomes
        // 1234 5678 90, with no trailing space.
        return orderId.replaceAll("(.{4})(?=.)", "$1 ");
    }

    public static String getPayName(int pay_source) {
        // Unknown codes, including 0, give an empty string.
        switch (pay_source) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 3:
                return "银联";
            case 4:
                return "快捷支付";
            case 5:
                return "龙支付";
            default:
                return "";
        }
    }
}
