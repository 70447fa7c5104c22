/*
 * Exercises DatabaseConnectionHelper under Robolectric, with a new helper opened in setUp and
 * closed in tearDown for each test. Rows come from notification(), and the tests cover ordering,
 * day titles, read marking, replacement of type "6" rows, saved credentials, photo paths and rows
 * synced from JSON.
 */
package com.brinora.database;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brinora.data.model.NotificationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectionHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseConnectionHelper db;

    @Before
    public void setUp() {
        db = new DatabaseConnectionHelper(context);
        db.openDB();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Fills every column and varies only id, type, age and sender. DATE_ADDED is epoch seconds as
     * text, now minus secondsAgo, so 3 * 86400 dates a row three days back. MESSAGE_ID and
     * NOTIFY_ID prefix the id, so id "3" gives "m3" and "n3".
     */
    private static ContentValues notification(String id, String type, long secondsAgo, String sender) {
        ContentValues values = new ContentValues();
        values.put(DatabaseConnectionHelper.NGRPPID, id);
        values.put(DatabaseConnectionHelper.CLUBBED_STATUS, 0);
        values.put(DatabaseConnectionHelper.DATE_ADDED, String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        values.put(DatabaseConnectionHelper.DATE_READ, "");
        values.put(DatabaseConnectionHelper.DATE_UPDATED, "");
        values.put(DatabaseConnectionHelper.NOTIFICATION_DETAILS, sender + " sent you an interest");
        values.put(DatabaseConnectionHelper.NOTIFICATION_TYPE, type);
        values.put(DatabaseConnectionHelper.MESSAGE_TYPE, "2");
        values.put(DatabaseConnectionHelper.CTA1_ACTION, "viewprofile");
        values.put(DatabaseConnectionHelper.READ_STATUS, 0);
        values.put(DatabaseConnectionHelper.RECEIVERID, "B100001");
        values.put(DatabaseConnectionHelper.CTA2_ACTION, "accept");
        values.put(DatabaseConnectionHelper.SENDER_ID, "B100002");
        values.put(DatabaseConnectionHelper.SENDER_NAME, sender);
        values.put(DatabaseConnectionHelper.MESSAGE_ID, "m" + id);
        values.put(DatabaseConnectionHelper.NOTIFY_ID, "n" + id);
        values.put(DatabaseConnectionHelper.TYPE, 0);
        return values;
    }

    @Test
    public void insertedNotificationsComeBackNewestFirstAndAreMarkedRead() {
        // Rows are inserted oldest first (three days, 60 s and 30 s back), so the newest-first
        // order checked below has to come from the query.
        db.insertNotificationData(notification("1", "1", 3 * 86400, "Priya"));
        db.insertNotificationData(notification("2", "1", 60, "Divya"));
        db.insertNotificationData(notification("3", "1", 30, "Meena"));
        List<NotificationModel> shown = db.getNotifications(context);
        assertEquals("Meena,Divya,Priya", shown.get(0).SENDERNAME + "," + shown.get(1).SENDERNAME + "," + shown.get(2).SENDERNAME);
        // Each day's first notification carries the day's title.
        assertEquals("Today", shown.get(0).TITLE);
        // The 60-second-old row falls on the same day as the first row, so it gets no title.
        assertEquals("", shown.get(1).TITLE);
        assertEquals("m3", shown.get(0).MESSAGEID);

        // Marking id "2" returns the list again newest first, so that row sits at index 1.
        // getCount then reports 2, the rows still unread.
        List<NotificationModel> marked = db.updateReadStatus(context, "2", "", "", "");
        assertEquals(1, marked.get(1).READSTATUS);
        assertEquals(0, marked.get(0).READSTATUS);
        assertEquals(2, (int) db.getCount());
        // An empty id marks every row, so the three read statuses must add up to 3.
        marked = db.updateReadStatus(context, "", "", "", "");
        assertEquals(3, marked.get(0).READSTATUS + marked.get(1).READSTATUS + marked.get(2).READSTATUS);
    }

    @Test
    public void aSecondTypeSixNotificationWithinADayReplacesTheFirst() {
        // Both rows are type "6" and an hour apart, and only the later row is expected back.
        db.insertNotificationData(notification("1", "6", 3600, "Priya"));
        db.insertNotificationData(notification("2", "6", 60, "Divya"));
        List<NotificationModel> shown = db.getNotifications(context);
        assertEquals(1, shown.size());
        assertEquals("Divya", shown.get(0).SENDERNAME);
    }

    @Test
    public void savedLoginAndPhotoPathsAreKept() {
        // A second save of credentials is expected not to add a row: one row stays, holding the
        // first id.
        db.insertLoginCredentials("B100001", "arun@123", "21");
        db.insertLoginCredentials("B100002", "priya#456", "21");
        try (android.database.Cursor saved = db.getUserCredentials()) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertEquals("B100001", saved.getString(saved.getColumnIndexOrThrow("Matriid")));
        }
        db.insertPhotoPath("2026-12-17", "/photos/a.jpg");
        db.insertPhotoPath("2026-12-17", "/photos/b.jpg");
        assertEquals("2026-12-17", db.getDate());
        assertEquals(List.of("/photos/a.jpg", "/photos/b.jpg"), db.getPhotoPaths());
        db.deletePhotoPahts();
        assertEquals(List.of(), db.getPhotoPaths());
        // Notifications still work after the photo paths were read.
        db.openDB();
        db.insertNotificationData(notification("1", "1", 60, "Priya"));
        assertEquals(1, (int) db.getCount());
    }

    @Test
    public void syncedNotificationsKeepTheirTypesEvenAfterABrokenSync() throws Exception {
        JSONObject item = new JSONObject().put("ngrpid", "7").put("clubbedstatus", 0).put("dateadded", "1700000000")
                .put("dateread", "").put("dateupdated", "").put("notificationdetails", "Priya viewed your profile")
                .put("msg_type", "2").put("notificationtype", "6").put("primaryaction", "viewprofile").put("readstatus", 0)
                .put("receiverid", "B100001").put("secondaryaction", "").put("senderid", "B100002")
                .put("sendername", "Priya").put("message_id", "m7").put("notifyids", "n7");
        // The first sync carries an object with only ngrpid. The test expects it to leave nothing
        // shown and not to block the full item synced next.
        db.insertFast(new JSONArray().put(new JSONObject().put("ngrpid", "8")));
        db.insertFast(new JSONArray().put(item));
        // Reads through a second helper that was never opened here, so the check rests on stored
        // rows and not on state held by the first instance.
        List<NotificationModel> shown = new DatabaseConnectionHelper(context).getNotifications(context);
        assertEquals(1, shown.size());
        // Joins the two type fields so one assertion covers notificationtype "6" and msg_type "2"
        // from the JSON.
        assertEquals("6/2", shown.get(0).NOTIFICATIONTYPE + "/" + shown.get(0).MESSAGETYPE);
    }
}
