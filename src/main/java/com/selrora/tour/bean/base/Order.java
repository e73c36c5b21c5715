/*
 * Empty Serializable class with no fields or methods.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class Order implements Serializable {
}
