package com.dj.health.bean;

import java.util.List;

/**
 * A first-level category of the drug library with its second level.
 */
public class ChildrenFirstInfo {
    public String id;
    public String code;
    public String name;
    public List<ChildrenSecondInfo> children;
}
