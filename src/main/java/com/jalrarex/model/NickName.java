/*
 * Nickname entry whose name is both shown and passed on taps.
 */
package com.jalrarex.model;

public class NickName {
    private String name;

    public String getName() {
        return name;
    }
}
