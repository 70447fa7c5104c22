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

/**
 * Stand-in for the app's API server, which can't be had. It listens on 127.0.0.1 at a free port,
 * keeps a member store seeded from members.json beside it, and answers each request code the app
 * posts to ".../service/{code}" from the form fields and the store.
 *
 * Response codes: 200 success, 601 no member with that id or e-mail, 602 wrong password or
 * account choice, 603 suspended, 604 married, 605 wrong one-time code, 616 not allowed on that
 * member, 628 daily interest limit reached, 634 already shortlisted, 637 interest already sent,
 * 923 interest sent to a member who had sent one too.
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
    /** Horoscope prefill (no HOROSCOPEDETAILS field), generation (with it) and upload (multipart). */
    public static final int HOROSCOPE = 2043;
    /** Birth places: countries (LEVEL 1), the states of a country (2), the cities of a state (3). */
    public static final int PLACES = 2038;
    /** The largest horoscope image a member may upload, in bytes. */
    public static final long HOROSCOPE_PHOTO_MAX = 2 * 1024 * 1024;
    public static final List<String> CHART_STYLES = List.of("South Indian", "North Indian", "East Indian", "Kerala");
    /** A lead from the services' Tambulya form. */
    public static final int TAMBULYA_LEAD = 2044;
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

    /** An interest ("2") or a mail ("1") one member sent another. */
    public static class Interest {
        public String MSGID, FROM, TO, TYPE, STATUS;
        public LocalDate SENT;
    }

    private static final Pattern SERVICE = Pattern.compile(".*/service/(\\d+)$");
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
    private final List<Place> places;
    /** Horoscopes generated, by member id. */
    private final Map<String, Horoscope> horoscopes = new HashMap<>();
    private final List<Lead> leads = new ArrayList<>();
    /** Horoscope images uploaded, by member id. */
    private final Map<String, byte[]> horoscopeImages = new HashMap<>();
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
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/places.json")) {
            places = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<List<Place>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("places.json unreadable", e);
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

    public synchronized Horoscope horoscope(String id) {
        return horoscopes.get(id);
    }

    public synchronized List<Lead> leads() {
        return new ArrayList<>(leads);
    }

    public synchronized byte[] horoscopeImage(String id) {
        return horoscopeImages.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher m = SERVICE.matcher(exchange.getRequestURI().getPath());
        Object reply = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (m.matches() && type != null && type.startsWith("multipart/form-data")) {
            reply = upload(Integer.parseInt(m.group(1)), parseMultipart(exchange.getRequestBody().readAllBytes(), type));
        } else if (m.matches()) {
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
            case HOROSCOPE:
                return f.containsKey("HOROSCOPEDETAILS") ? generateHoroscope(requester(f), f.get("HOROSCOPEDETAILS")) : horoscopePrefill(requester(f));
            case PLACES:
                return places(f);
            case TAMBULYA_LEAD:
                return tambulyaLead(requester(f), f);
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
