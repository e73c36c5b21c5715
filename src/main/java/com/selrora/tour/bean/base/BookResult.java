/*
 * Response wrapper adding a BookContainer to the meta inherited from BaseResult.
 */
package com.selrora.tour.bean.base;

public class BookResult extends BaseResult {
    public BookContainer response;
}
