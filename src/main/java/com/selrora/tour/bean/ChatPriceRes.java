/*
 * Chat price list plus a coin balance, its unit and a memo, all strings apart from the list. The
 * constructor takes memo before coin, unlike the field order, so callers must pass them in that
 * sequence.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.ChatPriceInfo;

import java.util.List;

public class ChatPriceRes {
    public List<ChatPriceInfo> list;
    public String coin;
    public String memo;
    public String coin_unit;

    public ChatPriceRes(List<ChatPriceInfo> list, String memo, String coin, String coin_unit) {
        this.list = list;
        this.coin = coin;
        this.memo = memo;
        this.coin_unit = coin_unit;
    }

    @Override
    public String toString() {
        return "ChatPriceRes{" +
                ", list=" + list +
                ", memo=" + memo +
                ", coin=" + coin +
                ", coin_unit=" + coin_unit +
                '}';
    }
}
