/*
 * Process-wide singleton holding the current login and registration responses. Callers store
 * either response through the setters, and getLoginRes decides which one to expose. A stored login
 * with a real auth code wins. Otherwise a registered account's code and profile are copied into a
 * fresh LoginResponse, and failing that a placeholder with code "0" and an empty profile is
 * returned.
 */
package com.selrora.tour.constant;

import android.text.TextUtils;

import com.selrora.tour.bean.LoginResponse;
import com.selrora.tour.bean.Profile;
import com.selrora.tour.bean.RegisterResponse;

public class AccountData {
    private static AccountData ourInstance = new AccountData();

    public static AccountData getInstance() {
        return ourInstance;
    }

    private AccountData() {

    }

    /**
     * Starts as a placeholder whose auth code "0" marks no login; getLoginRes treats "0" and an
     * empty code the same way.
     */
    private LoginResponse loginRes = new LoginResponse("0", new Profile("", "", "", "", ""));

    public LoginResponse getLoginRes() {
        // A non-empty code other than "0" returns the stored object itself, so changes made
        // through it reach this singleton.
        if (!TextUtils.isEmpty(loginRes.authCode)) {
            if (!loginRes.authCode.equals("0")) {
                return loginRes;
            } else {
                if (registerRes != null) {
                    // The registration's code and profile references are assigned into a new
                    // response, which leaves loginRes untouched.
                    LoginResponse loginResponse = new LoginResponse("0", new Profile("", "", "", "", ""));
                    loginResponse.authCode = registerRes.authCode;
                    loginResponse.profile = registerRes.profile;
                    return loginResponse;
                }
            }
        } else {
            //默认值
            if (registerRes != null) {
                LoginResponse loginResponse = new LoginResponse("0", new Profile("", "", "", "", ""));
                loginResponse.authCode = registerRes.authCode;
                loginResponse.profile = registerRes.profile;
                return loginResponse;
            }
        }
        //默认值
        LoginResponse loginResponse = new LoginResponse("0", new Profile("", "", "", "", ""));
        return loginResponse;
    }

    public void setLoginRes(LoginResponse loginRes) {
        this.loginRes = loginRes;
    }

    private RegisterResponse registerRes;

    public void setRegisterRes(RegisterResponse registerRes) {
        this.registerRes = registerRes;
    }
}
