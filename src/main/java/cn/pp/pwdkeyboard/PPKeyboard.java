/*
 * Wraps a password keyboard shown in an AlertDialog and reports what was typed to an IPwdKeyboard
 * listener. The constructor loads the encryption library, registers a KeyClickListener on the
 * shared KeyboardHelper and then builds the dialog. If the library step fails, activity stays
 * null, no dialog is built and pwdKeyboardShow throws PwdKeyboardException. pwdList holds one
 * entry per entered digit and is kept between showings, so reopening the keyboard redraws the
 * filled dots. Every dismissal goes through dismissWithResult, which needs a listener set with
 * setOnPwdKeyboardListener first and sends ciphertext only once six digits are present.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pp.a.KeyboardHelper;
import cn.pp.custom.PwdKeyboardException;

import java.util.Vector;

public class PPKeyboard {
    private Activity activity;
    private AlertDialog alertDialog; //dialog弹出框容器

    IPwdKeyboard iPwdListener = null;   //密码键盘回调监听

    byte[] pwdSecByte;   //密码密文
    Vector pwdList; //输入密码的个数序列

    InitKeyboard initKeyboard;
    KeyboardHelper helper;
    int defaultLength = 5;

    /**
     * 数据初始化
     * @param activity 上下文
     */
    public PPKeyboard(Activity activity) {
        // Order matters: initKeyboard assigns activity only on success, and initDialog checks that
        // field to decide whether to build the dialog at all.
        initKeyboard(activity);
        initHelper(activity);
        initDialog();
    }


    private void initDialog() {
        //初始化失败时不创建dialog, pwdKeyboardShow抛出PwdKeyboardException
        if (activity == null) {
            return;
        }
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Each listener is given this instance, so it can reach the package-private state such as
        // pwdList and iPwdListener.
        alertDialog.setOnDismissListener(new WipeOnDismissListener(this));
        alertDialog.setOnShowListener(new ShowAtBottomListener(this));
        alertDialog.setOnKeyListener(new BackKeyListener(this));
    }

    private void dismissWithResult(int cancelType) {
        //密码长度不足6位  密码密文为空
        if (pwdList.size() < 6) {
            iPwdListener.onDismiss("", pwdList.size(), cancelType);
        } else {   //密码符合要求
            iPwdListener.onDismiss(initKeyboard.encryptPwd(getPwdBytes()),
                    pwdList.size(), cancelType);
        }
        // The listener is told the result before the dialog closes.
        alertDialog.dismiss();
    }

    private void initKeyboard(Activity activity) {
        initKeyboard = new InitKeyboard();

        //so文件路径
        String soPath = "/data/data/" + activity.getPackageName() + "/files/libpp_encrypt.so";
        //获取密文键盘初始化信息,返回值为0时初始化成功
        int iRelease = initKeyboard.releaseSo(soPath, activity);
        if (iRelease != 0) {
            Toast.makeText(activity, "密码键盘初始化错误，请重试！", Toast.LENGTH_LONG).show();
        } else {
            InitKeyboard.loadSo(activity, soPath);

            this.activity = activity;
            pwdList = new Vector();   //密码位数序列
            pwdSecByte = new byte[6]; //密码密文  byte[]
        }
    }


    private void dismissIfShowing(int cancelType) {
        if (alertDialog != null && alertDialog.isShowing()) {
            dismissWithResult(cancelType);
        }
    }

    private void initHelper(Activity activity) {
        helper = KeyboardHelper.getInstance();
        helper.setOnKeyClickListener(new KeyClickListener(this));
    }

    final byte[] getPwdBytes() {
        int pwdListSize = pwdList.size();
        byte[] pwdBytes = new byte[pwdListSize];
        for (int i = 0; i < pwdListSize; i++) {
            int pwdByteLength = ((byte[])pwdList.get(i)).length;
            // Each entry is copied to offset i of an array sized by the entry count, so this
            // assumes every entry is exactly one byte.
            System.arraycopy(pwdList.get(i), 0, pwdBytes, i, pwdByteLength);
        }
        return pwdBytes;
    }

    public String getCreditInfoEncrypt(String creditInfo){
        return initKeyboard.encryptData(creditInfo.getBytes());
    }

    public boolean isPwdKeyboardShowing() {
        // Reports false instead of throwing when initialisation failed and no dialog exists.
        return alertDialog == null?false:alertDialog.isShowing();
    }

    public void pwdKeyboardDismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            // Cancel type 4 is the same code that pwdKeyboardShow uses when it closes a dialog
            // that is already open.
            dismissWithResult(4);
        }
    }

    public void pwdKeyboardShow() throws PwdKeyboardException {
        if (alertDialog == null) {
            throw new PwdKeyboardException("PPKeyboard is not initialized");
        } else {
            // If the dialog is already open, its current input is first reported to the listener
            // before the view is rebuilt.
            dismissIfShowing(4);

            //根据手机屏幕方向进行宽高度的适配,返回软键盘的布局
            int iOrientation = activity.getResources().getConfiguration().orientation;
            boolean isLandscape = false;
            //屏幕横向
            if (iOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Any orientation other than landscape, including an undefined one, leaves
                // isLandscape false.
                isLandscape = true;
            } else if (iOrientation == Configuration.ORIENTATION_PORTRAIT) {
                //屏幕纵向
                isLandscape = false;
            }

            //获取软键盘界面视图
            LinearLayout linearLayout = helper.createKeyboardView(activity, isLandscape);
            if (linearLayout == null) {
                throw new PwdKeyboardException("PPKeyboard is not initialized");
            } else {
                alertDialog.show();
                // The content view is set after show() so that it replaces the layout AlertDialog
                // installs when it is first shown.
                alertDialog.setContentView(linearLayout);

                //已输入的密码位显示为已填充图标
                for (int i = 0; i < pwdList.size(); i++) {
                    helper.pwdDots[i].setImageDrawable(helper.filledDot());
                }
                //不足6位时禁用该按钮
                if (pwdList.size() < 6) {
                    // The button is only ever disabled here; with six digits it keeps whatever
                    // state createKeyboardView gave it.
                    helper.okButton.setEnabled(false);
                }
            }
        }
    }

    public void setOnPwdKeyboardListener(IPwdKeyboard iPwdKeyboard) {
        this.iPwdListener = iPwdKeyboard;
    }


}
