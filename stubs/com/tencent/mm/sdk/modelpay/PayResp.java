// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay): the answer to a pay
// request (type 5, as WXPayEntryActivity checks).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }
}
