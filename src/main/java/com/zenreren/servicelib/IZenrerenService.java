/*
 * Defines a Binder IPC contract with two calls, a greeting that takes a name and an event
 * submission, and each returns a string. The nested Stub turns incoming transactions into calls on
 * a local implementation. Proxy packs the same calls into Parcels and sends them through a remote
 * IBinder, and asInterface chooses which of the two a caller gets. Both sides get the interface
 * token from decodeString, which unpacks pairs of ints into chars and runs them through
 * BlockCipher using a copy of the key table. Stub and Proxy each keep their own static lastState
 * and nextState fields, which many methods update modulo 128.
 */
package com.zenreren.servicelib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lib.cipher.BlockCipher;

public interface IZenrerenService extends IInterface {
    /**
     * Declares no RemoteException, so the Proxy lets transport failures escape through rethrow
     * instead of a throws clause.
     */
    public String helloServiceApi(String name);

    /**
     * The event may be null; on the wire a 0 or 1 presence flag comes before the parcelled event.
     */
    public String submitEvent(Event event) throws RemoteException;

    public abstract static class Stub extends Binder implements IZenrerenService {
        public static final String DESCRIPTOR = "com.zenreren.servicelib.IZenrerenService";
        /**
         * These codes must match on both sides: Proxy passes them to transact and onTransact
         * switches on them.
         */
        public static final int TRANSACTION_helloServiceApi = 1;
        public static final int TRANSACTION_submitEvent = 2;
        public static int lastState;
        /**
         * Each decode clones this array, so whatever BlockCipher.transform does to its key
         * argument, the shared table stays unchanged.
         */
        public static int[] keyTable = {};
        public static int nextState = 1;

        // Decodes an obfuscated string: each pair of ints is a four-char block run through the cipher.
        public static String decodeString(int[] data, int bytesCount) {
            // Parity picks the setup. With nextState at its initial 1, value is 112 and even, so
            // the four-char block, an output of twice data.length and a start at index 0 are
            // chosen, and lastState becomes 112.
            int value = nextState + 111;
            lastState = value % 128;
            char[] block;
            char[] stringChars;
            int[] tempKey;
            int i;
            if (value % 2 == 0) {
                block = new char[4];
                stringChars = new char[data.length << 1];
                tempKey = keyTable.clone();
                i = 0;
            } else {
                block = new char[3];
                stringChars = new char[data.length >>> 0];
                tempKey = keyTable.clone();
                i = 1;
            }
            // Each pass uses data[i] and data[i + 1]. The high and low 16 bits of each int become
            // two chars, so one pair yields four chars at positions 2i to 2i+3; for example, i = 2
            // fills positions 4 to 7. data needs an even length.
            while (i < data.length) {
                value = nextState + 109;
                lastState = value % 128;
                block[0] = (char) (data[i] >> 16);
                block[1] = (char) data[i];
                block[2] = (char) (data[i + 1] >> 16);
                block[3] = (char) data[i + 1];
                BlockCipher.transform(block, tempKey, false);
                stringChars[(i << 1)] = block[0];
                stringChars[(i << 1) + 1] = block[1];
                stringChars[(i << 1) + 2] = block[2];
                stringChars[(i << 1) + 3] = block[3];
                i += 2;
                value = nextState + 37;
                lastState = value % 128;
            }
            // Keeps only the first bytesCount chars and drops block padding. For the 20-int array
            // in helloServiceApi, that is 38 of 40 chars.
            return new String(stringChars, 0, bytesCount);
        }

        public Stub() {
            super();
            // Registers this object under the decoded token, so a queryLocalInterface call with
            // the same token in this process returns it directly.
            attachInterface(this, decodeString(new int[]{}, 38).intern());
        }

        public static IZenrerenService asInterface(IBinder iBinder) {
            int value = lastState + 95;
            nextState = value % 128;
            if (iBinder == null) {
                value = nextState + 115;
                lastState = value % 128;
                if (value % 2 != 0) {
                    Object obj = null;
                    obj.toString();
                    return null;
                }
                return null;
            }
            // A local match means caller and service share a process, so calls skip Parcel
            // marshalling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(decodeString(new int[]{}, 38).intern());
            if (queryLocalInterface != null && queryLocalInterface instanceof IZenrerenService) {
                value = lastState + 53;
                nextState = value % 128;
                return (IZenrerenService) queryLocalInterface;
            }
            // Any other binder, such as one from another process, is wrapped so that calls go
            // through transact.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            int value = nextState + 27;
            lastState = value % 128;
            value = nextState + 31;
            lastState = value % 128;
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws
                RemoteException {
            // The token is decoded once before the switch and serves both enforceInterface and the
            // reply to INTERFACE_TRANSACTION.
            String name = decodeString(new int[]{}, 38).intern();
            switch (code) {
                case TRANSACTION_helloServiceApi: {
                    // Checks the token that Proxy wrote first with writeInterfaceToken. Reads must
                    // follow the caller's write order: the token, then the name.
                    parcel.enforceInterface(name);
                    String helloServiceApi = helloServiceApi(parcel.readString());
                    reply.writeNoException();
                    reply.writeString(helloServiceApi);
                    int value = lastState + 3;
                    nextState = value % 128;
                    return true;
                }
                case TRANSACTION_submitEvent: {
                    parcel.enforceInterface(name);
                    Event event;
                    // A flag of 0 means a null event; otherwise Event.CREATOR reads the event's
                    // fields from where the flag ended.
                    if (parcel.readInt() != 0) {
                        event = Event.CREATOR.createFromParcel(parcel);
                    } else {
                        event = null;
                        int value = lastState + 49;
                        nextState = value % 128;
                    }
                    String submitEvent = submitEvent(event);
                    // Writing no-exception first lets the caller's readException return normally
                    // before it reads the string.
                    reply.writeNoException();
                    reply.writeString(submitEvent);
                    return true;
                }
                // The framework's descriptor query is answered without enforceInterface, because
                // such requests carry no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(name);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, parcel, reply, flags);
            }
        }

        /**
         * Client side of the contract. It holds the remote binder and mirrors Stub's Parcel layout
         * for each call.
         */
        static class Proxy implements IZenrerenService {

            public static int lastState;
            public static int nextState = 1;
            public static int[] keyTable = {};

            // Decodes an obfuscated string: each pair of ints is a four-char block run through the cipher.
            public static String decodeString(int[] data, int bytesCount) {
                // Unlike Stub's version, this one always uses four-char blocks starting at index
                // 0, with no parity branch.
                char[] block = new char[4];
                char[] stringChars = new char[data.length << 1];
                int[] tempKey = keyTable.clone();
                int i = 0;
                while (i < data.length) {
                    int value = nextState + 15;
                    lastState = value % 128;
                    block[0] = (char) (data[i] >> 16);
                    block[1] = (char) data[i];
                    block[2] = (char) (data[i + 1] >> 16);
                    block[3] = (char) data[i + 1];
                    BlockCipher.transform(block, tempKey, false);
                    stringChars[(i << 1)] = block[0];
                    stringChars[(i << 1) + 1] = block[1];
                    stringChars[(i << 1) + 2] = block[2];
                    stringChars[(i << 1) + 3] = block[3];
                    i += 2;
                    value = lastState + 57;
                    nextState = value % 128;
                }
                String result = new String(stringChars, 0, bytesCount);
                int value = nextState + 57;
                lastState = value % 128;
                if (value % 2 != 0) {
                    Object obj = null;
                    obj.toString();
                }
                return result;
            }

            /**
             * Set once in the constructor; every transaction goes through this binder.
             */
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                int value = nextState + 37;
                lastState = value % 128;
                IBinder remote = mRemote;
                if (value % 2 != 0) {
                    Object obj = null;
                    obj.toString();
                }
                value = nextState + 103;
                lastState = value % 128;
                if (value % 2 != 0) {
                    Object obj = null;
                    obj.toString();
                }
                return remote;
            }

            public String getInterfaceDescriptor() {
                int value = nextState + 111;
                lastState = value % 128;
                String descriptor = decodeString(new int[]{}, 38).intern();
                value = nextState + 51;
                lastState = value % 128;
                return descriptor;
            }

            @Override
            public String helloServiceApi(String name) {
                try {
                    int value = nextState + 71;
                    lastState = value % 128;
                    // Both Parcels come from the platform pool and are recycled in the finally
                    // block, even when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String readString;
                    try {
                        // These 20 ints decode to 40 chars, and the first 38 become the token that
                        // Stub's enforceInterface checks.
                        data.writeInterfaceToken(decodeString(new int[]{228806210, 494253608,
                                159001838, 1114416560, -1784884676, -2050040346, -2096454056,
                                -2011320049, -1147557852, -1343301740, 1345512843, -2054302584,
                                -396570959, -335472626, 1756875511, -743334349, -1987406928,
                                -1090420818, 961488838, -1622381474}, 38).intern());
                        data.writeString(name);
                        // A flags value of 0 makes this a two-way call that blocks until the
                        // service writes its reply.
                        mRemote.transact(TRANSACTION_helloServiceApi, data, reply, 0x0);
                        reply.readException();
                        readString = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    value = nextState + 7;
                    lastState = value % 128;
                    if (value % 2 != 0) {
                        Object obj = null;
                        obj.toString();
                    }
                    return readString;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public String submitEvent(Event event) throws RemoteException {
                int value = lastState + 11;
                nextState = value % 128;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(new int[]{}, 38).intern());
                    // Writes the presence flag that onTransact reads before it decides whether to
                    // call Event.CREATOR.
                    if (event == null) {
                        data.writeInt(0);
                    } else {
                        value = lastState + 5;
                        nextState = value % 128;
                        data.writeInt(1);
                        // Flags of 0 ask writeToParcel for a plain write with no return-value
                        // handling.
                        event.writeToParcel(data, 0x0);
                    }
                    mRemote.transact(TRANSACTION_submitEvent, data, reply, 0x0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Throws a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the original throwable is thrown
                // as-is. The RuntimeException return type exists only so that callers can write
                // throw rethrow(thrown).
                throw (T) thrown;
            }
        }
    }
}
