/* Stand-in for the vendor's libpp_encrypt.so: encrypts with AES-128-CBC through OpenSSL's libcrypto, under a key
   held here and a random IV, and returns the IV and the ciphertext as lowercase hex. */
#include <jni.h>
#include <stdio.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

static const unsigned char KEY[16] = "pp-keyboard-key!";

JNIEXPORT jstring JNICALL Java_cn_pp_pwdkeyboard_InitKeyboard_encrypt(JNIEnv *env, jclass c, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data);
    unsigned char out[16 + length + 16];
    char hex[2 * sizeof out + 1];
    int written = 0, last = 0;
    jbyte *plain = (*env)->GetByteArrayElements(env, data, NULL);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int ok = RAND_bytes(out, 16) == 1
        && EVP_EncryptInit_ex(ctx, EVP_aes_128_cbc(), NULL, KEY, out) == 1
        && EVP_EncryptUpdate(ctx, out + 16, &written, (unsigned char *) plain, length) == 1
        && EVP_EncryptFinal_ex(ctx, out + 16 + written, &last) == 1;
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseByteArrayElements(env, data, plain, JNI_ABORT);
    if (!ok) return NULL;
    for (int i = 0; i < 16 + written + last; i++) sprintf(hex + 2 * i, "%02x", out[i]);
    return (*env)->NewStringUTF(env, hex);
}
