/*
 * Serializable user profile of ten string fields, each set once by the constructor; money and coin
 * are text, so any arithmetic needs parsing.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class ProfileRes implements Serializable {
    public String uid;
    public String nickname;
    public String profile_ico;
    public String profile_pic;
    public String money;
    public String coin;
    public String mobile;
    public String sex;
    public String country;
    public String im_token;

    /**
     * Ten positional string arguments in field order, from uid to im_token; swapping two of them
     * compiles silently because all share one type.
     */
    public ProfileRes(String uid, String nickname, String profile_ico, String profile_pic, String money, String coin,
                      String mobile, String sex, String country, String im_token) {
        this.uid = uid;
        this.nickname = nickname;
        this.profile_ico = profile_ico;
        this.profile_pic = profile_pic;
        this.money = money;
        this.coin = coin;
        this.mobile = mobile;
        this.sex = sex;
        this.country = country;
        this.im_token = im_token;
    }

    /**
     * Output starts with the OyInfo label and lists every field, including mobile and im_token.
     */
    @Override
    public String toString() {
        return "OyInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", profile_ico='" + profile_ico + '\'' +
                ", profile_pic='" + profile_pic + '\'' +
                ", money='" + money + '\'' +
                ", coin='" + coin + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", country='" + country + '\'' +
                ", im_token='" + im_token + '\'' +
                '}';
    }
}
