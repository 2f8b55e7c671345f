/*
 * Hosts the Cocos2d-x game and bridges native commands to the Matrix SDK for login, payment and
 * quit. Commands reach the UI handler as Message objects, posted either through sendMessage or
 * through JniHelper. The handler starts an SDK activity through Matrix, and that activity answers
 * through an IDispatcherCallback, which parses the JSON result. The outcome is passed back to
 * native code through CCJNIHelper or JniHelper.callCCommand. Login must finish first: its callback
 * stores mAccessToken and, after a server lookup, mQihooUserInfo, and payment refuses to run
 * without a valid user. The static token flags are reset on each login, can be cleared by payment
 * results, and block later payments.
 */
package com.mx.quadalin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.welnotor.jni.JniHelper;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sixdivisions.framework.CCJNIHelper;
import com.tendcloud.tenddata.TCAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Fish extends Cocos2dxActivity  implements
		 IDialogConstant, ICMD {

	static {
    	// Runs once when the class loads, before any instance exists, so the native library is
    	// present before onCreate.
    	System.loadLibrary("fish");		
    }
	  
	static public final String SER_KEY = "com.tutor.objecttran.ser";
	/**
	 * Passed as the notify URI of every payment built in getQihooPay.
	 */
	public static final String Url = "http://mpay.example/PlatformPay/360/2008/5.aspx";
	/**
	 * Set only after the server lookup in getUserInfo returns a valid user, and cleared at the
	 * start of each completed login; doSdkPay uses it to check that a user is logged in.
	 */
	protected QihooUserInfo mQihooUserInfo;
	protected String mAccessToken = null;
	protected boolean mIsLandscape;
    private boolean mIsInOffline = false;
    private boolean mIsBack = false;
    /**
     * mOrder, mUserId, mKindId and mMoney are filled from the PAY_SDK message, and getPayIntent
     * sends three of them.
     */
    protected String mOrder = null;
    protected String mUserId = null;
    protected String mKindId = null;
    protected String mMoney = null;
    /**
     * These flags are static, so they are shared by all instances; they are set to true by
     * getUserInfo and set to false by payment error codes.
     */
    protected static boolean isAccessTokenValid = true;
    protected static boolean isQTValid = true;
    protected String AccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The Matrix SDK is initialised only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
        	Matrix.init(this);
        }
        ShareSDK.initSDK(this);
        //是否开启统计接口的调试模式
        TCAgent.LOG_ON=true;
        //统计接口的初始化
        TCAgent.init(this);
        //上报未捕获的异常
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Matrix.destroy(this);
        ShareSDK.stopSDK(this);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
    
    public void onCreateLayout(Cocos2dxGLSurfaceView gl, Cocos2dxEditText ce, FrameLayout framelayout){}
    
    public Cocos2dxGLSurfaceView onCreateView()
    {
        //首先创建GL Surface
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// 设置EGL配置
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        return glSurfaceView;
    }
    
    public static Fish instance() {
        // The cast assumes that the current Cocos2dx context is this activity.
        return (Fish) getContext();
    }

    public static void sendMessage(Message msg) {
        instance().mUIHandler.sendMessage(msg);
    }
	/******************************** Handler ********************************/
	public Handler mUIHandler = new UIHandler();
	class UIHandler extends  Handler {

		public UIHandler() {
			super();
		}

		public void handleMessage( final Message m )
		{
			switch( m.what ) {
				case LOGIN_SDK:
				{
					String opt = (String)m.obj;
					// The payload is comma-separated. A first field of exactly "true" opens the
					// switch-account screen; any other value opens the plain login. Both choices
					// request landscape.
					String[] pp = opt.split(",");

                    if(pp[0].equals("true")){
                        doSdkLogin(true,true);
                    }else {
                        doSdkLogin(true,false);
                    }
				}
				break;
				case PAY_SDK:
				{
					String opt = (String)m.obj;
					// The payload must hold at least four fields, or indexing throws on the
					// handler thread. Example: "u1,o9,3,600" gives mUserId "u1", mOrder "o9" and
					// mKindId "3", and "600" becomes the amount sent by getPayIntent.
					String[] pp = opt.split(",");
					
					mUserId = pp[0];
					mOrder = pp[1];
					mKindId = pp[2];
					mMoney = pp[3];
					//支付
					doSdkPay(mQihooUserInfo,true);
				}
				break;
				case Login:
				{
					String params = (String)m.obj;
					// Forwards the raw parameters to native code under command 11.
					JniHelper.callCCommand(CMD_JTC_360LOGIN, params);
				}
				break;
                case Exit_SDK:
				{
					doSdkQuit(true);
				}
                break;
				case SHOW_MESSAGE:
					Toast.makeText(Fish.this, (String)m.obj, Toast.LENGTH_LONG).show();
				break;
				case JNI_CALL_BACK:
				{
					// The payload is the Object[]{Integer, String} pair built by
					// JniHelper.sendJniCallback, which is unboxed and sent to native code.
					Object[] callback = (Object[])m.obj;
					JniHelper.callCCommand((Integer)callback[0], (String)callback[1]);
				}
				break;

				default:
				break;
			}
		}
	}

    protected void doSdkLogin(boolean isLandScape, boolean Sw)
    {
        // Plain login also clears mIsInOffline and starts through Matrix.execute; switching
        // accounts uses Matrix.invokeActivity. Both report to mLoginCallback.
        if( !Sw ) {
            mIsInOffline = false;
            Intent intent = getLoginIntent(isLandScape);
            Matrix.execute(Fish.this, intent, mLoginCallback);
        }
        else{
            Intent intent = getSwitchAccountIntent(isLandScape);
            Matrix.invokeActivity(Fish.this, intent, mLoginCallback);
        }
    }

    private Intent getLoginIntent(boolean isLandScape)
    {
        Intent intent = new Intent(Fish.this, ContainerActivity.class);
        // This intent differs from getSwitchAccountIntent only in function_code.
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", isLandScape);
        intent.putExtra("login_show_close_icon", false);
        intent.putExtra("show_autologin_switch", true);
        return intent;
    }

    private Intent getSwitchAccountIntent(boolean isLandScape)
    {
        Intent intent = new Intent(Fish.this, ContainerActivity.class);
        intent.putExtra("function_code", 258);
        intent.putExtra("screen_orientation", isLandScape);
        intent.putExtra("login_show_close_icon", false);
        intent.putExtra("show_autologin_switch", true);
        return intent;
    }

    private IDispatcherCallback mLoginCallback = new IDispatcherCallback()
    {
        public void onFinished(String data)
        {
            // A cancelled or failed login returns here and leaves the previous user and token
            // untouched.
            if (isCancelLogin(data)) {
                return;
            }
            mIsInOffline = false;
            // The user is cleared before the new lookup, so doSdkPay refuses payment until
            // onGotUserInfo stores the new user.
            mQihooUserInfo = null;
            QihooUserInfo info = parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            // A parse failure returns null, so a missing token and an empty token both end in this
            // toast.
            if (!TextUtils.isEmpty(mAccessToken)) {
                getUserInfo(info);
            }                    else {
                Toast.makeText(Fish.this, "get access_token failed!", Toast.LENGTH_LONG).show();
            }
        }
    };

    private boolean isCancelLogin(String jsonRes) {
        boolean isCancelLogin = false;
        int errorCode = -1;
        try {
            JSONObject jo = new JSONObject(jsonRes);
            // A missing errno defaults to -1 and counts as a cancel, with the raw JSON shown in a
            // toast. Input that is not JSON is caught and counts as not cancelled, so the login
            // parsing continues.
            errorCode = jo.optInt("errno", -1);
            if (-1 == errorCode) {
                isCancelLogin = true;
                Toast.makeText(Fish.this, jsonRes, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
        return isCancelLogin;
    }
    private QihooUserInfo parseUserInfoFromLoginResult(String loginRes)
    {
        QihooUserInfo ret = null;
        try {
            JSONObject joLoginRes = new JSONObject(loginRes);
            // The user is read from data.user_login_res.data.accessinfo.user_me. If any level is
            // missing, getJSONObject throws and the method returns null.
            JSONObject joData = joLoginRes.getJSONObject("data");

            JSONObject joUserData = joData.getJSONObject("user_login_res");
            JSONObject joUser = joUserData.getJSONObject("data");
            JSONObject joAccessinfo = joUser.getJSONObject("accessinfo");
            JSONObject joUserMe = joAccessinfo.getJSONObject("user_me");
            ret = QihooUserInfo.parseUserInfo(joUserMe);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private String parseAccessTokenFromLoginResult(String loginRes)
    {
        String ret = null;
        try {
            JSONObject joLoginRes = new JSONObject(loginRes);
            JSONObject joData = joLoginRes.getJSONObject("data");
            // The token is read from data.access_token; a missing key gives null.
            ret = joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    private void getUserInfo(QihooUserInfo info){
        // Each new login clears the invalid-token state left by an earlier payment result.
        isAccessTokenValid = true;
        isQTValid = true;
        QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
        userInfoTask.doRequest(Fish.this, mAccessToken, Matrix.getAppKey(Fish.this),
                new QihooUserInfoListener()
                {
                    public void onGotUserInfo(QihooUserInfo userInfo)
                    {
                        if ((userInfo == null) || (!userInfo.isValid()))
                        {
                            Toast.makeText(Fish.this, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
                        } else {
                            mQihooUserInfo = userInfo;
                            // Native code receives the id with the prefix "QH360": an id of
                            // "12345" becomes "QH36012345".
                            CCJNIHelper.login("QH360"+mQihooUserInfo.getId());
                        }
                    }
                });
    }

	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// Empty or null data is ignored silently.
			if (!TextUtils.isEmpty(data)) {
				boolean isCallbackParseOk = false;
				try {
					JSONObject jsonRes = new JSONObject(data);
					// optInt returns 0 when the key is absent, so a result without error_code
					// takes the success branch.
					int errorCode = jsonRes.optInt("error_code");
					// The flag is set right after parsing, so the format-error toast appears only
					// for invalid JSON; unlisted codes fall through with no action.
					isCallbackParseOk = true;
					switch (errorCode) {
					case 0:
						CCJNIHelper.PayOnSuccessed("PayOnSuccessed");
						break;

					case 1:
						CCJNIHelper.PayOnFailed("failed");
						break;

					case -1:
						CCJNIHelper.PayOnCancel();
						break;

					case 4010201:
						// Until the next login resets it, this makes doSdkPay show the
						// invalid-token toast instead of paying. Code 4009911 below does the same
						// through isQTValid.
						isAccessTokenValid = false;
						Toast.makeText(Fish.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
						break;

					case -2:
						isAccessTokenValid = true;
						isQTValid = true;
						jsonRes.optString("error_msg");
						break;

					case 4009911:
						isQTValid = false;
						Toast.makeText(Fish.this, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (!isCallbackParseOk) {
					Toast.makeText(Fish.this, getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback()
    {
        @Override
		public void onFinished(String data)
        {
        	try
        	{
        		JSONObject jsonRes = new JSONObject(data);
				// A missing which defaults to -1, so only an explicit 0 keeps the game running.
				// Input that is not JSON is caught and does not exit.
				int which = jsonRes.optInt("which", -1);
				switch(which) {
					case 0:
						break;
					default:
						// Native code is told first, then the activity finishes and the process
						// ends.
						CCJNIHelper.exit();  //jni调用
						finish();
						onDestroy();
						System.exit(0);
						break;
				}
        	}catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    };

	protected void doSdkPay(QihooUserInfo usrinfo, boolean isLandScape)
	{
		// The checks run in order: a valid logged-in user, then a valid access token, then a valid
		// QT; the first failure shows its toast and stops.
		if (checkLoginInfo(usrinfo)) {
            if (!isAccessTokenValid)
            {
                Toast.makeText(Fish.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
            }
            else if (!isQTValid)
            {
                Toast.makeText(Fish.this, R.string.qt_invalid, Toast.LENGTH_SHORT).show();
            } else {
                boolean isFixed = true;
                // With isFixed true the amount stored in QihooPayInfo is "100". The amount
                // actually sent is mMoney, set in getPayIntent.
                QihooPayInfo qihooPayInfo = getQihooPayInfo(isFixed);

                Intent intent = getPayIntent(isLandScape, qihooPayInfo);
				// This is the same value as the function_code placed in the bundle.
				intent.putExtra("function_code", 1025);

				Matrix.invokeActivity(Fish.this, intent, mPayCallback);
			}
		}
	}

	private boolean checkLoginInfo(QihooUserInfo info) {
		boolean isLogin = true;
		if ((info==null)||(!info.isValid())){
			isLogin = false;
			Toast.makeText(Fish.this, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
		}

		return isLogin;
	}

	protected QihooPayInfo getQihooPayInfo(boolean isFixed)
	{
		QihooPayInfo ret = null;
		if (isFixed) {
			ret = getQihooPay("100");
		} else {
			ret = getQihooPay("0");
		}
		return ret;
	}

	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo qihooPayInfo)
	{
		Bundle payBundle = new Bundle();
		payBundle.putBoolean("screen_orientation", isLandScape);
		payBundle.putString("access_token", qihooPayInfo.getAccessToken());
		payBundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		// The amount, app_user_id and app_order_id come from the PAY_SDK message fields, not from
		// qihooPayInfo.
		payBundle.putString("amount", mMoney);
		payBundle.putString("rate", qihooPayInfo.getExchangeRate());
		payBundle.putString("product_name", qihooPayInfo.getProductName());
		payBundle.putString("product_id", qihooPayInfo.getProductId());
		payBundle.putString("notify_uri", qihooPayInfo.getNotifyUri());
		payBundle.putString("app_name", qihooPayInfo.getAppName());
		payBundle.putString("app_user_name", qihooPayInfo.getAppUserName());
		payBundle.putString("app_user_id", mUserId);
        payBundle.putString("app_ext_1", qihooPayInfo.getAppExt1());
		payBundle.putString("app_ext_2", qihooPayInfo.getAppExt2());
		payBundle.putString("app_order_id", mOrder);//游戏生成的用户订单号

		payBundle.putInt("function_code", 1025);

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(payBundle);

		return intent;
	}

	private QihooPayInfo getQihooPay(String moneyAmount) {

		String qihooUserId = null;
		// With no logged-in user the Qihoo user id stays null.
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}

		QihooPayInfo ret = new QihooPayInfo();
		ret.setQihooUserId(qihooUserId);
		ret.setMoneyAmount(moneyAmount);
		ret.setExchangeRate("10000");
		ret.setAccessToken(mAccessToken);
		ret.setProductName(getString(R.string.demo_pay_product_name));
		ret.setProductId("100");
		ret.setNotifyUri(Url);

		ret.setAppName(getString(R.string.demo_pay_app_name));
		ret.setAppUserName(getString(R.string.demo_pay_app_user_name));
		ret.setAppUserId(mUserId);
		ret.setAppExt1(getString(R.string.demo_pay_app_ext1));
		ret.setAppExt2(getString(R.string.demo_pay_app_ext2));
		ret.setAppOrderId(mOrder);//游戏生成的用户订单号

		return ret;
	}

	/** 调用SDK退出界面 */
	protected void doSdkQuit(boolean isLandScape)
	{
		Bundle quitBundle = new Bundle();
		quitBundle.putBoolean("screen_orientation", isLandScape);
		quitBundle.putInt("function_code", 2050);
        quitBundle.putString("ui_background_pictrue", "");

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(quitBundle);

		Matrix.invokeActivity(this, intent, mQuitCallback);
	}
	/** 返回键响应 **/
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean ret = false;
		// Back never closes the activity directly; it always opens the SDK quit screen and
		// consumes the event, and mQuitCallback decides whether to exit.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doSdkQuit(mIsLandscape);
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
