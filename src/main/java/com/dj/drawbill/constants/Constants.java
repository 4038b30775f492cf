package com.dj.drawbill.constants;

/**
 * Fields are public and non-final. Several pairs share a value (jyCode/jyType,
 * bodyPartKey/bodyPartKeyAlt, xyKey/xyType, cyKey/cyType, typeOne/typeWestDrug), so an equality
 * check cannot tell the two names of a pair apart.
 */
public class Constants {
    public static int typeAValue = 2;
    public static int lisTypeValue = 3;
    /**
     * drugSection (4) and medicalRemarkSection (5) are compared against the dialog search type in
     * ChineseDrugPresenter. They must stay distinct from each other and from catalogSection (1).
     */
    public static int drugSection = 4;
    public static int medicalRemarkSection = 5;
    public static int treatProjectSection = 1;
    public static int treatSizeSection = 2;
    public static int treatBodyPartSection = 3;
    public static int treatSampleSection = 4;
    public static int treatRunDeptSection = 5;


    public static String jyCode = "jy";
    public static String emptyKeyOne = "";
    public static String bodyPartKey = "bodyPart";
    public static String emptyKeyTwo = "";
    public static String emptyKeyThree = "";
    public static int zeroValue = 0;


    public static int typeOne = 1;
    public static int typeTwo = 2;
    /**
     * Each of these key strings must stay unique, or two values stored under them would overwrite
     * each other.
     */
    public static String selectedSectionKey = "data_selected_section";
    public static String titleNameKey = "data_title_name";
    public static String typeKey = "data_type";
    public static String isEditKey = "data_isedit";
    public static String prescNoKey = "data_prescNo";
    public static String reservationIdKey = "data_reservationid";
    public static String infoKey = "data_info";
    public static int noneValue = -1;
    public static String jyType = "jy";

    public static String jcType = "jc";
    public static String czType = "cz";
    public static String ssType = "ss";
    public static String xyType = "xy";
    public static String cyType = "cy";
    public static String ztType = "zt";
    public static String herbType = "HERB";
    public static String drugType = "DRUG";
    public static String risType = "RIS";
    public static String usType = "US";
    public static String commonType = "COMMON";
    public static String lisType = "LIS";
    public static String otherType = "OTHER";
    public static String transToolName = "TransTool";
    public static String pathologicalSpecimenName = "PathologicalSpecimen";
    public static int applyTypeFirst = 0;
    public static int applyTypeSecond = 1;
    public static int applyTypeThird = 2;
    public static int applyTypeFourth = 3;
    public static int applyTypeChineseDrug = 4;
    public static int applyTypeWesternDrug = 5;
    public static int applyTypeSeventh = 6;
    public static int applyTypeEighth = 7;
    public static int applyTypeNinth = 8;
    public static int oneK = 1;
    public static int twoL = 2;
    public static int zeroM = 0;

    public static int typeWestDrug = 1;
    public static int typeChineseDrug = 2;
    public static String allKey = "all";
    public static String xyKey = "xy";
    public static String cyKey = "cy";
    public static String routeKey = "route";
    public static String frequencyKey = "frequency";
    public static String drugRemarkKey = "drugRemark";
    public static String bodyPartKeyAlt = "bodyPart";
    /**
     * Dictionary code for dose units. ChineseDrugPresenter requests it with an empty keyword to
     * get the whole list.
     */
    public static String drugUnitKey = "drugUnit";
    public static String orderRemarkKey = "orderRemark";
    /**
     * Dictionary code for remark items. It is sent exactly as written, including its capital T.
     */
    public static String tcmRemarkKey = "TcmRemark";
    /**
     * Search type for the catalog dialog. ChineseDrugPresenter.search starts a catalog request
     * only when the type equals this value.
     */
    public static int catalogSection = 1;
    /**
     * Search type of the frequency dialog, apart from the catalogue, route and remark ones.
     */
    public static int frequencySection = 6;
    /**
     * The treatment tab's kind; the lab tab's is lisTypeValue.
     */
    public static int treatTypeValue = 4;
    /**
     * The kinds of the western form: group orders (western, typeWestDrug) choose a group
     * number, post orders (herbal, typeChineseDrug) take a number of doses.
     */
    public static int orderTypeGroup = 1;
    public static int orderTypePost = 2;


    /**
     * Dictionary codes of the treatment form's size, sample and run-department rows (getOrderItemsByCode);
     * distinct from bodyPartKey and from every order type code.
     */
    public static String sizeCode = "projectSize";
    public static String sampleCode = "sample";
    public static String runDeptCode = "runDept";
    /**
     * The kinds of tab TreatmentPresenter would build, the same values as MutilOpenBillPresenter's.
     */
    public static int drugFragmentType = 1;
    public static int herbFragmentType = 2;
    public static int labFragmentType = 3;
    public static int treatmentFragmentType = 4;
    /**
     * The kinds of the stand-alone treatment screen (its typeKey): 治疗, 心电图, 病理, 检验.
     */
    public static int treatmentType = 4;
    public static int ecgType = 5;
    public static int pathologyType = 6;
    public static int testType = 3;
    /**
     * TagBean.type of the imaging screens' check-type and run-way tags, and of the ultrasound ones.
     */
    public static int checkTypeTag = 1;
    public static int runWayTag = 2;
    public static int superSoundType = 3;
    /**
     * Template kinds (TemplateActivity's typeKey, SelectedTemplateEvent.index): target, diagnosis, history.
     */
    public static int templateCheckTarget = 0;
    public static int templateDiagnoseResult = 1;
    public static int templateIllnessHistory = 2;
    /**
     * Search type of the imaging tab's section dialog, apart from the other dialogs' types.
     */
    public static int projectSectionType = 7;

}
