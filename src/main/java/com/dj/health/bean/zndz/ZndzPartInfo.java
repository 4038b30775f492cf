package com.dj.health.bean.zndz;

/**
 * A body part of the smart triage. Two parts are equal when their ids are (the presenter finds a
 * part touched on the body map by a probe holding only its id).
 */
public class ZndzPartInfo {
    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof ZndzPartInfo && id != null && id.equals(((ZndzPartInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
