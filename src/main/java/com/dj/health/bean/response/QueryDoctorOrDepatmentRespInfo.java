package com.dj.health.bean.response;

import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.DoctorInfo;

import java.util.List;

/**
 * The departments and doctors a search keyword finds.
 */
public class QueryDoctorOrDepatmentRespInfo {
    public List<BaseKeyVauleInfo> depts;
    public List<DoctorInfo> doctors;
}
