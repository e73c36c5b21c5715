/*
 * Shows a bind screen with the nickname passed in, an email field and a submit button. Only the
 * close icon is handled in onClick, where it finishes the screen, and startActivity launches the
 * screen only for a non-null context and a non-empty nickname.
 */
package com.selrora.tour.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.tour.R;

public class LoginBindActivity extends BaseAct implements View.OnClickListener {

    private ImageView imgClose, imgHeadPhoto;
    private EditText edEmail;
    private Button btnSubmit;
    private TextView txtNickname;
    private String nicknameExtra;


    @Override
    public void reLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind);
        Intent intent = getIntent();
        if (intent != null) {
            nicknameExtra = intent.getStringExtra("LoginBindActivity_nickname");
        }
        imgClose = (ImageView) findViewById(R.id.activity_login_bind_close);
        imgHeadPhoto = (ImageView) findViewById(R.id.activity_login_bind_headPhoto);
        edEmail = (EditText) findViewById(R.id.activity_login_bind_email);
        btnSubmit = (Button) findViewById(R.id.activity_login_bind_submit);
        txtNickname = (TextView) findViewById(R.id.activity_login_bind_account);
        // When the screen is opened through startActivity, the nickname is always non-empty; the
        // concatenation simply yields a String for setText.
        txtNickname.setText("" + nicknameExtra);

        imgClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // The close icon finishes the screen; other ids fall through with no action.
                case R.id.activity_login_bind_close:
                    finish();
                    break;
            }
        }
    }

    public static void startActivity(Context context,String nickname){
        // With a null context or an empty nickname the call does nothing and gives no feedback.
        if(context != null && nickname != null && nickname.length() > 0 ){
            Intent intent = new Intent(context,LoginBindActivity.class);
            intent.putExtra("LoginBindActivity_nickname",nickname);
            context.startActivity(intent);
        }
    }
}
