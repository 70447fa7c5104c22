/*
 * Manages one SQLite file with three tables: stored login details, a photo date/path table and a
 * notification table. The photo methods open their own handle and close it at the end. insertFast
 * also closes its handle when done. The notification and login methods instead use the shared db
 * field, so openDB must run before them and again after any method that closed it. Notification
 * rows with type 1 come from insertFast's server sync and are replaced or pruned as a group. Rows
 * added through insertNotificationData carry whatever type the caller gives.
 */
package com.brinora.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.brinora.data.model.NotificationModel;
import com.brinora.utils.CommonUtilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for all the operation on SQLite Database.
 */
public class DatabaseConnectionHelper extends SQLiteOpenHelper {
    /**
     * VERSION is handed to SQLiteOpenHelper, which runs onUpgrade when the file on disk has a
     * lower version.
     */
    private static final String MYDATABASE = "Community_Matrimony.db";
    private static final String TABLE_DAILYMATCHESPHOTOS = "Table_DailyMatchPhotos";
    private static final int VERSION = 3;
    /**
     * This is the shared handle that openDB fills. The photo methods and insertFast overwrite it,
     * close it and set it back to null.
     */
    private SQLiteDatabase db;
    /**
     * This instance field is read only by getNotifications, which closes it but never resets it.
     */
    private Cursor cursor = null;
    /**
     * The photo table has no key or unique column, so every insertPhotoPath call adds another row.
     */
    private static final String CREATE_TABLE_DAILYMATCHESPHOTOS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DAILYMATCHESPHOTOS
            + "("
            + "Photo_Date"
            + " TEXT," + "Photo_Paths" + " Varchar(1000)" + ")";

    /**
     * These column names are public so callers can build the ContentValues passed to
     * insertNotificationData with matching keys.
     */
    public static final String TYPE = "type";
    public static final String NGRPPID = "ngrpid";
    public static final String CLUBBED_STATUS = "clubbedstatus";
    public static final String DATE_ADDED = "dateadded";
    public static final String DATE_READ = "dateread";
    public static final String DATE_UPDATED = "dateupdated";
    public static final String NOTIFICATION_DETAILS = "notificationdetails";
    public static final String NOTIFICATION_TYPE = "notificationtype";
    public static final String MESSAGE_TYPE = "messagetype";
    public static final String CTA1_ACTION = "cta1_action";
    public static final String READ_STATUS = "readstatus";
    public static final String RECEIVERID = "receiverid";
    public static final String CTA2_ACTION = "cta2_action";
    public static final String SENDER_ID = "senderid";
    public static final String SENDER_NAME = "sendername";
    public static final String MESSAGE_ID = "message_id";
    public static final String NOTIFY_ID = "notifyids";

    private static final String TABLE_NOTIFICATION = "Notification_Details";

    /**
     * Every column except the autoincrement id is NOT NULL, so an insert must supply all seventeen
     * values.
     */
    private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NGRPPID + " Varchar(100) NOT NULL,"
            + CLUBBED_STATUS + " INTEGER NOT NULL,"
            + DATE_ADDED + " Varchar(20) NOT NULL,"
            + DATE_READ + " Varchar(20) NOT NULL,"
            + DATE_UPDATED + " Varchar(20) NOT NULL,"
            + NOTIFICATION_DETAILS + " Varchar(1000) NOT NULL,"
            + NOTIFICATION_TYPE + " Varchar(10) NOT NULL,"
            + MESSAGE_TYPE + " Varchar(10) NOT NULL,"
            + CTA1_ACTION + " Varchar(30) NOT NULL,"
            + READ_STATUS + " INTEGER NOT NULL,"
            + RECEIVERID + " Varchar(20) NOT NULL,"
            + CTA2_ACTION + " Varchar(30) NOT NULL,"
            + SENDER_ID + " Varchar NOT NULL,"
            + SENDER_NAME + " Varchar(20) NOT NULL,"
            + MESSAGE_ID + " Varchar NOT NULL,"
            + NOTIFY_ID + " Varchar NOT NULL,"
            + TYPE + " INTEGER NOT NULL" + ");";

    public DatabaseConnectionHelper(Context context) {
        super(context, MYDATABASE, null, VERSION);
    }

    /**
     * Each statement uses IF NOT EXISTS, so it is harmless to run any of them again. Login_Details
     * defaults its text columns to empty and Community_Id to '0'.
     */
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String ins_tb = "create table IF NOT EXISTS Login_Details(" +
                "Autoid INTEGER PRIMARY KEY," +
                "Matriid Varchar(200) not null default '',Password Varchar(50) not null default '',Community_Id Varchar(20) not null default '0')";
        sqLiteDatabase.execSQL(ins_tb);
        sqLiteDatabase.execSQL(CREATE_TABLE_DAILYMATCHESPHOTOS);
        sqLiteDatabase.execSQL(CREATE_TABLE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any upgrade recreates the notification table only if it is missing. Upgrading to version
        // 3 also adds the photo table, so both an upgrade from 1 and one from 2 run both
        // statements.
        if (newVersion > oldVersion)
            sqLiteDatabase.execSQL(CREATE_TABLE_NOTIFICATION);

        if (newVersion == 3){
            sqLiteDatabase.execSQL(CREATE_TABLE_DAILYMATCHESPHOTOS);
    }
    }

    /**
     * The handle opens only when db is null. If opening fails, the error is printed and db stays
     * null.
     */
    public void openDB() {
        if (db == null) {
            try {
                db = this.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    /**
     * The insert runs inside a transaction. The finally block closes and nulls db, so a handle
     * taken by openDB is gone afterward.
     */
    public void insertPhotoPath(String date, String path) {
        db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        try {
            db.beginTransaction();
            cv.put("Photo_Date", date);
            cv.put("Photo_Paths", path);
            db.insert(TABLE_DAILYMATCHESPHOTOS, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
            db = null;
        }
    }


    /**
     * This returns Photo_Date from the first row SQLite yields, since the query has no ORDER BY.
     * It returns "" when the table is empty or the query fails.
     */
    public String getDate() {
        String data = "";
        Cursor cursor = null;
        try {
            db = getReadableDatabase();

            String query = "SELECT Photo_Date FROM " + TABLE_DAILYMATCHESPHOTOS;
            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                data = cursor.getString(cursor.getColumnIndex("Photo_Date"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                // The handle is closed only when a cursor was obtained.
                db.close();
                db = null;
            }
        }
        return data;
    }


    /**
     * This collects Photo_Paths from every row, in the order SQLite yields them. It gives an empty
     * list for an empty table or an error. It is synchronized, but it still replaces the shared db
     * field.
     */
    public synchronized ArrayList<String> getPhotoPaths() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            String query = "SELECT * FROM " + TABLE_DAILYMATCHESPHOTOS;
            cursor = db.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex("Photo_Paths"));
                        list.add(path);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            if (db != null)
                db.close();
            db = null;
        }

        return list;
    }

    /**
     * This removes all photo rows. Any exception is swallowed, and then db is left open.
     */
    public void deletePhotoPahts() {
        db = getWritableDatabase();

        try {
            db.delete(TABLE_DAILYMATCHESPHOTOS, null, null);
            db.close();
            db = null;
        } catch (Exception e) {
        }
    }

    /**
     * Notifications are read newest first. Because dateadded has text affinity, the DESC sort
     * compares strings, which matches numeric order only while all values have the same digit
     * count. Each model gets a header title only when its time-gap title differs from the row
     * before it.
     */
    public ArrayList<NotificationModel> getNotifications(Context context) {
        ArrayList<NotificationModel> list = new ArrayList<>();
        try {
            // previousTitle starts empty, so the first row always shows its title. For example,
            // rows mapping to "Today", "Today", "Yesterday" get the titles "Today", "",
            // "Yesterday".
            String previousTitle = "";
            String title = "";

            db = getReadableDatabase();
            cursor = db.query(TABLE_NOTIFICATION, null, null, null, null, null, "dateadded DESC");

            while (cursor.moveToNext()) {
                // The arguments follow the model constructor's order, not the table's column
                // order. That is why notifyids, type and message_id come last.
                NotificationModel model = new NotificationModel(
                        cursor.getString(cursor.getColumnIndex(NGRPPID)),
                        cursor.getInt(cursor.getColumnIndex(CLUBBED_STATUS)),
                        cursor.getString(cursor.getColumnIndex(DATE_ADDED)),
                        cursor.getString(cursor.getColumnIndex(DATE_READ)),
                        cursor.getString(cursor.getColumnIndex(DATE_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(NOTIFICATION_DETAILS)),
                        cursor.getString(cursor.getColumnIndex(NOTIFICATION_TYPE)),
                        cursor.getString(cursor.getColumnIndex(MESSAGE_TYPE)),
                        cursor.getString(cursor.getColumnIndex(CTA1_ACTION)),
                        cursor.getInt(cursor.getColumnIndex(READ_STATUS)),
                        cursor.getString(cursor.getColumnIndex(RECEIVERID)),
                        cursor.getString(cursor.getColumnIndex(CTA2_ACTION)),
                        cursor.getString(cursor.getColumnIndex(SENDER_ID)),
                        cursor.getString(cursor.getColumnIndex(SENDER_NAME)),
                        cursor.getString(cursor.getColumnIndex(NOTIFY_ID)),
                        cursor.getInt(cursor.getColumnIndex(TYPE)),
                        cursor.getString(cursor.getColumnIndex(MESSAGE_ID))
                );

                // When dateadded is empty, title keeps the previous row's value, so that row gets
                // "". A non-numeric dateadded makes Long.parseLong throw, which ends the loop, and
                // only the rows collected so far are returned.
                if (!cursor.getString(cursor.getColumnIndex(DATE_ADDED)).equalsIgnoreCase("")) {
                    title = CommonUtilities.getInstance().getTimeGap(context, Long.parseLong(cursor.getString(cursor.getColumnIndex(DATE_ADDED))));
                }

                if (previousTitle.equalsIgnoreCase(title)) {
                    model.setTITLE("");
                } else {
                    model.setTITLE(title);
                }
                previousTitle = title;
                list.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed here. db stays open for the methods that depend on it.
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * This uses the shared db, so openDB must have run first. It marks rows read and stamps
     * DATE_READ with the current milliseconds. A non-empty id also overwrites notificationdetails.
     * An empty uid updates every unread row; otherwise only rows whose ngrpid equals uid are
     * updated. The refreshed list is returned even if the update failed.
     */
    public ArrayList<NotificationModel> updateReadStatus(Context context, String uid, String id, String cta1, String cta2) {
        try {
            ContentValues values = new ContentValues();
            values.put(READ_STATUS, 1);
            values.put(DATE_READ, System.currentTimeMillis());

            if (!id.equalsIgnoreCase("")) {
                values.put(NOTIFICATION_DETAILS, id);
            }
            if (uid.equalsIgnoreCase("")) {
                db.update(TABLE_NOTIFICATION, values, READ_STATUS + " = 0", null);
            } else {
                db.update(TABLE_NOTIFICATION, values, NGRPPID + " = ?", new String[]{uid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getNotifications(context);
    }

    /**
     * values must contain notificationtype, or getAsString returns null and equalsIgnoreCase
     * throws. For type "6", dateadded is compared with strftime('%s'), which is Unix seconds as
     * text. If any type-6 row falls within the last 24 hours, every type-6 row is overwritten with
     * values instead of a new row being inserted.
     */
    public void insertNotificationData(ContentValues values) {
        if (values.getAsString(NOTIFICATION_TYPE).equalsIgnoreCase("6")) {
            Cursor mCursor = db.query(TABLE_NOTIFICATION, null, NOTIFICATION_TYPE + " = 6 AND " + DATE_ADDED + ">= strftime('%s', datetime('now', '-24 hours'))", null, null, null, null);

            if (mCursor.getCount() == 0) {
                db.insert(TABLE_NOTIFICATION, null, values);
            } else {
                db.update(TABLE_NOTIFICATION, values, NOTIFICATION_TYPE + " = 6 ", null);
            }
        } else {
            db.insert(TABLE_NOTIFICATION, null, values);
        }
    }

    /**
     * The false branch matches the rows insertFast writes, since it binds type 1. With INTEGER
     * affinity, '1' compares equal to 1.
     */
    public void delete(boolean deleteAll) {
        if (deleteAll) {
            db.execSQL("delete from " + TABLE_NOTIFICATION);
        } else {
            db.delete(TABLE_NOTIFICATION, TYPE + " ='1'", null);
        }
    }

    /**
     * Three sets of rows are pruned: any row whose dateadded is at least 7 days old, type-6 rows
     * at least one day old, and all type-1 rows. For example, a type-6 row from two days ago goes
     * in the second delete.
     */
    public void deleteOldData() {
        db.delete(TABLE_NOTIFICATION, DATE_ADDED + "<= strftime('%s', datetime('now', '-7 day'))", null);
        db.delete(TABLE_NOTIFICATION, NOTIFICATION_TYPE + " = 6 AND " + DATE_ADDED + "<= strftime('%s', datetime('now', '-1 day'))", null);
        delete(false);
    }

    /**
     * Credentials are stored only while the table is empty, so the first saved set stays and later
     * calls change nothing. String.valueOf turns a null argument into the text "null", which keeps
     * the NOT NULL columns satisfied.
     */
    public void insertLoginCredentials(String Matriid, String Password, String Community_Id) {

        Cursor cc = db.rawQuery("SELECT COUNT(*) FROM Login_Details", null);
        // COUNT(*) always yields one row; the stored row count is its value
        if (cc.moveToFirst() && cc.getInt(0) == 0) {
            String ins_tb = "insert into Login_Details(Matriid,Password,Community_Id)values(?,?,?)";
            db.execSQL(ins_tb, new Object[]{String.valueOf(Matriid), String.valueOf(Password), String.valueOf(Community_Id)});
        }
        cc.close();
        }


    /**
     * This returns an open cursor over every stored login row. The caller must close it, and db
     * must already be open.
     */
    public Cursor getUserCredentials(){

        return db.rawQuery("SELECT * FROM Login_Details",null);
    }


    /**
     * Only unread rows of type 0 are counted, so the type-1 rows from insertFast are never
     * included.
     */
    public Integer getCount() {
        Cursor cursor = db.query(TABLE_NOTIFICATION, null, TYPE + " = 0 AND " + READ_STATUS + " = 0", null, null, null, null);

        return cursor.getCount();
    }

    /**
     * This replaces all type-1 notifications with the JSON array's entries in one transaction. The
     * old rows are deleted first, inside the same transaction. If any element fails to parse or
     * insert, the transaction is not marked successful, so it rolls back and the old rows remain.
     */
    public void insertFast(JSONArray jsonArray) {
        SQLiteStatement statement = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT OR REPLACE INTO ").append(TABLE_NOTIFICATION)
                    .append(" (")
                    .append(NGRPPID).append(",")
                    .append(CLUBBED_STATUS).append(",")
                    .append(DATE_ADDED).append(",")
                    .append(DATE_READ).append(",")
                    .append(DATE_UPDATED).append(",")
                    .append(NOTIFICATION_DETAILS).append(",")
                    .append(NOTIFICATION_TYPE).append(",")
                    .append(MESSAGE_TYPE).append(",")
                    .append(CTA1_ACTION).append(",")
                    .append(READ_STATUS).append(",")
                    .append(RECEIVERID).append(",")
                    .append(CTA2_ACTION).append(",")
                    .append(SENDER_ID).append(",")
                    .append(SENDER_NAME).append(",")
                    .append(MESSAGE_ID).append(",")
                    .append(NOTIFY_ID).append(",")
                    .append(TYPE).append(")")
                    .append(" VALUES (")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?,")
                    .append(" ?")
                    .append(" )");

            // This reassigns the shared handle. closeDB at the end nulls it again, so openDB is
            // needed before using the db-based methods.
            db = getWritableDatabase();
            db.beginTransactionNonExclusive();

            delete(false);

            statement = db.compileStatement(sql.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                // Most JSON keys equal the column names, but msg_type, primaryaction and
                // secondaryaction fill messagetype, cta1_action and cta2_action. A missing key
                // throws JSONException and aborts the whole batch.
                statement.bindString(1, object.getString("ngrpid"));
                statement.bindLong(2, object.getInt("clubbedstatus"));
                statement.bindString(3, object.getString("dateadded"));
                statement.bindString(4, object.getString("dateread"));
                statement.bindString(5, object.getString("dateupdated"));
                statement.bindString(6, object.getString("notificationdetails"));
                statement.bindString(7, object.getString("notificationtype"));
                statement.bindString(8, object.getString("msg_type"));
                statement.bindString(9, object.getString("primaryaction"));
                statement.bindLong(10, object.getInt("readstatus"));
                statement.bindString(11, object.getString("receiverid"));
                statement.bindString(12, object.getString("secondaryaction"));
                statement.bindString(13, object.getString("senderid"));
                statement.bindString(14, object.getString("sendername"));
                statement.bindString(15, object.getString("message_id"));
                statement.bindString(16, object.getString("notifyids"));
                // Type is fixed at 1, which marks these rows as synced. That lets delete(false)
                // and deleteOldData remove them and keeps getCount from counting them.
                statement.bindLong(17, 1);
                statement.execute();
                // Bindings are cleared after each execute so no value from one element carries
                // over into the next.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (statement != null)
                statement.close();
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back.
            if (db != null && db.isOpen() && db.inTransaction())
                db.endTransaction();
            closeDB();
        }

    }
}
