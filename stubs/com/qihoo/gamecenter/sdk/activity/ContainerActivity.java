/* Stand-in for the 360 game SDK's own screen (sign-in, pay, quit), which the app's intents name. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * Empty here, so it shows nothing and gives no answer; the 360 SDK's ContainerActivity runs its
 * sign-in, pay and quit screens.
 */
public class ContainerActivity extends Activity {
}
