/* Stand-in for the 360 SDK demo's user-info listener. */
package com.qihoo.gamecenter.sdk.demosp.utils;

public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
