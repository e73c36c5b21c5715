/*
 * Pairs a Meta block with a RegisterResponse, whose description field holds any error text for the
 * registration.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;

import java.io.Serializable;

/**
 * 这是注册的结果，可能是成功、可能是注册失败，具体错误里面会提示信息
 */

public class RegisterResult implements Serializable {
  public Meta meta;
  public RegisterResponse response;

  @Override
  public String toString() {
    return "RegisterResult{" +
        "meta=" + meta +
        ", response=" + response +
            '}';
  }
}
