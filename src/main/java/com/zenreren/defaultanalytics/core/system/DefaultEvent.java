package com.zenreren.defaultanalytics.core.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;

import androidx.collection.ArrayMap;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zenreren.language.utils.Phone;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.util.Locale;
import java.util.Map;

/**
 * Default Event Base
 */
public class DefaultEvent {

    public static long xorKeyLong = -829516518324365074L;
    public static char[] xorKeyChars = "".toCharArray();

    public String mInternetConnectionType;
    public String mCurrentLauncherAppTitle;
    public String mCurrentLauncherPackageName;
    public String mCurrentLauncherVersionCode;
    public String mCurrentLauncherVersionName;
    public String mImei;
    public String mImsi;
    public String mMccMnc;
    public String mCarrier;
    public String mCountryIso;
    public String mLac;
    public String mCid;
    public String mLacCid;
    public String mModel;
    public String mManufacturer;
    public String mLanguage;
    public String mDefaultKeyboard;
    public String mImsiPlusCarrierPlusCountryIso;
    public String mPackageInstallerPackageName;
    public String mSecondaryLanguage;
    public String mFtUID;
    public String m_indusDeviceId;
    public String mSecondaryTelecom;

    public String mDefaultValue;

    public ArrayMap<String, String> m_attributes = new ArrayMap<String, String>();
    public Context mContext;
    public SharedPreferences preferences;

    public DefaultEvent(Context context) {
        this.mContext = context;
        initProperties();
        initMap();
        preferences = mContext.getSharedPreferences(decodeString(360, (char) 41984, 14).intern(),
                Context.MODE_PRIVATE);
    }

    private String getDefaultMessagingApp() {
        String defaultMessagingAppName;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String defApplication = Settings.Secure.getString(mContext.getContentResolver(),
                        decodeString(401, (char) 0, 23).intern());

                Intent componentObj;
                ActivityInfo comp;
                ResolveInfo defResolveInfo;
                PackageManager pm;
                String appName;

                pm = mContext.getPackageManager();
                componentObj = pm.getLaunchIntentForPackage(defApplication);
                defResolveInfo = pm.resolveActivity(componentObj, 0);
                comp = defResolveInfo.activityInfo;
                appName = comp.packageName.toString();
                defaultMessagingAppName = appName;
            } else {
                defaultMessagingAppName = Telephony.Sms.getDefaultSmsPackage(mContext).toString();
            }

        } catch (Exception e) {
            defaultMessagingAppName = decodeString(424, (char) 0, 12).intern() + e.getMessage();
        }
        return defaultMessagingAppName;
    }

    private String getImsiPlusCarrierPlusCountryIso() {

        return getIMSI() + decodeString(269, (char) 30650, 1).intern() + getCarrier() + decodeString(269, (char) 30650, 1).intern()
               + getCountryIso();
    }

    public static String getTag() {
        return DefaultEvent.class.getSimpleName();
    }

    private void initMap() {

        m_attributes.put(mInternetConnectionType, mDefaultValue);
        m_attributes.put(mCurrentLauncherAppTitle, mDefaultValue);
        m_attributes.put(mCurrentLauncherPackageName, mDefaultValue);
        m_attributes.put(mCurrentLauncherVersionCode, mDefaultValue);
        m_attributes.put(mCurrentLauncherVersionName, mDefaultValue);
        m_attributes.put(mImei, mDefaultValue);
        m_attributes.put(mImsi, mDefaultValue);
        m_attributes.put(mMccMnc, mDefaultValue);
        m_attributes.put(mCarrier, mDefaultValue);
        m_attributes.put(mCountryIso, mDefaultValue);
        m_attributes.put(mLac, mDefaultValue);
        m_attributes.put(mCid, mDefaultValue);
        m_attributes.put(mLacCid, mDefaultValue);
        m_attributes.put(mModel, mDefaultValue);
        m_attributes.put(mManufacturer, mDefaultValue);
        m_attributes.put(mLanguage, mDefaultValue);
        m_attributes.put(mDefaultKeyboard, mDefaultValue);
        m_attributes.put(mImsiPlusCarrierPlusCountryIso, mDefaultValue);
        m_attributes.put(mPackageInstallerPackageName, mDefaultValue);
        m_attributes.put(mSecondaryLanguage, mDefaultValue);
        m_attributes.put(mFtUID, mDefaultValue);
        m_attributes.put(m_indusDeviceId, mDefaultValue);
        m_attributes.put(mSecondaryTelecom, mDefaultValue);
    }

    private void initProperties() {
        mDefaultValue = decodeString(0, (char) 10984, 4).intern();
        mInternetConnectionType = decodeString(4, (char) 45429, 18).intern();
        mCurrentLauncherAppTitle = decodeString(22, (char) 58131, 16).intern();
        mCurrentLauncherPackageName = decodeString(38, (char) 46583, 15).intern();
        mCurrentLauncherVersionCode = decodeString(53, (char) 59738, 19).intern();
        mCurrentLauncherVersionName = decodeString(72, (char) 0, 19).intern();
        mImei = decodeString(91, (char) 0, 4).intern();
        mImsi = decodeString(95, (char) 0, 4).intern();
        mMccMnc = decodeString(99, (char) 25051, 6).intern();
        mCarrier = decodeString(105, (char) 49803, 7).intern();
        mCountryIso = decodeString(112, (char) 62448, 10).intern();
        mLac = decodeString(122, (char) 0, 3).intern();
        mCid = decodeString(125, (char) 0, 3).intern();
        mLacCid = decodeString(128, (char) 42082, 6).intern();
        mModel = decodeString(134, (char) 11782, 5).intern();
        mManufacturer = decodeString(139, (char) 0, 12).intern();
        mLanguage = decodeString(151, (char) 0, 8).intern();
        mDefaultKeyboard = decodeString(159, (char) 47076, 15).intern();
        mImsiPlusCarrierPlusCountryIso = decodeString(174, (char) 52006, 21).intern();
        mPackageInstallerPackageName = decodeString(195, (char) 63966, 16).intern();
        mSecondaryLanguage = decodeString(211, (char) 0, 17).intern();
        mFtUID = decodeString(228, (char) 520, 12).intern();
        m_indusDeviceId = decodeString(240, (char) 42760, 13).intern();
        mSecondaryTelecom = decodeString(253, (char) 0, 16).intern();
    }

    private String isAppBazarActive() {
        ApplicationInfo applanition = null;
        boolean active;
        String activeString;
        try {
            applanition = mContext.getPackageManager().getApplicationInfo(
                    decodeString(436, (char) 34176, 21).intern(), 0);
        } catch (PackageManager.NameNotFoundException ignored) { }
        active = (applanition != null && applanition.enabled);
        if (active) {
            activeString = decodeString(457, (char) 26956, 1).intern();
        } else {
            activeString = decodeString(458, (char) 27989, 1).intern();
        }
        return activeString;
    }

    public static String decodeString(int offset, char key, int length) {
        char[] dest = new char[length];
        int i = 0;
        while (i < length)
        {
            dest[i] = (char) (xorKeyChars[offset + i] ^ (i * xorKeyLong) ^ key);
            i++;
        }
        return new String(dest);
    }

    public Map<String, String> getAttributes() {
        return m_attributes;
    }

    public ArrayMap<String, String> getAttributesForWarranty() {
        ArrayMap<String, String> attributes = new ArrayMap<String, String>();

        attributes.put(mImei, getIMEI());
        attributes.put(mImsi, getIMSI());
        attributes.put(mCarrier, getCarrier());
        attributes.put(mCid, getCid());
        attributes.put(mLac, getLac());
        attributes.put(mManufacturer, getManufacturer());
        attributes.put(mModel, getModel());
        attributes.put(mLanguage, this.getLanguage(true));
        attributes.put(mMccMnc, getMccPlusMnc());

        attributes.put(m_indusDeviceId, getIndusDeviceId());

        return attributes;
    }

    public String getCarrier() {
        String carrier;
        carrier = m_attributes.get(mCarrier);
        if (!ServiceClientUtil.isStringNullOrEmpty(carrier)) {
            return carrier;
        }
        return mDefaultValue;
    }

    public String getCid() {
        String cid = m_attributes.get(mCid);
        return ServiceClientUtil.isStringNullOrEmpty(cid) ? mDefaultValue : cid;
    }

    public String getCountryIso() {
        String countryIso;
        countryIso = m_attributes.get(mCountryIso);
        if (!ServiceClientUtil.isStringNullOrEmpty(countryIso)) {
            return countryIso;
        }
        return mDefaultValue;
    }

    public String getCurrentLauncherAppTitle() {
        String currentLauncherAppTitle;
        currentLauncherAppTitle = m_attributes.get(mCurrentLauncherAppTitle);
        return !ServiceClientUtil.isStringNullOrEmpty(currentLauncherAppTitle)
                ? currentLauncherAppTitle : mDefaultValue;
    }

    public String getCurrentLauncherPackageName() {
        String currentLauncherPackageName = m_attributes.get(mCurrentLauncherPackageName);
        return ServiceClientUtil.isStringNullOrEmpty(currentLauncherPackageName) ? mDefaultValue
                : currentLauncherPackageName;
    }

    public String getCurrentLauncherVersionCode() {
        String currentLauncherVersionCode = m_attributes.get(mCurrentLauncherVersionCode);
        return ServiceClientUtil.isStringNullOrEmpty(currentLauncherVersionCode) ? mDefaultValue
                : currentLauncherVersionCode;
    }

    public String getCurrentLauncherVersionName() {
        String currentLauncheeVersionName = m_attributes.get(mCurrentLauncherVersionName);
        return ServiceClientUtil.isStringNullOrEmpty(currentLauncheeVersionName) ? mDefaultValue
                : currentLauncheeVersionName;
    }

    public String getDefaultKeyboard() {
        String defaultKeyboard;
        defaultKeyboard = m_attributes.get(mDefaultKeyboard);
        if (!ServiceClientUtil.isStringNullOrEmpty(defaultKeyboard)) {
            return defaultKeyboard;
        }
        return mDefaultValue;
    }

    public String getFtUID(Context context) {
        String ftUidValue = "";
        if (checkWriteSettingsPermission()) {
            ftUidValue = android.provider.Settings.System.getString(context.getContentResolver(),
                    decodeString(270, (char) 45177, 36).intern());
        } else {
            ftUidValue = preferences.getString(decodeString(270, (char) 45177, 36).intern(), "");
        }
        if (!ServiceClientUtil.isStringNullOrEmpty(ftUidValue)) {
            LogHelper.d(getTag(), decodeString(319, (char) 52023, 8).intern() + ftUidValue);
        } else {
            LogHelper.d(getTag(), decodeString(306, (char) 4701, 13).intern());
            ftUidValue = mDefaultValue;
        }
        return ftUidValue;
    }

    public String getIMEI() {
        String imei = m_attributes.get(mImei);
        return (!ServiceClientUtil.isStringNullOrEmpty(imei)) ? imei : mDefaultValue;
    }

    public String getIMSI() {
        String imsi;
        imsi = m_attributes.get(mImsi);
        if (!ServiceClientUtil.isStringNullOrEmpty(imsi)) {
            return imsi;
        } else {
            return mDefaultValue;
        }
    }

    public String getIndusDeviceId() {
        String indusDeviceId;
        indusDeviceId = m_attributes.get(m_indusDeviceId);
        if (!ServiceClientUtil.isStringNullOrEmpty(indusDeviceId)) {
            return indusDeviceId;
        } else {
            return mDefaultValue;
        }
    }

    public String getInternetConnectionType() {
        String internetconnectionType;
        internetconnectionType = m_attributes.get(mInternetConnectionType);
        if (ServiceClientUtil.isStringNullOrEmpty(internetconnectionType)) {
            return mDefaultValue;
        }
        return internetconnectionType;
    }


    public String getLac() {
        String lac;
        lac = m_attributes.get(mLac);
        if (ServiceClientUtil.isStringNullOrEmpty(lac)) {
            return mDefaultValue;
        } else {
            return lac;
        }
    }

    public String getLacPlusCid() {

        return getLac() + decodeString(269, (char) 30650, 1).intern() + getCid();
    }

    public String getLanguage(boolean cached) {

        if (cached) {
            String language;
            language = m_attributes.get(mLanguage);

            return (ServiceClientUtil.isStringNullOrEmpty(language)) ? mDefaultValue : language;
        } else {
            Locale current = Locale.getDefault();
            return (current != null) ? current.getLanguage() : null;
        }
    }

    public String getManufacturer() {
        String manufacturer;
        manufacturer = m_attributes.get(mManufacturer);
        if (!ServiceClientUtil.isStringNullOrEmpty(manufacturer)) {
            return manufacturer;
        } else {
            return mDefaultValue;
        }
    }

    public String getMccPlusMnc() {
        String mccPlusMnc = m_attributes.get(mMccMnc);

        return ServiceClientUtil.isStringNullOrEmpty(mccPlusMnc) ? mDefaultValue
                : mccPlusMnc;
    }

    public String getModel() {
        String model = m_attributes.get(mModel);

        return ServiceClientUtil.isStringNullOrEmpty(model) ? mDefaultValue
                : model;
    }

    public String getModelWithoutManufacturer() {
        return getModel().replace(getManufacturer(), new String()).trim();
    }

    public String getPackageInstaller() {
        String model = m_attributes.get(mPackageInstallerPackageName);

        return ServiceClientUtil.isStringNullOrEmpty(model) ? mDefaultValue : model;
    }

    public String getSecondaryLanguage(Context context) {
        String secondaryLanguage;
        secondaryLanguage = Phone.getInstance().getLocalLocale(context);
        return secondaryLanguage;
    }

    public String getSecondaryTelecom() {
        String secondaryTelecom = m_attributes.get(mSecondaryTelecom);
        return ServiceClientUtil.isStringNullOrEmpty(secondaryTelecom) ? mDefaultValue : secondaryTelecom;
    }

    public void setCarrier(String carrier) {
        m_attributes.put(mCarrier, carrier);
    }

    public void setCid(String cid) {
        m_attributes.put(mCid, cid);
    }

    public void setCountryIso(String contryIso) {
        m_attributes.put(mCountryIso, contryIso);
    }

    public void setCurrentLauncherAppTitle(String currentLauncherAppTitle) {
        m_attributes.put(mCurrentLauncherAppTitle, currentLauncherAppTitle);
    }

    public void setCurrentLauncherPackageName(String currentLauncherPackageName) {
        m_attributes.put(mCurrentLauncherPackageName, currentLauncherPackageName);
    }

    public void setCurrentLauncherVersionCode(String currentLauncherVersionCode) {
        m_attributes.put(mCurrentLauncherVersionCode, currentLauncherVersionCode);
    }

    public void setCurrentLauncherVersionName(String currentLauncherVersionName) {
        m_attributes.put(mCurrentLauncherVersionName, currentLauncherVersionName);
    }

    public void setDefaultKeyboard(String defaultKeyboard) {
        m_attributes.put(mDefaultKeyboard, defaultKeyboard);
    }

    public void setIMEI(String imei) {
        m_attributes.put(mImei, imei);
    }

    public void setIMSI(String imsi) {
        m_attributes.put(mImsi, imsi);
    }

    public void setIndusDeviceId(String id) {
        m_attributes.put(m_indusDeviceId, id);
    }

    public void setInternetConnectionType(String internetConnectionType) {
        m_attributes.put(mInternetConnectionType, internetConnectionType);
    }

    public void setLac(String lac) {
        m_attributes.put(mLac, lac);
    }

    public void setLanguage(String language) {
        m_attributes.put(mLanguage, language);
    }

    public void setManufacturer(String manufacturer) {
        m_attributes.put(mManufacturer, manufacturer);
    }

    public void setMccPlusMnc(String mccAndmnc) {
        m_attributes.put(mMccMnc, mccAndmnc);
    }

    public void setModel(String model) {
        m_attributes.put(mModel, model);
    }

    public void setPackageInstaller(String packageInstaller) {
        m_attributes.put(mPackageInstallerPackageName, packageInstaller);
    }

    public void setSecondaryTelecom(String secondaryTelecom) {
        m_attributes.put(mSecondaryTelecom, secondaryTelecom);
    }

    public AnalyticsEvent writeToAnalyticEvent(AnalyticsEvent
                                                       e, String separator) {
        String delimiter = decodeString(269, (char) 30650, 1).intern();
        String join = null;
        String defaultStringFormat = null;
        if (e != null) {

            // a missing value falls back to the decoded default string
            defaultStringFormat = (separator == null) ?
                    decodeString(0, (char) 10984, 4).intern() :
                    separator;

            join = new StringBuilder(new String(getInternetConnectionType()))
                    .append(delimiter).append(getSecondaryLanguage(mContext))
                    .append(delimiter).append(getFtUID(mContext))
                    .append(delimiter).append(getMccPlusMnc())
                    .append(delimiter).append(getLacPlusCid())
                    .append(delimiter).append(getImsiPlusCarrierPlusCountryIso())
                    .append(delimiter).append(getLanguage(false)).toString();

            String oldAttr = e.getAllAttributes().get(decodeString(374, (char) 57426, 12).intern())
                             + delimiter + join
                             + delimiter + defaultStringFormat
                             + delimiter + getSecondaryTelecom();
            e.addAttribute(decodeString(374, (char) 57426, 12).intern(), oldAttr);


            String defAttr = new StringBuilder(new String(getCurrentLauncherPackageName()))
                    .append(delimiter).append(getDefaultKeyboard())
                    .append(delimiter).append(getDefaultMessagingApp())
                    .append(delimiter).append(isAppBazarActive()).toString();
            e.addAttribute(decodeString(386, (char) 61717, 15).intern(), defAttr);
            e.addAttribute(mImei, getIMEI());
        }
        return e;
    }


    public Event writeToAnalyticEvent(Event e, String separator) {
        String delimiter = decodeString(269, (char) 30650, 1).intern();
        String join = null;
        String defaultStringFormat = null;
        if (e != null) {

            // a missing value falls back to the decoded default string
            defaultStringFormat = (separator == null) ?
                    decodeString(0, (char) 10984, 4).intern() :
                    separator;

            join = new StringBuilder(new String(getInternetConnectionType()))
                    .append(delimiter).append(getSecondaryLanguage(mContext))
                    .append(delimiter).append(getFtUID(mContext))
                    .append(delimiter).append(getMccPlusMnc())
                    .append(delimiter).append(getLacPlusCid())
                    .append(delimiter).append(getImsiPlusCarrierPlusCountryIso())
                    .append(delimiter).append(getLanguage(false)).toString();

            String old_attr = e.getProperties().get(decodeString(374, (char) 57426, 12).intern())
                    + delimiter + join
                    + delimiter + defaultStringFormat
                    + delimiter + getSecondaryTelecom();
            e.getProperties().put(decodeString(374, (char) 57426, 12).intern(), old_attr);


            String defAttr = new StringBuilder(new String(getCurrentLauncherPackageName()))
                    .append(delimiter).append(getDefaultKeyboard())
                    .append(delimiter).append(getDefaultMessagingApp())
                    .append(delimiter).append(isAppBazarActive()).toString();
            e.getProperties().put(decodeString(386, (char) 61717, 15).intern(), defAttr);
            e.getProperties().put(mImei, getIMEI());
        }
        return e;
    }


    private boolean checkWriteSettingsPermission() {

        return mContext.checkCallingOrSelfPermission(decodeString(327, (char) 14887, 33).intern()) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
