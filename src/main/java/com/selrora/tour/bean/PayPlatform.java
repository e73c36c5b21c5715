/*
 * Carries two flags that say whether alipay and wxpay are offered; both start false under the
 * no-argument constructor.
 */
package com.selrora.tour.bean;

import java.io.Serializable;

/**
 * 统一 支付平台flag
 */

public class PayPlatform implements Serializable {


  public Boolean alipay = false;
  public Boolean wxpay = false;

  public PayPlatform() {
    super();
  }

  /**
   * Boxed Boolean arguments may be null, and a null replaces the false default.
   */
  public PayPlatform(Boolean alipay, Boolean wxpay) {
    this.alipay = alipay;
    this.wxpay = wxpay;
  }

  @Override
  public String toString() {
    return "Profile{" +
        "alipay='" + alipay + '\'' +
        ", wxpay='" + wxpay + '\'' +
            '}';
  }
}
