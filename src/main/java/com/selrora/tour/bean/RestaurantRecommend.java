package com.selrora.tour.bean;

import java.io.Serializable;

/**
 * 附近推荐列表中的小分类
 */

public class RestaurantRecommend implements Serializable {
}
