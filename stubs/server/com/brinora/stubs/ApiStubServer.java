package com.brinora.stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server, which can't be had. It listens on 127.0.0.1 at a free port,
 * keeps a member store seeded from members.json beside it, and answers each request code the app
 * posts to ".../service/{code}" from the form fields and the store.
 *
 * Response codes: 200 success, 601 no member with that id or e-mail, 602 wrong password or
 * account choice, 603 suspended, 604 married, 605 wrong one-time code, 616 not allowed on that
 * member, 628 daily interest limit reached, 634 already shortlisted, 637 interest already sent,
 * 923 interest sent to a member who had sent one too; 617 phone numbers are for paid members,
 * 618 the member keeps the phone number private, 619 no phone views left.
 *
 * Payments: payments.json holds the packages and add-ons on sale, the bank account for
 * transfers and each member's last membership. Orders, payment results and doorstep pickups are
 * recorded; no request ever makes a member paid.
 *
 * Photos: contacts.json lists each member's photo files; the server serves them under
 * "img/photos/" as plain placeholder images, one solid colour each.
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
    public static final int PHOTOS = 21;
    public static final int ASSISTED_CONTACT = 20021;
    public static final int PHONE_NUMBER = 300;
    public static final int MEMBERSHIP = 2045;
    public static final int PACKAGES = 2016;
    public static final int PAYTM_ORDER = 2018;
    public static final int PAYMENT_RESULT = 2020;
    public static final int DOORSTEP = 2021;
    /** Interests a free member may send in a day. */
    public static final int FREE_DAILY_INTERESTS = 5;

    /** A member of the store; the field names are the JSON keys of members.json. */
    public static class Member {
        public String MATRIID, NAME, PASSWORD, EMAIL, GENDER, AGE, HEIGHT, CITY, STATE, COUNTRY, EDUCATION,
                OCCUPATION, PHOTO, STATUS, PAIDSTATUS, COMMUNITYID, DOMAINNAME, MOBILEVERIFIED, DATECREATED;
    }

    /**
     * A member's phone numbers, phone privacy ("1" private), phone-view allowance, photo files and
     * relationship manager (assisted members only); the JSON keys of contacts.json.
     */
    public static class Contact {
        public String MATRIID, MOBILE, PARENTMOBILE, PHONEPROTECTED, PHONETOTAL, PHOTOS, RMNAME, RMCOUNTRYCODE, RMDID;
    }

    /** A package or add-on on sale; the JSON keys of payments.json. */
    public static class Product {
        public String PRODUCT_ID, NAME, VALIDMONTHS, RATE, CURRENCY, SMSNOS, ADDONREFID, ADDONDESC;
    }

    /** A member's last membership bought; AUTORENEW "1" renews it when it ends. */
    public static class Membership {
        public String MATRIID, PRODUCT_ID, LASTRENEWED, EXPIRES, AUTORENEW, SMSUSED;
    }

    /** payments.json. */
    private static class PaymentSeed {
        List<Product> PACKAGES, ADDONS;
        Map<String, String> BANK;
        List<Membership> MEMBERSHIPS;
    }

    /** A Paytm order, and the status its payment result reported ("" until one came). */
    public static class Order {
        public String ORDERID, MATRIID, PRODUCTID, AMOUNT, CHECKSUM, STATUS = "";
    }

    /** An interest ("2") or a mail ("1") one member sent another. */
    public static class Interest {
        public String MSGID, FROM, TO, TYPE, STATUS;
        public LocalDate SENT;
    }

    private static final Pattern SERVICE = Pattern.compile(".*/service/(\\d+)$");
    private static final Pattern PHOTO_FILE = Pattern.compile("/img/photos/([^/]+)$");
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
    /** Member ids for which a password reset was sent. */
    private final List<String> passwordResets = new ArrayList<>();
    private final Map<String, Contact> contacts = new HashMap<>();
    /** Phone numbers viewed: viewer id to the ids whose numbers it saw, in order. */
    private final Map<String, List<String>> phoneViews = new HashMap<>();
    /** Assisted-contact requests, as "viewer id>member id". */
    private final List<String> assistedRequests = new ArrayList<>();
    private PaymentSeed sale;
    private final Map<String, Membership> memberships = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Doorstep pickups asked for, each the form fields the app sent. */
    private final List<Map<String, String>> doorstepRequests = new ArrayList<>();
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
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/contacts.json")) {
            List<Contact> seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Contact>>() { }.getType());
            for (Contact c : seed) {
                contacts.put(c.MATRIID, c);
            }
        } catch (IOException e) {
            throw new IllegalStateException("contacts.json unreadable", e);
        }
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/payments.json")) {
            sale = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PaymentSeed.class);
            for (Membership m : sale.MEMBERSHIPS) {
                memberships.put(m.MATRIID, m);
            }
        } catch (IOException e) {
            throw new IllegalStateException("payments.json unreadable", e);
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

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized Contact contact(String id) {
        return contacts.get(id);
    }

    public synchronized List<String> phoneViews(String id) {
        return new ArrayList<>(phoneViews.getOrDefault(id, List.of()));
    }

    public synchronized List<String> assistedRequests() {
        return new ArrayList<>(assistedRequests);
    }

    public synchronized Membership membership(String id) {
        return memberships.get(id);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<Map<String, String>> doorstepRequests() {
        return new ArrayList<>(doorstepRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher photo = PHOTO_FILE.matcher(exchange.getRequestURI().getPath());
        if (photo.matches()) {
            servePhoto(exchange, photo.group(1));
            return;
        }
        Matcher m = SERVICE.matcher(exchange.getRequestURI().getPath());
        Object reply = null;
        if (m.matches()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(Integer.parseInt(m.group(1)), parseForm(body));
        }
        byte[] out = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
            case PHOTOS:
                return photos(f.get("OPPID"));
            case ASSISTED_CONTACT:
                return assistedContact(f.get("ID"), f.get("OPPID"));
            case PHONE_NUMBER:
                return phoneNumber(f.get("ID"), f.get("OPPID"));
            case MEMBERSHIP:
                return f.containsKey("AUTORENEW") ? switchAutoRenewal(f.get("ID"), f.get("AUTORENEW")) : membershipDetails(f.get("ID"));
            case PACKAGES:
                return f.containsKey("PRODUCTID") ? paymentOptions(f.get("PRODUCTID")) : packages();
            case PAYTM_ORDER:
                return paytmOrder(f);
            case PAYMENT_RESULT:
                return paymentResult(f);
            case DOORSTEP:
                return doorstep(f);
            default:
                return null;
        }
    }

    private List<Member> find(String id) {
        List<Member> found = new ArrayList<>();
        String key = id == null ? "" : id.trim();
        for (Member m : members.values()) {
            if (m.MATRIID.equalsIgnoreCase(key) || (key.contains("@") && m.EMAIL.equalsIgnoreCase(key))) {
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
        cookie.put("NUMBERSLEFT", String.valueOf(phonesLeft(me)));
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
        Contact c = contacts.get(m.MATRIID);
        p.put("ASSISTED", c != null && c.RMNAME != null ? "1" : "0");
        p.put("PHONEVERIFIED", m.MOBILEVERIFIED);
        p.put("PHONEPROTECTED", c != null ? c.PHONEPROTECTED : "0");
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

    /** A member's photo files, served under PHOTOPATH. */
    private Map<String, Object> photos(String oppId) {
        Contact c = contacts.get(oppId);
        if (c == null) {
            return codeReply("601");
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("THUMBBIG", c.PHOTOS);
        reply.put("THUMBSMALL", c.PHOTOS);
        reply.put("PHOTOPATH", url() + "img/photos");
        return reply;
    }

    /** Records that the viewer asked the member's relationship manager to make contact. */
    private Map<String, Object> assistedContact(String id, String oppId) {
        Contact c = contacts.get(oppId);
        if (!members.containsKey(id) || c == null || c.RMNAME == null) {
            return codeReply("616");
        }
        assistedRequests.add(id + ">" + oppId);
        Map<String, Object> reply = codeReply("200");
        reply.put("NAME", c.RMNAME);
        reply.put("CODECOUNTRY", c.RMCOUNTRYCODE);
        reply.put("DIDNUMBER", c.RMDID);
        return reply;
    }

    /** Phone views a paid member has left: the allowance less the numbers seen; none for a free member. */
    private int phonesLeft(Member me) {
        Contact c = contacts.get(me.MATRIID);
        if (!"1".equals(me.PAIDSTATUS) || c == null) {
            return 0;
        }
        return Math.max(0, Integer.parseInt(c.PHONETOTAL) - phoneViews.getOrDefault(me.MATRIID, List.of()).size());
    }

    /** A member's phone numbers, counted against the viewer's allowance once per member seen. */
    private Map<String, Object> phoneNumber(String id, String oppId) {
        Member me = members.get(id);
        Member opp = members.get(oppId);
        Contact c = contacts.get(oppId);
        if (me == null || opp == null || c == null || id.equals(oppId)) {
            return codeReply("616");
        }
        if (!"1".equals(me.PAIDSTATUS)) {
            return codeReply("617", "Phone numbers open to paid members. Upgrade to view " + opp.NAME + "'s number.");
        }
        if ("1".equals(c.PHONEPROTECTED)) {
            return codeReply("618", opp.NAME + " keeps the phone number private.");
        }
        List<String> seen = phoneViews.computeIfAbsent(id, k -> new ArrayList<>());
        if (!seen.contains(oppId)) {
            if (phonesLeft(me) == 0) {
                return codeReply("619", "You have no phone number views left.");
            }
            seen.add(oppId);
        }
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("CONTACTNUM", c.MOBILE);
        detail.put("PARENTCONTACTNUM", c.PARENTMOBILE);
        detail.put("PHNUMBERSLEFT", String.valueOf(phonesLeft(me)));
        detail.put("PHNUMBERSVIEWED", String.valueOf(seen.size()));
        Map<String, Object> reply = codeReply("200");
        reply.put("OPPMEMERNAME", opp.NAME);
        reply.put("PHONEDETAIL", detail);
        return reply;
    }

    private Product product(String id) {
        List<Product> all = new ArrayList<>(sale.PACKAGES);
        all.addAll(sale.ADDONS);
        for (Product p : all) {
            if (p.PRODUCT_ID.equals(id)) return p;
        }
        return null;
    }

    private static String day(String isoDate) {
        return LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    /** The member's membership: the package of a paid member, else a free one, with the add-ons and the next package on sale. */
    private Map<String, Object> membershipDetails(String id) {
        Member me = members.get(id);
        if (me == null) {
            return codeReply("601");
        }
        Membership ms = memberships.get(id);
        Product pack = "1".equals(me.PAIDSTATUS) && ms != null ? product(ms.PRODUCT_ID) : null;
        Contact c = contacts.get(id);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("MATRIMONYID", me.MATRIID);
        details.put("MEMBERSHIPTYPE", pack == null ? "Free" : pack.NAME);
        details.put("LASTRENEWED", pack == null ? "-" : day(ms.LASTRENEWED));
        details.put("MEMBERSHIPEXPIREON", pack == null ? "-" : day(ms.EXPIRES));
        details.put("REMAININGVALIDITYPERIOD", pack == null ? "-"
                : Math.max(0, LocalDate.now().until(LocalDate.parse(ms.EXPIRES), java.time.temporal.ChronoUnit.DAYS)) + " days");
        details.put("AUTORENEWFLAG", pack == null ? "0" : "1");
        details.put("AUTORENEW", pack == null ? "0" : ms.AUTORENEW);
        details.put("ARGAINTITLE", "Stay a member without a break");
        details.put("ARGAINDESC", "Auto renewal renews your membership the day it ends, at the same price.");
        details.put("ARBENEFITSTITLE", "What your membership keeps");
        details.put("PACKAGEBENEFITS", pack == null ? List.of() : List.of((c == null ? "0" : c.PHONETOTAL) + " phone numbers to view",
                pack.SMSNOS + " SMS to members", "Mail and chat with every member"));
        boolean on = pack != null && "1".equals(ms.AUTORENEW);
        details.put("AUTORENEWDESC", on ? "Auto renewal is on: your membership renews on " + day(ms.EXPIRES) + "." : "Auto renewal is off.");
        details.put("AUTORENEWDESC1", on ? "to turn it off." : "to turn it on.");
        details.put("AUTORENEWPOPUPDESC", "Turn auto renewal off?");
        details.put("AUTORENEWPOPUPDESC1", pack == null ? "" : "Your membership then ends on " + day(ms.EXPIRES) + ".");
        Map<String, Object> reply = codeReply("200");
        reply.put("MEMBERSHIPDETAILS", details);
        reply.put("MOBILENUMBECOUNT", Map.of("TOTALPHONENOS", pack == null || c == null ? "0" : c.PHONETOTAL,
                "NUMBERSLEFT", String.valueOf(phonesLeft(me))));
        int sms = pack == null ? 0 : Integer.parseInt(pack.SMSNOS);
        reply.put("SMSNUMBECOUNT", Map.of("TOTALSMSNOS", String.valueOf(sms),
                "SMSLEFT", String.valueOf(pack == null ? 0 : Math.max(0, sms - Integer.parseInt(ms.SMSUSED)))));
        Map<String, Object> addons = new LinkedHashMap<>();
        for (Product a : sale.ADDONS) {
            addons.put("ADDON" + a.ADDONREFID, Map.of("NAME", a.NAME, "ADDONDESC", List.of(a.ADDONDESC), "ADDONREFID", a.ADDONREFID,
                    "PRODUCT_ID", a.PRODUCT_ID, "VALIDMONTHS", a.VALIDMONTHS));
        }
        reply.put("ADDONPACKFLAG", pack == null ? "0" : "1");
        reply.put("ADDONPACKDET", addons);
        reply.put("PHADDONFLAG", "0");
        reply.put("AMADDONFLAG", "0");
        Product higher = null;
        for (Product p : sale.PACKAGES) {
            if (higher == null && (pack == null || Integer.parseInt(p.RATE) > Integer.parseInt(pack.RATE))) higher = p;
        }
        reply.put("HIGHERPACKUPGRADE", Map.of("HIGHERPACKENABLE", higher == null ? "0" : "1",
                "HIGHERPACKPRODUCTID", higher == null ? "" : higher.PRODUCT_ID, "OLDPRDPURCHASEAMOUNT", pack == null ? "0" : pack.RATE));
        return reply;
    }

    /** Switches auto-renewal from the state the app last saw, and answers with the membership as it now is. */
    private Map<String, Object> switchAutoRenewal(String id, String current) {
        Member me = members.get(id);
        Membership ms = memberships.get(id);
        if (me == null || ms == null || !"1".equals(me.PAIDSTATUS)) {
            return codeReply("616");
        }
        ms.AUTORENEW = "1".equals(current) ? "0" : "1";
        return membershipDetails(id);
    }

    private Map<String, Object> packages() {
        Map<String, Object> reply = codeReply("200");
        reply.put("PACKAGES", sale.PACKAGES);
        return reply;
    }

    /** One product's price, and the account a bank transfer pays into. */
    private Map<String, Object> paymentOptions(String productId) {
        Product p = product(productId);
        if (p == null) {
            return codeReply("616");
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("PACKAGE", p);
        reply.put("BANKDETAILS", sale.BANK);
        return reply;
    }

    private static String checksum(String orderId, String memberId, String amount) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest((orderId + "|" + memberId + "|" + amount).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Paytm order for a product at its price, with a checksum computed from the order. */
    private Map<String, Object> paytmOrder(Map<String, String> f) {
        Product p = product(f.get("PRODUCTID"));
        if (!members.containsKey(f.get("ID")) || p == null || !p.RATE.equals(f.get("AMOUNT"))) {
            return codeReply("616");
        }
        Order order = new Order();
        order.ORDERID = "BR" + (1000 + orders.size() + 1);
        order.MATRIID = f.get("ID");
        order.PRODUCTID = p.PRODUCT_ID;
        order.AMOUNT = p.RATE;
        order.CHECKSUM = checksum(order.ORDERID, order.MATRIID, order.AMOUNT);
        orders.put(order.ORDERID, order);
        Map<String, String> paytm = new LinkedHashMap<>();
        paytm.put("MID", "BRINORA01");
        paytm.put("ORDER_ID", order.ORDERID);
        paytm.put("CUST_ID", order.MATRIID);
        paytm.put("CHANNEL_ID", "WAP");
        paytm.put("TXN_AMOUNT", order.AMOUNT);
        paytm.put("WEBSITE", "BRINORA");
        paytm.put("CALLBACK_URL", url() + "payment/" + order.ORDERID);
        paytm.put("CHECKSUMHASH", order.CHECKSUM);
        paytm.put("INDUSTRY_TYPE_ID", "Retail");
        Map<String, Object> redirect = new LinkedHashMap<>();
        redirect.put("PACKAGERATEDESC", Map.of("ORDERID", order.ORDERID, "CURRENCY", p.CURRENCY, "ACTUALAMOUNT", p.RATE,
                "DISPLAYTOTAMOUNTPAID", p.CURRENCY + " " + p.RATE));
        redirect.put("PAYTMCHECKSUM", paytm);
        redirect.put("NOTALLOWPAYMENT", "0");
        Map<String, Object> reply = codeReply("200");
        reply.put("ENABLEJUSTPAYBROWSER", "0");
        reply.put("PAYMENTREDIRECT", redirect);
        return reply;
    }

    /** Records the status a payment ended with; the member's paid status never changes here. */
    private Map<String, Object> paymentResult(Map<String, String> f) {
        Order order = orders.get(f.get("ORDERID"));
        if (order == null || !order.MATRIID.equals(f.get("ID")) || !order.CHECKSUM.equals(f.get("CHECKSUMHASH"))) {
            return codeReply("616");
        }
        order.STATUS = f.getOrDefault("STATUS", "");
        Map<String, Object> reply = codeReply("200");
        reply.put("PAYMENTSTATUS", "Payment of " + order.AMOUNT + " for order " + order.ORDERID + " was not completed ("
                + f.getOrDefault("RESPMSG", order.STATUS) + "). Your membership is unchanged.");
        return reply;
    }

    /** Records a doorstep pickup of the product's price. */
    private Map<String, Object> doorstep(Map<String, String> f) {
        Product p = product(f.get("PRODUCTID"));
        if (!members.containsKey(f.get("ID")) || p == null || !p.RATE.equals(f.get("AMOUNT"))) {
            return codeReply("616");
        }
        doorstepRequests.add(new LinkedHashMap<>(f));
        Map<String, Object> reply = codeReply("200");
        reply.put("DISPLAYEPRMESSAGE", "Our executive will call you to collect " + p.CURRENCY + " " + p.RATE + " for " + p.NAME + " at your door.");
        return reply;
    }

    /** A photo that some member has: a placeholder image, one solid colour per file name. */
    private void servePhoto(HttpExchange exchange, String name) throws IOException {
        boolean known = false;
        synchronized (this) {
            for (Contact c : contacts.values()) {
                known |= c.PHOTOS != null && List.of(c.PHOTOS.split(",")).contains(name);
            }
        }
        byte[] out = new byte[0];
        if (known) {
            BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 120, 160);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(known ? 200 : 404, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> codeReply(String code, String description) {
        Map<String, Object> reply = codeReply(code);
        reply.put("ERRORDESC", description);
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
