// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import static com.melmeto.server.ShopServer.FAILURE;
import static com.melmeto.server.ShopServer.data;
import static com.melmeto.server.ShopServer.fail;
import static com.melmeto.server.ShopServer.ok;
import static com.melmeto.server.ShopServer.reply;

/** Account paths (TemplateApi, melmeto-user/api/): SMS code, register, login, login status, user info, logout. */
final class UserRoutes {
    private static final String BASE = "melmeto-user/api/";
    /** The code LoginView reads a failed login by, with data.verifyTimes. */
    static final int LOGIN_FAILED = 21002;

    private UserRoutes() {
    }

    static void install(ShopServer server) {
        ShopState state = server.state();

        server.on(BASE + "users/getLoginStatus", request -> ok(data("isLogin", request.user != null)));

        server.on(BASE + "message/register", request -> {
            String phone = request.param("phone");
            if (phone.isEmpty()) {
                return fail(FAILURE, "请输入手机号");
            }
            state.issueSmsCode(phone);
            return ok(data("isRegist", state.users.containsKey(phone)));
        });

        server.on(BASE + "users/registerVerifyCode", request ->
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
            ShopState.User user = new ShopState.User();
            user.uin = state.newUin();
            user.phone = phone;
            user.password = request.param("pwd");
            user.nickName = phone;
            user.sex = "N";
            state.add(user);
            return ok(data("sid", state.openSession(user), "uin", user.uin));
        });

        server.on(BASE + "users/login", request -> {
            String phone = request.param("phone");
            ShopState.User user = state.users.get(phone);
            if (user == null || !user.password.equals(request.param("pwd"))) {
                int times = state.loginFailures.merge(phone, 1, Integer::sum);
                return reply(LOGIN_FAILED, "手机号或密码错误", data("verifyTimes", times));
            }
            state.loginFailures.remove(phone);
            return ok(data("sid", state.openSession(user), "uin", user.uin));
        });

        server.onLoggedIn(BASE + "users/exitLogin", request -> {
            state.sessions.remove(request.sid());
            return ok(data("sid", ""));
        });

        server.onLoggedIn(BASE + "users/getUsersInfo", request -> ok(request.user.info()));
    }

    private static boolean codeMatches(ShopState state, ShopServer.Request request) {
        String code = state.smsCodes.get(request.param("phone"));
        return code != null && code.equals(request.param("vCode"));
    }
}
