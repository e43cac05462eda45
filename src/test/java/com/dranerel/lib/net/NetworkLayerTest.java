/*
 * Robolectric tests of the request path through RetrofitManager against a local ShopServer. setUp
 * points the base URL at the server and wraps the application's ResponseListener, recording each
 * bean before delegating to it. It also registers on EventBus, so onEvent records posted beans.
 * await() polls the main looper until a bean of the wanted class arrives. The tests then check the
 * bean, the recorded request headers, and the failure bean produced once the server is stopped.
 */
package com.dranerel.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.code.ErrorCodes;
import com.melmeto.android.template.bean.BeanLoginStatus;
import com.melmeto.server.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A request made through RetrofitManager, a request holder and CommonCallback reaches the
 * stand-in server with the app's headers and comes back as its bean on EventBus and at the
 * application's ResponseListener; a request that fails comes back on EventBus as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private ShopServer server;
    /**
     * Beans received through EventBus in onEvent.
     */
    private final List<BaseResponse> posted = new ArrayList<>();
    /**
     * Beans handed to the wrapped ResponseListener.
     */
    private final List<BaseResponse> dispatched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ShopServer().start();
        // Redirects requests to the new server before any test sends one.
        RetrofitManager.getInstance().changeBaseUrl(server.baseUrl());
        final RetrofitManager.ResponseListener app = RetrofitManager.getInstance().listener;
        // Keeps the app's listener and delegates both methods to it, so normal handling still runs
        // while each bean is recorded.
        RetrofitManager.getInstance().listener = new RetrofitManager.ResponseListener() {
            @Override
            public HashMap<String, String> getParams() {
                return app.getParams();
            }

            @Override
            public void onResponse(BaseResponse bean, boolean is2Login) {
                dispatched.add(bean);
                app.onResponse(bean, is2Login);
            }
        };
        // Registration makes EventBus deliver BaseResponse events to onEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters so later tests' events don't reach this instance.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    public void onEvent(BaseResponse bean) {
        posted.add(bean);
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, returning the
     * first posted bean of the type. Idling is needed because the result is delivered on the main
     * thread.
     */
    private <T extends BaseResponse> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (BaseResponse bean : posted) {
                if (type.isInstance(bean)) return type.cast(bean);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 5 s");
    }

    @Test
    public void requestCarriesTheAppHeadersAndComesBackAsItsBean() throws Exception {
        // This value is expected back in the A-SID header.
        AppPrefs.setSid("no-such-session");
        UserApiClient.loadService().getLoginStatus();

        BeanLoginStatus status = await(BeanLoginStatus.class);
        assertTrue(status.isSuccessCode());
        assertFalse(status.isLogin());
        assertTrue(status.serverDate > 0);
        // The same instance went to both EventBus and the listener.
        assertSame(status, dispatched.get(0));

        // The first request the server recorded is the login status call.
        ShopServer.Request request = server.requests().get(0);
        assertEquals("melmeto-user/api/users/getLoginStatus", request.path);
        assertEquals("MELMETO", request.headers.get("A-CID"));
        assertEquals("no-such-session", request.headers.get("A-SID"));
        assertTrue(request.headers.get("A-UA").startsWith("V1/melmeto/android&35/"));
        assertTrue(request.headers.containsKey("A-AppVersion"));
    }

    @Test
    public void aFailedRequestReachesTheListenerAsAFailure() throws Exception {
        // With the server stopped the call cannot connect, so it must come back as a failure bean.
        server.stop();
        UserApiClient.loadService().getLoginStatus();
        BeanLoginStatus failed = await(BeanLoginStatus.class);
        assertEquals(ErrorCodes.CODE_FAILURE, failed.code);
        assertTrue(failed.isErrorCode());
        assertEquals("网络不给力，请稍后重试", failed.desc);
    }
}
