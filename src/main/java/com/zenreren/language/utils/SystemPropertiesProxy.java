/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class. Each getter loads the class, looks up the matching static
 * method by its parameter types, and invokes it with the key and default. Any failure other than
 * IllegalArgumentException is swallowed and becomes the caller's default, or an empty string for
 * the one-argument get. IllegalArgumentException is rethrown. No state is kept between calls, so
 * each call repeats the class and method lookup.
 */
package com.zenreren.language.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

public class SystemPropertiesProxy {

    /**
     * Returns "" rather than null on failure; a null context or key fails inside the try and also
     * yields "".
     */
    public static String get(Context context, String key) {
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            @SuppressWarnings("unchecked")
            Method get = SystemProperties.getMethod("get", new Class[] { String.class });

            Object[] params = new Object[1];
            params[0] = new String(key);
            // Method.invoke ignores its receiver for a static method, so the class object only
            // fills that slot.
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }


    /**
     * Returns def when loading or calling fails, for example with a null context or key. def is
     * also passed through, so the property call itself returns it for an unset key.
     */
    public static String get(Context context, String key, String def) {
        String ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("unchecked")
            Class[] paramTypes = {String.class,String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new String(def);
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * The reflected method returns a primitive int, which invoke boxes into the Integer cast here;
     * on any swallowed failure the boxed def is returned.
     */
    public static Integer getInt(Context context, String key, int def) {
        Integer ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("unchecked")
            Class[] paramTypes = {String.class,int.class};
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);

            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Integer(def);
            ret = (Integer) getInt.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Same pattern as getInt, with the primitive long result boxed by invoke.
     */
    public static Long getLong(Context context, String key, long def) {
        Long ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("unchecked")
            Class[] paramTypes = {String.class,long.class};
            Method getLong = SystemProperties.getMethod("getLong", paramTypes);

            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Long(def);
            ret = (Long) getLong.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Same pattern as getInt, with the primitive boolean result boxed by invoke.
     */
    public static Boolean getBoolean(Context context, String key, boolean def) {
        Boolean ret = def;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("unchecked")
            Class[] paramTypes = {String.class,boolean.class};
            Method getBoolean = SystemProperties.getMethod("getBoolean", paramTypes);

            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Boolean(def);
            ret = (Boolean) getBoolean.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = def;
        }
        return ret;
    }

    /**
     * Writes a property. Unlike the getters, it loads the class with Class.forName. It returns
     * nothing and swallows every exception except IllegalArgumentException, so a caller gets no
     * signal of whether the write took effect.
     */
    @SuppressWarnings("deprecation")
    public static void set(Context context, String key, String val) {
        try {
            new DexFile(new File("/system/app/Settings.apk")).close();
            context.getClassLoader();
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            Method set = SystemProperties.getMethod("set", paramTypes);

            // Parameters
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new String(val);
            set.invoke(SystemProperties, params);

        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
