/*
 * Event carrying a message string that cannot be changed after it is built.
 */
package com.jalrarex.event;

/**
 * 后台线程完成后要在界面上提示的消息
 */
public class ShowMessageEvent {
    private final String message;

    public ShowMessageEvent(String message) {
        this.message = message;
    }
}
