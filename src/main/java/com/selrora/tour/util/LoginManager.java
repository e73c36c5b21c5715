/*
 * Persists login state in two places. The full LoginResponse object is written with Java
 * serialization to user/accountInfo.txt under the app's internal cache dir and read back from
 * there. The account name, auth code, password hash and a logged-in flag live in the private
 * preferences file SharedPreferences_login. hasLoginFromCache instead checks the in-memory login
 * response held by AccountData. Saving and reading must use the same path and key strings, because
 * each method builds them itself.
 */
package com.selrora.tour.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.constant.AccountData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LoginManager {

    /**
     * Does nothing when context is null. LoginResponse must be serializable for writeObject to
     * succeed; any failure is only printed and swallowed, so callers get no signal.
     */
    public static void saveToDisk(Context context, LoginResponse loginRes) {
        File rootDir = null;
        File directory = null;
        if (context != null) {
            rootDir = context.getCacheDir();
            directory = new File(rootDir, "user");
        }
        if (directory != null) {
            if (!directory.exists()) { // 是否存在filePath文件夹。
                directory.mkdirs();
            }
            String fileName = "accountInfo";
            File userFile = new File(directory, fileName + ".txt");
            try {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(userFile));
                oos.writeObject(loginRes);
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts from a default LoginResponse with "0" and an empty Profile. That default is returned
     * unchanged when the context is null, the file is absent, reading fails or the stored object
     * is of another type; only a readable LoginResponse replaces it.
     */
    public static LoginResponse readFromDisk(Context context) {
        LoginResponse loginRes = new LoginResponse("0", new Profile());
        File rootDir = null;
        File directory = null;
        if (context != null) {
            rootDir = context.getCacheDir();
            directory = new File(rootDir, "user");
        }
        if (directory != null) {
            if (!directory.exists()) { // 是否存在filePath文件夹。
                directory.mkdirs();
            }

            File userFile = new File(directory, "accountInfo" + ".txt");
            if (userFile.exists()) { // 是否存在账户文件。
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(userFile);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    Object object = ois.readObject();
                    if (object instanceof LoginResponse) {
                        loginRes = (LoginResponse) object;
                    }
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // ois.close() is skipped when readObject throws, so the underlying stream is
                    // closed here instead.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return loginRes;
    }

    /**
     * 储存登录的必要信息，如账号、Auth Code和登录状态。
     * @param context
     * @param mobile
     * @param authCode
     * @param hasLogin
     */
    public static void saveToSP(Context context, String mobile, String authCode, Boolean hasLogin) {
        // An empty mobile or authCode keeps the stored value, but the login flag is always
        // written; hasLogin must not be null because putBoolean unboxes it.
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (!TextUtils.isEmpty(mobile)) {
            editor.putString("Account_Login", mobile);
        }
        if (!TextUtils.isEmpty(authCode)) {
            editor.putString("Account_Authcode", authCode);
        }
        editor.putBoolean("Account_hasLogin", hasLogin);
        editor.apply();
    }


    /**
     * An empty mobile or password leaves the stored value as it is; this overload does not touch
     * the login flag.
     */
    public static void saveToSP(Context context, String mobile, String password) {
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (!TextUtils.isEmpty(mobile)) {
            editor.putString("Account_Login", mobile);
        }
        if (!TextUtils.isEmpty(password)) {
            // Kept as its MD5 hash, never as the password itself.
            editor.putString("Account_Password", UIUtils.MD5Encode(password));
        }
        editor.apply();
    }

    public static void saveToSP(Context context, String mobile) {
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (!TextUtils.isEmpty(mobile)) {
            editor.putString("Account_Login", mobile);
        }
        editor.apply();
    }


    /**
     * An empty authcode is ignored, so this cannot clear the code; setLoginStatusToSP(context,
     * false) does that.
     */
    public static void saveAuthCodeToSp(Context context, String authcode) {
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (!TextUtils.isEmpty(authcode)) {
            editor.putString("Account_Authcode", authcode);
        }
        editor.apply();
    }


    /**
     * Returns "" when no code is stored, or after a logout through setLoginStatusToSP.
     */
    public static String getAuthCodeFromSP(Context context) {
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        return share.getString("Account_Authcode", "");
    }

    public static String getMobileFromSP(Context context) {
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        return share.getString("Account_Login", "");
    }

    /**
     * Reads the in-memory login response rather than preferences and is true only when its
     * authCode is non-empty; AccountData must already hold a login response.
     */
    public static boolean hasLoginFromCache() {
        boolean hasLogin = false;
        String authCode = AccountData.getInstance().getLoginRes().authCode;
        if (!TextUtils.isEmpty(authCode)) {
            hasLogin = true;
        }
        return hasLogin;
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static Boolean getLoginStatusFromSP(Context context){
        Boolean isLogin = false;
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        isLogin = share.getBoolean("Account_hasLogin", false);
        return isLogin;
    }

    /**
     * Setting false also blanks the stored auth code in the same edit, so both changes apply
     * together and getAuthCodeFromSP then returns "".
     */
    public static void setLoginStatusToSP(Context context, Boolean hasLogin){
        SharedPreferences share = context.getSharedPreferences("SharedPreferences_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("Account_hasLogin", hasLogin);
        if (!hasLogin) {
            editor.putString("Account_Authcode", "");
        }
        editor.apply();
    }

}
