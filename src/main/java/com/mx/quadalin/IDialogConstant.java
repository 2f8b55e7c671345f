/*
 * Message "what" codes for Fish's UI handler. The values are not unique: SHOW_MESSAGE and
 * WAIT_ACCOUNT are both 2.
 */
package com.mx.quadalin;

public interface IDialogConstant {
    int SUBMIT_ORDER_DIALOG = 0;
    int LOAD_WEBBROWSE_DIALOG = 1;
    int SHOW_MESSAGE = 2;
    int DOWNLOAD_CMD = 3;
    int JNI_CALL_BACK = 4;
    int PAY_SDK = 5;
    int Login = 6;
    int LOGIN_SDK = 7;
    int WAIT_ACCOUNT = 2;
    int SEND_ORDER_REQUEST	= 0;
    int RQF_PAY = 1;
    int Exit_SDK = 9;
    int LOGIN_SDK_Switch = 10;
}
