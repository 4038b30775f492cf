package com.dj.health.bean.response;

import com.dj.health.bean.BaseKeyVauleInfo;

import java.util.List;

/**
 * One evaluation of a visit: the patient's view (doctor, shift, stars, tags, comment) and the
 * doctor's view (patient, time, stars, tags, comment).
 */
public class AppraiseInfo {
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String patientAvatarUrl;
    public String doctorName;
    public String doctorAvatarUrl;
    public String doctorJobTitle;
    public String deptName;
    public String imType;
    public String shiftType;
    public String reservationTime;
    public String queueNo;
    public String creationTime;
    /** "0" not yet evaluated, "1" evaluated. */
    public String status;
    public String totalScore;
    public String subjective;
    public String comment;
    public List<BaseKeyVauleInfo> commentTag;

    public String getJobTitle() {
        return doctorJobTitle == null ? "" : doctorJobTitle;
    }

    public String getDeptName() {
        return deptName == null ? "" : deptName;
    }
}
