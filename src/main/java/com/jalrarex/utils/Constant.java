package com.jalrarex.utils;

/**
 * Static, mutable flag that chooses the payment path; it defaults to false.
 */
public class Constant {
    /**
     * 华为渠道包：true 走华为支付，false 弹出支付方式选择
     */
    public static boolean isHuaWei = false;
}
