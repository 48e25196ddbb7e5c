/*
 * Stand-in for the payment plugin's MerchantTools (com.bramelio.plugin.utils): UTF-8 URL encoding.
 */
package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MerchantTools {

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
