package com.selrora.tour.bean.base;

import java.io.Serializable;

/**
 * Payload of ShopDetail; no caller reads its members.
 */
public class Shops implements Serializable {
}
