/*
 * Base for response wrappers, which each add a typed response field.
 */
package com.selrora.tour.bean.base;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public Meta meta;
}
