/*
 * Holds one drug or order item line for a bill. It carries identity, catalog details, prices,
 * dosing instructions and list flags, and passes between Android components as a Parcelable.
 * writeToParcel writes every field in one fixed order, and the Parcel constructor, which CREATOR
 * calls, reads them back in that same order. Some getters turn a null string into "" without
 * changing the field. Alias accessors reach the same fields under other names, so two names can
 * read or write one piece of state. Equality and hashing use drugId alone.
 */
package com.dj.drawbill.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugBean implements Parcelable {

    /**
     * Sole key for equals and hashCode, so two beans with the same drugId count as the same item
     * in sets and maps, whatever their other fields hold.
     */
    private int drugId;                // 主键ID
    private String code;              // 药品编码
    private String name;              // 药品商品名称
    private String genericName;       // 通用名称
    private String specification;     // 规格
    private String dosageForm;        // 剂型
    private String manufacturer;      // 生产厂家
    private String usage;             // 使用方法
    private String route;             // 给药途径
    private String unit;              // 基本单位
    /**
     * unitPrice, totalPrice and amount are stored as given; nothing in the class derives
     * totalPrice or amount from unitPrice, quantity or discount, so each is set and read on its
     * own.
     */
    private float unitPrice;          // 单价
    private float totalPrice;          // 总价
    private int quantity;              // 购买数量
    private float discount;           // 折扣
    private float amount;             // 总金额
    private String frequency;         // 用药频次
    /**
     * Kept as text; setDay stores an Integer as its decimal string, so setDay(7) leaves "7" here.
     */
    private String days;              // 天数
    private float weight;             //重量
    /**
     * One flag behind two accessor pairs: isChecked/setChecked and isPicked/setPicked all read or
     * write this same field.
     */
    private boolean checked;             //是否选中
    /**
     * Likewise shared by isVisible/setVisible and isShown/setShown.
     */
    private boolean visible;              //是否显示
    private String brand;             //品牌
    private String remark;             //备注
    /**
     * Backs getNote and the desc alias; both getters return "" when it is null.
     */
    private String note;             //用法
    /**
     * Text form of the dose; setDose writes a Float through String.valueOf, so 2.5f becomes "2.5".
     */
    private String dosage;            // 用量
    /**
     * Public and parcelled right after expiryDate, between the catalog strings and extraInfo.
     */
    public String displayName;
    private int status;               // 状态
    private int sequence;             // 排序序号
    private int sortNo;
    public String remarkExt;          // 扩展备注
    /**
     * Nested Parcelable, written with writeParcelable and read back with BaseKeyVauleInfo's class
     * loader so its creator can be found.
     */
    public BaseKeyVauleInfo extraInfo;
    private String batchNo;          // 批号
    private String expiryDate;       // 有效期
    private String doseUnit;         // 剂量单位
    private String group;            // 组号
    private String sample;           // 标本 (treatment and lab items)
    private String section;          // 部位
    private String runDept;          // 执行科室

    /**
     * Only status gets a non-default value here; every other field starts as null, zero or false.
     */
    public DrugBean() {
        // 默认状态为 1
        this.status = 1;
    }

    /**
     * Rebuilds a bean from a parcel filled by writeToParcel. A parcel carries no field names, so
     * each read must match the type and position of its write; one misplaced read shifts every
     * later value. The status = 1 line is overwritten by the readInt further down.
     */
    protected DrugBean(Parcel in) {
        status = 1;
        drugId = in.readInt();
        name = in.readString();
        genericName = in.readString();
        manufacturer = in.readString();
        unitPrice = in.readFloat();
        quantity = in.readInt();
        totalPrice = in.readFloat();
        usage = in.readString();
        dosage = in.readString();
        unit = in.readString();
        discount = in.readFloat();
        frequency = in.readString();
        days = in.readString();
        amount = in.readFloat();
        remark = in.readString();
        weight = in.readFloat();
        route = in.readString();
        // Booleans travel as one byte each, 1 for true; any nonzero byte reads back as true.
        checked = in.readByte() != 0;
        visible = in.readByte() != 0;
        note = in.readString();
        status = in.readInt();
        sequence = in.readInt();
        sortNo = in.readInt();
        code = in.readString();
        dosageForm = in.readString();
        specification = in.readString();
        brand = in.readString();
        category = in.readString();
        supplier = in.readString();
        storage = in.readString();
        indication = in.readString();
        contraindication = in.readString();
        sideEffect = in.readString();
        interaction = in.readString();
        precaution = in.readString();
        origin = in.readString();
        approvalNo = in.readString();
        barcode = in.readString();
        packaging = in.readString();
        grade = in.readString();
        color = in.readString();
        shape = in.readString();
        pinyin = in.readString();
        batchNo = in.readString();
        expiryDate = in.readString();
        displayName = in.readString();
        // The class loader lets readParcelable locate the nested type's CREATOR when it rebuilds
        // extraInfo.
        extraInfo = in.readParcelable(BaseKeyVauleInfo.class.getClassLoader());
        remarkExt = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        creator = in.readString();
        updater = in.readString();
        deptCode = in.readString();
        score = in.readFloat();
        // active comes back from its single byte, the same way checked and visible do.
        active = in.readByte() != 0;
        doseUnit = in.readString();
        group = in.readString();
        sample = in.readString();
        section = in.readString();
        // runDept is the last value read, matching the last write, so the parcel is fully consumed
        // in order.
        runDept = in.readString();
    }

    /**
     * Returns "" for a null batch number but leaves the field null, so writeToParcel still writes
     * null.
     */
    public String getBatchNo() {
        if (batchNo == null) {
            return "";
        }
        return batchNo;
    }

    /**
     * Same null-to-"" rule as getBatchNo; the stored field is not changed.
     */
    public String getExpiryDate() {
        if (expiryDate == null) {
            return "";
        }
        return expiryDate;
    }

    /**
     * These fields are declared after the constructors but are still part of the parcel layout.
     * score and active are followed by five strings, doseUnit, group, sample, section and runDept,
     * the last values written and read.
     */
    public float score;//评分
    /**
     * These sixteen catalog strings, category through pinyin, each have a plain getter and setter,
     * and are written and read in declaration order right after brand.
     */
    private String category;  //分类
    private String supplier;   //供应商
    private String storage;
    private String indication;
    private String contraindication;
    private String sideEffect;
    private String interaction;
    private String precaution;
    private String origin;
    private String approvalNo;
    private String barcode;
    private String packaging;
    private String grade;
    private String color;
    private String shape;
    private String pinyin;
    /**
     * The public audit fields createTime to deptCode are parcelled in declaration order after
     * remarkExt and before score.
     */
    public String createTime;         // 创建时间
    public String updateTime;         // 更新时间
    public String creator;            // 创建人
    public String updater;            // 修改人
    public String deptCode;           // 部门编码
    public boolean active;            // 是否激活


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    /**
     * Null yields "" without storing it; getSpec delegates here, so both names agree.
     */
    public String getSpecification() {
        if (specification == null) {
            return "";
        }
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * Null yields "", so callers building labels never see null for the name, although the field
     * itself stays null.
     */
    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenericName() {
        return genericName;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * Null yields ""; getDose delegates here, so a dose cleared by setDose(null) reads back as "".
     */
    public String getDosage() {
        if (dosage == null) {
            return "";
        }
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    /**
     * Null yields ""; getDrugUnit delegates here.
     */
    public String getUnit() {
        if (unit == null) {
            return "";
        }
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The parameter is named picked but writes checked, exactly as setPicked does.
     */
    public void setChecked(boolean picked) {
        this.checked = picked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * Reads the same checked field as isChecked; a change through either name shows in both.
     */
    public boolean isPicked() {
        return checked;
    }

    public void setPicked(boolean picked) {
        this.checked = picked;
    }

    /**
     * Reads the same visible field as isVisible.
     */
    public boolean isShown() {
        return visible;
    }

    public void setShown(boolean visible) {
        this.visible = visible;
    }

    /**
     * Null yields ""; getDesc delegates here.
     */
    public String getNote() {
        if (note == null) {
            return "";
        }
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 1 on a freshly built bean; after unparceling it holds whatever value was written.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getIndication() {
        return indication;
    }

    public void setIndication(String indication) {
        this.indication = indication;
    }

    public String getContraindication() {
        return contraindication;
    }

    public void setContraindication(String contraindication) {
        this.contraindication = contraindication;
    }

    public String getSideEffect() {
        return sideEffect;
    }

    public void setSideEffect(String sideEffect) {
        this.sideEffect = sideEffect;
    }

    public String getInteraction() {
        return interaction;
    }

    public void setInteraction(String interaction) {
        this.interaction = interaction;
    }

    public String getPrecaution() {
        return precaution;
    }

    public void setPrecaution(String precaution) {
        this.precaution = precaution;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getApprovalNo() {
        return approvalNo;
    }

    public void setApprovalNo(String approvalNo) {
        this.approvalNo = approvalNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Two DrugBeans are equal when their drugId values match, even if names or prices differ. For
     * any other argument, including null, it falls to Object.equals, an identity check, which is
     * false because obj is not this bean.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DrugBean) {
            return ((DrugBean) obj).drugId == this.drugId;
        }
        return super.equals(obj);
    }

    /**
     * Returns drugId itself, consistent with equals, so equal beans share a hash; for example,
     * drugId 42 hashes to 42.
     */
    @Override
    public int hashCode() {
        return drugId;
    }


    /**
     * The names the prescription forms and lists use: count and number are the quantity, price the
     * unit price, spec the specification, desc the note, dose the dosage, day the days, give style
     * the usage and drug unit the unit.
     */
    public int getCount() {
        return quantity;
    }

    /**
     * Same quantity field as getCount and getQuantity.
     */
    public int getNumber() {
        return quantity;
    }

    /**
     * A null Integer becomes 0 instead of failing on unboxing; setNumber(5) then makes getCount()
     * return 5.
     */
    public void setNumber(Integer number) {
        this.quantity = number == null ? 0 : number;
    }

    /**
     * Returns the unit price, not totalPrice or amount.
     */
    public float getPrice() {
        return unitPrice;
    }

    public String getSpec() {
        return getSpecification();
    }

    public String getDesc() {
        return getNote();
    }

    /**
     * Stores the value unchanged; a null desc stays null, and getDesc then returns "".
     */
    public void setDesc(String desc) {
        this.note = desc;
    }

    public String getDose() {
        return getDosage();
    }

    /**
     * A null Float clears dosage to null; otherwise the float's string form is stored, for example
     * 0.5f becoming "0.5".
     */
    public void setDose(Float dose) {
        this.dosage = dose == null ? null : String.valueOf(dose);
    }

    public String getDay() {
        return days;
    }

    /**
     * A null Integer clears days; otherwise 3 becomes "3". Unlike getDose, getDay returns the raw
     * field and can return null.
     */
    public void setDay(Integer day) {
        this.days = day == null ? null : String.valueOf(day);
    }

    /**
     * Another name for usage; setGiveStyle writes the same field.
     */
    public String getGiveStyle() {
        return usage;
    }

    public void setGiveStyle(String giveStyle) {
        this.usage = giveStyle;
    }

    /**
     * Goes through getUnit, so a null unit yields "".
     */
    public String getDrugUnit() {
        return getUnit();
    }

    /**
     * Separate from unit; both are parcelled, doseUnit near the end of the layout.
     */
    public String getDoseUnit() {
        return doseUnit;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getRunDept() {
        return runDept;
    }

    public void setRunDept(String runDept) {
        this.runDept = runDept;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Zero states the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the fixed order that the Parcel constructor mirrors. Adding a field
     * means a write here and a read at the same position there. Null strings are allowed, since
     * writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.drugId);
        dest.writeString(this.name);
        dest.writeString(this.genericName);
        dest.writeString(this.manufacturer);
        dest.writeFloat(this.unitPrice);
        dest.writeInt(this.quantity);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.usage);
        dest.writeString(this.dosage);
        dest.writeString(this.unit);
        dest.writeFloat(this.discount);
        dest.writeString(this.frequency);
        dest.writeString(this.days);
        dest.writeFloat(this.amount);
        dest.writeString(this.remark);
        dest.writeFloat(this.weight);
        dest.writeString(this.route);
        // Both flags are written as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.note);
        dest.writeInt(this.status);
        dest.writeInt(this.sequence);
        dest.writeInt(this.sortNo);
        dest.writeString(this.code);
        dest.writeString(this.dosageForm);
        dest.writeString(this.specification);
        dest.writeString(this.brand);
        dest.writeString(this.category);
        dest.writeString(this.supplier);
        dest.writeString(this.storage);
        dest.writeString(this.indication);
        dest.writeString(this.contraindication);
        dest.writeString(this.sideEffect);
        dest.writeString(this.interaction);
        dest.writeString(this.precaution);
        dest.writeString(this.origin);
        dest.writeString(this.approvalNo);
        dest.writeString(this.barcode);
        dest.writeString(this.packaging);
        dest.writeString(this.grade);
        dest.writeString(this.color);
        dest.writeString(this.shape);
        dest.writeString(this.pinyin);
        dest.writeString(this.batchNo);
        dest.writeString(this.expiryDate);
        dest.writeString(this.displayName);
        // A null extraInfo is written as a null entry and reads back as null.
        dest.writeParcelable(this.extraInfo, flags);
        dest.writeString(this.remarkExt);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.creator);
        dest.writeString(this.updater);
        dest.writeString(this.deptCode);
        // score and active follow deptCode here, matching the read order.
        dest.writeFloat(this.score);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.doseUnit);
        dest.writeString(this.group);
        dest.writeString(this.sample);
        dest.writeString(this.section);
        dest.writeString(this.runDept);
    }

    /**
     * The framework rebuilds beans through this object; createFromParcel uses the protected
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<DrugBean> CREATOR = new Creator<DrugBean>() {
        @Override
        public DrugBean createFromParcel(Parcel source) {
            return new DrugBean(source);
        }

        @Override
        public DrugBean[] newArray(int size) {
            return new DrugBean[size];
        }
    };
}
