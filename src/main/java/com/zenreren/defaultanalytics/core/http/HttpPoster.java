/*
 * Sends the request parameters as a POST body over HTTPS when the device is connected, then checks
 * the response code. run opens the connection from HttpAbstract, writes the encoded query through
 * a buffered writer whose charset name comes from decryptChars, closes the streams, and
 * disconnects in finally. Unlike the GET path, it does not consult the registration state.
 * decryptChars depends on the static xorMask, hashKey and mixSeed as well as on what Q.a does to
 * its key arrays.
 */
package com.zenreren.defaultanalytics.core.http;

import android.content.Context;

import androidx.collection.ArrayMap;
import b.w.Q;

import com.zenreren.defaultanalytics.core.system.MConnectivity;
import com.zenreren.servicelib.LogHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.net.ssl.HttpsURLConnection;

public class HttpPoster extends HttpAbstract {
    public HttpPoster(final Context context, final String url, final ArrayMap<String,String> parameters, final MConnectivity connection) {
        super(context, url, parameters, connection);
    }

    private String getTag() {
        return HttpPoster.class.getSimpleName();
    }

    public static String decryptChars(final char keyMask, final String source, final String keyChars, final String stateChars, final int stateDelta) {

        final char[] stateSource = ((stateChars != null) ? stateChars.toCharArray() : null);
        final char[] keySource = ((keyChars != null) ? keyChars.toCharArray() : null);
        final char[] data = ((source != null) ? source.toCharArray() : null);

        char[] rkey = keySource.clone();
        char[] ekey = stateSource.clone();

        // The first key char is XORed with keyMask and the third state char is raised by
        // stateDelta before any output is produced.
        rkey[0] ^= keyMask;
        ekey[2] += (char)stateDelta;

        char[] result = new char[data.length];

        for (int i=0; i<result.length; i++) {
            Q.a(rkey , ekey, i);
            // The cast binds before %, so the key slot cycles 3, 0, 1, 2 as i goes from 0 to 3.
            // Each output char also XORs in hashKey, mixSeed and xorMask, and the result is
            // truncated to a char.
            result[i] = (char)(data[i]^rkey[(char)(i+3)%4]^hashKey^mixSeed^xorMask);
        }

        return new String(result);
    }

    public static int opIndex = 1;
    public static int opCounter = 0;

    public static char xorMask = '\u1840';
    public static long hashKey = 0;
    public static int mixSeed = 0;

    @Override
    public void run() {

        HttpsURLConnection connection = null;
        if (isConnected()) {
            try {
                connection = getHttpsURLConnection();

                final String query = getUriFromParameters().build().getEncodedQuery();
                FilterOutputStream os = new BufferedOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, decryptChars('\uc2b0', "", "", "\0\0\0\0", 1628837502).intern()));
                // Getting the output stream already opens the connection, so the body is fully
                // written and closed before the later connect call, which then has no further
                // effect.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                checkHttpResponseCode();
            }
            catch (IOException e) {
                // Only IOException is caught, so any other exception leaves run after the finally
                // block disconnects.
                LogHelper.e(getTag(),decryptChars('\u4739', "", "", "\0\0\0\0", 0).intern());
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        else {
            LogHelper.i(getTag(), decryptChars('\u5e1e', "", "", "\0\0\0\0", 0).intern());
        }
    }

    @Override
    public void setUrlConnectionProperties(final HttpsURLConnection urlConnection) {
        // doOutput enables the request body, and a chunk length of 0 selects the default chunk
        // size, so the body length need not be known in advance.
        urlConnection.setDoOutput(true);
        urlConnection.setChunkedStreamingMode(0);
    }
}
