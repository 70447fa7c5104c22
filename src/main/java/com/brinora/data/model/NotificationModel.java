/*
 * Every field but TITLE is final and set once by the constructor, so a stored notification is only
 * read after it is made. TITLE is filled in afterwards through setTITLE.
 */
package com.brinora.data.model;

/** A stored notification, as DatabaseConnectionHelper reads it, with its section title. */
public class NotificationModel {
    public final String NGRPPID;
    public final int CLUBBEDSTATUS;
    public final String DATEADDED;
    public final String DATEREAD;
    public final String DATEUPDATED;
    public final String NOTIFICATIONDETAILS;
    public final String NOTIFICATIONTYPE;
    public final String MESSAGETYPE;
    public final String CTA1ACTION;
    public final int READSTATUS;
    public final String RECEIVERID;
    public final String CTA2ACTION;
    public final String SENDERID;
    public final String SENDERNAME;
    public final String NOTIFYIDS;
    public final int TYPE;
    public final String MESSAGEID;
    /**
     * It starts empty rather than null, so a row that is never given a section title can still be
     * shown.
     */
    public String TITLE = "";

    /**
     * The 17 arguments are positional and many of them are Strings, so the caller must pass them
     * in exactly this order. Swapping two of them, such as senderId and senderName, still compiles
     * and silently stores each value in the other's field.
     */
    public NotificationModel(String ngrppid, int clubbedStatus, String dateAdded, String dateRead, String dateUpdated,
                             String notificationDetails, String notificationType, String messageType, String cta1Action,
                             int readStatus, String receiverId, String cta2Action, String senderId, String senderName,
                             String notifyIds, int type, String messageId) {
        NGRPPID = ngrppid;
        CLUBBEDSTATUS = clubbedStatus;
        DATEADDED = dateAdded;
        DATEREAD = dateRead;
        DATEUPDATED = dateUpdated;
        NOTIFICATIONDETAILS = notificationDetails;
        NOTIFICATIONTYPE = notificationType;
        MESSAGETYPE = messageType;
        CTA1ACTION = cta1Action;
        READSTATUS = readStatus;
        RECEIVERID = receiverId;
        CTA2ACTION = cta2Action;
        SENDERID = senderId;
        SENDERNAME = senderName;
        NOTIFYIDS = notifyIds;
        TYPE = type;
        MESSAGEID = messageId;
    }

    public void setTITLE(String title) {
        TITLE = title;
    }
}
