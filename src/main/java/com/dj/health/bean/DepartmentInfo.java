/*
 * Department record that can nest child departments and carry its doctors and diseases, passed
 * between screens as a Parcelable. Equality rests on id alone. The Parcel constructor reads fields
 * back in the same order writeToParcel writes them, including the three typed lists.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DepartmentInfo implements Parcelable
{
	public int id;
	public String code;
	public String name;
	public int online;
	public int sortNo;
	public int totalDoctors;
	public int onlineDoctors;
	public String iconUrl;
	public String desc;
	public String remark;
	/**
	 * Sub-departments of this same type, parcelled recursively through this class's CREATOR.
	 */
	public List<DepartmentInfo> childs;
	public List<DoctorInfo> doctors;
	public List<BaseKeyVauleInfo> diseases;
	public String nextPage;
	
	@Override
	public boolean equals(Object o)
	{
		if (o != null && o instanceof DepartmentInfo)
		{
			// Two departments with the same id are equal whatever their other fields hold.
			return ((DepartmentInfo) o).id == id;
		} else
		{
			return super.equals(o);
		}
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.id);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeInt(this.online);
		dest.writeInt(this.sortNo);
		dest.writeInt(this.totalDoctors);
		dest.writeInt(this.onlineDoctors);
		dest.writeString(this.iconUrl);
		dest.writeString(this.desc);
		dest.writeString(this.remark);
		// writeTypedList writes a size before the elements. A null list comes back from
		// createTypedArrayList as null, and an empty one as an empty list.
		dest.writeTypedList(this.childs);
		dest.writeTypedList(this.doctors);
		dest.writeTypedList(this.diseases);
		dest.writeString(this.nextPage);
	}
	
	public DepartmentInfo()
	{
	}
	
	protected DepartmentInfo(Parcel in)
	{
		this.id = in.readInt();
		this.code = in.readString();
		this.name = in.readString();
		this.online = in.readInt();
		this.sortNo = in.readInt();
		this.totalDoctors = in.readInt();
		this.onlineDoctors = in.readInt();
		this.iconUrl = in.readString();
		this.desc = in.readString();
		this.remark = in.readString();
		this.childs = in.createTypedArrayList(DepartmentInfo.CREATOR);
		this.doctors = in.createTypedArrayList(DoctorInfo.CREATOR);
		this.diseases = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
		this.nextPage = in.readString();
	}
	
	public static final Parcelable.Creator<DepartmentInfo> CREATOR = new Parcelable.Creator<DepartmentInfo>()
	{
		@Override
		public DepartmentInfo createFromParcel(Parcel source)
		{
			return new DepartmentInfo(source);
		}
		
		@Override
		public DepartmentInfo[] newArray(int size)
		{
			return new DepartmentInfo[size];
		}
	};
}
