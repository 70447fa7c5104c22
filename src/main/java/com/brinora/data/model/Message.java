/*
 * A plain holder that the chat list reads: viewType picks the kind of row, and self marks the
 * member's own messages. The text can only be given through the three-argument constructor,
 * because there is no setter. A Message made with the no-arg constructor therefore has null text
 * and view type 0. Sent, delivered and read are three separate flags that nothing here ties
 * together, so callers set each one.
 */
package com.brinora.data.model;

/** A row of the chat: a message, an interest card (2), accepted (3), declined (4) or a date line (5). */
public class Message {
    private String message;
    private String messageId;
    private String sentTime;
    private String userName;
    private String middleDate;
    private boolean self;
    private boolean sent;
    private boolean delivered;
    private boolean read;
    private int viewType;

    public Message() {
    }

    /**
     * messageId, sentTime, userName and middleDate stay null, and the three status flags stay
     * false, until their setters run.
     */
    public Message(String message, boolean isSelf, int viewType) {
        this.message = message;
        this.self = isSelf;
        this.viewType = viewType;
    }

    public String getMessage() {
        return message;
    }

    public String getmessageId() {
        return messageId;
    }

    public void setmessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getsentTime() {
        return sentTime;
    }

    public void setsentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public boolean isSent() {
        return sent;
    }

    public void setisSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setisDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isRead() {
        return read;
    }

    public void setisRead(boolean read) {
        this.read = read;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getmiddleDate() {
        return middleDate;
    }

    public void setmiddleDate(String middleDate) {
        this.middleDate = middleDate;
    }
}
