/*
 * Builds a tree of named items, where each node may carry a DrugBean and a list of child nodes of
 * the same type. The whole subtree is parcelled recursively: writeToParcel writes the node's
 * strings, level, drug and then its children, and the Parcel constructor reads them back in that
 * order.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeItemTreeInfo implements Parcelable {
    public String itemCode;
    public String itemName;   // 名称
    public DrugBean drug;
    public List<OrderTypeItemTreeInfo> children;
    /**
     * Set by whoever builds the tree; nothing here derives it from a node's depth.
     */
    public int level;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemCode);
        dest.writeString(this.itemName);
        dest.writeInt(this.level);
        // drug may be null for nodes that only group children; it then reads back as null.
        dest.writeParcelable(this.drug, flags);
        // writeList parcels each child through its own writeToParcel, so one call writes the
        // entire subtree below this node.
        dest.writeList(this.children);
    }

    public OrderTypeItemTreeInfo() {

    }

    protected OrderTypeItemTreeInfo(Parcel in) {
        this.itemCode = in.readString();
        this.itemName = in.readString();
        this.level = in.readInt();
        this.drug = in.readParcelable(DrugBean.class.getClassLoader());
        // A fresh list is filled by readList with this class's loader, so an unparceled node
        // always has a non-null children list to add to.
        this.children = new ArrayList<OrderTypeItemTreeInfo>();
        in.readList(this.children, OrderTypeItemTreeInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderTypeItemTreeInfo> CREATOR = new Parcelable.Creator<OrderTypeItemTreeInfo>() {
        @Override
        public OrderTypeItemTreeInfo createFromParcel(Parcel source) {
            return new OrderTypeItemTreeInfo(source);
        }

        @Override
        public OrderTypeItemTreeInfo[] newArray(int size) {
            return new OrderTypeItemTreeInfo[size];
        }
    };
}
