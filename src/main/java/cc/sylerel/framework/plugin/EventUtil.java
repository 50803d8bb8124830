/*
 * Posts event fields as a form to the server on a new thread per call, so callers never block and
 * failures are only printed.
 */
package cc.sylerel.framework.plugin;

import cc.sylerel.framework.util.dkmHttp;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Sends the SDK's event log to the server's event address.
 */
public class EventUtil {
    public static void uploadSDKEventLog(final String url, final SortedMap params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dkmHttp.post(url, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void trackEventForParam(String eventName, SortedMap params) {
        // Writes into the caller's map, which must therefore be mutable.
        params.put("event_name", eventName);
        uploadSDKEventLog(dkmHttp.EventUrl, params);
    }
}
