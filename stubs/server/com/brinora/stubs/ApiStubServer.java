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
import java.time.LocalDateTime;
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
 * keeps a member store seeded from members.json beside it (contact views and SMS from
 * activity.json), and answers each request code the app posts to ".../service/{code}" from the
 * form fields and the store.
 *
 * Response codes: 200 success, 601 no member with that id or e-mail, 602 wrong password or
 * account choice, 603 suspended, 604 married, 605 wrong one-time code, 606 malformed e-mail, 607 e-mail
 * in use by another member, 616 not allowed on that member or a mail from an unpaid member, 628 daily interest limit reached, 634 already shortlisted, 637 interest already sent,
 * 923 interest sent to a member who had sent one too, 751 a one-time code is already pending;
 * 617 phone numbers are for paid members, 618 the member keeps the phone number private, 619 no
 * phone views left.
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
    public static final int EMAIL_CHANGE = 2049;
    public static final int DELETE_ACCOUNT = 552;
    public static final int CONTACT_VIEWS = 20023;
    public static final int SMS_LIST = 20098;
    public static final int HISTORY = 20088;
    public static final int NEW_MAIL = 25;
    public static final int REPLY_MAIL = 309;
    /** Horoscope prefill (no HOROSCOPEDETAILS field), generation (with it) and upload (multipart). */
    public static final int HOROSCOPE = 2043;
    /** Birth places: countries (LEVEL 1), the states of a country (2), the cities of a state (3). */
    public static final int PLACES = 2038;
    /** The largest horoscope image a member may upload, in bytes. */
    public static final long HOROSCOPE_PHOTO_MAX = 2 * 1024 * 1024;
    public static final List<String> CHART_STYLES = List.of("South Indian", "North Indian", "East Indian", "Kerala");
    public static final int CHAT_INTEREST_STATUS = 2036;
    public static final int BRANCHES = 2030;
    public static final int PRIVACY = 20069;
    public static final int PRIVACY_CHANGE = 20070;
    public static final int GRANTED_LIST = 20071;
    /** A lead from the services' Tambulya form. */
    public static final int TAMBULYA_LEAD = 2044;
    public static final int PHOTOS = 21;
    public static final int ASSISTED_CONTACT = 20021;
    public static final int PHONE_NUMBER = 300;
    public static final int MEMBERSHIP = 2045;
    public static final int PACKAGES = 2016;
    public static final int PAYTM_ORDER = 2018;
    public static final int PAYMENT_RESULT = 2020;
    public static final int DOORSTEP = 2021;
    public static final int FEEDBACK = 20105;
    /** Interests a free member may send in a day. */
    public static final int FREE_DAILY_INTERESTS = 5;

    /** A member of the store; the field names are the JSON keys of members.json. */
    public static class Member {
        public String MATRIID, NAME, PASSWORD, EMAIL, GENDER, AGE, HEIGHT, CITY, STATE, COUNTRY, EDUCATION,
                OCCUPATION, PHOTO, STATUS, PAIDSTATUS, COMMUNITYID, DOMAINNAME, MOBILEVERIFIED, DATECREATED;
    }

    /** A place of the places list (places.json): a country with its states, a state with its cities. */
    public static class Place {
        public String KEY, VALUE;
        public List<Place> STATES, CITIES;
    }

    /** A horoscope generated for a member from the birth details sent. */
    public static class Horoscope {
        public LocalDateTime BIRTH;
        public Place COUNTRY, STATE, CITY;
        public String CHARTSTYLE, SUNSIGN;
    }

    /** A service lead: what the member asked for and how to reach them. */
    public static class Lead {
        public String MATRIID, OCCASION, GIFTS, BUDGET, EMAIL, PHONE, SERVICEID;
    }

    /**
     * A member's phone numbers, phone privacy ("1" private), phone-view allowance, photo files and
     * relationship manager (assisted members only); the JSON keys of contacts.json.
     */
    public static class Contact {
        public String MATRIID, MOBILE, PARENTMOBILE, PHONETOTAL, PHOTOS, RMNAME, RMCOUNTRYCODE, RMDID;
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
        /** When the receiver accepted or declined it. */
        public LocalDate REPLIED;
    }

    /** A contact view or an SMS: FROM viewed TO's phone number, or sent TO an SMS, on DATE (yyyy-MM-dd). */
    public static class ContactEvent {
        public String FROM, TO, DATE;
    }

    /**
     * A member's privacy settings: "1" visible to all, "2" only to members granted access; the
     * profile flags are "1" on. HOROSCOPESTATUS "1" once the member has a horoscope: one granted in
     * grants.json, generated or uploaded.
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
    private static final Pattern PHOTO_FILE = Pattern.compile("/img/photos/([^/]+)$");
    /** The web pages the app shows, by file name: their titles. */
    private static final Map<String, String> PAGES = Map.of("terms.php", "Terms and conditions",
            "privacypolicy.php", "Privacy policy", "paytmtermsconditions.php", "Paytm terms and conditions",
            "paymentintermediate.php", "Payment", "app_contact.html", "Contact us");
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
    /** The text of each mail written in the app: MSGID to text. */
    private final Map<String, String> mailTexts = new HashMap<>();
    /** Mails that were replied to: MSGID of the mail to the reply. */
    private final Map<String, Interest> replies = new HashMap<>();
    /** Contact views and SMS, seeded from activity.json. */
    private final List<ContactEvent> contactViews = new ArrayList<>();
    private final List<ContactEvent> smsSent = new ArrayList<>();
    private final Map<String, Privacy> privacy = new HashMap<>();
    /** Access grants, seeded from grants.json beside members.json. */
    private final List<Grant> grants = new ArrayList<>();
    /** Feedback received, in order: member id and text. */
    private final List<String[]> feedback = new ArrayList<>();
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
    /** Members logged in to the app since the server started: the ones the lists show online. */
    private final List<String> signedIn = new ArrayList<>();
    /** The branch offices of branches.json, as the branch list shows them. */
    private final List<Map<String, Object>> branches;
    private final List<Place> places;
    /** Horoscopes generated, by member id. */
    private final Map<String, Horoscope> horoscopes = new HashMap<>();
    private final List<Lead> leads = new ArrayList<>();
    /** Horoscope images uploaded, by member id. */
    private final Map<String, byte[]> horoscopeImages = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public ApiStubServer() {
        List<Member> seed = seed("members.json", new TypeToken<List<Member>>() { }.getType());
        for (Member m : seed) {
            members.put(m.MATRIID, m);
        }
        places = seed("places.json", new TypeToken<List<Place>>() { }.getType());
        Map<String, List<ContactEvent>> activity = seed("activity.json", new TypeToken<Map<String, List<ContactEvent>>>() { }.getType());
        contactViews.addAll(activity.get("CONTACTVIEWS"));
        smsSent.addAll(activity.get("SMS"));
        grants.addAll(seed("grants.json", new TypeToken<List<Grant>>() { }.getType()));
        for (Grant g : grants) {
            if ("6".equals(g.TYPE)) privacy(g.OWNER).HOROSCOPESTATUS = "1";
        }
        List<Contact> contactSeed = seed("contacts.json", new TypeToken<List<Contact>>() { }.getType());
        for (Contact c : contactSeed) {
            contacts.put(c.MATRIID, c);
        }
        sale = seed("payments.json", PaymentSeed.class);
        for (Membership m : sale.MEMBERSHIPS) {
            memberships.put(m.MATRIID, m);
        }
        branches = seed("branches.json", new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** A data file beside members.json, read as the given type. */
    private <T> T seed(String file, java.lang.reflect.Type type) {
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/" + file)) {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            throw new IllegalStateException(file + " unreadable", e);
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

    public synchronized Horoscope horoscope(String id) {
        return horoscopes.get(id);
    }

    public synchronized List<Lead> leads() {
        return new ArrayList<>(leads);
    }

    public synchronized byte[] horoscopeImage(String id) {
        return horoscopeImages.get(id);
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
        String page = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (m.matches() && type != null && type.startsWith("multipart/form-data")) {
            reply = upload(Integer.parseInt(m.group(1)), parseMultipart(exchange.getRequestBody().readAllBytes(), type));
        } else if (m.matches()) {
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
            case CONTACT_VIEWS: {
                Map<String, Object> reply = contactPage(requester(f), contactViews, "WhoViewedMyPhone".equals(f.get("TYPE")), f,
                        Integer.parseInt(f.getOrDefault("LIMIT", "20")), "SEARCHRES");
                reply.put("SRCHTIME", String.valueOf(System.currentTimeMillis() / 1000));
                return reply;
            }
            case SMS_LIST:
                return contactPage(requester(f), smsSent, "Received".equals(f.get("DIRECTION")), f, 10, "PROFILEDETAILS");
            case HISTORY:
                return history(requester(f), f.get("OPPID"));
            case NEW_MAIL:
            case REPLY_MAIL:
                return sendMail(f.get("ID"), f.get("OPPID"), f.getOrDefault("MESSAGE", "").trim(), code == REPLY_MAIL ? f.get("MSGID") : null);
            case HOROSCOPE:
                return f.containsKey("HOROSCOPEDETAILS") ? generateHoroscope(requester(f), f.get("HOROSCOPEDETAILS")) : horoscopePrefill(requester(f));
            case PLACES:
                return places(f);
            case BRANCHES:
                return nearestBranches(Double.parseDouble(f.get("LATITUDE")), Double.parseDouble(f.get("LONGITUDE")));
            case CHAT_INTEREST_STATUS:
                return chatInterest(f.get("ID"), f.get("OPPID"), f.getOrDefault("REQUEST", "0"));
            case FEEDBACK:
                return storeFeedback(members.get(f.get("ID")), f.getOrDefault("FEEDBACK", "").trim());
            case PRIVACY:
                return f.containsKey("PRIVACYID") ? changePrivacy(requester(f), f) : privacySettings(requester(f));
            case GRANTED_LIST:
                return grantedList(requester(f), f);
            case TAMBULYA_LEAD:
                return tambulyaLead(requester(f), f);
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
        return loggedIn(members.get(id), members.get(id).PASSWORD);
    }

    private Map<String, Object> loggedIn(Member m, String password) {
        String code = "suspended".equals(m.STATUS) ? "603" : "married".equals(m.STATUS) ? "604" : "200";
        Map<String, Object> reply = loginReply(code, m.MATRIID, m.COMMUNITYID);
        reply.put("ACCOUNTDETAILS", Map.of("ACCOUNTDETAIL", List.of(account(m.MATRIID, password, m.DOMAINNAME, "", m.COMMUNITYID))));
        if (code.equals("200")) {
            signedIn.add(m.MATRIID);
            reply.put("NAME", m.NAME);
            reply.put("GENDER", m.GENDER);
            reply.put("PAIDSTATUS", m.PAIDSTATUS);
            reply.put("PUBLISHSTATUS", "1");
            reply.put("PHOTO", m.PHOTO);
            reply.put("MOBILEVERIFIED", m.MOBILEVERIFIED);
            reply.put("PROFILECOMPLETENESS", completeness(m));
            reply.put("HOROSCOPE_PHOTO_MAX", String.valueOf(HOROSCOPE_PHOTO_MAX));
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

    private Map<String, String> completeness(Member m) {
        return Map.of("PHOTO", m.PHOTO.isEmpty() ? "0" : "1", "HOROSCOPE", privacy(m.MATRIID).HOROSCOPESTATUS, "STAR", "0", "PP", "0");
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
        p.put("ONLINEFLAG", signedIn.contains(m.MATRIID) ? "1" : "0");
        p.put("ONLINESTATUS", signedIn.contains(m.MATRIID) ? "Online" : "Offline");
        p.put("DATESHORLISTED", "");
        p.put("MSGINT", sentInterest(viewer.MATRIID, m.MATRIID) != null ? "1" : "0");
        Contact c = contacts.get(m.MATRIID);
        p.put("ASSISTED", c != null && c.RMNAME != null ? "1" : "0");
        p.put("PHONEVERIFIED", m.MOBILEVERIFIED);
        p.put("PHONEPROTECTED", phoneProtected(m.MATRIID, viewer.MATRIID) ? "1" : "0");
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

    /**
     * A plain web page; the payment page offers the packages through the app's pay_redirect bridge,
     * the contact page lists the branches with their phone numbers.
     */
    private String webPage(String page, String query) {
        String title = PAGES.get(page);
        String body = "<p>" + title + " of the member app.</p>";
        if (page.equals("paymentintermediate.php")) {
            Member m = members.get(query == null ? "" : query.replace("MatriId=", ""));
            body = "<p>" + (m == null ? "" : m.NAME + ", ") + "choose how to go on.</p>"
                    + "<button onclick=\"pay_redirect.redirect('1')\">See the packages</button>"
                    + "<button onclick=\"pay_redirect.redirect('0')\">Later</button>";
        }
        if (page.equals("app_contact.html")) {
            StringBuilder list = new StringBuilder();
            for (Map<String, Object> b : branches) {
                list.append("<p>").append(b.get("LOCALITY")).append(", ").append(b.get("CITY")).append(": ").append(b.get("ADDRESS"));
                for (Object phone : (List<?>) b.get("CONTACTNO")) list.append(", ").append(((Map<?, ?>) phone).get("PHONE"));
                list.append("</p>");
            }
            body = list.toString();
        }
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static Map<String, Object> errorReply(String code, String message) {
        Map<String, Object> reply = codeReply(code);
        reply.put("ERRORDESC", message);
        return reply;
    }

    /** The members on the other end of my contact views or SMS, to me (toMe) or from me, newest first, a page of them. */
    private Map<String, Object> contactPage(Member me, List<ContactEvent> contacts, boolean toMe, Map<String, String> f, int perPage, String key) {
        if (me == null) {
            return codeReply("601");
        }
        List<ContactEvent> mine = new ArrayList<>();
        for (ContactEvent c : contacts) {
            if ((toMe ? c.TO : c.FROM).equals(me.MATRIID)) mine.add(c);
        }
        mine.sort((a, b) -> b.DATE.compareTo(a.DATE));
        List<Map<String, String>> rows = new ArrayList<>();
        for (ContactEvent c : mine) {
            Map<String, String> row = profile(members.get(toMe ? c.FROM : c.TO), me);
            row.put("DATE", LocalDate.parse(c.DATE).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            rows.add(row);
        }
        return listReply(page(rows, f.get("PAGE"), perPage), rows.size(), key);
    }

    /** The interests and mails between me and another member, newest first; a reply goes with the mail it answers. */
    private Map<String, Object> history(Member me, String oppId) {
        Member opp = members.get(oppId);
        if (me == null || opp == null) {
            return codeReply("601");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int n = interests.size() - 1; n >= 0; n--) {
            Interest i = interests.get(n);
            boolean mine = i.FROM.equals(me.MATRIID);
            if (!(mine ? i.TO.equals(oppId) : i.FROM.equals(oppId) && i.TO.equals(me.MATRIID)) || replies.containsValue(i)) continue;
            boolean mail = "1".equals(i.TYPE);
            Interest reply = replies.get(i.MSGID);
            String from = mine ? "You have" : opp.NAME + " has";
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MSGID", i.MSGID);
            row.put("SENDER", i.FROM);
            row.put("MSGTYPE", i.TYPE);
            row.put("TYPE", reply != null ? "" : mine ? "Message" : mail ? "VR" : "RN");
            row.put("PRIORITY", mine && reply != null ? "3" : "1");
            row.put("DATE", i.SENT.toString());
            row.put("TITLE", mail ? "Message" : "Interest");
            row.put("TITLECONTENT", mail ? from + " sent " + (mine ? opp.NAME : "you") + " a message."
                    : from + " shown interest in " + (mine ? opp.NAME + "'s" : "your") + " profile.");
            row.put("MESSAGE", mailTexts.getOrDefault(i.MSGID, ""));
            row.put("REPLIEDMESSAGE", reply == null ? "" : mailTexts.get(reply.MSGID) + "<br>Replied on " + reply.SENT);
            rows.add(row);
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("DATAS", rows);
        return reply;
    }

    /** A new mail, or with replyTo the reply to a mail received that has none yet. Paid members only. */
    private Map<String, Object> sendMail(String id, String oppId, String text, String replyTo) {
        Member me = members.get(id);
        Member opp = members.get(oppId);
        Interest original = null;
        for (Interest i : interests) {
            if (i.MSGID.equals(replyTo) && "1".equals(i.TYPE) && i.FROM.equals(oppId) && i.TO.equals(id)) original = i;
        }
        if (me == null || opp == null || me.GENDER.equals(opp.GENDER) || !"active".equals(opp.STATUS) || text.isEmpty()
                || replyTo != null && (original == null || replies.containsKey(replyTo))) {
            return codeReply("616");
        }
        if (!"1".equals(me.PAIDSTATUS)) {
            Map<String, Object> reply = codeReply("616");
            reply.put("ERRORDESC", "Only paid members can send messages.");
            return reply;
        }
        Interest mail = new Interest();
        mail.MSGID = String.valueOf(interests.size() + 1);
        mail.FROM = id;
        mail.TO = oppId;
        mail.TYPE = "1";
        mail.STATUS = "pending";
        mail.SENT = LocalDate.now();
        interests.add(mail);
        mailTexts.put(mail.MSGID, text);
        if (original != null) {
            replies.put(original.MSGID, mail);
            original.STATUS = "replied";
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("INTERESTSTATS", Map.of("MSGIDS", mail.MSGID));
        return reply;
    }

    /** Stores a lead with an occasion, whole positive gifts and budget, an e-mail and a phone number; else 616. */
    private Map<String, Object> tambulyaLead(Member me, Map<String, String> f) {
        Lead lead = new Lead();
        lead.MATRIID = me == null ? "" : me.MATRIID;
        lead.OCCASION = f.getOrDefault("OCCASION", "");
        lead.GIFTS = f.getOrDefault("GIFTS", "");
        lead.BUDGET = f.getOrDefault("BUDGET", "");
        lead.EMAIL = f.getOrDefault("EMAIL", "").trim();
        lead.PHONE = f.getOrDefault("PHONE", "").trim();
        lead.SERVICEID = f.getOrDefault("SERVICEID", "");
        if (lead.OCCASION.isEmpty() || !lead.GIFTS.matches("[1-9]\\d*") || !lead.BUDGET.matches("[1-9]\\d*")
                || !lead.EMAIL.matches("[^@\\s]+@[^@\\s]+") || !lead.PHONE.matches("\\+?\\d{10,15}")) {
            return codeReply("616");
        }
        leads.add(lead);
        return codeReply("200");
    }

    /** The parts of a multipart form, name to content; a file part also gives name + ".filename". */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) continue;
            parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) parts.put(name.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.UTF_8));
        }
        return parts;
    }

    /** A multipart request: the only one is the horoscope image upload (HoroscopeRequest 2). */
    synchronized Object upload(int code, Map<String, byte[]> parts) {
        received.add(code);
        byte[] id = parts.get("MatriId");
        Member me = id == null ? null : members.get(new String(id, StandardCharsets.UTF_8));
        byte[] image = parts.get("HoroscopeUpload");
        if (code != HOROSCOPE || !"2".equals(new String(parts.getOrDefault("HoroscopeRequest", new byte[0]), StandardCharsets.UTF_8))) {
            return null;
        }
        if (me == null || image == null || image.length == 0 || image.length > HOROSCOPE_PHOTO_MAX) {
            return codeReply("616");
        }
        horoscopeImages.put(me.MATRIID, image);
        privacy(me.MATRIID).HOROSCOPESTATUS = "1";
        return codeReply("200");
    }

    private static Place placeOf(List<Place> list, String key) {
        for (Place p : list == null ? List.<Place>of() : list) {
            if (p.KEY.equals(key) || p.VALUE.equalsIgnoreCase(key)) return p;
        }
        return null;
    }

    /** The countries, the states of COUNTRY or the cities of COUNTRY's STATE, as LISTING; none for an unknown parent. */
    private Map<String, Object> places(Map<String, String> f) {
        List<Place> level = places;
        if (!"1".equals(f.get("LEVEL"))) {
            Place country = placeOf(places, f.get("COUNTRY"));
            level = country == null ? List.of() : country.STATES;
            if ("3".equals(f.get("LEVEL"))) {
                Place state = country == null ? null : placeOf(country.STATES, f.get("STATE"));
                level = state == null ? List.of() : state.CITIES;
            }
        }
        List<Map<String, String>> listing = new ArrayList<>();
        for (Place p : level) {
            listing.add(Map.of("KEY", p.KEY, "VALUE", p.VALUE));
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("LISTING", listing);
        return reply;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(String.format(Locale.ROOT, "%02d", i));
        return list;
    }

    private static Map<String, String> keyValue(String key, String value) {
        return Map.of("KEY", key, "VALUE", value);
    }

    /** The horoscope form: the birth details of the member's horoscope if one was made, else the lists to pick them from. */
    private Map<String, Object> horoscopePrefill(Member me) {
        if (me == null) {
            return codeReply("601");
        }
        Horoscope h = horoscopes.get(me.MATRIID);
        int year = LocalDate.now().getYear();
        Map<String, Object> dob = new HashMap<>();
        dob.put("LISTING", Map.of("MONTHS", numbers(1, 12), "DAYS", numbers(1, 31), "YEARS", numbers(year - 70, year - 18)));
        Map<String, Object> time = new HashMap<>();
        time.put("LISTING", Map.of("MINS", numbers(0, 59)));
        Map<String, Object> chart = new HashMap<>();
        chart.put("LISTING", CHART_STYLES);
        Map<String, Object> value = new HashMap<>(Map.of("DOB", dob, "TIME", time, "CHART", chart));
        if (h != null) {
            dob.put("USER_SELECTED", Map.of("DAYS", numbers(h.BIRTH.getDayOfMonth(), h.BIRTH.getDayOfMonth()).get(0),
                    "MONTHS", h.BIRTH.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)), "YEARS", String.valueOf(h.BIRTH.getYear())));
            time.put("USER_SELECTED", Map.of("HOURS", h.BIRTH.format(DateTimeFormatter.ofPattern("hh")),
                    "MINS", h.BIRTH.format(DateTimeFormatter.ofPattern("mm")), "MERIDIEM", h.BIRTH.getHour() < 12 ? "AM" : "PM"));
            value.put("COUNTRY", Map.of("USER_SELECTED", keyValue(h.COUNTRY.KEY, h.COUNTRY.VALUE)));
            value.put("STATE", Map.of("USER_SELECTED", keyValue(h.STATE.KEY, h.STATE.VALUE)));
            value.put("CITY", Map.of("USER_SELECTED", List.of(h.CITY.VALUE)));
            chart.put("USER_SELECTED", keyValue(String.valueOf(CHART_STYLES.indexOf(h.CHARTSTYLE)), h.CHARTSTYLE));
        }
        Map<String, Object> reply = codeReply("200");
        reply.put("VALUE", value);
        return reply;
    }

    /**
     * Makes the member's horoscope from the birth details (JSON: month, date, year, hours, mins,
     * meridiem, country and state keys, city name, chartStyle index); 616 when a detail is not a
     * real date, time, place of the list or chart style.
     */
    private Map<String, Object> generateHoroscope(Member me, String details) {
        Horoscope h = new Horoscope();
        try {
            Map<String, String> d = gson.fromJson(details, new TypeToken<Map<String, String>>() { }.getType());
            int hour = Integer.parseInt(d.get("hours"));
            if (me == null || hour < 1 || hour > 12 || !d.get("meridiem").matches("AM|PM")) {
                return codeReply("616");
            }
            h.BIRTH = LocalDateTime.of(Integer.parseInt(d.get("year")), Integer.parseInt(d.get("month")), Integer.parseInt(d.get("date")),
                    hour % 12 + (d.get("meridiem").equals("PM") ? 12 : 0), Integer.parseInt(d.get("mins")));
            h.COUNTRY = placeOf(places, d.get("country"));
            h.STATE = h.COUNTRY == null ? null : placeOf(h.COUNTRY.STATES, d.get("state"));
            h.CITY = h.STATE == null ? null : placeOf(h.STATE.CITIES, d.get("city"));
            h.CHARTSTYLE = CHART_STYLES.get(Integer.parseInt(d.get("chartStyle")));
        } catch (RuntimeException e) {
            return codeReply("616");
        }
        if (h.CITY == null || h.BIRTH.isAfter(LocalDateTime.now())) {
            return codeReply("616");
        }
        h.SUNSIGN = sunSign(h.BIRTH.toLocalDate());
        horoscopes.put(me.MATRIID, h);
        privacy(me.MATRIID).HOROSCOPESTATUS = "1";
        Map<String, Object> reply = codeReply("200");
        reply.put("HOROSCOPE", Map.of("BIRTH", h.BIRTH.toString(), "PLACE", h.CITY.VALUE + ", " + h.STATE.VALUE + ", " + h.COUNTRY.VALUE,
                "CHARTSTYLE", h.CHARTSTYLE, "SUNSIGN", h.SUNSIGN));
        return reply;
    }

    /** The sign of the zodiac the sun is in on that date. */
    static String sunSign(LocalDate date) {
        String[] signs = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius"};
        int[] firstDay = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
        int month = date.getMonthValue() - 1;
        return date.getDayOfMonth() >= firstDay[month] ? signs[(month + 1) % 12] : signs[month];
    }

    /**
     * The chat request between a member and another, as the chat screen reads it: 0 none yet (one
     * is made now, the screen sends its message), 1 accepted, 3 declined, 4 mine awaits a reply,
     * 5 theirs awaits mine, 7 both sent. REQUEST 1 or 3 accepts or declines the other's request.
     * Refusals are those of sending an interest.
     */
    private Map<String, Object> chatInterest(String id, String oppId, String request) {
        Member me = members.get(id);
        Member opp = members.get(oppId);
        if (me == null || opp == null || id.equals(oppId)) {
            return codeReply("616");
        }
        Interest mine = sentInterest(id, oppId);
        Interest theirs = sentInterest(oppId, id);
        if (!request.equals("0")) {
            if (theirs == null || !theirs.STATUS.equals("pending")) {
                return codeReply("616");
            }
            theirs.STATUS = request.equals("1") ? "accepted" : "declined";
            theirs.REPLIED = LocalDate.now();
            return codeReply("200");
        }
        Map<String, Object> reply = codeReply("200");
        Interest answered = mine != null && !mine.STATUS.equals("pending") ? mine
                : theirs != null && !theirs.STATUS.equals("pending") ? theirs : null;
        String status;
        if (answered != null) {
            status = answered.STATUS.equals("accepted") ? "1" : "3";
            reply.put("RECEIVER", answered.TO);
            reply.put("DATE_SENT", seconds(answered.SENT));
            reply.put("DATE_REPLIED", seconds(answered.REPLIED));
        } else if (mine != null) {
            status = theirs != null ? "7" : "4";
        } else if (theirs != null) {
            status = "5";
            reply.put("DATE_SENT", seconds(theirs.SENT));
        } else {
            Map<String, Object> sent = sendInterest(id, oppId, "2");
            if (!"200".equals(sent.get("RESPONSECODE"))) {
                return sent;
            }
            status = "0";
        }
        reply.put("STATUS", status);
        return reply;
    }

    private static String seconds(LocalDate date) {
        return String.valueOf(date.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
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

    /** True when the owner shows the phone number only to members granted access ("2") and the viewer isn't one. */
    private boolean phoneProtected(String ownerId, String viewerId) {
        if (!"2".equals(privacy(ownerId).PHONEPRIVACY)) {
            return false;
        }
        for (Grant g : grants) {
            if (g.OWNER.equals(ownerId) && g.MEMBER.equals(viewerId) && "4".equals(g.TYPE)) return false;
        }
        return true;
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
        if (phoneProtected(oppId, id)) {
            return codeReply("618", opp.NAME + " keeps the phone number private.");
        }
        List<String> seen = phoneViews.computeIfAbsent(id, k -> new ArrayList<>());
        if (!seen.contains(oppId)) {
            if (phonesLeft(me) == 0) {
                return codeReply("619", "You have no phone number views left.");
            }
            seen.add(oppId);
            ContactEvent view = new ContactEvent();
            view.FROM = id;
            view.TO = oppId;
            view.DATE = LocalDate.now().toString();
            contactViews.add(view);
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

    public synchronized Product product(String id) {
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
            addons.put("ADDON" + a.ADDONREFID, Map.of("NAME", a.NAME, "ADDONDESC", a.ADDONDESC.isEmpty() ? List.of() : List.of(a.ADDONDESC), "ADDONREFID", a.ADDONREFID,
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

    /** Every branch, nearest first to the given place; this list's success code is "1". */
    private Map<String, Object> nearestBranches(double latitude, double longitude) {
        List<Map<String, Object>> sorted = new ArrayList<>(branches);
        sorted.sort(java.util.Comparator.comparingDouble(b -> distance(latitude, longitude,
                Double.parseDouble((String) b.get("LATITUDE")), Double.parseDouble((String) b.get("LONGITUDE")))));
        Map<String, Object> reply = codeReply("1");
        reply.put("OFFICEDET", Map.of("OFFICEID", sorted));
        return reply;
    }

    /** The great-circle distance in kilometres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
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
