/* Stand-in for the 360 game SDK, a sign-in and billing service: it opens the SDK screen that an intent's
   function_code asks for and answers at once as that screen would, signed in to a stand-in account, unpaid,
   staying in the game; a test's own call may set the next answer for a function_code. */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Matrix {
    private static final String ACCOUNT = "{\"id\":\"20001\",\"name\":\"stand-in\"}";
    private static final Map<Integer, String> answers = new HashMap<>();
    private static final Map<String, String> accounts = new HashMap<>();

    public static void init(Activity activity) {
        // no service to connect to
    }

    public static void destroy(Activity activity) {
        // no service to disconnect from
    }

    public static String getAppKey(Context context) {
        return "stand-in-app-key";
    }

    /** The next answer of the screen for functionCode (a test's own call). */
    public static void setAnswer(int functionCode, String json) {
        answers.put(functionCode, json);
    }

    /** The account (user_me JSON) to which sign-in gave the token, or null. */
    public static String accountOf(String accessToken) {
        return accounts.get(accessToken);
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        activity.startActivity(intent);
        int functionCode = intent.getIntExtra("function_code", 0);
        String answer = answers.remove(functionCode);
        callback.onFinished(answer != null ? answer : defaultAnswer(functionCode));
    }

    private static String defaultAnswer(int functionCode) {
        switch (functionCode) {
            case 257:
            case 258:
                String token = UUID.randomUUID().toString();
                accounts.put(token, ACCOUNT);
                return "{\"errno\":0,\"data\":{\"access_token\":\"" + token
                        + "\",\"user_login_res\":{\"data\":{\"accessinfo\":{\"user_me\":" + ACCOUNT + "}}}}}";
            case 1025:
                return "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
            case 2050:
                return "{\"which\":0}";
            default:
                throw new IllegalArgumentException("function_code " + functionCode);
        }
    }
}
