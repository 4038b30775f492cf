/*
 * Doctor profile with department, rating, fees, consultation modes and schedule shifts, passed
 * between screens as a Parcelable. The getters turn a missing job title or phone into an empty
 * string for display. equals matches on id or on code. writeToParcel and the Parcel constructor
 * share one field order, and it begins with shiftList.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.utils.StringUtil;

import java.util.List;

public class DoctorInfo implements Parcelable
{
	
	/**
	 * Consultation type codes: 1 for image-and-text, 2 for video.
	 */
	public static final int TYPE_IMAGE_TEXT = 1;
	public static final int TYPE_VIDEO = 2;
	
	public int id;
	public String code;
	public String name;
	public String goodAt;
	public String description;
	public int sortNo;
	public int deptId;
	public String deptCode;
	public String deptName;
	public int parentDeptId;
	public String parentDeptName;
	public double score;
	public int scoreTimes;
	public int clinicNums;
	public String avatarUrl;
	public String phone;
	public List<BaseKeyVauleInfo> diseases;
	public String eLicenseFrontUrl;
	public String eLicenseBackUrl;
	public String tag;
	public double imageAndTextFee;
	public double videoFee;
	public ShiftListInfo selectedShiftInfo;
	public String sex;
	public String sexUrl;
	public boolean isImageText;
	public boolean isVideo;
	public String jobTitle;
	public int totalConsult;
	/**
	 * Starts at 1 for objects built with the no-argument constructor; the Parcel constructor
	 * overwrites it with the parcelled value.
	 */
	public int online = 1;
	public String collectionFlag;
	
	public List<ShiftListInfo> shiftList;
	
	public String getJobTitle()
	{
		// Returns "" instead of null, so callers can display or concatenate the result directly.
		if (jobTitle == null)
		{
			return "";
		} else
		{
			return jobTitle;
		}
	}
	
	public String getPhone()
	{
		// Returns "" whenever StringUtil.isEmpty reports the phone as empty, and the stored value
		// otherwise.
		if (StringUtil.isEmpty(phone))
		{
			return "";
		} else
		{
			return phone;
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o != null && o instanceof DoctorInfo)
		{
			DoctorInfo item = (DoctorInfo) o;
			// Two doctors are equal when their ids match, or when the other's code is non-null and
			// equals this one's. For example, two doctors that both have id 0 match even with
			// different codes.
			return item.id == this.id || (item.code != null && item.code.equals(this.code));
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
		// shiftList goes first, ahead of id, and the Parcel constructor reads it first too. Moving
		// it in only one of the two places shifts every later field out of line.
		dest.writeTypedList(shiftList);
		
		dest.writeInt(this.id);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.jobTitle);
		dest.writeString(this.goodAt);
		dest.writeString(this.description);
		dest.writeInt(this.sortNo);
		dest.writeInt(this.deptId);
		dest.writeString(this.deptCode);
		dest.writeString(this.deptName);
		dest.writeInt(this.parentDeptId);
		dest.writeString(this.parentDeptName);
		dest.writeDouble(this.score);
		dest.writeInt(this.scoreTimes);
		dest.writeInt(this.clinicNums);
		dest.writeString(this.avatarUrl);
		dest.writeString(this.phone);
		dest.writeTypedList(this.diseases);
		dest.writeString(this.eLicenseFrontUrl);
		dest.writeString(this.eLicenseBackUrl);
		dest.writeString(this.tag);
		dest.writeDouble(this.imageAndTextFee);
		dest.writeDouble(this.videoFee);
		dest.writeParcelable(this.selectedShiftInfo, flags);
		dest.writeString(this.sex);
		dest.writeString(this.sexUrl);
		// Each boolean is stored as a byte, 1 for true and 0 for false.
		dest.writeByte(this.isImageText ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
		dest.writeInt(this.totalConsult);
		dest.writeInt(this.online);
		dest.writeString(this.collectionFlag);
	}
	
	public DoctorInfo()
	{
	}
	
	protected DoctorInfo(Parcel in)
	{
		// Read first to mirror writeToParcel.
		this.shiftList = in.createTypedArrayList(ShiftListInfo.CREATOR);
		
		this.id = in.readInt();
		this.code = in.readString();
		this.name = in.readString();
		this.jobTitle = in.readString();
		this.goodAt = in.readString();
		this.description = in.readString();
		this.sortNo = in.readInt();
		this.deptId = in.readInt();
		this.deptCode = in.readString();
		this.deptName = in.readString();
		this.parentDeptId = in.readInt();
		this.parentDeptName = in.readString();
		this.score = in.readDouble();
		this.scoreTimes = in.readInt();
		this.clinicNums = in.readInt();
		this.avatarUrl = in.readString();
		this.phone = in.readString();
		this.diseases = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
		this.eLicenseFrontUrl = in.readString();
		this.eLicenseBackUrl = in.readString();
		this.tag = in.readString();
		this.imageAndTextFee = in.readDouble();
		this.videoFee = in.readDouble();
		this.selectedShiftInfo = in.readParcelable(ShiftListInfo.class.getClassLoader());
		this.sex = in.readString();
		this.sexUrl = in.readString();
		this.isImageText = in.readByte() != 0;
		this.isVideo = in.readByte() != 0;
		this.totalConsult = in.readInt();
		this.online = in.readInt();
		this.collectionFlag = in.readString();
	}
	
	public static final Parcelable.Creator<DoctorInfo> CREATOR = new Parcelable.Creator<DoctorInfo>()
	{
		@Override
		public DoctorInfo createFromParcel(Parcel source)
		{
			return new DoctorInfo(source);
		}
		
		@Override
		public DoctorInfo[] newArray(int size)
		{
			return new DoctorInfo[size];
		}
	};
}
