/*
 * Holds the departments that a server answer returns, as its items list.
 */
package com.dj.health.bean.response;

import com.dj.health.bean.DepartmentInfo;

import java.util.List;

public class GetDepartmentListRespInfo {
    public List<DepartmentInfo> items;
}
