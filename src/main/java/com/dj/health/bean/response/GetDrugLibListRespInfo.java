package com.dj.health.bean.response;

import com.dj.health.bean.DrugLibInfo;

import java.util.List;

/**
 * A page of the drug library.
 */
public class GetDrugLibListRespInfo extends BasePageResponseInfo {
    public List<DrugLibInfo> items;
}
