// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), with the WeChat side
// played here: sign-in, share and pay requests are accepted, and each is answered, as WeChat
// answers, by starting the app's wxapi.WXEntryActivity (sign-in, share) or
// wxapi.WXPayEntryActivity (pay) with the answer that the request did not go through
// (ERR_USER_CANCEL; pay is never paid). handleIntent hands that answer to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    static final String EXTRA_TYPE = "wx_resp_type";
    static final String EXTRA_ERR_CODE = "wx_err_code";
    static final String EXTRA_ERR_STR = "wx_err_str";
    static final String EXTRA_TRANSACTION = "wx_transaction";
    static final String EXTRA_PREPAY_ID = "wx_prepay_id";
    static final String EXTRA_EXT_DATA = "wx_ext_data";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while the SDK checks the WeChat app's signature when it is
     * true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new Api(app != null ? app : context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, while the SDK reports whether WeChat is installed on the device.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean openWXApp() {
            // Always false here; the SDK starts WeChat and reports whether that worked.
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            String handler = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + handler);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_ERR_STR, "not done: no WeChat on this device");
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof PayReq) {
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == SendAuth.TYPE) {
                resp = new SendAuth.Resp();
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == PayResp.TYPE) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
