package cc.sylerel.framework.callback;

import org.json.JSONObject;

/**
 * The game's receiver of the SDK's results; code is one of AkSDK's result codes.
 */
public interface AkResultCallback {
    void onResult(int code, JSONObject data);
}
