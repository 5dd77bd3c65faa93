/*
 * Maps an integer error code to a localized string from the app's resources. Codes 7 and 8 map to
 * socket errors, 400, 404 and 500 to their HTTP texts, and 2 to a generic HTTP error.
 */
package com.lanrinex.zhimai.common.exception;

import android.content.Context;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;

public class ErrorMessageFactory {
    /**
     * Read once when the class is first used, so every later call reuses that same context.
     */
    private static Context mContext = App.getContext();

    public static String create(int code) {
        String message;
        switch (code) {
            case 8:
                message = mContext.getResources().getString(R.string.error_socket_unreachable);
                break;
            case 7:
                message = mContext.getResources().getString(R.string.error_socket_timeout);
                break;
            case 500:
                message = mContext.getResources().getString(R.string.error_http_500);
                break;
            case 404:
                message = mContext.getResources().getString(R.string.error_http_404);
                break;
            case 400:
                message = mContext.getResources().getString(R.string.error_http_400);
                break;
            case 2:
                message = mContext.getResources().getString(R.string.error_http);
                break;
            // Any other code, for example 401 or 0, gets the unknown-error text.
            default:
                message = mContext.getResources().getString(R.string.error_unkown);
                break;
        }
        return message;
    }
}
