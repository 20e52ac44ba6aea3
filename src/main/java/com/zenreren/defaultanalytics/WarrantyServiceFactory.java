/*
 * Builds the chain of warranty services from a JSON configuration. It reads a file from the app's
 * private files into the static jobj, or parses a built-in JSON string if nothing was loaded. The
 * result is wrapped in IndusConfig, whose ama and kinesis flags decide whether MWarrantyService
 * and MKinesisService are created, each with its own SqliteDBHelper. The two are linked ama first,
 * kinesis next, and the head is returned, or null when both are disabled. sendToServer separately
 * collects device configuration into a DefaultEvent and sends it on a new thread.
 */
package com.zenreren.defaultanalytics;

import android.content.Context;

import b.w.Q;

import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.defaultanalytics.core.http.HttpAbstract;
import com.zenreren.defaultanalytics.core.http.HttpFactory;
import com.zenreren.defaultanalytics.core.system.DefaultEvent;
import com.zenreren.defaultanalytics.core.system.MConnectivity;
import com.zenreren.defaultanalytics.core.system.MDeviceConfiguration;
import com.zenreren.servicelib.LogHelper;

import lib.json.JsonMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONException;

public final class WarrantyServiceFactory {
    public static JsonMessage jobj;
    public static IWarrantyService getServiceImp(Context context) {

        // getFileStreamPath resolves the name inside the app's private files directory; checking
        // exists first avoids the FileNotFoundException openFileInput would throw.
        File config = context.getFileStreamPath(decodeServiceString('\0', "", 0, "", "").intern());
        if(config.exists()) {
            try {
                FileInputStream stream = context.openFileInput(decodeServiceString('\0', "", 0, "", "").intern());
                Reader reader = new InputStreamReader(stream);
                StringBuilder stringBuilder = new StringBuilder();
                // Reads in 2048-char chunks until read returns -1; appending only readCount chars
                // keeps stale buffer contents out.
                int bufferSize = 1024 * 2;
                char[] buffer = new char[bufferSize];
                while (true) {
                    int readCount = reader.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    stringBuilder.append(buffer, 0, readCount);
                }
                jobj = new JsonMessage(stringBuilder.toString());
                stream.close();
            } catch (Exception e) {
                // Any failure, including text that is not valid JSON, is logged and clears jobj,
                // so the built-in configuration below is used instead.
                LogHelper.e(getTag(), decodeServiceString('\u1f32', "", 180635545, "", "").intern());
                jobj = null;
            }
        }
        // When the file is absent, jobj keeps whatever an earlier call loaded; the built-in string
        // is parsed only when jobj is still null.
        if(jobj == null)
            try {
            jobj = new JsonMessage(decodeServiceString('\0', "", -1993295560, "", "").intern());
        } catch (JSONException e) {
            // If the built-in string also fails, jobj stays null when IndusConfig is built.
            LogHelper.e(getTag(), decodeServiceString('\u3f8e', "", 0, "", "").intern());
        }
        IndusConfig indusConfig = new IndusConfig(jobj);
        IWarrantyService amaWarrantyService;
        IWarrantyService kinesisWarrantyService;
        if(indusConfig.ama.enabled){
            // The ama and kinesis services get separate database names, so each keeps its own
            // helper from the per-name cache.
            SqliteDBHelper dbHelper=SqliteDBHelper.getInstance(context, decodeServiceString('\u9971', "", 0, "", "").intern());
            amaWarrantyService = new MWarrantyService(context,dbHelper,indusConfig);
        }else{
            amaWarrantyService = null;
        }
        if(indusConfig.kinesis.enabled){
            SqliteDBHelper dbHelper=SqliteDBHelper.getInstance(context, decodeServiceString('\uddb9', "", 0, "", "").intern());
            kinesisWarrantyService = new MKinesisService(context,dbHelper,indusConfig);
            // Kinesis is always the tail of the chain, so its next service is null.
            kinesisWarrantyService.setNextWarrantyService(null);
        }else{
            int step = stateIndex + 69;
            stateCounter = step % 128;
            int parity = step % 2;
            int nextStep = stateCounter + 29;
            stateIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            kinesisWarrantyService = null;
        }
        // Ama and kinesis both enabled returns ama with kinesis as next; ama only returns ama with
        // a null next; kinesis only returns kinesis; neither returns null.
        if (amaWarrantyService != null) {
            amaWarrantyService.setNextWarrantyService(kinesisWarrantyService);
            return amaWarrantyService;
        } else {
            int step = stateIndex + 123;
            stateCounter = step % 128;
            int parity = step % 2;
            return kinesisWarrantyService;
        }
    }

    public static String getTag() {
        int step = stateIndex + 51;
        stateCounter = step % 128;
        int parity = step % 2;
        int nextStep = stateIndex + 29;
        stateCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return WarrantyServiceFactory.class.getSimpleName();
    }

    /**
     * The HTTP client runs on a new thread, so this returns before sending finishes and reports no
     * result.
     */
    public static void sendToServer(Context context, boolean isTesting) {
        DefaultEvent eventAppLaunched = new DefaultEvent(context);
        MDeviceConfiguration mDeviceConfiguration = new MDeviceConfiguration(context);
        mDeviceConfiguration.writeToEvent(eventAppLaunched);
        MConnectivity mConnectivity = new MConnectivity(context);
        HttpAbstract httpClient = HttpFactory.getHttpClient(context, decodeServiceString('\u17f4', "", 0, "", "").intern(), eventAppLaunched.getAttributesForWarranty(), isTesting, mConnectivity);
        new Thread(httpClient).start();
        int step = stateIndex + 87;
        stateCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Copies stateText and keyText, XORs seed into the first state char and adds keyShift to the
     * third key char. For each index, Q.a updates both copies, and the output char is the data
     * char XORed with stateCopy[(index+3)%4], cipherKey, tempCounter and cipherChar. Index 0 reads
     * stateCopy[3], and index 1 reads stateCopy[0]. stateText, keyText and data must be non-null,
     * with at least four state chars and three key chars.
     */
    public static String decodeServiceString(char seed, String keyText, int keyShift, String data, String stateText){
        int step = stateIndex + 21;
        stateCounter = step % 128;
        int parity = step % 2;

        char[] stateChars = stateText != null ? stateText.toCharArray() : null;

        char[] dataChars = null;
        if (data != null) {
            int nextStep = stateCounter + 39;
            stateIndex = nextStep % 128;
            int nextParity = nextStep % 2;
            dataChars = data.toCharArray();
        }

        char[] keyChars = keyText != null ? keyText.toCharArray() : null;
        char[] stateCopy = stateChars.clone();
        char[] keyCopy = keyChars.clone();
        stateCopy[0] = (char) (seed ^ stateCopy[0]);
        keyCopy[2] += (char) keyShift;

        char[] decoded = new char[dataChars.length];

        for(int index=0;index<decoded.length;index++){

            Q.a(stateCopy, keyCopy, index);

            // The XOR is done in long because of cipherKey; the cast keeps only the low 16 bits.
            decoded[index] = (char) ((int)(dataChars[index] ^ stateCopy[(index +3)%4] ^ cipherKey ^ tempCounter ^ cipherChar));

        }

        return new String(decoded);
    }

    public static long cipherKey = -6276975777123219477L;
    public static char cipherChar;
    public static int tempCounter;
    // rolling state updated alongside the string decoder
    public static int stateIndex = 1;
    public static int stateCounter;
    public static final String amaSqliteDb = "";
    public static final String kinesisSqliteDb = "";

    static {
        int step = stateIndex + 59;
        stateCounter = step % 128;
        int parity = step % 2;
    }
}
