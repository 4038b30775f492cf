package com.dj.health.bean.response;

import com.dj.health.bean.DepartmentInfo;
import com.dj.health.bean.DoctorInfo;

import java.util.List;

/**
 * A page of doctors, with the department they were asked for.
 */
public class GetDoctorListRespInfo extends BasePageResponseInfo {
    public List<DoctorInfo> items;
    public DepartmentInfo dept;
}
