// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The back end's in-memory data: accounts, sessions by sid, and the SMS codes it issued. */
public class ShopState {

    /** An account as stored; the password is only checked, never sent back. */
    public static class User {
        public String uin;
        public String phone;
        public String password;
        public String nickName;
        public String email;
        /** N secret, M male, W female. */
        public String sex;
        public String birthday;
        public String constellatory;
        public String headImgUrl;

        /** What users/getUsersInfo answers. */
        public Map<String, Object> info() {
            return ShopServer.data("uin", uin, "nickName", nickName, "phone", phone, "email", email, "sex", sex,
                    "birthday", birthday, "constellatory", constellatory, "headImgUrl", headImgUrl);
        }
    }

    /** By phone number. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Session id (the app's A-SID) to its account. */
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** The last SMS code issued per phone: stands in for the text message the user would read. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Failed logins per phone since its last successful one. */
    public final Map<String, Integer> loginFailures = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int lastUin;

    /** Accounts from users.json in the given directory. */
    public static ShopState load(File dir) {
        ShopState state = new ShopState();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "users.json")), StandardCharsets.UTF_8)) {
            for (User user : new Gson().fromJson(in, User[].class)) {
                state.add(user);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return state;
    }

    public synchronized User add(User user) {
        users.put(user.phone, user);
        lastUin = Math.max(lastUin, Integer.parseInt(user.uin));
        return user;
    }

    public synchronized String newUin() {
        return String.valueOf(++lastUin);
    }

    /** The account of a session, null for none or an unknown sid. */
    public User userOfSession(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    /** Opens a session for the account and returns its sid. */
    public String openSession(User user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user);
        return sid;
    }

    /** Issues a six-digit code for the phone, replacing any earlier one. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }
}
