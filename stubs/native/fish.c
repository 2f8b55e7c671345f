/* Stand-in for libfish.so, the native cocos2d-x game: each call that the Java side makes into the game
   is logged through android.util.Log (tag "libfish"), so that logcat and tests see what the game received. */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *call, jstring arg) {
    char line[2048];
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : "";
    snprintf(line, sizeof line, "%s%s)", call, text);
    if (arg) (*env)->ReleaseStringUTFChars(env, arg, text);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libfish"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_sixdivisions_framework_CCJNIHelper_login(JNIEnv *env, jclass c, jstring user) {
    logCall(env, "login(", user);
}

JNIEXPORT void JNICALL Java_com_sixdivisions_framework_CCJNIHelper_PayOnSuccessed(JNIEnv *env, jclass c, jstring msg) {
    logCall(env, "PayOnSuccessed(", msg);
}

JNIEXPORT void JNICALL Java_com_sixdivisions_framework_CCJNIHelper_PayOnFailed(JNIEnv *env, jclass c, jstring msg) {
    logCall(env, "PayOnFailed(", msg);
}

JNIEXPORT void JNICALL Java_com_sixdivisions_framework_CCJNIHelper_PayOnCancel(JNIEnv *env, jclass c) {
    logCall(env, "PayOnCancel(", NULL);
}

JNIEXPORT void JNICALL Java_com_sixdivisions_framework_CCJNIHelper_exit(JNIEnv *env, jclass c) {
    logCall(env, "exit(", NULL);
}

JNIEXPORT void JNICALL Java_com_welnotor_jni_JniHelper_callCCommand(JNIEnv *env, jclass c, jint cmd, jstring params) {
    char call[32];
    snprintf(call, sizeof call, "callCCommand(%d, ", (int) cmd);
    logCall(env, call, params);
}
