package com.jalrarex.event;

public class ShowMessageEvent {
    private String message;

    public ShowMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
