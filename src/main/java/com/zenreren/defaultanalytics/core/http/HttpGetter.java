/*
 * Sends the request parameters as a GET query over HTTPS and checks the response, but only when
 * the device is connected and not already registered. run builds the encoded query from the base
 * class's parameters, appends it to the stored URL, opens the connection from HttpAbstract, then
 * calls checkHttpResponseCode. The connection is shut down afterwards whenever one was obtained.
 * Log text comes from decryptText, a static helper that shifts, rotates and optionally reverses
 * characters.
 */
package com.zenreren.defaultanalytics.core.http;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.zenreren.defaultanalytics.core.system.MConnectivity;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetter extends HttpAbstract {
    public HttpGetter(final Context context, final String url, final ArrayMap<String,String> parameters, final MConnectivity connection) {
        super(context, url, parameters, connection);
    }

    private String getTag() {
        return HttpGetter.class.getSimpleName();
    }

    /**
     * Each char is moved by offset minus cipherKey, then the array is rotated left by rotate
     * places and reversed when flip is set. For example, with no net shift, "abcde" with rotate 2
     * gives "cdeab", and with flip it gives "baedc".
     */
    public static String decryptText(final int length, final String cipher, final int offset, final boolean flip, final int rotate) {
        final char[] source = ((cipher != null) ? cipher.toCharArray() : null);
        final char[] shifted = new char[length];

        for (int i=0; i<length; i++) {
            shifted[i] = (char)(source[i]+offset);
            shifted[i] -= cipherKey;
        }

        if (rotate > 0) {
            final char[] temp = new char[length];
            System.arraycopy(shifted, 0, temp, 0, length);
            System.arraycopy(temp, 0, shifted, length-rotate, rotate);
            System.arraycopy(temp, rotate, shifted, 0, length-rotate);
        }
        final int i = flip ? 1 : 0;
        if (i == 1) {
            final char[] temp = new char[length];
            for (int j = 0;  j < length; j++) {
                temp[j] = shifted[length-j-1];
            }
            return new String(temp);
        }
        return new String(shifted);
    }

    public static int opIndex = 1;

    public static int opCounter = 0;

    public static int cipherKey = 182;

    @Override
    public void run() {

        LogHelper.d(getTag(), ServiceClientUtil.concatenate(decryptText(13, "", 276, true, 10).intern(), Boolean.toString(isConnected())));

        // Both a live connection and an unregistered state are required. Otherwise nothing is sent
        // and only an info line is logged.
        if (isConnected() && !isRegistered()) {

            HttpsURLConnection connection = null;

            try {
                String query = getUriFromParameters().build().getEncodedQuery();

                final String URL = ServiceClientUtil.concatenate(getUrlString(), query);
                // The stored URL is overwritten with the base URL plus the query, so the following
                // log line and later getUrlString calls see the full address.
                this.setUrlString(URL);

                LogHelper.d(getTag(),  ServiceClientUtil.concatenate(decryptText(11, "", 265, false, 10).intern(),getUrlString()));
                connection = getHttpsURLConnection();
                connection.connect();
                checkHttpResponseCode();

            }
            catch (IOException e) {
                // IOException is caught before the general Exception, so network failures get
                // their own fixed message while other errors also log their message.
                LogHelper.e(getTag(), decryptText(32, "", 279, false, 26).intern());
            }
            catch (Exception e) {
                LogHelper.e(getTag(), ServiceClientUtil.concatenate(decryptText(72, "", 277, false, 31).intern(), e.getMessage()));
            }
            finally {
                // A null connection means getHttpsURLConnection never returned, so there is
                // nothing to shut down.
                if (connection != null) {
                    LogHelper.i(getTag(), decryptText(25, "", 283, false, 15).intern());
                    shutdownHttpUrlConnection();
                }
            }
        }
        else {
            LogHelper.i(getTag(), decryptText(78, "", 278, true, 63).intern());
        }
    }

    @Override
    public void setUrlConnectionProperties (HttpsURLConnection urlConnection) {
        // Reads time out after 10 seconds and connects after 15, and doInput allows the response
        // to be read.
        urlConnection.setReadTimeout(10000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setDoInput(true);
    }
}
