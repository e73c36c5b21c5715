/*
 * Response wrapper adding a PrintPrice body to BaseResult's meta.
 */
package com.selrora.tour.bean.base;

public class PrintPriceResult extends BaseResult {
    public PrintPrice response;
}
