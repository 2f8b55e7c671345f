/* Stand-in for the 360 game SDK's callback: the SDK screen's answer, as JSON. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
