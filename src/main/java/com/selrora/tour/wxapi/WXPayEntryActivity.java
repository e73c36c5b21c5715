/*
 * Receives WeChat payment results, reports them with toasts and, for coin purchases, notifies the
 * rest of the app before closing. The SDK delivers results through handleIntent in both onCreate
 * and onNewIntent, and it calls back onResp. onResp and the network callback in submitOrderPay
 * don't finish the activity themselves. Instead they post codes to mHandler: 1 after the server
 * accepts an order, 2 for a successful coin purchase and 3 for a cancelled one. The current pay
 * model held by the App singleton decides whether the coin steps run.
 */
package com.selrora.tour.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.events.BuyCoinFinishEvent;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this newer payment
        // result rather than the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);


        // 5: pay-by-WeChat command type
        if (resp.getType() == 5) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // A success under any pay model other than "CoinModel" shows nothing and doesn't
                // finish here.
                if (App.getApp().getCurrentPayModel().equals("CoinModel")) { //说明是币类消费

                    mHandler.sendEmptyMessage(2);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                T.showShort(WXPayEntryActivity.this, "抱歉，支付配置初始化错误");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(WXPayEntryActivity.this, "支付失败，您取消了支付");
                if (App.getApp().getCurrentPayModel().equals("CoinModel")) { //说明是币类消费
                    mHandler.sendEmptyMessage(3);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                T.showShort(WXPayEntryActivity.this, "支付失败");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                T.showShort(WXPayEntryActivity.this, "支付权限不够");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
                T.showShort(WXPayEntryActivity.this, "该支付不被支持");
            } else {
                T.showShort(WXPayEntryActivity.this, "支付失败");
            }
        }
    }

    private void submitOrderPay(String orderId, String receipt, String payment_id) {
        // A null or empty orderId skips the request entirely, while receipt and payment_id are
        // sent exactly as given.
        if (!TextUtils.isEmpty(orderId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_id", orderId);
            map.put("receipt", receipt);
            map.put("payment_id", payment_id);

            // Posts the three fields as form parameters along with the app's shared HTTP headers.
            // The callbacks below arrive asynchronously.
            new OkHttpRequest.Builder().
                    url("https://rest.tour.example/v1.1/services/order_paid").params(map).
                    headers(App.getApp().getHttpHeaders()).
                    post(new ResultCallback<String>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            LogUtils.e(TAG, "OkHttpRequest onAfter");
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse");
                            // The result is routed through mHandler, which shows the success toast
                            // and finishes the activity there.
                            mHandler.sendEmptyMessage(1);
                        }
                    });


        }
    }

    /**
     * Created without a Looper argument, this Handler binds to the thread that builds the
     * activity, the main thread. That lets handleMessage show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    T.showShort(WXPayEntryActivity.this, "支付成功");
                    WXPayEntryActivity.this.finish();
                    break;
                case 2:
                    T.showShort(WXPayEntryActivity.this, "支付成功");
                    // The refresh flag is set before BuyCoinFinishEvent is posted, so subscribers
                    // that check it on the event already see true.
                    App.getApp().setNeedRefreshCoin(true);
                    EventBus.getDefault().post(new BuyCoinFinishEvent());
                    WXPayEntryActivity.this.finish();
                    break;

                case 3:
                    WXPayEntryActivity.this.finish();
                    break;

                // Codes other than 1, 2 and 3 are ignored.
                default:
                    break;
            }
        }
    };

}
