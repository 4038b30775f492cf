/*
 * Holds one project entry with an id, name, code, description, unit and sort position, and passes
 * between components as a Parcelable. writeToParcel writes an int, four strings and an int, and
 * the Parcel constructor, which CREATOR calls, reads the same six values in the same order.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectBean implements Parcelable {
    /**
     * ProjectBean does not override equals or hashCode, so two beans with the same projectId are
     * still distinct objects in collections.
     */
    private int projectId;            // 主键ID
    private String projectName;        // 项目名称
    private String code;               // 项目编号
    private String description;        // 描述
    private String unit;               // 计量单位
    /**
     * Plain int with no range check; any ordering by it happens outside this class.
     */
    private int sortOrder;             // 排序序号

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Leaves strings null and both ints 0.
     */
    public ProjectBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the parcel layout; reordering it without changing the constructor
     * below would swap values on the way back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.projectId);
        dest.writeString(this.projectName);
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.unit);
        dest.writeInt(this.sortOrder);
    }

    /**
     * Reads the id, the four strings and the sort position in exactly the write order.
     */
    protected ProjectBean(Parcel in) {
        this.projectId = in.readInt();
        this.projectName = in.readString();
        this.code = in.readString();
        this.description = in.readString();
        this.unit = in.readString();
        this.sortOrder = in.readInt();
    }

    /**
     * The framework rebuilds ProjectBean instances through this creator.
     */
    public static final Creator<ProjectBean> CREATOR = new Creator<ProjectBean>() {
        @Override
        public ProjectBean createFromParcel(Parcel source) {
            return new ProjectBean(source);
        }

        @Override
        public ProjectBean[] newArray(int size) {
            return new ProjectBean[size];
        }
    };
}
