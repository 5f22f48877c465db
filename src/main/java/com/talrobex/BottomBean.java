/*
 * Holds a display name and an int icon value, set together.
 */
package com.talrobex;

public class BottomBean {
    public String name;
    public int icon;
    public BottomBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
