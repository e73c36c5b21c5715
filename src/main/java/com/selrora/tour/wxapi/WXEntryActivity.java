/*
 * Receives WeChat SDK callbacks for share and login requests, shows a toast or sends an in-app
 * broadcast for each result, and then closes itself. onCreate passes the launching intent to the
 * SDK's handleIntent, which calls back onResp on this activity. onResp branches on the error code
 * and on whether the response's transaction tag is "share".
 */
package com.selrora.tour.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrora.tour.ui.BaseAct;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.selrora.tour.util.WeiXinUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseAct implements
        IWXAPIEventHandler {
    private TextView textView;
    private IWXAPI api;

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        textView.setTextSize(1);
        textView.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
        setContentView(textView);

        mContext = this;
        // The mContext assignment and api creation must come before handleIntent, because the
        // callback it triggers reads mContext to show its toasts.
        api = WeiXinUtils.getIWXAPI(this);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        LogUtils.e(TAG, "errCode=" + resp.errCode);
        LogUtils.e(TAG, "errStr=" + resp.errStr);

        switch (resp.errCode) {

            // The transaction field is read directly, so the sender must always set it. "share"
            // marks a share result, and any other value is treated as a login whose response is
            // cast to SendAuth.Resp.
            case BaseResp.ErrCode.ERR_OK:
                // 分享成功
                if (resp.transaction.equals("share")) {
                    T.showShort(mContext, "分享成功");
                    finish();
                } else {
                    String code1 = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent("com.onion.wx");
                    // setPackage restricts delivery to receivers inside this app, so only they get
                    // the login code.
                    intent.setPackage(getPackageName());
                    intent.putExtra("code", code1);
                    sendBroadcast(intent);
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            // The three listed failure codes and any unknown code share this path: a share or
            // login failure toast, then finish.
            default:
                if (resp.transaction.equals("share")) {
                    T.showShort(mContext, "分享失败");
                } else {
                    T.showShort(WXEntryActivity.this, "登录失败");
                }
                finish();
                break;
        }
    }

    @Override
    public void reLoadData() {

    }

}
