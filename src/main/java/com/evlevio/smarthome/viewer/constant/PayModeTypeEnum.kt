/*
 * Payment method codes with gaps, for example 6, 7 and 10 have no entry; the value property is
 * public.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 支付方式，数值与EnumUtils.payModeOfInt中的字面值一致
 */
enum class PayModeTypeEnum(val value: Int) {
    UNKNOWN(0),
    ALIPAY(1),
    WEIXIN(2),
    PAYPAL(3),
    GOOGLE(4),
    IOSPAY(5),
    PAYSSION(8),
    ZARINPAL(9),
    H5ALIPAY(11),
    H5WEIXIN(22),
    // 优惠券
    COUPON(100),
}
