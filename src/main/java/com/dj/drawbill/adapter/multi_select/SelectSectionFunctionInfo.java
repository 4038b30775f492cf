package com.dj.drawbill.adapter.multi_select;

/**
 * A chosen examination site: its section, sub-section and (three levels) item, with the id and
 * label made from them. Two choices of the same id are the same site.
 */
public class SelectSectionFunctionInfo {
    public SectionFunctionInfo firstLevel;
    public SectionFunctionInfo secondLevel;
    public SectionFunctionInfo thirdLevel;
    public String id;
    public String name;
    public boolean selected;

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SelectSectionFunctionInfo && id != null && id.equals(((SelectSectionFunctionInfo) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
