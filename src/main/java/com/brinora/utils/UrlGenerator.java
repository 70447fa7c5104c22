package com.brinora.utils;

import com.brinora.config.Constants;

/**
 * Builds the URLs of the app's API: a base URL per host, and the request path per request code.
 * Every base URL is read from Constants when asked for, so pointing Constants' URL fields at
 * another server moves every later request there.
 */
public class UrlGenerator {

    /**
     * @param code 1 (login) and 20049 (payment) go to the secure host, 20051 (horoscope uploads)
     *             to the image host, every other code to the main host.
     */
    public static String getRetrofitBaseUrl(int code) {
        switch (code) {
            case 1:
            case 20049:
                return Constants.SERVER_URL_SSL;
            case 20051:
                return Constants.SERVER_URL_IMG;
            default:
                return Constants.SERVER_URL;
        }
    }

    /** The path, relative to the base URL, that serves the given request code. */
    public static String getRetrofitRequestUrlForPost(int code) {
        return "service/" + code;
    }
}
