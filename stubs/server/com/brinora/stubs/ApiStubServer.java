package com.brinora.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which can't be had. It listens on 127.0.0.1 at a free port,
 * keeps a member store seeded from members.json beside it, and answers each request code the app
 * posts to ".../service/{code}" from the form fields and the store.
 *
 * Response codes: 200 success, 601 no member with that id or e-mail, 602 wrong password or
 * account choice, 603 suspended, 604 married, 605 wrong one-time code, 606 malformed e-mail, 607 e-mail
 * in use by another member, 616 not allowed on that
 * member, 628 daily interest limit reached, 634 already shortlisted, 637 interest already sent,
 * 923 interest sent to a member who had sent one too, 751 a one-time code is already pending.
 */
public class ApiStubServer {

    public static final int LOGIN = 1;
    public static final int FORGOT_PASSWORD = 7;
    public static final int OTP_REQUEST = 2060;
    public static final int OTP_LOGIN = 2061;
    public static final int PROFILE_INFO = 5;
    public static final int ACCEPTED = 18;
    public static final int AWAITING = 20025;
    public static final int PHOTO_REQUESTS = 17;
    public static final int SHORTLISTED_OR_VIEWED_ME = 40;
    public static final int MATCHES = 4;
    public static final int SHORTLIST = 11;
    public static final int SEND_INTEREST = 13;
    public static final int EMAIL_CHANGE = 2049;
    public static final int DELETE_ACCOUNT = 552;
    public static final int PRIVACY = 20069;
    public static final int PRIVACY_CHANGE = 20070;
    public static final int GRANTED_LIST = 20071;
    public static final int FEEDBACK = 20105;
    /** Interests a free member may send in a day. */
    public static final int FREE_DAILY_INTERESTS = 5;

    /** A member of the store; the field names are the JSON keys of members.json. */
    public static class Member {
        public String MATRIID, NAME, PASSWORD, EMAIL, GENDER, AGE, HEIGHT, CITY, STATE, COUNTRY, EDUCATION,
                OCCUPATION, PHOTO, STATUS, PAIDSTATUS, COMMUNITYID, DOMAINNAME, MOBILEVERIFIED, DATECREATED;
    }

    /** An interest ("2") or a mail ("1") one member sent another. */
    public static class Interest {
        public String MSGID, FROM, TO, TYPE, STATUS;
        public LocalDate SENT;
    }

    /**
     * A member's privacy settings: "1" visible to all, "2" only to members granted access; the
     * profile flags are "1" on. HOROSCOPESTATUS "1" once a horoscope is added.
     */
    public static class Privacy {
        public String PHOTOPRIVACY = "1", HOROSCOPE_AVAILABILITY = "1", HOROSCOPESTATUS = "0", HOROPRIVACY = "1",
                PHONEPRIVACY = "1", PROFILEVIEWED = "1", PROFILESHORTLISTED = "1";
    }

    /** Access to OWNER's photo ("2"), phone number ("4") or horoscope ("6") granted to MEMBER on DATE. */
    public static class Grant {
        public String OWNER, MEMBER, TYPE, DATE;
    }

    private static final Pattern SERVICE = Pattern.compile(".*/service/(\\d+)$");
    /** The web pages the app shows, by file name: their titles. */
    private static final Map<String, String> PAGES = Map.of("terms.php", "Terms and conditions",
            "privacypolicy.php", "Privacy policy", "paytmtermsconditions.php", "Paytm terms and conditions",
            "paymentintermediate.php", "Payment");
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new LinkedHashMap<>();
    /** Account-choice tokens handed out for a shared e-mail: token to member id. */
    private final Map<String, String> salts = new HashMap<>();
    /** One-time codes issued: member id to code. */
    private final Map<String, String> otps = new HashMap<>();
    /** The request codes received, in order. */
    private final List<Integer> received = new ArrayList<>();
    private final List<Interest> interests = new ArrayList<>();
    /** Shortlists: member id to the ids it shortlisted, in order. */
    private final Map<String, List<String>> shortlists = new HashMap<>();
    /** Deleted accounts: member id to the answers given on deleting (reason, date, comments). */
    private final Map<String, Map<String, String>> deletions = new LinkedHashMap<>();
    private final Map<String, Privacy> privacy = new HashMap<>();
    /** Access grants, seeded from grants.json beside members.json. */
    private final List<Grant> grants = new ArrayList<>();
    /** Feedback received, in order: member id and text. */
    private final List<String[]> feedback = new ArrayList<>();
    /** Member ids for which a password reset was sent. */
    private final List<String> passwordResets = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public ApiStubServer() {
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/members.json")) {
            List<Member> seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Member>>() { }.getType());
            for (Member m : seed) {
                members.put(m.MATRIID, m);
            }
        } catch (IOException e) {
            throw new IllegalStateException("members.json unreadable", e);
        }
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/grants.json")) {
            grants.addAll(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<List<Grant>>() { }.getType()));
        } catch (IOException e) {
            throw new IllegalStateException("grants.json unreadable", e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The server's root, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Member member(String id) {
        return members.get(id);
    }

    public synchronized String issuedOtp(String id) {
        return otps.get(id);
    }

    public synchronized List<Interest> interests() {
        return new ArrayList<>(interests);
    }

    public synchronized List<String> shortlist(String id) {
        return new ArrayList<>(shortlists.getOrDefault(id, List.of()));
    }

    public synchronized List<Integer> received() {
        return new ArrayList<>(received);
    }

    /** The member's privacy settings, which request 20070 changes. */
    public synchronized Privacy privacy(String id) {
        return privacy.computeIfAbsent(id, k -> new Privacy());
    }

    public synchronized Map<String, String> deletion(String id) {
        return deletions.get(id);
    }

    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher m = SERVICE.matcher(exchange.getRequestURI().getPath());
        Object reply = null;
        String page = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        if (m.matches()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(Integer.parseInt(m.group(1)), parseForm(body));
        }
        byte[] out = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply == null && PAGES.containsKey(page)) {
            out = webPage(page, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            reply = page;
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The reply to one request, or null for a code this server doesn't serve. */
    synchronized Object answer(int code, Map<String, String> f) {
        received.add(code);
        switch (code) {
            case LOGIN:
                return f.containsKey("SALT") ? chosenAccountLogin(f) : login(f.get("ID"), f.get("PASSWORD"));
            case FORGOT_PASSWORD:
                return forgotPassword(f.get("ID"));
            case OTP_REQUEST:
                return requestOtp(f.get("ID"));
            case OTP_LOGIN:
                return otpLogin(f.get("ID"), f.get("OTP"));
            case PROFILE_INFO:
                return profileInfo(requester(f));
            case ACCEPTED:
                return communicationPage(requester(f), true, "accepted", f, 10);
            case AWAITING:
                return communicationPage(requester(f), false, "pending", f, Integer.parseInt(f.getOrDefault("LIMIT", "10")));
            case PHOTO_REQUESTS:
                return listReply(new ArrayList<>(), 0, "PROFILEDETAILS");
            case SHORTLISTED_OR_VIEWED_ME:
                return f.containsKey("WHOSHORTLISTEDME") ? whoShortlisted(requester(f), f) : listReply(new ArrayList<>(), 0, "SEARCHRES");
            case MATCHES:
                return matches(requester(f), f);
            case SHORTLIST:
                return shortlistChange(f.get("ID"), f.get("OPPID"), f.get("ACTION"));
            case SEND_INTEREST:
                return sendInterest(f.get("ID"), f.get("OPPID"), f.get("MSGTYPE"));
            case EMAIL_CHANGE:
                return f.containsKey("PASSWORD") ? changeEmail(requester(f), f) : emailDetails(requester(f));
            case DELETE_ACCOUNT:
                return deleteAccount(f);
            case FEEDBACK:
                return storeFeedback(members.get(f.get("ID")), f.getOrDefault("FEEDBACK", "").trim());
            case PRIVACY:
                return f.containsKey("PRIVACYID") ? changePrivacy(requester(f), f) : privacySettings(requester(f));
            case GRANTED_LIST:
                return grantedList(requester(f), f);
            default:
                return null;
        }
    }

    private List<Member> find(String id) {
        List<Member> found = new ArrayList<>();
        String key = id == null ? "" : id.trim();
        for (Member m : members.values()) {
            if (!"deleted".equals(m.STATUS)
                    && (m.MATRIID.equalsIgnoreCase(key) || (key.contains("@") && m.EMAIL.equalsIgnoreCase(key)))) {
                found.add(m);
            }
        }
        return found;
    }

    private Map<String, Object> login(String id, String password) {
        List<Member> found = find(id);
        List<Member> matched = new ArrayList<>();
        for (Member m : found) {
            if (m.PASSWORD.equals(password)) matched.add(m);
        }
        if (matched.size() == 1) {
            return loggedIn(matched.get(0), password);
        }
        Map<String, Object> reply = loginReply(found.isEmpty() ? "601" : matched.isEmpty() ? "602" : "200", id, "");
        List<Map<String, String>> accounts = new ArrayList<>();
        for (Member m : matched) {
            String salt = Long.toHexString(random.nextLong());
            salts.put(salt, m.MATRIID);
            accounts.add(account(m.MATRIID, "", m.DOMAINNAME, salt, m.COMMUNITYID));
        }
        if (accounts.isEmpty()) {
            accounts.add(account(id, password, "", "", ""));
        } else {
            reply.put("ACCOUNTTYPE", "Multiple");
        }
        reply.put("ACCOUNTDETAILS", Map.of("ACCOUNTDETAIL", accounts));
        return reply;
    }

    private Map<String, Object> chosenAccountLogin(Map<String, String> f) {
        String id = salts.get(f.get("SALT"));
        if (id == null || !id.equalsIgnoreCase(f.get("ID"))) {
            Map<String, Object> reply = loginReply("602", f.get("ID"), "");
            reply.put("ACCOUNTDETAILS", Map.of("ACCOUNTDETAIL", List.of(account(f.get("ID"), "", "", "", ""))));
            return reply;
        }
        salts.values().remove(id);
        return loggedIn(members.get(id), "");
    }

    private Map<String, Object> loggedIn(Member m, String password) {
        String code = "suspended".equals(m.STATUS) ? "603" : "married".equals(m.STATUS) ? "604" : "200";
        Map<String, Object> reply = loginReply(code, m.MATRIID, m.COMMUNITYID);
        reply.put("ACCOUNTDETAILS", Map.of("ACCOUNTDETAIL", List.of(account(m.MATRIID, password, m.DOMAINNAME, "", m.COMMUNITYID))));
        if (code.equals("200")) {
            reply.put("NAME", m.NAME);
            reply.put("GENDER", m.GENDER);
            reply.put("PAIDSTATUS", m.PAIDSTATUS);
            reply.put("PUBLISHSTATUS", "1");
            reply.put("PHOTO", m.PHOTO);
            reply.put("MOBILEVERIFIED", m.MOBILEVERIFIED);
            reply.put("PROFILECOMPLETENESS", completeness(m));
        }
        return reply;
    }

    private static Map<String, Object> loginReply(String code, String id, String communityId) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("RESPONSECODE", code);
        reply.put("ERRORDESC", code.equals("200") ? "Success" : "Login failed");
        reply.put("MATRIID", id == null ? "" : id);
        reply.put("COMMUNITYID", communityId);
        reply.put("ACCOUNTTYPE", "Single");
        reply.put("DVMAPPUPDATE", "0");
        reply.put("APPFORCEUPGRADE", "");
        return reply;
    }

    private static Map<String, String> account(String id, String password, String domain, String salt, String community) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("MATRIID", id == null ? "" : id);
        a.put("PASSWORD", password == null ? "" : password);
        a.put("DOMAINNAME", domain);
        a.put("SALT", salt);
        a.put("COMMUNITYID", community);
        return a;
    }

    private Map<String, Object> forgotPassword(String id) {
        List<Member> found = find(id);
        for (Member m : found) {
            passwordResets.add(m.MATRIID);
        }
        return codeReply(found.isEmpty() ? "601" : "200");
    }

    private Map<String, Object> requestOtp(String id) {
        List<Member> found = find(id);
        if (found.size() != 1) {
            return codeReply("601");
        }
        otps.put(found.get(0).MATRIID, String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        return codeReply("200");
    }

    private Map<String, Object> otpLogin(String id, String otp) {
        List<Member> found = find(id);
        String key = found.size() == 1 ? found.get(0).MATRIID : "";
        String issued = otps.get(key);
        if (issued == null || !issued.equals(otp)) {
            Map<String, Object> reply = loginReply(found.size() == 1 ? "605" : "601", id, "");
            reply.put("ACCOUNTDETAILS", Map.of("ACCOUNTDETAIL", List.of(account(id, "", "", "", ""))));
            return reply;
        }
        otps.remove(key);
        return loggedIn(members.get(key), "");
    }

    /** The member a request is for: its ID field, else its encoded member id. */
    private Member requester(Map<String, String> f) {
        String id = f.get("ID");
        if ((id == null || id.isEmpty()) && f.get("EncryptId") != null) {
            id = new String(Base64.getUrlDecoder().decode(f.get("EncryptId")), StandardCharsets.UTF_8);
        }
        return members.get(id);
    }

    private Map<String, Object> profileInfo(Member me) {
        if (me == null) {
            return codeReply("601");
        }
        int acceptedSent = 0, pendingReceived = 0;
        for (Interest i : interests) {
            if (i.FROM.equals(me.MATRIID) && i.STATUS.equals("accepted")) acceptedSent++;
            if (i.TO.equals(me.MATRIID) && i.STATUS.equals("pending")) pendingReceived++;
        }
        int shortlistedMe = 0;
        for (List<String> list : shortlists.values()) {
            if (list.contains(me.MATRIID)) shortlistedMe++;
        }
        Map<String, Object> cookie = new LinkedHashMap<>();
        cookie.put("ISDVM", "0");
        cookie.put("WVMP_MASK", "0");
        cookie.put("WSMP_MASK", "0");
        cookie.put("NUMBERSLEFT", "0");
        cookie.put("INTACCEPTSENT", String.valueOf(acceptedSent));
        cookie.put("MESSAGEREADREC", "0");
        cookie.put("MESSAGEUNREADREC", String.valueOf(pendingReceived));
        cookie.put("REQRECVPHOTOCNT", "0");
        cookie.put("WHOSHORTLISTEDME", String.valueOf(shortlistedMe));
        cookie.put("WHOVIEWEDME", "0");
        Map<String, Object> reply = codeReply("200");
        reply.put("COOKIEINFO", cookie);
        reply.put("PROFILECOMPLETENESS", completeness(me));
        return reply;
    }

    private static Map<String, String> completeness(Member m) {
        return Map.of("PHOTO", m.PHOTO.isEmpty() ? "0" : "1", "HOROSCOPE", "0", "STAR", "0", "PP", "0");
    }

    /** A member as the app's lists show them, seen by the viewer. */
    private Map<String, String> profile(Member m, Member viewer) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("MATRIID", m.MATRIID);
        p.put("MASKEDMATRIID", m.MATRIID);
        p.put("NAME", m.NAME);
        p.put("AGE", m.AGE);
        p.put("HEIGHT", m.HEIGHT);
        p.put("CASTE", "");
        p.put("CITY", m.CITY);
        p.put("STATE", m.STATE);
        p.put("COUNTRY", m.COUNTRY);
        p.put("OCCUPATION", m.OCCUPATION);
        p.put("EDUCATION", m.EDUCATION);
        p.put("THUMBNAME", m.PHOTO.isEmpty() ? "" : url() + "img/" + m.PHOTO);
        p.put("PAIDSTATUS", m.PAIDSTATUS);
        p.put("PRIVILAGE", "1".equals(m.PAIDSTATUS) ? "0" : "");
        p.put("ISMASK", "0");
        p.put("PROFILESTATUS", "1");
        p.put("PROFILEHIGHLIGHTER", "0");
        p.put("MARKASVIEWED", "0");
        p.put("PROFILESHORTLISTED", shortlists.getOrDefault(viewer.MATRIID, List.of()).contains(m.MATRIID) ? "Y" : "N");
        p.put("ONLINEFLAG", "0");
        p.put("ONLINESTATUS", "Offline");
        p.put("DATESHORLISTED", "");
        p.put("MSGINT", sentInterest(viewer.MATRIID, m.MATRIID) != null ? "1" : "0");
        return p;
    }

    private Interest sentInterest(String from, String to) {
        for (Interest i : interests) {
            if (i.FROM.equals(from) && i.TO.equals(to)) return i;
        }
        return null;
    }

    /** Interests I sent (sent = true) or received, in one status, newest first, a page of them. */
    private Map<String, Object> communicationPage(Member me, boolean sent, String status, Map<String, String> f, int perPage) {
        if (me == null) {
            return codeReply("601");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int n = interests.size() - 1; n >= 0; n--) {
            Interest i = interests.get(n);
            if (i.STATUS.equals(status) && (sent ? i.FROM : i.TO).equals(me.MATRIID)) {
                Map<String, String> row = profile(members.get(sent ? i.TO : i.FROM), me);
                row.put("DATE", i.SENT.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
                rows.add(row);
            }
        }
        return listReply(page(rows, f.get("PAGE"), perPage), rows.size(), "PROFILEDETAILS");
    }

    private Map<String, Object> whoShortlisted(Member me, Map<String, String> f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : shortlists.entrySet()) {
            if (me != null && e.getValue().contains(me.MATRIID)) rows.add(profile(members.get(e.getKey()), me));
        }
        return listReply(page(rows, f.get("WHOSHORTLISTEDME"), 10), rows.size(), "SEARCHRES");
    }

    /** Active members of the other gender, newest first; with DAYS, only those who joined in that many days. */
    private Map<String, Object> matches(Member me, Map<String, String> f) {
        if (me == null) {
            return codeReply("601");
        }
        List<Member> found = new ArrayList<>();
        for (Member m : members.values()) {
            boolean recent = !f.containsKey("DAYS")
                    || !LocalDate.parse(m.DATECREATED).isBefore(LocalDate.now().minusDays(Long.parseLong(f.get("DAYS"))));
            if (!m.GENDER.equals(me.GENDER) && "active".equals(m.STATUS) && recent) found.add(m);
        }
        found.sort((a, b) -> b.DATECREATED.compareTo(a.DATECREATED));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : found) {
            rows.add(profile(m, me));
        }
        Map<String, Object> reply = listReply(page(rows, f.get("PAGE"), Integer.parseInt(f.getOrDefault("resultperpage", "20"))),
                rows.size(), "SEARCHRES");
        reply.put("SRCHTIME", String.valueOf(System.currentTimeMillis() / 1000));
        return reply;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, String page, int perPage) {
        int from = Math.max(0, (Integer.parseInt(page == null || page.isEmpty() ? "1" : page) - 1) * perPage);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + perPage, rows.size()));
    }

    /** A list reply: its rows under PROFILEDETAILS, or under SEARCHRES.PROFILE. */
    private static Map<String, Object> listReply(List<Map<String, String>> rows, int total, String key) {
        Map<String, Object> reply = codeReply("200");
        reply.put("TOTALRESULTS", String.valueOf(total));
        reply.put(key, key.equals("SEARCHRES") ? Map.of("PROFILE", rows) : rows);
        return reply;
    }

    private Map<String, Object> shortlistChange(String id, String oppId, String action) {
        if (!members.containsKey(id) || !members.containsKey(oppId) || id.equals(oppId)) {
            return codeReply("616");
        }
        List<String> list = shortlists.computeIfAbsent(id, k -> new ArrayList<>());
        if ("remove".equals(action)) {
            list.remove(oppId);
            return codeReply("200");
        }
        if (list.contains(oppId)) {
            return codeReply("634");
        }
        list.add(oppId);
        return codeReply("200");
    }

    private Map<String, Object> sendInterest(String id, String oppId, String type) {
        Member me = members.get(id);
        Member opp = members.get(oppId);
        if (me == null || opp == null || id.equals(oppId) || me.GENDER.equals(opp.GENDER) || !"active".equals(opp.STATUS)) {
            return codeReply("616");
        }
        if ("1".equals(type) && !"1".equals(me.PAIDSTATUS)) {
            return codeReply("616");
        }
        if (sentInterest(id, oppId) != null) {
            return codeReply("637");
        }
        int today = 0;
        for (Interest i : interests) {
            if (i.FROM.equals(id) && i.SENT.equals(LocalDate.now())) today++;
        }
        if (!"1".equals(me.PAIDSTATUS) && today >= FREE_DAILY_INTERESTS) {
            return codeReply("628");
        }
        Interest interest = new Interest();
        interest.MSGID = String.valueOf(interests.size() + 1);
        interest.FROM = id;
        interest.TO = oppId;
        interest.TYPE = type;
        interest.STATUS = "pending";
        interest.SENT = LocalDate.now();
        interests.add(interest);
        Map<String, Object> reply = codeReply(sentInterest(oppId, id) != null ? "923" : "200");
        reply.put("INTERESTSTATS", Map.of("MSGIDS", interest.MSGID));
        return reply;
    }

    /** Request 2049 without a password (params 2050): the member's e-mail. */
    private Map<String, Object> emailDetails(Member me) {
        if (me == null) {
            return codeReply("601");
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("USERDET", Map.of("EMAIL", me.EMAIL));
        return reply;
    }

    /** Request 2049: the e-mail changed when the password is right and no other member has the new one. */
    private Map<String, Object> changeEmail(Member me, Map<String, String> f) {
        String email = f.getOrDefault("EMAIL", "").trim();
        if (me == null) {
            return codeReply("601");
        }
        if (!me.PASSWORD.equals(f.get("PASSWORD"))) {
            return errorReply("602", "Incorrect Password");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return errorReply("606", "Invalid E-mail id");
        }
        for (Member m : members.values()) {
            if (m != me && m.EMAIL.equalsIgnoreCase(email)) {
                return errorReply("607", "E-mail id already in use");
            }
        }
        me.EMAIL = email;
        return codeReply("200");
    }

    /**
     * Request 552: SendSms "1" issues a one-time code (751 while one is pending); otherwise the
     * account is deleted when the password or the issued code is right, and the answers are kept.
     */
    private Map<String, Object> deleteAccount(Map<String, String> f) {
        Map<String, String> details = gson.fromJson(f.getOrDefault("DELETEDETAILS", "{}"),
                new TypeToken<Map<String, String>>() { }.getType());
        Member me = members.get(f.get("ID"));
        if (me == null || deletions.containsKey(me.MATRIID) || !me.MATRIID.equals(details.get("MatriId"))) {
            return codeReply("601");
        }
        if ("1".equals(details.get("SendSms"))) {
            if (otps.containsKey(me.MATRIID)) {
                return codeReply("751");
            }
            otps.put(me.MATRIID, String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
            return codeReply("200");
        }
        String otp = details.getOrDefault("OTPVerification", "");
        boolean byOtp = !otp.isEmpty() && otp.equals(otps.get(me.MATRIID));
        if (!byOtp && !me.PASSWORD.equals(details.get("Password"))) {
            return codeReply(otp.isEmpty() ? "602" : "605");
        }
        otps.remove(me.MATRIID);
        details.remove("Password");
        me.STATUS = "deleted";
        deletions.put(me.MATRIID, details);
        return codeReply("200");
    }

    /** Request 20069: the member's privacy settings; photo and phone apply once added and verified. */
    private Map<String, Object> privacySettings(Member me) {
        if (me == null) {
            return codeReply("601");
        }
        Privacy p = privacy(me.MATRIID);
        Map<String, Object> reply = codeReply("200");
        reply.put("PHOTOSTATUS", me.PHOTO.isEmpty() ? "0" : "1");
        reply.put("PHOTOPRIVACY", p.PHOTOPRIVACY);
        reply.put("HOROSCOPE_AVAILABILITY", p.HOROSCOPE_AVAILABILITY);
        reply.put("HOROSCOPESTATUS", p.HOROSCOPESTATUS);
        reply.put("HOROPRIVACY", p.HOROPRIVACY);
        reply.put("PHONEVERIFIED", me.MOBILEVERIFIED);
        reply.put("PHONEPRIVACY", p.PHONEPRIVACY);
        reply.put("PUBLISH", "1");
        reply.put("PROFILEVIEWED", p.PROFILEVIEWED);
        reply.put("PROFILESHORTLISTED", p.PROFILESHORTLISTED);
        return reply;
    }

    /** Request 20070 (sent to 20069's URL): privacy 1 photo, 2 phone, 3 horoscope set to SWITCHID; 4 the profile flags. */
    private Map<String, Object> changePrivacy(Member me, Map<String, String> f) {
        String setting = f.getOrDefault("SWITCHID", "");
        if (me == null) {
            return codeReply("601");
        }
        Privacy p = privacy(me.MATRIID);
        if ("4".equals(f.get("PRIVACYID"))) {
            Map<String, String> flags = gson.fromJson(f.getOrDefault("DETAILS", "{}"), new TypeToken<Map<String, String>>() { }.getType());
            p.PROFILESHORTLISTED = flags.getOrDefault("profileshortlisted", p.PROFILESHORTLISTED);
            p.PROFILEVIEWED = flags.getOrDefault("profileviewed", p.PROFILEVIEWED);
            return codeReply("200");
        }
        if (!setting.equals("1") && !setting.equals("2")) {
            return errorReply("616", "Invalid privacy setting");
        }
        switch (f.getOrDefault("PRIVACYID", "")) {
            case "1":
                p.PHOTOPRIVACY = setting;
                break;
            case "2":
                p.PHONEPRIVACY = setting;
                break;
            case "3":
                p.HOROPRIVACY = setting;
                break;
            default:
                return errorReply("616", "Invalid privacy setting");
        }
        return codeReply("200");
    }

    /** Request 20071: the members granted access of REQUESTTYPE to the member's details, newest first, ten a page. */
    private Map<String, Object> grantedList(Member me, Map<String, String> f) {
        if (me == null) {
            return codeReply("601");
        }
        List<Grant> found = new ArrayList<>();
        for (Grant g : grants) {
            Member m = members.get(g.MEMBER);
            if (g.OWNER.equals(me.MATRIID) && g.TYPE.equals(f.get("REQUESTTYPE")) && m != null && !"deleted".equals(m.STATUS)) {
                found.add(g);
            }
        }
        found.sort((a, b) -> b.DATE.compareTo(a.DATE));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Grant g : found) {
            Map<String, String> row = profile(members.get(g.MEMBER), me);
            row.put("DATE", LocalDate.parse(g.DATE).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            rows.add(row);
        }
        return listReply(page(rows, f.get("PAGE"), 10), rows.size(), "PROFILEDETAILS");
    }

    private Map<String, Object> storeFeedback(Member me, String text) {
        if (me == null) {
            return codeReply("601");
        }
        if (text.isEmpty()) {
            return errorReply("616", "Feedback is empty");
        }
        feedback.add(new String[]{me.MATRIID, text});
        return codeReply("200");
    }

    /** A plain web page; the payment page offers the packages through the app's pay_redirect bridge. */
    private String webPage(String page, String query) {
        String title = PAGES.get(page);
        String body = "<p>" + title + " of the member app.</p>";
        if (page.equals("paymentintermediate.php")) {
            Member m = members.get(query == null ? "" : query.replace("MatriId=", ""));
            body = "<p>" + (m == null ? "" : m.NAME + ", ") + "choose how to go on.</p>"
                    + "<button onclick=\"pay_redirect.redirect('1')\">See the packages</button>"
                    + "<button onclick=\"pay_redirect.redirect('0')\">Later</button>";
        }
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static Map<String, Object> errorReply(String code, String message) {
        Map<String, Object> reply = codeReply(code);
        reply.put("ERRORDESC", message);
        return reply;
    }

    private static Map<String, Object> codeReply(String code) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("RESPONSECODE", code);
        reply.put("ERRORDESC", code.equals("200") ? "Success" : "Failed");
        return reply;
    }

    public static void main(String[] args) throws Exception {
        ApiStubServer s = new ApiStubServer();
        s.start();
        System.out.println("API stand-in at " + s.url());
    }
}
