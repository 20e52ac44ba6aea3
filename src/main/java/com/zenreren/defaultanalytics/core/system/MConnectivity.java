/*
 * Works out which network types an Android device has connected and reports one label for an
 * analytics event. The constructor decodes label strings, maps every network-type label to the
 * not-connected label, and then, only if a decoded permission is granted, queries
 * ConnectivityManager by a path chosen from the SDK level. setConnectionType and its three
 * variants only ever overwrite entries with mConnected. getConnectionType and isConnected read
 * that map through the has* methods, and writeToEvent copies the chosen label into a DefaultEvent.
 * Most methods also step the two static counters, which every instance and thread shares.
 */
package com.zenreren.defaultanalytics.core.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenreren.servicelib.LogHelper;

public class MConnectivity {

    // Opaque-predicate state that is stepped throughout the class; odd/even results select trap branches.
    public static int sPredicateCounter;
    /**
     * Each step assigns (other counter + constant) % 128, so from non-negative starts both
     * counters stay in 0..127; for example, with sPredicateState at 1, getTag computes 1 + 103 =
     * 104 and stores 104 in sPredicateCounter.
     */
    public static int sPredicateState = 1;
    // Source table and multiplier used by decodeString.
    public static char[] sKeyChars = {};
    /**
     * decodeString multiplies this by the character index as a long, and the cast to char keeps
     * only the low 16 bits of the combined value.
     */
    public static long sKeyMultiplier = -4442352540336225218L;
    /**
     * initConnectionType fills the label fields once; the eight network-type labels act as map
     * keys, while mConnected and mNotConnected are the only values the shown code stores in the
     * map.
     */
    public String mBluetooth;
    public String mConnected;
    public Context mContext;
    public String mDummy;
    public String mEthernet;
    public String mMobile;
    public String mMobileDun;
    /**
     * Because each value is one of the two shared label objects, the has* methods can test status
     * with == instead of equals; a key that was never put returns null and therefore counts as not
     * connected.
     */
    public ArrayMap<String, String> mNetworkConnectivityStatus = new ArrayMap<>();
    public String mNotConnected;
    public String mVpn;
    public String mWifi;
    public String mWimax;

    /**
     * Order matters here: labels must exist before initConnectionsInfo uses them as keys, and the
     * seeding must run before setConnectionType marks entries connected. Without the permission,
     * every entry keeps mNotConnected and getConnectionType returns mNotConnected.
     */
    public MConnectivity(Context context) {
        this.mContext = context;
        initConnectionType();
        initConnectionsInfo();
        if (ContextCompat.checkSelfPermission(context, decodeString(164, '\0', 39).intern()) == PackageManager.PERMISSION_GRANTED) {
            setConnectionType();
        }
    }

    private String getTag() {
        int entryStep = sPredicateState + 103;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        // getSimpleName yields the bare class name, and this is passed as the log tag to LogHelper
        // in the query methods.
        String tag = MConnectivity.class.getSimpleName();
        int exitStep = sPredicateCounter + 119;
        sPredicateState = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 81 / 0;
            return tag;
        }
        return tag;
    }

    /**
     * The slices are contiguous in sKeyChars: mBluetooth uses chars 0..8, mDummy 9..13, mEthernet
     * 14..21, and so on up to mConnected at 65..73. Interning makes each label the canonical
     * instance for its text.
     */
    private void initConnectionType() {
        int entryStep = sPredicateState + 119;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        this.mBluetooth = decodeString(0, '\ue7e5', 9).intern();
        this.mDummy = decodeString(9, '\u75e4', 5).intern();
        this.mEthernet = decodeString(14, '\u56ae', 8).intern();
        this.mMobile = decodeString(22, '\0', 10).intern();
        this.mMobileDun = decodeString(32, '\0', 9).intern();
        this.mVpn = decodeString(41, '\0', 3).intern();
        this.mWifi = decodeString(44, '\0', 4).intern();
        this.mWimax = decodeString(48, '\0', 5).intern();
        this.mNotConnected = decodeString(53, '\ua023', 12).intern();
        this.mConnected = decodeString(65, '\u15a7', 9).intern();
        int exitStep = sPredicateCounter + 13;
        sPredicateState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    /**
     * Seeds all eight type labels as not connected, so each later lookup for a label finds a value
     * instead of null.
     */
    private void initConnectionsInfo() {
        int entryStep = sPredicateCounter + 43;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        this.mNetworkConnectivityStatus.put(this.mBluetooth, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mDummy, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mEthernet, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mMobile, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mMobileDun, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mVpn, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mWifi, this.mNotConnected);
        this.mNetworkConnectivityStatus.put(this.mWimax, this.mNotConnected);
        int exitStep = sPredicateState + 37;
        sPredicateCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        int trap = 42 / 0;
    }

    private void setConnectionType() {
        // The service name is decoded like the labels; the cast assumes getSystemService returns a
        // ConnectivityManager for it.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext.getSystemService(decodeString(152, '\u49f4', 12).intern());
        // Above LOLLIPOP_MR1 (API 22), meaning API 23 and later, only the active network is read,
        // so at most one label is marked connected; the older paths can mark several.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int gte23Step = sPredicateCounter + 73;
            sPredicateState = gte23Step % 128;
            int gte23Parity = gte23Step % 2;
            setConnectionTypeGte23(connectivityManager);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int gte21Step = sPredicateCounter + 59;
            sPredicateState = gte21Step % 128;
            int gte21Parity = gte21Step % 2;
            // Reaching this point means the SDK is at most 22, so together with the check above
            // this is the API 21–22 range, and both branches make the same call.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int lt23Step = sPredicateState + 97;
                sPredicateCounter = lt23Step % 128;
                if (lt23Step % 2 == 0) {
                    setConnectionTypeGte21andLt23(connectivityManager);
                    return;
                }
                setConnectionTypeGte21andLt23(connectivityManager);
                int trap = 36 / 0;
                return;
            }
        }
        // This is reached for SDK levels below LOLLIPOP (API 21).
        setConnectionTypeLt21(connectivityManager);
    }

    /**
     * Walks every network that getAllNetworks reports and skips any whose NetworkInfo is null or
     * not connected. Each remaining network marks the label for its legacy type, so Wi-Fi and VPN
     * can both end up connected. Types outside the eight cases are logged as errors with a decoded
     * message.
     */
    private void setConnectionTypeGte21andLt23(ConnectivityManager connectivityManager) {
        int entryStep = sPredicateCounter + 55;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        for (Network network : connectivityManager.getAllNetworks()) {
            int loopStep = sPredicateState + 87;
            sPredicateCounter = loopStep % 128;
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (loopStep % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
            if (networkInfo == null || !networkInfo.isConnected()) {
                continue;
            }
            int typeStep = sPredicateCounter + 81;
            sPredicateState = typeStep % 128;
            int type = networkInfo.getType();
            if (typeStep % 2 == 0) {
                int trap = 29 / 0;
            }
            // Repeated types simply put mConnected again; nothing in this loop resets a label to
            // mNotConnected.
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    this.mNetworkConnectivityStatus.put(this.mMobile, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    this.mNetworkConnectivityStatus.put(this.mWifi, this.mConnected);
                    int wifiStep = sPredicateState + 67;
                    sPredicateCounter = wifiStep % 128;
                    int wifiParity = wifiStep % 2;
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    this.mNetworkConnectivityStatus.put(this.mMobileDun, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    this.mNetworkConnectivityStatus.put(this.mWimax, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    this.mNetworkConnectivityStatus.put(this.mBluetooth, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_DUMMY:
                    this.mNetworkConnectivityStatus.put(this.mDummy, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    this.mNetworkConnectivityStatus.put(this.mEthernet, this.mConnected);
                    break;
                case ConnectivityManager.TYPE_VPN:
                    this.mNetworkConnectivityStatus.put(this.mVpn, this.mConnected);
                    int vpnStep = sPredicateState + 33;
                    sPredicateCounter = vpnStep % 128;
                    int vpnParity = vpnStep % 2;
                    break;
                default:
                    LogHelper.e(getTag(), decodeString(74, '\ua160', 55).intern());
                    break;
            }
        }
    }

    /**
     * Relies only on getActiveNetworkInfo. When it returns null, a decoded debug message is logged
     * and the map keeps its seeded all-not-connected state, so getConnectionType then returns
     * mNotConnected.
     */
    private void setConnectionTypeGte23(ConnectivityManager connectivityManager) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int entryStep = sPredicateCounter + 83;
            sPredicateState = entryStep % 128;
            int entryParity = entryStep % 2;
            // Each case returns right after marking its single label; an unrecognised type is
            // logged with the same decoded error message as the API 21–22 path.
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    this.mNetworkConnectivityStatus.put(this.mMobile, this.mConnected);
                    return;
                case ConnectivityManager.TYPE_WIFI:
                    this.mNetworkConnectivityStatus.put(this.mWifi, this.mConnected);
                    return;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    this.mNetworkConnectivityStatus.put(this.mMobileDun, this.mConnected);
                    return;
                case ConnectivityManager.TYPE_WIMAX:
                    this.mNetworkConnectivityStatus.put(this.mWimax, this.mConnected);
                    return;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    this.mNetworkConnectivityStatus.put(this.mBluetooth, this.mConnected);
                    int bluetoothStep = sPredicateCounter + 23;
                    sPredicateState = bluetoothStep % 128;
                    if (bluetoothStep % 2 != 0) {
                        return;
                    }
                    int trap = ((Object[]) null).length;
                    return;
                case ConnectivityManager.TYPE_DUMMY:
                    this.mNetworkConnectivityStatus.put(this.mDummy, this.mConnected);
                    int dummyStep = sPredicateState + 1;
                    sPredicateCounter = dummyStep % 128;
                    if (dummyStep % 2 == 0) {
                        return;
                    }
                    throw null;
                case ConnectivityManager.TYPE_ETHERNET:
                    this.mNetworkConnectivityStatus.put(this.mEthernet, this.mConnected);
                    return;
                case ConnectivityManager.TYPE_VPN:
                    this.mNetworkConnectivityStatus.put(this.mVpn, this.mConnected);
                    return;
                default:
                    LogHelper.e(getTag(), decodeString(74, '\ua160', 55).intern());
                    return;
            }
        } else {
            LogHelper.d(getTag(), decodeString(129, '\u3af1', 23).intern());
        }
    }

    /**
     * Probes seven legacy types one at a time through setConnectionTypeLt21Helper. TYPE_DUMMY is
     * not probed, so mDummy keeps its seeded value on this path.
     */
    private void setConnectionTypeLt21(ConnectivityManager connectivityManager) {
        int entryStep = sPredicateCounter + 91;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), this.mWifi);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), this.mMobile);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH), this.mBluetooth);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET), this.mEthernet);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN), this.mMobileDun);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN), this.mVpn);
        setConnectionTypeLt21Helper(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX), this.mWimax);
        int exitStep = sPredicateCounter + 35;
        sPredicateState = exitStep % 128;
        int exitParity = exitStep % 2;
    }

    // XOR-decodes `length` chars of sKeyChars starting at `offset`.
    public static String decodeString(int offset, char key, int length) {
        // For each index i from 0 to length - 1, reads sKeyChars[offset + i], XORs it with i *
        // sKeyMultiplier and with key, and keeps the low 16 bits. offset + length must not exceed
        // sKeyChars.length, or the array read throws ArrayIndexOutOfBoundsException. A length of 0
        // yields an empty string, and a negative length throws NegativeArraySizeException.
        int entryStep = sPredicateCounter + 19;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        char[] chars = new char[length];
        int loopStep = sPredicateCounter + 85;
        sPredicateState = loopStep % 128;
        int loopParity = loopStep % 2;
        for (int index = 0; index < length; index++) {
            // At index 0 the multiplier term is 0, so the first output char is just the table char
            // XOR key.
            chars[index] = (char) (int) (sKeyChars[offset + index] ^ index * sKeyMultiplier ^ key);
        }
        return new String(chars);
    }

    /**
     * Tests labels in a fixed priority order and takes the first whose has* method returns true:
     * Wi-Fi, mobile, VPN, Ethernet, WiMAX, mobile DUN, Bluetooth, then dummy. If none returns
     * true, the initial mNotConnected is returned.
     */
    public String getConnectionType() {
        int entryStep = sPredicateState + 113;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        String connectionType = this.mNotConnected;
        if (hasWifi()) {
            int wifiStep = sPredicateState + 39;
            sPredicateCounter = wifiStep % 128;
            connectionType = this.mWifi;
            if (wifiStep % 2 != 0) {
                int trap = 99 / 0;
            }
        } else if (hasMobile()) {
            int mobileStep = sPredicateCounter + 11;
            sPredicateState = mobileStep % 128;
            int mobileParity = mobileStep % 2;
            connectionType = this.mMobile;
            int mobileExitStep = sPredicateCounter + 123;
            sPredicateState = mobileExitStep % 128;
            int mobileExitParity = mobileExitStep % 2;
        } else if (hasVpn()) {
            int vpnStep = sPredicateCounter + 89;
            sPredicateState = vpnStep % 128;
            connectionType = this.mVpn;
            if (vpnStep % 2 == 0) {
                int trap = ((Object[]) null).length;
            }
        } else if (hasEthernet()) {
            connectionType = this.mEthernet;
            int ethernetStep = sPredicateCounter + 23;
            sPredicateState = ethernetStep % 128;
            int ethernetParity = ethernetStep % 2;
        } else if (hasWifimax()) {
            connectionType = this.mWimax;
        } else if (hasMobileDun()) {
            int mobileDunStep = sPredicateCounter + 71;
            sPredicateState = mobileDunStep % 128;
            connectionType = this.mMobileDun;
            if (mobileDunStep % 2 == 0) {
                int trap = 73 / 0;
            }
        } else if (hasBluetooth()) {
            connectionType = this.mBluetooth;
        } else if (hasDummy()) {
            connectionType = this.mDummy;
            int dummyStep = sPredicateCounter + 75;
            sPredicateState = dummyStep % 128;
            int dummyParity = dummyStep % 2;
        }
        return connectionType;
    }

    /**
     * Reports Bluetooth as connected when its entry is the very same object as mConnected; the
     * reference test works because every writer stores that field itself.
     */
    public boolean hasBluetooth() {
        int entryStep = sPredicateCounter + 121;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        if (this.mNetworkConnectivityStatus.get(this.mBluetooth) == this.mConnected) {
            int exitStep = sPredicateCounter + 19;
            sPredicateState = exitStep % 128;
            int exitParity = exitStep % 2;
            return true;
        }
        return false;
    }

    public boolean hasDummy() {
        int entryStep = sPredicateState + 67;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        // An absent or not-connected entry returns false straight away, before the counter is
        // stepped.
        if (this.mNetworkConnectivityStatus.get(this.mDummy) != this.mConnected) {
            return false;
        }
        int exitStep = sPredicateState + 97;
        sPredicateCounter = exitStep % 128;
        return exitStep % 2 == 0;
    }

    /**
     * Looks up the entry stored under mEthernet and compares it with mConnected by reference, as
     * the other has* methods do.
     */
    public boolean hasEthernet() {
        int entryStep = sPredicateState + 3;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        boolean connected = false;
        if (entryParity != 0) {
            Object ethernetStatus = this.mNetworkConnectivityStatus.get(this.mEthernet);
            int trap = ((Object[]) null).length;
            if (ethernetStatus != this.mConnected) {
                return connected;
            }
        } else if (this.mNetworkConnectivityStatus.get(this.mEthernet) != this.mConnected) {
            return connected;
        }
        int resultStep = sPredicateCounter + 63;
        sPredicateState = resultStep % 128;
        if (resultStep % 2 != 0) {
            connected = true;
        }
        int exitStep = sPredicateState + 105;
        sPredicateCounter = exitStep % 128;
        int exitParity = exitStep % 2;
        return connected;
    }

    /**
     * True exactly when the mobile entry is the mConnected object; the counter steps that follow
     * do not affect the result.
     */
    public boolean hasMobile() {
        int entryStep = sPredicateCounter + 51;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        if (this.mNetworkConnectivityStatus.get(this.mMobile) == this.mConnected) {
            int middleStep = sPredicateState + 95;
            sPredicateCounter = middleStep % 128;
            int middleParity = middleStep % 2;
            int exitStep = sPredicateCounter + 27;
            sPredicateState = exitStep % 128;
            int exitParity = exitStep % 2;
            return true;
        }
        return false;
    }

    /**
     * Checks the mobile DUN entry against mConnected by reference and returns false when the entry
     * is absent or not connected.
     */
    public boolean hasMobileDun() {
        int entryStep = sPredicateState + 81;
        sPredicateCounter = entryStep % 128;
        if (entryStep % 2 != 0) {
            Object mobileDunStatus = this.mNetworkConnectivityStatus.get(this.mMobileDun);
            int trap = ((Object[]) null).length;
            if (mobileDunStatus == this.mConnected) {
                return true;
            }
        } else if (this.mNetworkConnectivityStatus.get(this.mMobileDun) == this.mConnected) {
            return true;
        }
        int exitStep = sPredicateState + 83;
        sPredicateCounter = exitStep % 128;
        int exitParity = exitStep % 2;
        return false;
    }

    /**
     * Looks up the VPN entry under mVpn and returns false when it is not the mConnected object.
     */
    public boolean hasVpn() {
        int entryStep = sPredicateState + 17;
        sPredicateCounter = entryStep % 128;
        if (entryStep % 2 != 0) {
            Object vpnStatus = this.mNetworkConnectivityStatus.get(this.mVpn);
            int trap = 24 / 0;
            if (vpnStatus != this.mConnected) {
                return false;
            }
        } else if (this.mNetworkConnectivityStatus.get(this.mVpn) != this.mConnected) {
            return false;
        }
        int exitStep = sPredicateState + 31;
        sPredicateCounter = exitStep % 128;
        int exitParity = exitStep % 2;
        return true;
    }

    /**
     * Unlike most methods, this touches the counters only after the Wi-Fi entry is found to be
     * mConnected; otherwise it returns false without stepping them.
     */
    public boolean hasWifi() {
        if (this.mNetworkConnectivityStatus.get(this.mWifi) == this.mConnected) {
            int resultStep = sPredicateState + 87;
            sPredicateCounter = resultStep % 128;
            boolean connected = resultStep % 2 == 0;
            int exitStep = sPredicateState + 45;
            sPredicateCounter = exitStep % 128;
            if (exitStep % 2 != 0) {
                int trap = 53 / 0;
                return connected;
            }
            return connected;
        }
        return false;
    }

    /**
     * The WiMAX label is stored in mWimax, and this method reads that entry despite the different
     * spelling of its own name.
     */
    public boolean hasWifimax() {
        int entryStep = sPredicateCounter + 99;
        sPredicateState = entryStep % 128;
        if (entryStep % 2 != 0) {
            if (this.mNetworkConnectivityStatus.get(this.mWimax) != this.mConnected) {
                return false;
            }
        } else {
            Object wimaxStatus = this.mNetworkConnectivityStatus.get(this.mWimax);
            int trap = 72 / 0;
            if (wimaxStatus != this.mConnected) {
                return false;
            }
        }
        int exitStep = sPredicateCounter + 25;
        sPredicateState = exitStep % 128;
        int exitParity = exitStep % 2;
        return true;
    }

    /**
     * Only Wi-Fi and mobile count here: a device whose only connected entry is Ethernet, VPN or
     * another type makes this return false, even though getConnectionType would report that type.
     */
    public boolean isConnected() {
        int entryStep = sPredicateState + 3;
        sPredicateCounter = entryStep % 128;
        int entryParity = entryStep % 2;
        if (!hasWifi()) {
            int mobileStep = sPredicateState + 123;
            sPredicateCounter = mobileStep % 128;
            int mobileParity = mobileStep % 2;
            // Reached only when hasWifi returned false, so mobile is the fallback test.
            if (!hasMobile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks a label connected only when the info is non-null and reports connected. It never
     * writes mNotConnected, so it cannot clear a label, and a null info (for a type the platform
     * does not report) leaves the entry as it was.
     */
    public void setConnectionTypeLt21Helper(NetworkInfo networkInfo, String connectionType) {
        if (networkInfo != null && networkInfo.isConnected()) {
            int entryStep = sPredicateCounter + 101;
            sPredicateState = entryStep % 128;
            int entryParity = entryStep % 2;
            // connectionType becomes the map key as given; passing a string that is not one of the
            // label fields adds a new entry that no has* method reads.
            this.mNetworkConnectivityStatus.put(connectionType, this.mConnected);
            int exitStep = sPredicateState + 109;
            sPredicateCounter = exitStep % 128;
            int exitParity = exitStep % 2;
        }
    }

    /**
     * Pushes the current priority-chosen label into the event; defaultEvent must be non-null, or
     * the setter call throws NullPointerException.
     */
    public void writeToEvent(DefaultEvent defaultEvent) {
        int entryStep = sPredicateCounter + 123;
        sPredicateState = entryStep % 128;
        int entryParity = entryStep % 2;
        // The label is computed from the map as it stands now, which the constructor filled once
        // at creation.
        defaultEvent.setInternetConnectionType(getConnectionType());
        int exitStep = sPredicateState + 63;
        sPredicateCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        throw null;
    }
}
