/*
 * Avatar entry holding only the icon URL that HeadAdapter loads.
 */
package com.jalrarex.model;

public class Head {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
