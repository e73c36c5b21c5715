/*
 * Carries the authCode, the Profile and a description for a registration reply; authCode starts as
 * "0" and description as empty.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

public class RegisterResponse implements Serializable {

    public String authCode = "0";//结果码，默认为 "0"
    public Profile profile;
    public String description = "";//如果存在错误则在这个字段中进行描述


    @Override
  public String toString() {
    return "RegisterResponse{" +
        "authCode='" + authCode +
        '\'' + ", profile=" + profile +
            ", description=" + description +
            '}';
  }

}
