package com.dj.health.bean.request;

import com.dj.health.bean.BaseKeyVauleInfo;

/**
 * A new patient of the user (the body of patient/create); the picked entries of the dictionaries
 * are kept whole, card type and infant by their code.
 */
public class CreatePatientReqInfo {
    public String name;
    public BaseKeyVauleInfo idType;
    public String idNo;
    public String cardType;
    public String cardNo;
    public BaseKeyVauleInfo relationship;
    public BaseKeyVauleInfo nation;
    public String infant;
    public String address;
    public String phoneNumber;
    public String smsCode;
}
