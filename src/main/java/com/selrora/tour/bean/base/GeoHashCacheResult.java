/*
 * Response wrapper whose body maps string keys to GeoHashCache entries.
 */
package com.selrora.tour.bean.base;

import java.util.Map;

public class GeoHashCacheResult extends BaseResult {
    public Map<String, GeoHashCache> response;
}
