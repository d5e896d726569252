/*
 * Shared integer status codes passed to result listeners, for example as the Message what value in
 * PlatformGeneric: zero means success, positive values are specific successes, and negative values
 * are failures.
 */
package com.lanratra.sdk.platform;

/**
 * @Description 错误码
 */
public class ErrorCode {
    public static final int EC_SUCCESS = 0; //成功

    public static final int EC_UNAUTHENTICATED = -2; //未认证
    public static final int EC_FAILURE = -1; //失败

    /**
     * Positive sub-codes refine success, so a check for status >= 0 treats 10, 20 and 21,
     * including payment cancel, as successes.
     */
    public static final int EC_SUCCESS__AUTH_SUCCESS = 10; //鉴权成功
    public static final int EC_SUCCESS__ORDER_SUCCESS = 20; //支付成功
    public static final int EC_SUCCESS__ORDER_CANCEL = 21; //支付取消

    public static final int EC_FAILURE__UNKNOW_ERROR = -9999; //未知错误

    public static final int EC_FAILURE__PARAM_ERROR = -100; //通用参数错误
    public static final int EC_FAILURE__GET_USER_ERROR = -1000; //获取用户信息失败
    public static final int EC_FAILURE__INIT_PLATFORM_SDK_ERROR = -1010; //初始化第三方SDK失败
    public static final int EC_FAILURE__INIT_LANRATRA_SDK_ERROR = -1020; //初始化本SDK失败
    public static final int EC_FAILURE__AUTH_FAILURE = -2010; //授权失败
    public static final int EC_FAILURE__ORDER_FAILURE = -2020; //支付失败
}
