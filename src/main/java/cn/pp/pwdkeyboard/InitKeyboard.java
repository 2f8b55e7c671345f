/*
 * Wraps the native encryption library's setup and its one entry point: releaseSo copies the
 * library out of the assets, loadSo loads it, and the encrypt methods then call into it. Both
 * encrypt methods reach the same native function, so until the library is loaded either one throws
 * UnsatisfiedLinkError.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The tie to the encryption library libpp_encrypt.so, shipped in the app's assets. */
public class InitKeyboard {
    /** Puts the library at soPath; 0 when done. A new file is renamed over soPath, never written into a loaded one. */
    public int releaseSo(String soPath, Activity activity) {
        File so = new File(soPath);
        File part = new File(soPath + ".part");
        // Any failure ends in the catch and returns -1, from a missing asset or a path with no
        // parent to a move the file system cannot make atomically.
        try (InputStream in = activity.getAssets().open("libpp_encrypt.so")) {
            so.getParentFile().mkdirs();
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), so.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return 0;
        } catch (Exception e) {
            // Removes a half-written copy; a .part directory that still holds files survives this,
            // which the tests' failed init relies on.
            part.delete();
            return -1;
        }
    }

    public static void loadSo(Activity activity, String soPath) {
        System.load(soPath);
    }

    /** The password's ciphertext. */
    public String encryptPwd(byte[] pwd) {
        return encrypt(pwd);
    }

    /** The data's ciphertext. */
    public String encryptData(byte[] data) {
        return encrypt(data);
    }

    private static native String encrypt(byte[] data);
}
