/* Stand-in for the 360 SDK demo's user info: the account's id. */
package com.qihoo.gamecenter.sdk.demosp.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class QihooUserInfo {
    private String id;

    public static QihooUserInfo parseUserInfo(JSONObject json) {
        QihooUserInfo info = new QihooUserInfo();
        info.id = json.optString("id");
        return info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }
}
