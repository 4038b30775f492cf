package com.dj.drawbill.bean;

/**
 * A chip or row of a tag list or of the action and type dialogs: its id, text and position, its
 * kind, and for the type grid its icon and icon background.
 */
public class TagBean {
    public String id;
    public String name;
    public int position;
    public int type;
    public int iconResId;
    public int backgroundResId;
}
