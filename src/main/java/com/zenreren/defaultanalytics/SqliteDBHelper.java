/*
 * Gives one SQLiteOpenHelper per database name, kept in a static map so repeated lookups share one
 * helper. Events are stored as a Gson JSON string in a single column. executeTransaction passes a
 * writable database to a callback while the class-wide lock is held. Table names, column names and
 * SQL statements are built at call time by decodeSqliteString. Several methods also advance the
 * static stateIndex/stateCounter pair, which always stays within 0–127 because each update is
 * taken mod 128.
 */
package com.zenreren.defaultanalytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.zenreren.servicelib.Event;

public class SqliteDBHelper extends SQLiteOpenHelper {

    /**
     * Callback for executeTransaction; it receives the writable database while the
     * SqliteDBHelper.class monitor is held.
     */
    public interface Transaction {
        void execute(SQLiteDatabase db);
    }
    public static final int DATABASE_VERSION = 1;
    public static final String EVENTS_TABLE_NAME = "";
    public static final String EVENT_COLUMN_ID = "";
    public static final String EVENT_COLUMN_DATA = "";

    /**
     * Keyed by database name; entries are only added, by getInstance, so each name keeps one
     * helper for the life of the process.
     */
    public static ArrayMap<String,SqliteDBHelper> instanceMap = new ArrayMap<>();
    public static final Object lock =  new Object();

    // value subtracted from every decoded character
    public static int charOffset = 102;

    // rolling state updated alongside the string decoder
    public static int stateIndex = 1;
    public static int stateCounter;

    static {
        int step = stateIndex + 83;
        stateCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Static synchronized, so the check-then-create sequence runs under the class monitor and two
     * callers cannot create two helpers for one name; a second call with the same name finds the
     * first helper through indexOfKey.
     */
    public static synchronized SqliteDBHelper getInstance(Context context, String sqliteDbName){
        if(instanceMap.indexOfKey(sqliteDbName) >= 0){
            return instanceMap.get(sqliteDbName);
        }else{
            SqliteDBHelper sqliteDBHelper;
            synchronized (lock){
                sqliteDBHelper = new SqliteDBHelper(context,sqliteDbName);
                instanceMap.put(sqliteDbName, sqliteDBHelper);
            }
            return sqliteDBHelper;
        }
    }

    /**
     * A null CursorFactory and DATABASE_VERSION mean onUpgrade runs only when an existing file
     * carries a lower version number.
     */
    public SqliteDBHelper(Context context,String sqliteDbName) {
        super(context, sqliteDbName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        int step = stateCounter + 123;
        stateIndex = step % 128;
        int parity = step % 2;
        final String sql = decodeSqliteString(177, 55, true, 40, "");
        db.execSQL(sql.intern());
        int nextStep = stateCounter + 115;
        stateIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int step = stateIndex + 23;
        stateCounter = step % 128;
        int parity = step % 2;
        db.execSQL(decodeSqliteString(179, 27, false, 10, "").intern());

        // Calling onCreate after the first statement leaves an upgraded database with the same
        // schema as a fresh one.
        onCreate(db);
        int nextStep = stateIndex + 99;
        stateCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            return;
        }
        // an odd state ends in a NullPointerException
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The whole event goes into one column as JSON. An exception from any step is printed and the
     * method returns. SQLiteDatabase.insert reports a failed insert by returning -1 rather than
     * throwing, so that case is not caught here.
     */
    public void addEventToLocalDB(Event event, SQLiteDatabase database) {
        try {
            ContentValues values = new ContentValues();
            values.put(decodeSqliteString(204, 4, true, 1, "").intern(), new Gson().toJson(event));
            database.beginTransaction();
            database.insert(decodeSqliteString(212, 6, false, 6, "").intern(), null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int step = stateIndex + 33;
        stateCounter = step % 128;
        int parity = step % 2;
    }
    /**
     * Uses the same monitor as the static synchronized getInstance, so helper creation and
     * transactions never overlap. Exceptions from getWritableDatabase or the callback are
     * swallowed, and the caller gets no signal.
     */
    public void executeTransaction(Transaction transaction){
        synchronized (SqliteDBHelper.class){
            SQLiteDatabase db=null;
            try{
                db= getWritableDatabase();
                transaction.execute(db);
            }catch (Exception e) {
                // failures are ignored
            }
        }
    }

    /**
     * Each of the first length chars of s gets shift added and charOffset subtracted. If rotation
     * is positive, the array is rotated left by rotation. If reverse is set, it is then reversed.
     * Example: values 110,111,112 with shift 100 give 108,109,110; rotation 1 turns [x,y,z] into
     * [y,z,x], and reversing gives [x,z,y]. s must hold at least length chars, and rotation must
     * not exceed length.
     */
    public static String decodeSqliteString(int shift,int length,boolean reverse,int rotation,String s){
        int reverseIndex = 0;
        char[] chars = s != null ? s.toCharArray() : null;
        char[] shifted=new char[length];
        for(int h=0;h<length;) {
            // h is post-incremented inside the index, so h-1 on the next line refers to the same
            // slot.
            shifted[h] = (char) (chars[h++] + shift);
            shifted[h-1]-=charOffset;
        }
        if(rotation>0) {
            int step = stateIndex + 79;
            stateCounter = step % 128;
            int parity = step % 2;
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            // copy[0..rotation) moves to the tail, and the next line moves copy[rotation..length)
            // to the head: a left rotation.
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result= shifted;
        if(reverse){
            int step = stateCounter + 43;
            stateIndex = step % 128;
            int parity = step % 2;
            char[] reversed =new char[length];
            while(reverseIndex <length) {
                int loopStep = stateCounter + 91;
                stateIndex = loopStep % 128;
                int loopParity = loopStep % 2;
                // The post-increment means slot i receives result[length-i-1].
                reversed[reverseIndex] =result[length-(reverseIndex++)-1];
            }
            result=reversed;
        }
        return new String(result);
    }
}
