package com.brinora.data.model;

import java.util.ArrayList;

/** The communications between the member and one other member, newest first (request 20088). */
public class CommunicationHistoryModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public ArrayList<DATAS> DATAS = new ArrayList<>();

    /**
     * One interest or mail. MSGTYPE "1" is a mail, "2" an interest. TYPE is what the member may do
     * with it: "VR" reply to the mail, "RN" answer the interest with a mail, "Message" send another
     * mail, "" read the exchange (the mail has been replied to, REPLIEDMESSAGE holds the reply).
     * PRIORITY "3" marks a mail of the member's that the other member replied to.
     */
    public static class DATAS {
        public String MSGID;
        public String SENDER;
        public String MSGTYPE;
        public String TYPE;
        public String PRIORITY;
        public String DATE;
        public String TITLE;
        public String TITLECONTENT;
        public String MESSAGE;
        public String REPLIEDMESSAGE;
    }
}
