/*
 * Stores each recorded event through the helper's transaction, then passes it on to the next
 * service if one is set. Submitting reads every stored event back from the events table and
 * decodes each from JSON. A non-empty list is packed into a compressed payload and its size is
 * logged, then the submit is passed along the chain. Both calls forward even when this link stores
 * or packs nothing, so every later link still sees every call.
 */
package com.zenreren.defaultanalytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zenreren.defaultanalytics.core.config.IndusConfig;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kinesis link of the warranty-service chain: keeps each event in its local database and, on
 * submit, packs the stored events into one compressed KinesisPayload.
 */
public class MKinesisService implements IWarrantyService {
    public Context mContext;
    public final SqliteDBHelper mSqliteDBHelper;
    /**
     * Null until setNextWarrantyService is called; while it is null, this link is the end of the
     * chain.
     */
    public IWarrantyService nextWarrantyService;

    public MKinesisService(Context context, SqliteDBHelper sqliteDBHelper, IndusConfig indusConfig) {
        this.mContext = context;
        this.mSqliteDBHelper = sqliteDBHelper;
    }

    private String getTag() {
        return MKinesisService.class.getSimpleName();
    }

    @Override
    public void recordEvent(final Event event) {
        // A null event is not stored but is still handed to the next service.
        if (event != null) {
            mSqliteDBHelper.executeTransaction(new SqliteDBHelper.Transaction() {
                @Override
                public void execute(SQLiteDatabase db) {
                    mSqliteDBHelper.addEventToLocalDB(event, db);
                }
            });
        }
        if (nextWarrantyService != null) {
            nextWarrantyService.recordEvent(event);
        }
    }

    @Override
    public void setNextWarrantyService(IWarrantyService warrantyService) {
        this.nextWarrantyService = warrantyService;
    }

    @Override
    public void submitEvent() {
        mSqliteDBHelper.executeTransaction(new SqliteDBHelper.Transaction() {
            @Override
            public void execute(SQLiteDatabase db) {
                List<Event> events = new ArrayList<>();
                Gson gson = new Gson();
                // Only the data column is read, with no filter or ordering, so all stored rows
                // come back in whatever order the database gives.
                Cursor cursor = db.query(SqliteDBHelper.EVENTS_TABLE_NAME,
                        new String[]{SqliteDBHelper.EVENT_COLUMN_DATA}, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        events.add(gson.fromJson(cursor.getString(0), Event.class));
                    }
                } finally {
                    cursor.close();
                }
                if (!events.isEmpty()) {
                    byte[] payload = new KinesisPayload(BuildConfig.VERSION_NAME, new KinesisPayload.Metadata(),
                            events, mContext).getJsonCompress();
                    LogHelper.d(getTag(), events.size() + " events packed into " + payload.length + " bytes");
                }
            }
        });
        if (nextWarrantyService != null) {
            nextWarrantyService.submitEvent();
        }
    }
}
