/*
 * Holds one template's code, name and path plus two selection flags, and carries them across
 * Android Parcels. writeToParcel and the protected Parcel constructor must keep the same field
 * order, and CREATOR calls that constructor when a Parcel is read back.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateBean implements Parcelable {
    public String templateCode;
    public String templateName;
    public String templatePath;
    public boolean selected;
    public boolean checked;

    public TemplateBean() {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateCode);
        dest.writeString(this.templateName);
        dest.writeString(this.templatePath);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected TemplateBean(Parcel in) {
        this.templateCode = in.readString();
        this.templateName = in.readString();
        this.templatePath = in.readString();
        this.selected = in.readByte() != 0;
        this.checked = in.readByte() != 0;
    }

    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel source) {
            return new TemplateBean(source);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    /**
     * Two TemplateBean objects count as equal when their templateCode strings match, whatever
     * their names, paths or flags; any other argument falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof TemplateBean) {
            TemplateBean other = (TemplateBean) obj;
            if (this.templateCode.equals(other.templateCode)) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.equals(obj);
        }
    }
}
