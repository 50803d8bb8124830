/*
 * Drives the SDK as a game does, through HostMethodConfig, under Robolectric with SdkServer on a
 * free local port. Each test starts with the server address set, the endpoint URLs built and init
 * begun. Init's permission request is left open for the tests that answer it. Work on other
 * threads is awaited by polling a condition while idling the main looper, where results such as
 * checkState's are posted. SdkServer reports every order unpaid, so the payment test writes the
 * paid status into the preferences itself.
 */
package cc.sylerel.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.permissions.PermissionFragmentActivity;
import cc.sylerel.openapi.AkSDK;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;

/** Calls the SDK as a game does, through HostMethodConfig, with the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HostMethodConfigTest {
    private static HttpServer server;

    private final HostMethodConfig host = HostMethodConfig.getInstance();
    /**
     * Concurrent, as waitFor reads it while callbacks may add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back through getAddress.
        server = SdkServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().setResultCallback((code, data) -> results.add(code + " " + data));
        // Names and values alternate: BaseUrl and Key of dkmHttp.
        host.setDkmHttpKey("BaseUrl", "http://127.0.0.1:" + server.getAddress().getPort(), "Key", "key");
        // Must follow the line above, since initURL appends paths to whatever BaseUrl then holds.
        host.getdkmHttp_InitURL();
        host.getAksdk_Init(game);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; it returns without failing and leaves
        // the decision to the assertions after it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs whatever was posted to the main looper, such as checkState after the
            // poll.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers the permission request that init started, as the prompt's button and Android do. */
    private void answerInitPermission(int grantResult) {
        PermissionFragmentActivity permissions = Robolectric.buildActivity(
                PermissionFragmentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Plays the part of the prompt's button, which starts Android's request before the answer
        // below.
        PermissionFragmentActivity.requestMyPermission();
        permissions.onRequestPermissionsResult(PermissionFragmentActivity.BASIC_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{grantResult});
    }

    @Test
    public void initGrantedReportsSuccessAndShowsTheFloatUntilClosed() {
        assertSame(game, host.getActivity());
        answerInitPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(AkSDK.CODE_INIT_SUCCESS + " {}"), results);

        ViewGroup content = game.findViewById(android.R.id.content);
        // A plain Activity's content frame starts empty, so the one child is the floating view.
        assertEquals(1, content.getChildCount());
        host.closeFloat();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void initDeniedReportsFailure() {
        answerInitPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(AkSDK.CODE_INIT_FAIL + " {}"), results);
    }

    @Test
    public void logoutReports() {
        host.getAksdk_logout();
        assertEquals(List.of(AkSDK.CODE_LOGOUT + " {}"), results);
    }

    @Test
    public void resultCallbackGetsCodeAndData() throws Exception {
        // Any code passes through unchanged, even one AkSDK does not define.
        host.getAKsdk_getResultCallback(7, new JSONObject().put("k", "v"));
        assertEquals(List.of("7 {\"k\":\"v\"}"), results);
    }

    @Test
    public void unpaidOrderIsReportedAndKeptUntilPaid() throws Exception {
        AkPayParam param = new AkPayParam();
        param.setOrderId("order-1");
        host.getAksdk_pay(param);
        waitFor(() -> !results.isEmpty());
        String order = " {\"order_id\":\"order-1\"}";
        assertEquals(List.of(AkSDK.CODE_PAY_UNPAID + order), results);

        // The stand-in server never pays, so the test marks the order paid itself.
        game.getSharedPreferences("dkm_pending_orders", Context.MODE_PRIVATE).edit()
                .putInt("order-1", 1).commit();
        // The first check reports success and removes the order; the second finds nothing, so only
        // one success is recorded.
        host.getCheckOrderId_checkState();
        host.getCheckOrderId_checkState();
        assertEquals(List.of(AkSDK.CODE_PAY_UNPAID + order, AkSDK.CODE_PAY_SUCCESS + order), results);
    }

    @Test
    public void runOnMainThreadRunsOnTheMainLooper() throws Exception {
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        // Called from another thread to show that the runnable moves to the main looper.
        Thread caller = new Thread(() -> host.getAKsdk_RunOnMainThread(() -> ranOn.set(Looper.myLooper())));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn.get());
    }

    @Test
    public void eventsArriveAtTheServerWithTheirParams() throws Exception {
        // trackEventForParam writes event_name into the map, so it must be a mutable copy, not
        // Map.of itself.
        host.getEventUtil_TrackEventForParam("login", new TreeMap<>(Map.of("role", "r1")));
        host.getEventUtil_UploadSDKEventLog(dkmHttp.EventUrl, new TreeMap<>(Map.of("log", "l1")));
        Map<String, String> tracked = Map.of("event_name", "login", "role", "r1");
        Map<String, String> uploaded = Map.of("log", "l1");
        // Uploads run on separate threads and may arrive in either order, so the check is by
        // containment.
        waitFor(() -> SdkServer.EVENTS.contains(tracked) && SdkServer.EVENTS.contains(uploaded));
        assertTrue(SdkServer.EVENTS.contains(tracked));
        assertTrue(SdkServer.EVENTS.contains(uploaded));
    }
}
