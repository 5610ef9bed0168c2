package com.jalrarex.event;

/**
 * 登录成功，用户信息已保存
 */
public class LoginOkEvent {
}
