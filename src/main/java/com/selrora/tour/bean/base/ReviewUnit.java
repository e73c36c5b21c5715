/*
 * Serializable holder for one review record: public fields carry the review's identifiers, names,
 * author, rating, cost with its currency, text, photos and post time. toString prints every field
 * and nests the user's and the photos' own toString output.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;
import java.util.List;

public class ReviewUnit implements Serializable {
    public String _type;
    public String review_id;
    public String data_id;
    public String name;
    public String name_cn;
    public User user;
    public String rating;
    public String preson_cost;
    public String currency;
    public String comments;
    public List<PhotoUnit> photos;
    public String post_time;

    @Override
    public String toString() {
        return "ReviewUnit{" +
                "_type='" + _type + '\'' +
                ", review_id='" + review_id + '\'' +
                ", data_id='" + data_id + '\'' +
                ", name='" + name + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", user=" + user +
                ", rating='" + rating + '\'' +
                ", preson_cost='" + preson_cost + '\'' +
                ", currency='" + currency + '\'' +
                ", comments='" + comments + '\'' +
                ", photos=" + photos +
                ", post_time='" + post_time + '\'' +
                '}';
    }
}
