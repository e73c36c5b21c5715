/*
 * Holds the client's user fields as strings, each starting as an empty string rather than null
 * under the no-argument constructor.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

/**
 * 这是客户端App的用户信息
 */

public class Profile implements Serializable {

    public String uid = "";
    public String login = "";
    public String nickname = "";
    public String profile_pic = "";
    public String sex = "";


    public Profile() {
        super();
    }

    /**
     * Arguments run in reverse of the field order, sex first and uid last, so callers must pass
     * them that way; null arguments replace the empty defaults.
     */
    public Profile(String sex, String profile_pic, String nickname, String login, String uid) {
        this.sex = sex;
        this.profile_pic = profile_pic;
        this.nickname = nickname;
        this.login = login;
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "uid='" + uid + '\'' +
                ", login='" + login + '\'' +
                ", nickname='" + nickname + '\'' +
                ", profile_pic='" + profile_pic + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }
}
