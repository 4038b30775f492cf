package com.dj.health.bean;

/**
 * Whether the drugs of the chosen orders can be mailed, and why not.
 */
public class DeliveryInfo {
    public boolean is_delivery;
    public String msg;

    public boolean isIs_delivery() {
        return is_delivery;
    }
}
