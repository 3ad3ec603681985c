package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.now;
import static backend.BackendServer.number;
import static backend.BackendServer.ok;
import static backend.BackendServer.text;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in (see BackendServer), standing in for the app server's accounts: device accounts,
 * e-mail accounts, sign-ins (a token per device, at most three devices per account), verification codes,
 * favourites and each account's coupon, all in memory. No call here makes a user VIP: membershipStatus is 10
 * (never trial), 20 (trial running) or 40 (trial over); 30 (VIP) and 50 (VIP over) only after Billing has credited
 * an order that test code marked paid.
 */
class Accounts {
    static final int MAX_DEVICES = 3;
    static final int MAX_REGISTRATIONS_PER_DEVICE = 3;

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Integer> registrations = new HashMap<>();
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000001;

    static class Account {
        int userNumId;
        String email = "";
        String password = "";
        String firstPwd = "";
        String deviceId = "";
        boolean newUser = true;
        long trialDue;
        long vipDue;
        Map<String, Object> coupon;
        final Map<String, Set<String>> favourites = new HashMap<>();

        int membershipStatus() {
            if (vipDue != 0) {
                return now() < vipDue ? 30 : 50;
            }
            return trialDue == 0 ? 10 : now() < trialDue ? 20 : 40;
        }

        Set<String> favourites(String type) {
            return favourites.computeIfAbsent(type, k -> new LinkedHashSet<>());
        }
    }

    static class Session {
        String token;
        Account account;
        String deviceId;
        String deviceName;
        String country;
        long loginTime;
        long activeTime;
    }

    Accounts(JsonObject data) {
        this.data = data;
    }

    private Account newAccount() {
        Account account = new Account();
        account.userNumId = nextId++;
        JsonObject welcome = data.getAsJsonObject("userCoupon");
        if (welcome != null) {
            account.coupon = coupon(welcome, now() + number(welcome, "validDays") * 86400L);
        }
        accounts.put(account.userNumId, account);
        return account;
    }

    /** A user's coupon (ActiveCouponsBean data) made from a coupon of the data file. */
    static Map<String, Object> coupon(JsonObject from, long expireTime) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("active_time", now());
        coupon.put("expire_time", expireTime);
        coupon.put("discount_num", number(from, "discount_num"));
        coupon.put("status", 1);
        coupon.put("coupon_id", number(from, from.has("coupon_id") ? "coupon_id" : "id"));
        coupon.put("name", text(from, "name"));
        List<Integer> products = new ArrayList<>();
        for (String id : text(from, "products").split(",")) {
            if (!id.trim().isEmpty()) {
                products.add(Integer.parseInt(id.trim()));
            }
        }
        coupon.put("products", products);
        return coupon;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (!email.isEmpty() && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** The account named by its number (accountId) or by e-mail whose password is passwd, or null. */
    private Account signInAccount(BackendServer.Call call) {
        String accountId = call.param("accountId");
        Account byId = accountId.matches("\\d{1,9}") ? accounts.get(Integer.parseInt(accountId)) : null;
        for (Account account : new Account[] {byId, byEmail(call.param("email").trim())}) {
            if (account != null && account.password.equals(call.param("passwd"))) {
                return account;
            }
        }
        return null;
    }

    /** The signed-in account of the request's colobo-token header, or null. */
    Account user(BackendServer.Call call) {
        Session session = sessions.get(call.header("colobo-token"));
        if (session == null) {
            return null;
        }
        session.activeTime = now();
        return session.account;
    }

    private List<Session> sessionsOf(Account account) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.account == account) {
                list.add(session);
            }
        }
        return list;
    }

    /** Signs the account in on the request's device; null when three other devices are signed in already. */
    private Session signIn(Account account, BackendServer.Call call) {
        String deviceId = call.header("deviceId");
        for (Session session : sessionsOf(account)) {
            if (session.deviceId.equals(deviceId)) {
                sessions.remove(session.token);
            }
        }
        if (sessionsOf(account).size() >= MAX_DEVICES) {
            return null;
        }
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.account = account;
        session.deviceId = deviceId;
        session.deviceName = call.header("hwModel");
        session.country = call.header("countryCode");
        session.loginTime = session.activeTime = now();
        sessions.put(session.token, session);
        return session;
    }

    private static Map<String, Object> signedIn(Account account, Session session) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", session.token);
        reply.put("userNumId", account.userNumId);
        reply.put("email", account.email);
        reply.put("promotionCode", "P" + account.userNumId);
        return reply;
    }

    private Account deviceAccount(String deviceId) {
        for (Account account : accounts.values()) {
            if (account.deviceId.equals(deviceId)) {
                return account;
            }
        }
        return null;
    }

    /** The device's own account, made on its first call with a generated password that auto login uses. */
    Object deviceUser(BackendServer.Call call) {
        String deviceId = call.header("deviceId");
        if (deviceId.isEmpty() || deviceId.equals("null")) {
            return error(1001, "no device id");
        }
        Account account = deviceAccount(deviceId);
        boolean known = account != null;
        if (!known) {
            account = newAccount();
            account.deviceId = deviceId;
            account.password = account.firstPwd = Long.toString(100000000L + random.nextInt(900000000), 36);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isValid", known);
        reply.put("userNumId", account.userNumId);
        reply.put("pwd", account.firstPwd);
        reply.put("deviceId", deviceId);
        return ok(reply);
    }

    Object login(BackendServer.Call call) {
        Account account = signInAccount(call);
        if (account == null) {
            return error(1010, "wrong password or no such account");
        }
        Session session = signIn(account, call);
        if (session == null) {
            return error(1014, "signed in on " + MAX_DEVICES + " devices already");
        }
        return ok(signedIn(account, session));
    }

    /** The devices an account is signed in on (SignListBean), for the same credentials as login. */
    Object signedList(BackendServer.Call call) {
        Account account = signInAccount(call);
        if (account == null) {
            return error(1010, "wrong password or no such account");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Session session : sessionsOf(account)) {
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("userNumId", account.userNumId);
            device.put("token", session.token);
            device.put("loginTime", session.loginTime);
            device.put("deviceId", session.deviceId);
            device.put("country", session.country);
            device.put("device_name", session.deviceName);
            device.put("activeTime", session.activeTime);
            list.add(device);
        }
        return ok(list);
    }

    Object register(BackendServer.Call call) {
        String email = call.param("email").trim();
        String password = call.param("passwd");
        if (!email.contains("@") || password.length() < 6) {
            return error(1001, "invalid e-mail or password");
        }
        if (byEmail(email) != null) {
            return error(1009, "e-mail already registered");
        }
        String deviceId = call.header("deviceId");
        int count = registrations.getOrDefault(deviceId, 0);
        if (count >= MAX_REGISTRATIONS_PER_DEVICE) {
            return error(1013, "too many registrations on this device");
        }
        registrations.put(deviceId, count + 1);
        Account account = newAccount();
        account.email = email;
        account.password = password;
        return ok(signedIn(account, signIn(account, call)));
    }

    /** Signs out the session of the form's colobo-token (another device's, from the device list), else the caller's. */
    Object signOut(BackendServer.Call call) {
        String token = call.param("colobo-token").isEmpty() ? call.header("colobo-token") : call.param("colobo-token");
        return sessions.remove(token) == null ? error(1003, "not signed in") : ok(null);
    }

    /** UserInfoBean data of the signed-in account, or of the device account of ?deviceId= before any sign-in. */
    Object userDetail(BackendServer.Call call) {
        Account account = user(call);
        if (account == null && !call.param("deviceId").isEmpty()) {
            account = deviceAccount(call.param("deviceId"));
        }
        if (account == null) {
            return error(1003, "not signed in");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userNumId", account.userNumId);
        info.put("primaryUid", account.userNumId);
        info.put("slaveUid", 0);
        info.put("email", account.email);
        info.put("isNewUser", account.newUser);
        info.put("time", now());
        info.put("membershipStatus", account.membershipStatus());
        info.put("isPurchased", account.vipDue != 0);
        info.put("firstPwd", account.firstPwd);
        info.put("promotionCode", "P" + account.userNumId);
        info.put("membershipDueTime", account.vipDue != 0 ? account.vipDue : account.trialDue);
        info.put("country", call.header("countryCode"));
        info.put("pay_channel", 0);
        info.put("sub_type", 0);
        info.put("sub_state", 1);
        info.put("mobile_member_status", 0);
        info.put("is_forever", false);
        info.put("is_active_activity_ch", false);
        info.put("useNativePay", false);
        info.put("isYearPay", false);
        info.put("homePromotion", data.get("homePromotion"));
        return ok(info);
    }

    /** Sends a reset code for an account's e-mail; the mail is this server's console. */
    Object sendCode(BackendServer.Call call) {
        String email = call.param("email").trim();
        if (byEmail(email) == null) {
            return error(1101, "no account with this e-mail");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase(), code);
        System.out.println("[backend] verification code for " + email + ": " + code);
        return ok(null);
    }

    Object resetPassword(BackendServer.Call call) {
        String email = call.param("email").trim();
        Account account = byEmail(email);
        if (account == null) {
            return error(1101, "no account with this e-mail");
        }
        if (!call.param("code").equals(codes.get(email.toLowerCase()))) {
            return error(1102, "wrong verification code");
        }
        if (call.param("pwd").length() < 6) {
            return error(1001, "invalid password");
        }
        codes.remove(email.toLowerCase());
        account.password = call.param("pwd");
        account.firstPwd = "";
        return ok(null);
    }

    /** Changes the signed-in account's password (pwd, checked against oldpwd) and/or e-mail (email). */
    Object modify(BackendServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error(1003, "not signed in");
        }
        String password = call.param("pwd");
        String email = call.param("email").trim();
        if (!password.isEmpty() && !account.password.equals(call.param("oldpwd"))) {
            return error(1010, "wrong old password");
        }
        Account owner = byEmail(email);
        if (owner != null && owner != account) {
            return error(1009, "e-mail already bound");
        }
        if (!password.isEmpty()) {
            account.password = password;
            account.firstPwd = "";
        }
        if (!email.isEmpty()) {
            account.email = email;
        }
        return ok(null);
    }

    /** The favourites of each asked type (?type=1&type=2): channel numbers (type 1) and VOD numbers (type 2). */
    Object favourites(BackendServer.Call call) {
        Account account = user(call);
        if (account == null) {
            return error(1003, "not signed in");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : call.params.getOrDefault("type", List.of("1"))) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("type", Integer.parseInt(type));
            entry.put("favorites", new ArrayList<>(account.favourites(type)));
            list.add(entry);
        }
        return ok(list);
    }

    /** Adds or removes one favourite: form num (the channel or VOD number) and type (1 by default). */
    Object changeFavourite(BackendServer.Call call, boolean add) {
        Account account = user(call);
        if (account == null) {
            return error(1003, "not signed in");
        }
        String num = call.param("num");
        if (num.isEmpty()) {
            return error(1001, "no num");
        }
        Set<String> set = account.favourites(call.param("type").isEmpty() ? "1" : call.param("type"));
        if (add) {
            set.add(num);
        } else {
            set.remove(num);
        }
        return ok(null);
    }
}
