/*
 * Static bridge between native code and the Fish activity. callJavaCommand maps LOGIN360, PAY360
 * and EXIT360 to LOGIN_SDK, PAY_SDK and Exit_SDK messages on Fish's UI handler, so the SDK work
 * runs on that handler's thread rather than the caller's. sendJniCallback wraps a command and
 * result for the handler, which hands them to the native callCCommand.
 */
package com.welnotor.jni;

import android.app.Activity;
import android.util.Log;

import com.mx.quadalin.Fish;
import com.mx.quadalin.ICMD;
import com.mx.quadalin.IDialogConstant;

public class JniHelper extends Activity implements IDialogConstant, ICMD {

    public static final String TAG = "JNI";

    public static void callJavaCommand(int cmd, String parm) {
        Log.i(TAG, "command="+cmd+",params="+parm);
        switch (cmd) {
            case LOGIN360:
                sendMessage(LOGIN_SDK, parm);
                break;
           case PAY360:
               sendMessage(PAY_SDK, parm);
               break;
           case EXIT360:
               sendMessage(Exit_SDK, parm);
               break;
            // Any other code, LOGIN360SW included, is only logged.
            default:
                break;
         }
    }

    public static Fish mActivity;
    private boolean mIsLandscape;
    /** Quick get current instance */
    public static synchronized Fish instance() {
        // Fish.instance() is looked up once and cached; later calls return the stored activity.
        if (mActivity == null) {
            mActivity = Fish.instance();
        }
        return mActivity;
    }

    public static void sendMessage(int what, String opts) {
        instance().mUIHandler.obtainMessage(what, opts).sendToTarget();
    }

    public static void showMessage(String content) {
        sendMessage(SHOW_MESSAGE, content);
    }

    public static void sendJniCallback(int cmd, String result) {
        instance().mUIHandler.obtainMessage(JNI_CALL_BACK, new Object[]{cmd, result}).sendToTarget();
    }

    public static native void callCCommand(int cmd, String params);
}
