package com.zenreren.defaultanalytics.core.utils;

import lib.json.JsonMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

@SuppressWarnings("unused")
public class JSONParser {
    public static int lastSeed;
    public static int seed = 1;
    public static char[] keyChars = {};
    public InputStream is              = null;
    public JsonMessage jobject         = null;
    public String jstring              = "";
    public URL Url                     = null;
    public HttpURLConnection urlConnection = null;
    public String TAG                  = decodeString(true, new int[]{}, null).intern();
    // constructor
    public JSONParser() throws UnsupportedEncodingException {   }

    /*---------------------+
     | Make HTTP Request
     +---------------------*/
    public JsonMessage makeHttpRequest(String url) {
        try {
            Url = new URL(url);
            urlConnection = (HttpURLConnection) Url.openConnection();
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, decodeString(true, new int[]{}, "").intern()), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + decodeString(false, new int[]{}, "").intern());
                int next = lastSeed + 47;
                seed = next % 128;
            }
            is.close();
            jstring = sb.toString();
            // try parse the string to a JSON object
            try {
                jobject = new JsonMessage(jstring);
                int next = lastSeed + 35;
                seed = next % 128;
            } catch (JSONException e) {
                e.printStackTrace();
                jobject = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        urlConnection.disconnect();
        // return JSON object
        return jobject;
    }

    public static String decodeString(boolean eLens, int[] lengths, String eContent) throws UnsupportedEncodingException {
        byte[] content = (eContent != null) ? eContent.getBytes("ISO-8859-1") : null;
        int offset = lengths[0];
        int size = lengths[1];
        int steps = lengths[2];
        int rotation = lengths[3];
        char[] chars = keyChars;
        char[] copy = new char[size];
        System.arraycopy(chars, offset, copy, 0, size);
        char[] tmp;
        int next;
        if (content != null) {
            next = seed + 113;
            lastSeed = next % 128;
            tmp = new char[size];
            char lastChar = 0;
            for (int i = 0; i < size; i++) {
                next = seed + 71;
                lastSeed = next % 128;
                if (next % 2 != 0 ? content[i] == 0 : content[i] == 1) {
                    tmp[i] = (char) ((1 + (copy[i] << 1)) - lastChar);
                } else {
                    tmp[i] = (char) ((copy[i] << 1) - lastChar);
                }
                lastChar = tmp[i];
            }
        } else {
            tmp = copy;
        }
        if (rotation > 0) {
            char[] tmp2 = new char[size];
            System.arraycopy(tmp, 0, tmp2, 0, size);
            System.arraycopy(tmp2, 0, tmp, size-rotation, rotation);
            System.arraycopy(tmp2, rotation, tmp, 0, size - rotation);
        }
        char[] reverse;
        if (eLens) {
            reverse = new char[size];
            for (int i = 0; i < size; i++) {
                reverse[i] = tmp[size - i - 1];
                next = lastSeed + 57;
                seed = next % 128;
            }
        } else {
            reverse = tmp;
        }
        if (steps > 0)
            for (int i = 0; i < size; i++)
                reverse[i] -= lengths[2];
        return new String(reverse);
    }
}
