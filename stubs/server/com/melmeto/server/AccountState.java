// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the account screens keep beyond login (accounts.json): image codes, WeChat links, uploaded images,
 * VIP and prepaid cards, points, levels, messages and favourites. One per ShopState, see of().
 */
public class AccountState {
    static final File DATA = new File("stubs/server/data");
    private static final Map<ShopState, AccountState> ALL = Collections.synchronizedMap(new WeakHashMap<ShopState, AccountState>());

    /** One account's data, by uin. */
    public static class Account {
        /** Sign-in points. */
        public int point;
        /** The day (yyyy-MM-dd) of the last sign-in. */
        public String signDay;
        /** Growth value: decides the level. */
        public int growth;
        public String payPassword;
        public CopyOnWriteArrayList<Message> logistics = new CopyOnWriteArrayList<>();
        public CopyOnWriteArrayList<Message> assets = new CopyOnWriteArrayList<>();
        /** Collected item codes and brand ids, newest first. */
        public CopyOnWriteArrayList<String> products = new CopyOnWriteArrayList<>();
        public CopyOnWriteArrayList<String> brands = new CopyOnWriteArrayList<>();
        /** The phone arrival notices go to, and the items asked for. */
        public String subscribePhone;
        public CopyOnWriteArrayList<String> subscriptions = new CopyOnWriteArrayList<>();
        /** Rebate promoter profile (DistBeanShareAchievement's fields but the user's own), null if none. */
        public Map<String, Object> promoter;
        /** Uins of the users this one invited. */
        public List<String> invited = new ArrayList<>();
    }

    /** A message of the message centre, newest first in its list. */
    public static class Message {
        public String title;
        public String content;
        public String createTime;
    }

    /** A VIP card; owner is the uin it is bound to, null while unbound. */
    public static class VipCard {
        public String cardNo;
        public String name;
        public String phone;
        public int sex;
        public String idcard;
        public String effectiveScore;
        public String endDate;
        public String lastConsumeScore;
        public String owner;
    }

    /** A prepaid card; owner is the uin it is bound to, null while unbound. */
    public static class PreCard {
        public String cardNo;
        public String passwd;
        public BigDecimal balance;
        public String endDate;
        public String owner;
        public String bindTime;
    }

    /** A member level from its growth value up; privileges are LevelPrivilegeItem objects. */
    public static class Level {
        public String level;
        public int score;
        public String icon;
        public String logo;
        public List<Map<String, String>> privileges;
    }

    /** Points a sign-in gives, and what points can be swapped for. */
    public static class Swap {
        public int type;
        public String title;
        public int needPoint;
        /** The coupon kind it gives. */
        public String kind;
    }

    public int signPoint;
    public List<Swap> swaps;
    public List<Level> levels;
    public CopyOnWriteArrayList<VipCard> vipCards = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<PreCard> preCards = new CopyOnWriteArrayList<>();
    /** WeChat account (the sign-in code the WeChat stand-in hands back) to the phone it is bound to. */
    public ConcurrentHashMap<String, String> wechat = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Account> accounts = new ConcurrentHashMap<>();
    /** Image code id to the code drawn in it; each is checked once. */
    public final transient Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** Session id handed out by wxLogin for a WeChat account not yet bound to a phone, to that account. */
    public final transient Map<String, String> wechatPending = new ConcurrentHashMap<>();
    /** Uploaded images by id. */
    public final transient Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final transient Random random = new Random();

    /** The account data of the server with this state, seeded from accounts.json on first use. */
    public static AccountState of(ShopState shop) {
        return ALL.computeIfAbsent(shop, s -> load(new File(DATA, "accounts.json")));
    }

    static AccountState load(File file) {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, AccountState.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Account account(String uin) {
        return accounts.computeIfAbsent(uin, u -> new Account());
    }

    /** A new four-digit image code; returns its id. */
    public String newImageCode() {
        String id = UUID.randomUUID().toString().replace("-", "");
        imageCodes.put(id, String.format("%04d", random.nextInt(10000)));
        return id;
    }

    /** Whether the code is the one drawn for the id; the id is used up either way. */
    public boolean imageCodeMatches(String id, String code) {
        String drawn = id == null ? null : imageCodes.remove(id);
        return drawn != null && drawn.equalsIgnoreCase(code);
    }

    public synchronized String addImage(byte[] bytes) {
        String id = String.valueOf(images.size() + 1);
        images.put(id, bytes);
        return id;
    }

    /** Adds a message at the top of the list. */
    public static void post(List<Message> list, String title, String content) {
        Message message = new Message();
        message.title = title;
        message.content = content;
        message.createTime = CouponState.time(System.currentTimeMillis());
        list.add(0, message);
    }

    public VipCard vipCardOf(String uin) {
        for (VipCard card : vipCards) {
            if (uin.equals(card.owner)) {
                return card;
            }
        }
        return null;
    }

    /** The highest level the growth value reaches (levels are in rising order). */
    public int levelIndex(int growth) {
        int index = 0;
        while (index + 1 < levels.size() && levels.get(index + 1).score <= growth) {
            index++;
        }
        return index;
    }
}
