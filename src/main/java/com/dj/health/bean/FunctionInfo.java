package com.dj.health.bean;

/**
 * One entry of the home grid of services: its index in the resource arrays, its name and picture.
 */
public class FunctionInfo {
    public int position;
    public int nameId;
    public int picId;
}
