/*
 * Turns a JSON response string into a list of Food beans, one for each element of the array at
 * response.list. The keys id, name, type, photos and location (with lat, lng, distance and address
 * inside it) are read with getters that throw JSONException when a key is missing, so one
 * incomplete entry aborts the whole parse. All other fields are read only after a has check, so a
 * missing one leaves the Food setter uncalled.
 */
package com.selrora.tour.util;

import com.selrora.tour.bean.base.Food;
import com.selrora.tour.bean.base.Location;
import com.selrora.tour.bean.base.Price;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBInterfaceDev {

    /**
     * Each call builds a new list in array order; an empty list array gives an empty result, while
     * a missing response or list key throws.
     */
    public static ArrayList<Food> getFood(String response) throws JSONException {
        ArrayList<Food> foods = new ArrayList<Food>();
        JSONObject obj = new JSONObject(response);
        JSONObject obj2 = obj.getJSONObject("response");
        JSONArray list = obj2.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            Food food = new Food();
            JSONObject object = list.getJSONObject(i);
            food.setId(object.getString("id"));
            food.setName(object.getString("name"));
            food.setType(object.getString("type"));
            if (object.has("category")) {
                JSONArray category = object.getJSONArray("category");
                // The category array is copied element by element into a new list of strings.
                ArrayList<String> categorys = new ArrayList<String>();
                for (int j = 0; j < category.length(); j++) {
                    LogUtils.e("SBInterfaceDev", category.getString(j));
                    categorys.add(category.getString(j));
                }
                food.setCategory(categorys);
            }
            if (object.has("rating")) {
                food.setRating(object.getString("rating"));
            }

            if (object.has("reviews")) {
                food.setReviews(object.getString("reviews"));
            }

            if (object.has("price_range")) {
                food.setPrice_range(object.getString("price_range"));
            }

            if (object.has("recomment_title")) {
                food.setRecomment_title(object.getString("recomment_title"));
            }
            if (object.has("recomment_subtitle")) {
                food.setRecomment_subtitle(object.getString("recomment_subtitle"));
            }

            // Groupon entries carry photo objects with size variants; others carry plain URLs
            if (object.getString("type").equals("GROUPON")) {
                // Only the first photo is kept: for GROUPON, the small variant of the first photo
                // object. An empty photos array throws at index 0 on either branch.
                JSONArray phtos = object.getJSONArray("photos");
                food.setPhotos(phtos.getJSONObject(0).getString("small"));
            } else {
                JSONArray photos = object.getJSONArray("photos");
                food.setPhotos(photos.getString(0));
            }

            if (object.has("price")) {
                JSONObject priceObj = object.getJSONObject("price");
                if (priceObj != null) {
                    Price price = new Price();
                    // Both deal and source must be present in the price object, because getDouble
                    // throws on a missing key.
                    price.setDeal(priceObj.getDouble("deal"));
                    price.setSource(priceObj.getDouble("source"));
                    food.setPrice(price);
                }
            }

            if (object.has("sold_quantity")) {
                // The integer is stored as its decimal string, so 42 becomes "42".
                food.setSold_quantity(object.getInt("sold_quantity") + "");
            }


            JSONObject locationObj = object.getJSONObject("location");
            Location location = new Location();
            location.setLat(locationObj.getString("lat"));
            location.setLng(locationObj.getString("lng"));
            // Distance is read as an int, while lat and lng stay strings.
            location.setDistance(locationObj.getInt("distance"));
            location.setAddress(locationObj.getString("address"));
            food.setLocation(location);
            foods.add(food);


        }
        return foods;
    }
}
