/*
 * Serializable guide details inside a chat status: id, nickname, avatar URL and city, all strings
 * that default to empty. The no-argument constructor keeps those defaults; the four-argument one
 * replaces all of them, so passing null there leaves that field null.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class ChatStatusGuide implements Serializable {
    public String id = "";
    public String nickname = "";
    public String avatar_url = "";
    public String city = "";

    public ChatStatusGuide() {

    }

    public ChatStatusGuide(String id, String nickname, String avatar_url, String city) {
        this.id = id;
        this.nickname = nickname;
        this.avatar_url = avatar_url;
        this.city = city;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
