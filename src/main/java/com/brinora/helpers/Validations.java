/*
 * Maps a server response code string to a localized message resource. Surrounding spaces are
 * trimmed and null counts as the empty code. Any code that is not listed, including the empty one,
 * falls back to the generic 600 error text.
 */
package com.brinora.helpers;

import android.content.Context;

import com.brinora.R;

/** Turns a server response code into the text shown to the member. */
public class Validations {

    /** @return the error_success text for "200", otherwise the message for the code */
    public static String pageValidation(String responseCode, Context context) {
        // Trimming lets " 602 " match case "602". Mapping null to "" keeps the switch from
        // throwing, since a switch on a null String throws NullPointerException.
        String code = responseCode == null ? "" : responseCode.trim();
        switch (code) {
            case "200":
                return context.getString(R.string.error_success);
            case "601":
                return context.getString(R.string.error_unknown_id);
            case "602":
                return context.getString(R.string.error_wrong_password);
            case "603":
                return context.getString(R.string.login_suspended);
            case "604":
                return context.getString(R.string.got_married);
            case "605":
                return context.getString(R.string.error_wrong_otp);
            case "616":
                return context.getString(R.string.error_616);
            case "626":
                return context.getString(R.string.memcache_error);
            case "744":
                return context.getString(R.string.error_744);
            case "745":
                return context.getString(R.string.error_745);
            default:
                return context.getString(R.string.vp_commom_error_600);
        }
    }
}
