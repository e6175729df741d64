/*
 * Launches the app through AppHost against a server started by AppHost.startServer before each
 * test and shut down with BackendServer.stop after it, then checks which activity ends up on top.
 * Each test registers an account, may clear or expire its token or cut the server, launches, runs
 * the host for some milliseconds, and asserts on host.top(), passing host.screen() as the failure
 * message. One test points ServiceManager.BASE_URL at a throwaway local HttpServer and restores
 * the old value in finally.
 */
package com.galronix.shoplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The start from the launcher: by token state to login or main, the refresh path (and a refresh that brings no tokens), and no server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    @Test
    public void withoutTokenShowsLoginAndLoginReachesMain() {
        AppHost.account("13800000001", "零号店");
        // Clearing the token after the account is set up leaves no saved credentials, so the
        // launch takes the login path.
        UserInfoData.getInstance().CleanToken();
        AppHost host = new AppHost().launch().run(2500);
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        host.type(R.id.Login_PhoneNo, "13800000001").type(R.id.Login_pwd, "123456").click("登录").run(2000);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    @Test
    public void validTokenGoesStraightToMain() {
        AppHost.account("13800000002", "一号店");
        AppHost host = new AppHost().launch().run(1500);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    @Test
    public void expiredTokenIsRefreshedAndMainOpens() {
        AppHost.account("13800000003", "二号店");
        // The saved token carries a "Bearer " prefix; stripping it passes the bare token for the
        // backend to expire.
        BackendServer.expireToken(UserInfoData.getInstance().getToken().substring("Bearer ".length()));
        AppHost host = new AppHost().launch().run(2000);
        assertTrue(host.screen(), host.top() instanceof New_MainActivity);
    }

    @Test
    public void refreshAnsweredWithoutTokensOpensLogin() throws Exception {
        AppHost.account("13800000005", null);
        // Port 0 lets the system pick a free port, which is read back from getAddress() when
        // building the URL.
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", x -> {
            // The refresh path answers 200 with a body that holds no tokens, and every other path
            // answers 401, so the refresh brings nothing usable.
            boolean refresh = x.getRequestURI().getPath().equals("/api/token/refresh");
            byte[] b = (refresh ? "{\"status\":\"success\"}" : "{\"message\":\"Unauthenticated.\"}").getBytes("UTF-8");
            x.sendResponseHeaders(refresh ? 200 : 401, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        odd.start();
        String base = ServiceManager.BASE_URL;
        ServiceManager.BASE_URL = "http://127.0.0.1:" + odd.getAddress().getPort() + "/";
        try {
            AppHost host = new AppHost().launch().run(3000);
            assertTrue(host.screen(), host.top() instanceof LoginActivity);
        } finally {
            // Restoring the base URL keeps later tests pointed at the regular server.
            ServiceManager.BASE_URL = base;
            odd.stop(0);
        }
    }

    @Test
    public void withoutServerShowsConnectionError() {
        AppHost.account("13800000004", null);
        // The server is stopped before launch, so the start screen's request fails and it stays
        // with its error text.
        BackendServer.stop();
        AppHost host = new AppHost().launch().run(1500);
        assertTrue(host.screen(), host.top() instanceof StartActivity);
        assertTrue(host.screen(), host.screen().contains("连接错误,请重试!"));
    }
}
