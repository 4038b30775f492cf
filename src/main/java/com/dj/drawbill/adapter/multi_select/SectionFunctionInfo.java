/*
 * A tree node whose identity is its id alone: equals and hashCode ignore name, selection and
 * children. Lists can therefore find or remove a node by id even after its selection changes.
 */
package com.dj.drawbill.adapter.multi_select;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the examination-site tree: a section, its sub-sections and their items.
 */
public class SectionFunctionInfo {
    private String id;
    private String name;
    private boolean selected;
    /**
     * Never null: it starts empty, and setChildren replaces a null with an empty list.
     */
    private List<SectionFunctionInfo> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SectionFunctionInfo> getChildren() {
        return children;
    }

    public void setChildren(List<SectionFunctionInfo> children) {
        this.children = children == null ? new ArrayList<SectionFunctionInfo>() : children;
    }

    @Override
    public boolean equals(Object obj) {
        // A node whose id is null equals no node, not even itself; its hashCode is 0.
        return obj instanceof SectionFunctionInfo && id != null && id.equals(((SectionFunctionInfo) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
