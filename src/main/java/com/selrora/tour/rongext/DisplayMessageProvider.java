/*
 * Draws a custom group chat notice as a centred, portrait-less text line and turns a tap on it
 * into a server lookup for the group the conversation targets. bindView picks the text colour by
 * subtype, and onItemClick uses the same subtype to choose between a rate check and a price list
 * request. Each request shows a modal progress dialog that its callbacks dismiss, then parses the
 * reply. On code 200 it posts an EventBus event carrying the group id for another part of the app
 * to act on, and other codes become a toast.
 */
package com.selrora.tour.rongext;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrora.tour.App;
import com.selrora.tour.R;
import com.selrora.tour.bean.ChatPriceModel;
import com.selrora.tour.bean.RateInfo;
import com.selrora.tour.events.StartChatPriceListEvent;
import com.selrora.tour.events.StartRateEvent;
import com.selrora.tour.util.JsonUtils;
import com.selrora.tour.util.LogUtils;
import com.selrora.tour.util.T;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = DisplayMessage.class, showSummaryWithName = true, centerInHorizontal = true, showPortrait = false)
public class DisplayMessageProvider extends IContainerItemProvider.MessageProvider<DisplayMessage> {

    private final static String TAG = DisplayMessageProvider.class.getSimpleName();

    /**
     * Shared by both request branches and replaced on every tap. The callbacks read this field
     * when they fire, so they dismiss whichever dialog was shown last.
     */
    ProgressDialog mWxDialog;

    /**
     * Cached in the view's tag by newView so bindView can reach the TextView without looking it up
     * again.
     */
    class ViewHolder {
        TextView message;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        //消息显示的样式

        View view = LayoutInflater.from(context).inflate(R.layout.display_command_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.display_command_view);

        view.setTag(holder);

        return view;

    }

    @Override
    public Spannable getContentSummary(DisplayMessage data) {
        // The conversation list summary is just the message text, with no subtype styling.
        return new SpannableString(data.content);

    }

    @Override
    public void bindView(View v, int position, DisplayMessage content, UIMessage message) {
        //绑定数据

        ViewHolder holder = (ViewHolder) v.getTag();

        // Subtype 1, the rate-check kind handled in onItemClick, is drawn in the opaque blue
        // 0xff2887d9 (alpha ff). Every other subtype uses pure Color.BLUE.
        if (content.subtype == 1) {
            holder.message.setTextColor(0xff2887d9);
        } else {
            holder.message.setTextColor(Color.BLUE);
        }
        holder.message.setText(content.content);
    }


    @Override
    public void onItemClick(final View view, int position, final DisplayMessage content, final UIMessage message) {


        // Captured as final so the async callbacks can put it into the events they post. It is the
        // same target id sent as group_id.
        final String gid = message.getMessage().getTargetId();


        if (content.subtype == 1) {

            Map<String, String> params = new HashMap<>();
            params.put("group_id", message.getMessage().getTargetId());

            // The dialog goes up before the request is queued and stays until onAfter, onError or
            // onResponse dismisses it.
            mWxDialog = ProgressDialog.show(view.getContext(), "提示", "唉哟！网络不给力\u208d\u208d (\u0328\u0321 \u203e\u1dc4\u15e3\u203e\u1dc5 )\u0327\u0322 \u208e\u208e 不要着急，不要着急，休息，休息一下〜");
            new OkHttpRequest.Builder()
                    .url("https://api.service.example/v1.1/chat/checkrate")
                    .params(params)
                    .headers(App.getApp().getHttpHeaders())
                    .get(new ResultCallback<String>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // onBefore only logs the request URL. LogUtils.e is used for every
                            // step here, including normal ones.
                            LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            LogUtils.e(TAG, "OkHttpRequest onAfter");
                            // The isShowing checks let several callbacks dismiss the same dialog
                            // without dismissing it twice.
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                            // Empty or missing bodies and replies without meta end quietly, with
                            // no toast.
                            if (response == null || response.length() <= 0) {
                                return;
                            }
                            RateInfo result = JsonUtils.fromJson(response, RateInfo.class);
                            if (result == null || result.meta == null) {
                                return;
                            }
                            // Code 200 hands the group id to subscribers of StartRateEvent, and
                            // nothing is shown here.
                            if (result.meta.code == 200) {
                                //发送成功
                                EventBus.getDefault().post(new StartRateEvent(gid));
                            } else {
                                // Only a stat of "error" shows the server's own error text. Any
                                // other failure gets a generic retry message.
                                if (result.meta.stat.equals("error")) {
                                    T.showLong(view.getContext(), result.meta.error);
                                } else {
                                    T.showLong(view.getContext(), "发生未知错误，请稍后重试！");
                                }
                            }
                        }
                    });

        } else {
            // Any subtype other than 1, for example 0 or 2, asks for the group's price list
            // instead.
            Map<String, String> params = new HashMap<>();
            params.put("group_id", message.getMessage().getTargetId());

            mWxDialog = ProgressDialog.show(view.getContext(), "提示", "唉哟！网络不给力\u208d\u208d (\u0328\u0321 \u203e\u1dc4\u15e3\u203e\u1dc5 )\u0327\u0322 \u208e\u208e 不要着急，不要着急，休息，休息一下〜");
            new OkHttpRequest.Builder()
                    .url("https://api.service.example/v1.1/chat/price")
                    .params(params)
                    .headers(App.getApp().getHttpHeaders())
                    .get(new ResultCallback<String>() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            LogUtils.e(TAG, "OkHttpRequest onBefore " + request.urlString());
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            LogUtils.e(TAG, "OkHttpRequest onAfter");
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            LogUtils.e(TAG, "OkHttpRequest onError" + request.urlString());
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.e(TAG, "OkHttpRequest onResponse response:" + response);
                            if (mWxDialog.isShowing()) {
                                mWxDialog.dismiss();
                            }
                            if (response == null || response.length() <= 0) {
                                return;
                            }
                            ChatPriceModel result = JsonUtils.fromJson(response, ChatPriceModel.class);
                            if (result == null || result.meta == null) {
                                return;
                            }
                            // On success the event carries the price list, the group id and the
                            // memo from the response body.
                            if (result.meta.code == 200) {
                                //发送成功
                                EventBus.getDefault().post(new StartChatPriceListEvent(result.response.list, gid, result.response.memo));
                            } else {
                                if (result.meta.stat.equals("error")) {
                                    T.showLong(view.getContext(), result.meta.error);
                                } else {
                                    T.showLong(view.getContext(), "发生未知错误，请稍后重试！");
                                }
                            }
                        }
                    });

        }


    }

    /**
     * Long presses on these notices do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position, DisplayMessage content, UIMessage message) {

    }

}
