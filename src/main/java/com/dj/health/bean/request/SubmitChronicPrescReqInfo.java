/*
 * Carries a chronic prescription as both a submission body and a returned record: patient id,
 * description, disease, order and drug lists, image URLs, status and timestamps, plus nested
 * patient and doctor details. writeToParcel writes strings, typed lists, a string list and two
 * nested Parcelables in one sequence, and the Parcel constructor reads them back in that sequence,
 * rebuilding lists through each element type's CREATOR and the nested objects through their class
 * loaders.
 */
package com.dj.health.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.ChronicDrugInfo;
import com.dj.health.bean.ChronicPrescInfo;

import java.util.List;

public class SubmitChronicPrescReqInfo implements Parcelable {
    public String patient_id;
    public String desc;
    /**
     * The three lists use different element types, so each read must pass the matching CREATOR:
     * BaseKeyVauleInfo, ChronicPrescInfo and ChronicDrugInfo.
     */
    public List<BaseKeyVauleInfo> diseases;
    public List<ChronicPrescInfo> orders;
    public List<ChronicDrugInfo> drug_list;
    /**
     * Plain strings, handled by writeStringList and createStringArrayList.
     */
    public List<String> imgs;
    public String extra;
    public String drug_win;

    public String id;
    /**
     * patient and doctor are the nested types defined below and travel as full Parcelables inside
     * this parcel.
     */
    public PatientBean patient;
    public DoctorBean doctor;
    public String status;
    public String status_name;
    public String remark;
    public String creation_time;
    public String cancel_time;
    public String audit_time;
    public String end_time;

    public SubmitChronicPrescReqInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patient_id);
        dest.writeString(this.desc);
        dest.writeTypedList(this.diseases);
        dest.writeTypedList(this.orders);
        dest.writeTypedList(this.drug_list);
        dest.writeStringList(this.imgs);
        dest.writeString(this.extra);
        dest.writeString(this.drug_win);
        dest.writeString(this.id);
        // writeParcelable stores each object's class name before its fields, so either one may be
        // null and comes back as null.
        dest.writeParcelable(this.patient, flags);
        dest.writeParcelable(this.doctor, flags);
        dest.writeString(this.status);
        dest.writeString(this.status_name);
        dest.writeString(this.remark);
        dest.writeString(this.creation_time);
        dest.writeString(this.cancel_time);
        dest.writeString(this.audit_time);
        dest.writeString(this.end_time);
    }

    protected SubmitChronicPrescReqInfo(Parcel in) {
        this.patient_id = in.readString();
        this.desc = in.readString();
        this.diseases = in.createTypedArrayList(BaseKeyVauleInfo.CREATOR);
        this.orders = in.createTypedArrayList(ChronicPrescInfo.CREATOR);
        this.drug_list = in.createTypedArrayList(ChronicDrugInfo.CREATOR);
        this.imgs = in.createStringArrayList();
        this.extra = in.readString();
        this.drug_win = in.readString();
        this.id = in.readString();
        // The nested classes' class loaders let the framework resolve the class names that
        // writeParcelable stored.
        this.patient = in.readParcelable(PatientBean.class.getClassLoader());
        this.doctor = in.readParcelable(DoctorBean.class.getClassLoader());
        this.status = in.readString();
        this.status_name = in.readString();
        this.remark = in.readString();
        this.creation_time = in.readString();
        this.cancel_time = in.readString();
        this.audit_time = in.readString();
        this.end_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubmitChronicPrescReqInfo> CREATOR = new Creator<SubmitChronicPrescReqInfo>() {
        @Override
        public SubmitChronicPrescReqInfo createFromParcel(Parcel source) {
            return new SubmitChronicPrescReqInfo(source);
        }

        @Override
        public SubmitChronicPrescReqInfo[] newArray(int size) {
            return new SubmitChronicPrescReqInfo[size];
        }
    };


    /**
     * Patient details embedded in the prescription record, serialized as one int id followed by
     * nine strings in the same order on write and read.
     */
    public static class PatientBean implements Parcelable {

        /**
         * id is an int and patient_id a String; both are kept and serialized separately.
         */
        public int id;
        public String name;
        public String idno;
        public String sex;
        public String birth;
        public String age;
        public String phone;
        public String card_no;
        public String patient_id;
        public String avatar_url;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.idno);
            dest.writeString(this.sex);
            dest.writeString(this.birth);
            dest.writeString(this.age);
            dest.writeString(this.phone);
            dest.writeString(this.card_no);
            dest.writeString(this.patient_id);
            dest.writeString(this.avatar_url);
        }

        public PatientBean() {
        }

        protected PatientBean(Parcel in) {
            // Reading the int first matches writeToParcel; the string fields follow in declaration
            // order.
            this.id = in.readInt();
            this.name = in.readString();
            this.idno = in.readString();
            this.sex = in.readString();
            this.birth = in.readString();
            this.age = in.readString();
            this.phone = in.readString();
            this.card_no = in.readString();
            this.patient_id = in.readString();
            this.avatar_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PatientBean> CREATOR = new Creator<PatientBean>() {
            @Override
            public PatientBean createFromParcel(Parcel source) {
                return new PatientBean(source);
            }

            @Override
            public PatientBean[] newArray(int size) {
                return new PatientBean[size];
            }
        };
    }

    /**
     * Doctor details embedded in the prescription record, all five fields strings, written and
     * read in the same order.
     */
    public static class DoctorBean implements Parcelable {

        public String id;
        public String name;
        public String code;
        public String title;
        public String avatar_url;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.code);
            dest.writeString(this.title);
            dest.writeString(this.avatar_url);
        }

        public DoctorBean() {
        }

        protected DoctorBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.code = in.readString();
            this.title = in.readString();
            this.avatar_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer class finds this CREATOR through the stored class name to
         * rebuild a DoctorBean.
         */
        public static final Creator<DoctorBean> CREATOR = new Creator<DoctorBean>() {
            @Override
            public DoctorBean createFromParcel(Parcel source) {
                return new DoctorBean(source);
            }

            @Override
            public DoctorBean[] newArray(int size) {
                return new DoctorBean[size];
            }
        };
    }
}
