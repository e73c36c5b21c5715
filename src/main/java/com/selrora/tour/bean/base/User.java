/*
 * Serializable holder for a user's id, nickname and profile picture, whose toString prints all
 * three quoted; ReviewUnit embeds it as a review's author.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class User implements Serializable {
    public String uid;
    public String nickname;
    public String profile_pic;

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", profile_pic='" + profile_pic + '\'' +
                '}';
    }
}
