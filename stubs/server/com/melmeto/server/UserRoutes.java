// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;
import static com.melmeto.server.ShopServer.reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Account paths (TemplateApi, melmeto-user/api/): image codes, SMS codes, register, login (also by WeChat),
 * password reset, login status, user info and profile, avatar upload, logout.
 */
final class UserRoutes {
    private static final String BASE = "melmeto-user/api/";
    /** The code LoginView reads a failed login by, with data.verifyTimes. */
    static final int LOGIN_FAILED = 21002;
    /** LoginView asks for the image code once a phone has failed more often than this. */
    private static final int FAILURES_BEFORE_IMAGE_CODE = 2;
    /** 5x7 digits 0-9, a row a number, its bit 4 the left pixel. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
            {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    private UserRoutes() {
    }

    static void install(ShopServer server) {
        ShopState state = server.state();
        AccountState accounts = AccountState.of(state);

        server.on(BASE + "users/getLoginStatus", request -> ok(data("isLogin", request.user != null)));

        server.on(BASE + "imageCode/createImageCode", request -> ok(data("imageCodeId", accounts.newImageCode())));

        server.onImage(BASE + "imageCode/showImageCode", request -> {
            String code = accounts.imageCodes.get(request.param("imageCodeId"));
            return code == null ? null : picture(code);
        });

        server.on(BASE + "message/register", request -> {
            Map<String, Object> refused = refuseSms(accounts, request);
            if (refused != null) {
                return refused;
            }
            state.issueSmsCode(request.param("phone"));
            return ok(data("isRegist", state.users.containsKey(request.param("phone"))));
        });

        server.on(BASE + "message/bindWexin", request -> {
            Map<String, Object> refused = refuseSms(accounts, request);
            if (refused != null) {
                return refused;
            }
            state.issueSmsCode(request.param("phone"));
            return ok(data("isRegist", state.users.containsKey(request.param("phone"))));
        });

        server.on(BASE + "message/forgotPassword", request -> {
            Map<String, Object> refused = refuseSms(accounts, request);
            if (refused != null) {
                return refused;
            }
            if (!state.users.containsKey(request.param("phone"))) {
                return fail(FAILURE, "该手机号未注册");
            }
            state.issueSmsCode(request.param("phone"));
            return ok(data("isRegist", true));
        });

        for (String purpose : new String[] {"setPayPassword", "bindVipCard", "bindPreCard"}) {
            server.onLoggedIn(BASE + "message/" + purpose, request -> {
                Map<String, Object> refused = refuseSms(accounts, request);
                if (refused != null) {
                    return refused;
                }
                state.issueSmsCode(request.param("phone"));
                return ok(null);
            });
        }

        server.on(BASE + "users/registerVerifyCode", request ->
                codeMatches(state, request) ? ok(null) : fail(FAILURE, "验证码错误"));

        server.on(BASE + "users/forgotPasswordVerifyCode", request ->
                codeMatches(state, request) ? ok(null) : fail(FAILURE, "验证码错误"));

        server.on(BASE + "users/register", request -> {
            String phone = request.param("phone");
            if (state.users.containsKey(phone)) {
                return fail(FAILURE, "该手机号已注册");
            }
            if (request.param("pwd").isEmpty()) {
                return fail(FAILURE, "请输入密码");
            }
            if (!codeMatches(state, request)) {
                return fail(FAILURE, "验证码错误");
            }
            state.smsCodes.remove(phone);
            ShopState.User user = newUser(state, phone, request.param("pwd"));
            return ok(data("sid", state.openSession(user), "uin", user.uin));
        });

        server.on(BASE + "users/forgotPassword", request -> {
            String phone = request.param("phone");
            ShopState.User user = state.users.get(phone);
            if (user == null) {
                return fail(FAILURE, "该手机号未注册");
            }
            if (request.param("pwd").isEmpty()) {
                return fail(FAILURE, "请输入密码");
            }
            if (!codeMatches(state, request)) {
                return fail(FAILURE, "验证码错误");
            }
            state.smsCodes.remove(phone);
            state.loginFailures.remove(phone);
            user.password = request.param("pwd");
            return ok(data("result", true));
        });

        server.on(BASE + "users/login", request -> {
            String phone = request.param("phone");
            Integer failures = state.loginFailures.get(phone);
            if (failures != null && failures > FAILURES_BEFORE_IMAGE_CODE
                    && !accounts.imageCodeMatches(request.params.get("imageCodeId"), request.param("imageCode"))) {
                return reply(LOGIN_FAILED, "图片验证码错误", data("verifyTimes", failures));
            }
            ShopState.User user = state.users.get(phone);
            if (user == null || !user.password.equals(request.param("pwd"))) {
                int times = state.loginFailures.merge(phone, 1, Integer::sum);
                return reply(LOGIN_FAILED, "手机号或密码错误", data("verifyTimes", times));
            }
            state.loginFailures.remove(phone);
            return ok(data("sid", state.openSession(user), "uin", user.uin));
        });

        server.on(BASE + "users/wxLogin", request -> {
            String wechat = request.param("code");
            if (wechat.isEmpty()) {
                return fail(FAILURE, "微信授权失败");
            }
            String phone = accounts.wechat.get(wechat);
            if (phone != null) {
                return ok(data("isBind", true, "sid", state.openSession(state.users.get(phone))));
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            accounts.wechatPending.put(sid, wechat);
            return ok(data("isBind", false, "sid", sid));
        });

        server.on(BASE + "users/wxBindPhone", request -> {
            String wechat = request.sid() == null ? null : accounts.wechatPending.get(request.sid());
            if (wechat == null) {
                return fail(FAILURE, "微信授权已失效，请重新登录");
            }
            String phone = request.param("phone");
            String code = state.smsCodes.get(phone);
            if (code == null || !code.equals(request.param("bindCode"))) {
                return fail(FAILURE, "验证码错误");
            }
            ShopState.User user = state.users.get(phone);
            if (user == null) {
                if (request.param("pwd").isEmpty()) {
                    return fail(FAILURE, "请输入密码");
                }
                user = newUser(state, phone, request.param("pwd"));
            }
            state.smsCodes.remove(phone);
            accounts.wechatPending.remove(request.sid());
            accounts.wechat.put(wechat, phone);
            return ok(data("sid", state.openSession(user), "uin", user.uin));
        });

        server.onLoggedIn(BASE + "users/exitLogin", request -> {
            state.sessions.remove(request.sid());
            return ok(data("sid", ""));
        });

        server.onLoggedIn(BASE + "users/getUsersInfo", request -> ok(request.user.info()));

        server.onLoggedIn(BASE + "users/getPhone", request -> ok(data("phone", request.user.phone)));

        server.onLoggedIn(BASE + "users/updateUserBaseInfo", request -> {
            String sex = request.param("sex");
            if (request.param("nickName").trim().isEmpty()) {
                return fail(FAILURE, "昵称不能为空");
            }
            if (sex.length() != 1 || !"NMW".contains(sex)) {
                return fail(FAILURE, "性别有误");
            }
            ShopState.User user = request.user;
            user.nickName = request.param("nickName").trim();
            user.email = request.param("email");
            user.sex = sex;
            user.birthday = request.param("birthday");
            user.constellatory = request.param("constellatory");
            return ok(data("result", true));
        });

        server.onLoggedIn(BASE + "imgUpload/upload", request -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(request.param("imgFile"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length < 4 || (bytes[0] & 0xff) != 0xff && (bytes[0] & 0xff) != 0x89) {
                return fail(FAILURE, "图片格式有误");
            }
            return ok(data("imgUrl", server.baseUrl() + BASE + "imgUpload/image?imgId=" + accounts.addImage(bytes)));
        });

        server.onImage(BASE + "imgUpload/image", request -> accounts.images.get(request.param("imgId")));

        server.onLoggedIn(BASE + "users/changeheadimg", request -> {
            String url = request.param("headImgUrl");
            if (!url.isEmpty()) {
                request.user.headImgUrl = url;
            }
            return ok(data("isChanged", url.isEmpty() ? "N" : "Y"));
        });

        server.onLoggedIn(BASE + "users/getUsersList", request -> {
            List<Object> list = new ArrayList<>();
            for (String uin : accounts.account(request.user.uin).invited) {
                for (ShopState.User user : state.users.values()) {
                    if (user.uin.equals(uin)) {
                        list.add(data("uin", user.uin, "nickName", user.nickName, "headImgUrl", user.headImgUrl));
                    }
                }
            }
            return ok(data("list", list));
        });
    }

    private static boolean codeMatches(ShopState state, ShopServer.Request request) {
        String code = state.smsCodes.get(request.param("phone"));
        return code != null && code.equals(request.param("vCode"));
    }

    /** Why an SMS code is not sent (no phone, wrong image code), null when it may be. */
    private static Map<String, Object> refuseSms(AccountState accounts, ShopServer.Request request) {
        if (request.param("phone").isEmpty()) {
            return fail(FAILURE, "请输入手机号");
        }
        return accounts.imageCodeMatches(request.params.get("imageCodeId"), request.param("imageCode"))
                ? null : fail(FAILURE, "图片验证码错误");
    }

    private static ShopState.User newUser(ShopState state, String phone, String password) {
        ShopState.User user = new ShopState.User();
        user.uin = state.newUin();
        user.phone = phone;
        user.password = password;
        user.nickName = phone;
        user.sex = "N";
        return state.add(user);
    }

    /** The image code as a PNG: its digits on a light ground, with noise. */
    static byte[] picture(String code) {
        int scale = 4;
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(code.hashCode());
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xb0b8c8 : 0xeef2f7);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            int left = 10 + i * 26;
            int top = 4 + random.nextInt(10);
            int colour = 0x203060 + random.nextInt(0x40) * 0x10000;
            for (int row = 0; row < 7; row++) {
                for (int column = 0; column < 5; column++) {
                    if ((rows[row] >> (4 - column) & 1) == 1) {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(left + column * scale + dx, top + row * scale + dy, colour);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
