package com.jalrarex.event;

/**
 * 积分有变化，需要重新登录刷新用户信息
 */
public class LoginEvent {
}
