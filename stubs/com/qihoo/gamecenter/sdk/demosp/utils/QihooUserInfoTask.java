/* Stand-in for the 360 SDK demo's user-info request to the app server: it answers the account to which
   the sign-in stand-in (Matrix) gave the access token, and null for a token it does not know. */
package com.qihoo.gamecenter.sdk.demosp.utils;

import android.content.Context;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfoTask {
    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String accessToken, String appKey, QihooUserInfoListener listener) {
        String account = Matrix.accountOf(accessToken);
        try {
            listener.onGotUserInfo(account == null ? null : QihooUserInfo.parseUserInfo(new JSONObject(account)));
        } catch (JSONException e) {
            listener.onGotUserInfo(null);
        }
    }
}
