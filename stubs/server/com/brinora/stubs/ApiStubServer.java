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
import java.util.ArrayList;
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
 * account choice, 603 suspended, 604 married, 605 wrong one-time code.
 */
public class ApiStubServer {

    public static final int LOGIN = 1;
    public static final int FORGOT_PASSWORD = 7;
    public static final int OTP_REQUEST = 2060;
    public static final int OTP_LOGIN = 2061;

    /** A member of the store; the field names are the JSON keys of members.json. */
    public static class Member {
        public String MATRIID, NAME, PASSWORD, EMAIL, GENDER, AGE, HEIGHT, CITY, STATE, COUNTRY, EDUCATION,
                OCCUPATION, PHOTO, STATUS, PAIDSTATUS, COMMUNITYID, DOMAINNAME, MOBILEVERIFIED, DATECREATED;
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

    public synchronized List<Integer> received() {
        return new ArrayList<>(received);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    private void handle(HttpExchange exchange) throws IOException {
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
            reply.put("PROFILECOMPLETENESS", Map.of("PHOTO", m.PHOTO.isEmpty() ? "0" : "1",
                    "HOROSCOPE", "0", "STAR", "0", "PP", "0"));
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
