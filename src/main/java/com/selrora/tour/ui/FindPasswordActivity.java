/*
 * Shows the password recovery layout; its starter adds an email extra under the key
 * "FindPasswordActivity_email" only when the given address is non-empty.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrora.tour.R;

/**
 * 找回密码。
 */
public class FindPasswordActivity extends BaseAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
    }

    @Override
    public void reLoadData() {

    }

    public static void startActivity(Context c, String email) {
        Intent intent = new Intent(c, FindPasswordActivity.class);
        // Null and empty addresses are both left out, so a reader of the extra gets null in either
        // case.
        if (email != null && email.length() > 0) {
            intent.putExtra("FindPasswordActivity_email", email);
        }
        c.startActivity(intent);
    }
}
