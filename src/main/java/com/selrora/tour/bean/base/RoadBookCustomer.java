/*
 * Plain holder for a customer's name, mobile number and postal address details.
 */
package com.selrora.tour.bean.base;

public class RoadBookCustomer {
    public String name;
    public String mobile;
    public String province;
    public String address;
    public String postcode;
}
