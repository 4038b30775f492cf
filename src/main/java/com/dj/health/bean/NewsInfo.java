package com.dj.health.bean;

/**
 * A news article of the hospital.
 */
public class NewsInfo {
    public int id;
    public String type;
    public String title;
    public String summary;
    public String author;
    public String publishTime;
}
