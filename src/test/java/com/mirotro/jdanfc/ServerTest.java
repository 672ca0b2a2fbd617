package com.mirotro.jdanfc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.mirotro.jdanfc.server.AppServer;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Runs each test against the server stand-in on a free loopback port, as user zhangsan. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        MyPreference preference = MyPreference.getInstace(RuntimeEnvironment.getApplication());
        preference.putString("server", server.url());
        preference.putString("userid", "zhangsan");
    }

    private HttpServer empty;

    @After
    public void stopServer() {
        server.stop();
        if (empty != null) {
            empty.stop(0);
        }
    }

    /** Points the app at a server that answers each request with an empty body; counts the answers. */
    protected AtomicInteger answerEmpty() throws IOException {
        AtomicInteger answered = new AtomicInteger();
        empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        empty.start();
        MyPreference.getInstace(RuntimeEnvironment.getApplication()).putString("server", "http://127.0.0.1:" + empty.getAddress().getPort());
        return answered;
    }

    /** Idles the main looper, where the answers land, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The view with the id in the newest window (popup, dialog or the screen) holding one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Activity activity, int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    /** Fails when the popup that holds the view is narrower than the width (dp) that its layout asks for. */
    protected static void assertPopupWidth(View view, int dp) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getRootView().getWidth() >= dp * view.getResources().getDisplayMetrics().density);
    }

    /** What the server stand-in answers now to a process, asked with plain parameters ("userid=x,type=1"). */
    protected String ask(String process, String params) throws Exception {
        try (InputStream in = new URL(server.url() + "/app?classname=x." + process + "&param=%5B" + params + "%5D").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
