/*
 * Runs a prepaid-card payment screen: onCreate copies the order fields from the launching intent
 * into the static preOrderInfo map and shows the card-type label, price and face-value panel.
 * setMoney keeps at most one face-value checkbox selected, and pay checks the card fields, then
 * starts a worker thread. That thread submits the signed card request, sends a pre-process
 * callback, polls the confirmation endpoint and sends a completion callback. Every outcome ends in
 * PaySuccessed, PayFailed, PayCancel or a failure dialog, and the first three report to native
 * code on the GL thread and then finish the activity.
 */
package selledex.payapi.testcase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.quadalin.R;
import com.sixdivisions.framework.CCJNIHelper;
import com.sixdivisions.framework.WebUtils;
import com.util.encrypt.EncryptionUtil;

import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class TestCardPay extends FragmentActivity {
	/**
	 * Order fields keyed by the short bundle keys; static, so the UI thread and the payment thread
	 * read the same map, which onCreate rebuilds and onDestroy empties.
	 */
	private static LinkedHashMap<String,String> 	preOrderInfo = null;
	/**
	 * Selected face value taken from the checked box's tag, with 0 meaning nothing selected; it is
	 * sent as P multiplied by 100, matching how P is divided by 100 for display.
	 */
	private static int 								mCardMoney = 0;
	private static String MX_KINDID = "YOUR_KIND_ID";
	/**
	 * Only ever appended to MD5 input strings; no URL built here contains it directly.
	 */
	private static String MX_KEY	= "YOUR_MX_KEY";
	/**
	 * Confirmation endpoint polled with billcode, kindid and sign after the card request returns
	 * an order number.
	 */
	private static String MX_URL	= "http://mpay.example/Bill/Query.aspx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            Log.e("debug", "YeePay.onCreate!");
    		// The bundle is required; without it the screen closes at once and nothing is reported
    		// to native code.
    		final Bundle bd = getIntent().getExtras();

    		/**
    		 * 从android端的单元里传递过来的数据都放在bundle变量里,
    		 * 所以遇到这种数据取不到的情况, 可以按照以下方式调试排查
    		 * 1: Log.e("debug", "bundle.nil!");
    		 * 2: Log.e("debug", "bundle.value!"); + Log.e("debug", "key=value");
    		 * 3: Log.e("debug", "Running.Off");
			 */
    		if(bd == null) {
    			Log.e("debug", "bundle.nil!");
    			finish();
    			return;
    		}

    		// Extra "R" acts as a run-once flag: the first run rewrites it to "0" on this intent,
    		// so a later onCreate with the same intent returns before rebuilding the order or the
    		// layout.
    		if(bd.getString("R").equalsIgnoreCase("0")) {
    			Log.e("debug", "Running.Off");
    			return;
    		}
    		getIntent().putExtra("R", "0");

    		// Each fresh run starts with a new order map and no selected face value.
    		preOrderInfo = new LinkedHashMap<String,String>(); 
    		mCardMoney = 0;
    		preOrderInfo.put("I", bd.getString("I"));
    		preOrderInfo.put("O", bd.getString("O"));
    		preOrderInfo.put("T", bd.getString("T"));
    		preOrderInfo.put("N", bd.getString("N"));
    		preOrderInfo.put("C", bd.getString("C"));
    		preOrderInfo.put("P", bd.getString("P"));
    		preOrderInfo.put("I1", bd.getString("I1"));
    		preOrderInfo.put("I2", bd.getString("I2"));
    		preOrderInfo.put("U", bd.getString("U"));
    		preOrderInfo.put("F", bd.getString("F"));

    		Log.e("debug", "------------------------------------------------");
    		Log.e("debug", "szUserID="+preOrderInfo.get("I").toString());
    		Log.e("debug", "szOrderNo="+preOrderInfo.get("O").toString());
    		Log.e("debug", "szPayType="+preOrderInfo.get("T").toString());
    		Log.e("debug", "szGoodName="+preOrderInfo.get("N").toString());
    		Log.e("debug", "szGoodContent="+preOrderInfo.get("C").toString());
    		Log.e("debug", "szGoodPrice="+preOrderInfo.get("P").toString());
    		Log.e("debug", "szItemPrice="+preOrderInfo.get("I1").toString());
    		Log.e("debug", "szItemPricePresent="+preOrderInfo.get("I2").toString());
    		Log.e("debug", "szNotifyURL="+preOrderInfo.get("U").toString());
    		Log.e("debug", "szFNotifyURL="+preOrderInfo.get("F").toString());
    		Log.e("debug", "------------------------------------------------");

    		setContentView(R.layout.pay_card);
            
            String payTypeString = "";
            // T must be a decimal integer; the label is chosen only when the pay_type view exists,
            // so an unsupported type fails only in that case.
            int payType = Integer.parseInt(preOrderInfo.get("T"));
            TextView pPayType = (TextView)findViewById(R.id.pay_type);
            if(pPayType != null) {
                // Types 6 to 11 get a card label; any other value reports failure and closes the
                // screen before the rest of the form is filled.
                switch(payType) {
                	case 6:
                		payTypeString = "移动话费卡";
                		break;
                	case 7:
                		payTypeString = "电信话费卡";
                		break;
                	case 8:
                		payTypeString = "联通话费卡";
                		break;
                	case 9:
                		payTypeString = "盛大一卡通";
                		break;
                	case 10:
                		payTypeString = "网易一卡通";
                		break;
                	case 11:
                		payTypeString = "骏网一卡通";
                		break;
                	default:
                		PayFailed("不支持该支付方式！");
                		return;
                }
            	pPayType.setText(payTypeString);
            }

            TextView pSubject = (TextView)findViewById(R.id.product_subject);
            if(pSubject != null) pSubject.setText(preOrderInfo.get("N").toString());

            TextView pContent = (TextView)findViewById(R.id.product_content);
            if(pContent != null) pContent.setText(preOrderInfo.get("C").toString());

            TextView pPrice = (TextView)findViewById(R.id.product_price);
            if(pPrice != null) {
            	// P is in hundredths, so for example "600" becomes 6.0 and is shown as "6.0元".
            	float price2 = Float.parseFloat(preOrderInfo.get("P").toString()) / 100;
            	pPrice.setText(price2 + "元");
            }
            
            // Types 6 to 8 use the face values in panel1 and types 9 to 11 use panel2; setMoney
            // searches the same panel.
            if(payType >= 6 && payType <= 8) {
            	View pChkPri = findViewById(R.id.panel1);
                if(pChkPri != null) pChkPri.setVisibility(View.VISIBLE);
            }
            else if(payType >= 9 && payType <= 11) {
            	View pChkPri = findViewById(R.id.panel2);
                if(pChkPri != null) pChkPri.setVisibility(View.VISIBLE);
            }

            EditText pCardNumber = (EditText)findViewById(R.id.card_number);
            if(pCardNumber != null) pCardNumber.setHint("请输入充值卡卡号");
            
            EditText pCardPassword = (EditText)findViewById(R.id.card_password);
            if(pCardPassword != null) pCardPassword.setHint("请输入充值卡密码");
    }

	/**
	 * Runs on the thread that created the activity, so the payment thread can change the progress
	 * text through ShowToast; it does nothing once the dialog is gone.
	 */
	private Handler mToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(mpProgress != null) mpProgress.setMessage(msg.obj.toString());
		}
	};
	/**
	 * Static progress dialog shown by pay, dismissed by mHandler and cancelled and cleared in
	 * onDestroy.
	 */
	private static ProgressDialog mpProgress = null;
    @Override
    public void onDestroy() {
        try{
        	Log.e("debug", "YeePay.onDestroy");
        	// Teardown errors are swallowed so super.onDestroy always runs.
        	if(mpProgress != null) {
        		mpProgress.cancel();
        		mpProgress = null;
        	}
        	
        	if(preOrderInfo != null) {
        		preOrderInfo.clear();
        	}
		}catch(Exception e){};
        super.onDestroy();
    }
    
    /**
     * Failure path that keeps the activity open: it dismisses the progress dialog and shows the
     * message in a dialog with one button, so the user can correct the card and press pay again.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mpProgress.cancel();
  			new AlertDialog.Builder(TestCardPay.this).setTitle("支付失败").setMessage(msg.obj.toString())
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			}).create().show();
		}
	};

	/**
	 * @ 共用函数
	 * */
	public void	PaySuccessed() {
        Log.e("error", "PaySuccessed");
        // The native callback is queued onto the GL surface's thread instead of running on the
        // caller's thread; finish then runs right away without waiting for it. PayFailed and
        // PayCancel follow the same pattern.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		@Override
    		public void run() {
    			CCJNIHelper.PayOnSuccessed("PaySuccessed");
    		}
    	});
        finish();
	}
	public void	PayFailed(final String msg) {
        Log.e("error", "PayFailed");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		@Override
    		public void run() {
    			CCJNIHelper.PayOnFailed(msg);
    		}
    	});
        finish();
	}
	public void	PayCancel() {
        Log.e("error", "PayCancel");
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		@Override
    		public void run() {
    			CCJNIHelper.PayOnCancel();
    		}
    	});
        finish();
	}
	
	/**
	 * Issues a GET and expects a body of the form "status||payload". For example "200||{...}"
	 * returns "{...}". Any other shape, a non-200 status, or "200||" (split drops the trailing
	 * empty part, giving length 1) calls PayFailed and returns "", which is why every caller
	 * treats an empty result as already reported.
	 */
	public String 	doHttp(String urlString) {
		String html = WebUtils.http(urlString, "GET", null);
		int queryPos = urlString.indexOf('?');
		// Only the part before the query is logged, so card number, password and signatures stay
		// out of this line.
		Log.e("error", "doHttp.A："+(queryPos >= 0 ? urlString.substring(0, queryPos) : urlString));

		// A leading byte-order mark is removed so that the status compares equal to "200".
		if(html != null && html.startsWith("\ufeff")) {
			html = html.substring(1);
			Log.e("error", "doHttp.B："+html);
		}
		Log.e("error", "doHttp.C："+html);

		String[] array = html.split("\\|\\|");
		int len = array.length;
		if(len != 2) {
			Log.e("error", "doHttp.D.array.len[" + len + "]");
			PayFailed("支付返回数据异常！");
			return "";
		} else if(!array[0].equals("200")) {
			Log.e("error", "doHttp.E：TID[" + Thread.currentThread().getId() + "]");

			// A resolve-host error in the payload is replaced by a generic network message; any
			// other payload is shown as it stands.
			if(array[1].contains("Unable to resolve host")) {
				PayFailed("网络异常，请稍候再尝试！");
			} else {
				PayFailed(array[1].toString());
			}
			return "";
		}
		
		Log.e("error", "doHttp.F："+array[1]);
		return array[1];
	}
	
	/**
	 * @ pay_card处理
	 * */
    public void setMoney(View v) {
     	// Click handler that keeps face-value selection exclusive. A box without a tag clears the
     	// selection. Otherwise step 1 unchecks the box whose tag equals the previous mCardMoney,
     	// and step 2 stores the clicked box's tag if it is now checked, or 0 if not. Example: with
     	// 10 selected, clicking the 50 box unchecks the 10 box and stores 50. Clicking the 50 box
     	// again leaves it unchecked and stores 0.
     	CheckBox cb = (CheckBox)v;
    	if(cb != null) {
    		if(cb.getTag() == null) {
        		mCardMoney = 0;
        		return;
    		}

    		// [1]、先清除已经选择过的CheckBox
    		if(mCardMoney > 0) {
    			// Panels are searched two levels deep, with rows of checkboxes, and every child is
    			// expected to be a CheckBox with a numeric tag.
    			int payType = Integer.parseInt(preOrderInfo.get("T"));
    	        if(payType >= 6 && payType <= 8) {
    	            ViewGroup panel = (ViewGroup)findViewById(R.id.panel1);
    	            if(panel != null) {
    	            	boolean bUnChecked = false;
    	            	for(int i = 0; i < panel.getChildCount(); ++i) {
    		            	ViewGroup childGroup = (ViewGroup)panel.getChildAt(i);
    		            	if(childGroup != null) {
    		                	for(int j = 0; j < childGroup.getChildCount(); ++j) {
    		                		CheckBox cbChild = ((CheckBox)childGroup.getChildAt(j));
    		                		if(cbChild != null) {
    		                			int tag = Integer.parseInt(cbChild.getTag().toString());
    		                			if(tag == mCardMoney) {
    		                				cbChild.setChecked(false);
    		                				bUnChecked = true;
    		                				break;
    		                			}
    		                		}
    		                	}
    		                	// Leaves the row loop as soon as the previously selected box has
    		                	// been found.
    		                	if(bUnChecked) break;
    		            	}
    		            }
    	            }
    	        }
    	        else if(payType >= 9 && payType <= 11) {
    	            ViewGroup panel = (ViewGroup)findViewById(R.id.panel2);
    	            if(panel != null) {
    	            	boolean bUnChecked = false;
    	            	for(int i = 0; i < panel.getChildCount(); ++i) {
    		            	ViewGroup childGroup = (ViewGroup)panel.getChildAt(i);
    		            	if(childGroup != null) {
    		                	for(int j = 0; j < childGroup.getChildCount(); ++j) {
    		                		CheckBox cbChild = ((CheckBox)childGroup.getChildAt(j));
    		                		if(cbChild != null) {
    		                			int tag = Integer.parseInt(cbChild.getTag().toString());
    		                			if(tag == mCardMoney) {
    		                				cbChild.setChecked(false);
    		                				bUnChecked = true;
    		                				break;
    		                			}
    		                		}
    		                	}
    		                	if(bUnChecked) break;
    		            	}
    		            }
    	            }
    	        }
    		}

    		// [2]、更新mCardMoney
    		if(!cb.isChecked()) {
    			mCardMoney = 0;
    		} else {
    			mCardMoney = Integer.parseInt(cb.getTag().toString());
    		}
    		Log.e("error", "C.setMoney[" + cb.getText().toString() + "].mCardMoney[" + mCardMoney + "]");
    	}
    }
    
    public void pay(View v) {
    	// A face value, a card number and a password must all be present before any request is
    	// made; each failed check focuses the field and shows a short toast.
    	if(mCardMoney == 0) {
    		Toast.makeText(this, "请选择充值卡面额！", Toast.LENGTH_SHORT).show();
    		return;
    	}

		EditText pCardNumber = (EditText)findViewById(R.id.card_number);
		if(pCardNumber == null || pCardNumber.getText().length() == 0) {
			pCardNumber.setFocusable(true);
			pCardNumber.setFocusableInTouchMode(true);
			pCardNumber.requestFocus();
			pCardNumber.findFocus();
			Toast.makeText(this, "充值卡卡号不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		EditText pCardPassword = (EditText)findViewById(R.id.card_password);
		if(pCardPassword == null || pCardPassword.getText().length() == 0) {
			pCardPassword.setFocusable(true);
			pCardPassword.setFocusableInTouchMode(true);
			pCardPassword.requestFocus();
			pCardPassword.findFocus();
			Toast.makeText(this, "充值卡密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 先从预订单里拿到用户的UserID和NotifyUrl
		final String cardNumberString = pCardNumber.getText().toString();
		final String cardPasswordString = pCardPassword.getText().toString();
    	// U must hold a query of exactly five '&'-separated parts, read in order as userId, score,
    	// infullType, platform, kindId. The signed string puts money right after the user part and
    	// swaps kindId ahead of platform, so it differs from the order received.
    	String urlFakeString = preOrderInfo.get("U");
    	int pos = urlFakeString.indexOf("?");
    	final String first = urlFakeString.substring(0, pos);
    	String last = urlFakeString.substring(pos+1);
    	
    	final String[] array = last.split("\\&");
    	int len = array.length;
    	if(len != 5) {
    		Log.e("error", "pay.split.len["+len+"]");
			PayFailed("支付返回数据异常！");
    		return ;
    	} else {
    		String userIdString = array[0];
    		String scoreString = array[1];
    		String infullTypeString = array[2];
    		String platformString = array[3];
    		String kindIdString = array[4];
    		String md5Before = userIdString + "&money=" + mCardMoney + "&" + scoreString + "&" + infullTypeString + "&" + kindIdString + "&" + platformString;
    		String md5After = md5Before + "&key=" + MX_KEY;
    		// The signature is MD5 over the signed string plus "&key=" and MX_KEY. The URL carries
    		// the signed string unchanged, so the server can rebuild the same input.
    		String urlSign = EncryptionUtil.md5(md5After);

			// Only the card number and password are URI-encoded; the other parts are copied from U
			// as received.
			final String urlString = first+"?"+md5Before+"&sign="+urlSign+"&cardno="+Uri.encode(cardNumberString)+"&cardpwd="+Uri.encode(cardPasswordString);
			// The dialog is indeterminate and not cancelable, so it stays up until mHandler, a
			// finish, or onDestroy ends it.
			mpProgress = ProgressDialog.show(this, "提示", "正在请求中，请稍候…", true, false);
			// Network calls and the polling sleep run on this worker thread, off the UI thread.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					Log.e("error", "card.urlString["+first+"]");
					try {
						String data = doHttp(urlString);
						if(data.length() == 0) return; // doHttp已回调PayFailed
						// The card response must be a JSON object with exactly three keys;
						// otherwise the raw payload becomes the failure message.
						JSONObject jsObj = new JSONObject(data);
						int arrayLen = jsObj.length();
						if(arrayLen != 3) {
							Log.e("error", "pay.A：TID[" + Thread.currentThread().getId() + "].arrayLen["+arrayLen+"]");
							PayFailed(data);
							return;
						}
						
						int ret = jsObj.getInt("ret");
						// A nonzero ret shows the server message in a dialog and keeps the
						// activity open instead of finishing.
						if(ret != 0) {
							String msg = jsObj.getString("msg");
							Log.e("error", "pay.B：TID[" + Thread.currentThread().getId() + "].ret["+ret+"].msg["+msg+"]");
							ShowTips(msg);
							return;
						}
						String ordernum = jsObj.getString("ordernum");
						Log.e("error", "pay.C：ret["+ret+"].ordernum["+ordernum+"]");

						Log.e("error", "***********************************");
						// 进入预处理订单
						ShowToast("正在预处理订单...");
						// Pre-process callback (T=1) to the F URL with the new order number, user
						// id, amount in hundredths (a face value of 50 sends P=5000), and I1 and
						// I2.
						String urlString = preOrderInfo.get("F").toString()+"?T=1"+"&O="+ordernum+"&U="+preOrderInfo.get("I").toString()+"&P="+(mCardMoney*100)+"&I1="+preOrderInfo.get("I1").toString()+"&I2="+preOrderInfo.get("I2").toString();
						data = doHttp(urlString);
						if(data.length() == 0) return; // doHttp已回调PayFailed
						// Only the first nine characters are compared, case-insensitively, with
						// "successed", so trailing text after it is accepted and anything shorter
						// is rejected.
						if(data.length() < 9) {
							Log.e("error", "pay.D：TID[" + Thread.currentThread().getId() + "]");
							PayFailed("[0xA1]服务器处理本次交易失败，请联系客服！");
							return;
						}
						data = data.substring(0, 9);
						if(!data.equalsIgnoreCase("successed")) {
							Log.e("error", "pay.E：TID[" + Thread.currentThread().getId() + "]");
							PayFailed("[0xA2]服务器处理本次交易失败，请联系客服！");
							return;
						}
						
						// 确认订单
						ShowToast("订单正在确认中...");
						// The confirmation signature uses only the order number, MX_KINDID and
						// MX_KEY, not the amount.
						String fakeString = "billcode="+ordernum+"&kindId="+MX_KINDID+"&key="+MX_KEY;
						String signString = EncryptionUtil.md5(fakeString);

						Log.e("error", "pay.F：TID[" + Thread.currentThread().getId() + "].signString["+signString+"]");

						int retryCount = 0;
						urlString = MX_URL+"?billcode="+ordernum+"&kindid="+MX_KINDID+"&sign="+signString;
		        		long startTime = System.currentTimeMillis();
						// Polls until ret is 0. A ret of 10004 waits 3 seconds and asks again, but
						// only while less than 60 seconds have passed since the first query, which
						// gives roughly twenty retries. Any other ret, or a timeout, shows msg in
						// a dialog and stops. The response must have exactly two keys.
						while(true) {
							data = doHttp(urlString);
							if(data.length() == 0) return; // doHttp已回调PayFailed
							JSONObject jsObj1 = new JSONObject(data);
							arrayLen = jsObj1.length();
							if(arrayLen != 2) {
								Log.e("error", "pay.G：TID[" + Thread.currentThread().getId() + "].arrayLen["+arrayLen+"]");
								PayFailed(data);
								return;
							}
		
							ret = jsObj1.getInt("ret");
							if(ret == 0) {
								Log.e("error", "pay.J：ordernum["+ordernum+"].successed!");
		
								// 已经确认OK,进入订单完成
								break;
							}
							String msg = jsObj1.getString("msg");
							
							// 判断是不是不能确认的
			        		boolean retry = false;
		        			if(ret == 10004) {
				        		long now = System.currentTimeMillis();
				        		if(now - startTime > 60*1000) {
				        			retry = false;
				        		} else {
				        			retry = true;
				        			retryCount += 1;
				        			ShowToast("订单状态为等待支付，正在尝试处理中["+retryCount+"]，请勿退出！");
									Log.e("error", "pay.H：TID[" + Thread.currentThread().getId() + "].ordernum["+ordernum+"].ret["+ret+"].msg["+msg+"]");
									Thread.sleep(3*1000);
				        		}
		        			}

							if(!retry) {
								Log.e("error", "pay.I：TID[" + Thread.currentThread().getId() + "].ordernum["+ordernum+"].ret["+ret+"].msg["+msg+"]");
								ShowTips(msg);
								return;
							}
						}
						
						Log.e("error", "***********************************");
		
						// 进入订单完成
						ShowToast("订单确认完成...");
						// Completion callback (T=2), sent only after confirmation succeeds, with
						// the same order, user and amount fields but without I1 and I2.
						urlString = preOrderInfo.get("F").toString()+"?T=2"+"&O="+ordernum+"&U="+preOrderInfo.get("I").toString()+"&P="+(mCardMoney*100);
		
						data = doHttp(urlString);
						if(data.length() == 0) return; // doHttp已回调PayFailed
						// The same nine-character "successed" check as the pre-process step, using
						// B error codes so the two stages can be told apart.
						if(data.length() < 9) {
							Log.e("error", "pay.K：TID[" + Thread.currentThread().getId() + "]");
							PayFailed("[0xB1]服务器处理本次交易失败，请联系客服！");
							return;
						}
						data = data.substring(0, 9);
						if(!data.equalsIgnoreCase("successed")) {
							Log.e("error", "pay.L：TID[" + Thread.currentThread().getId() + "]");
							PayFailed("[0xB2]服务器处理本次交易失败，请联系客服！");
							return;
						}
		
						// 支付完成
						PaySuccessed();
					}catch(Exception e) {
						Log.e("error","请求过程中产生一个异常！e.["+e.toString()+"]");
						e.printStackTrace();
						PayFailed("支付过程出现异常！");
					}
				}
			};
			new Thread(payRunnable).start();
	        return;
    	}
     }
    public void ShowToast(String msg) {
    	// Updates the progress dialog's text through mToastHandler rather than showing a toast.
    	mToastHandler.obtainMessage(0, msg).sendToTarget();
    }

	public void ShowTips(String msg) {
		// Hands the message to mHandler, which dismisses the progress dialog and shows the failure
		// dialog on the activity's thread.
		mHandler.obtainMessage(0, msg).sendToTarget();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports cancellation to native code and finishes the screen; every other key gets
		// the default handling.
		boolean res = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
		        Log.e("error", "B.onKeyDown.keyCode["+keyCode+"].event["+event+"]");
		        PayCancel();
		        break;
	        default:
				res = super.onKeyDown(keyCode, event);
		    	break;
	    }
	    return res;
	}
}
