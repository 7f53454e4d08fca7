/*
 * Holds string pairs of a *Name and an *Id or *Str value for province, city, logo, branch, price,
 * carAge, let, kilometre, type and sort, plus list_type and keyword. All fields are public and
 * start as null, and there is no logic beyond toString.
 */
package com.ralvilia.buyers.model;

public class BannerModel {

    /**
     * The pairs are not kept in step by the class, so setting provinceId leaves provinceName as it
     * was.
     */
    public String provinceName;
    public String provinceId;
    public String cityName;
    public String cityId;
    public String logoId;
    public String logoName;
    public String branchId;
    public String branchName;
    public String priceName;
    public String priceStr;
    public String carAgeName;
    public String carAgeStr;
    public String letId;
    public String letName;
    public String kilometreName;
    public String kilometreStr;
    public String typeName;
    public String typeStr;
    public String sortName;
    public String sortStr;

    /**
     * list_type uses underscore naming, unlike the other fields, and has no paired name field.
     */
    public String list_type;
    public String keyword;

    @Override
    public String toString() {
        // Wraps every value in single quotes, so a null field prints as 'null' inside quotes.
        return "BannerModel{" +
                "provinceName='" + provinceName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityId='" + cityId + '\'' +
                ", logoId='" + logoId + '\'' +
                ", logoName='" + logoName + '\'' +
                ", branchId='" + branchId + '\'' +
                ", branchName='" + branchName + '\'' +
                ", priceName='" + priceName + '\'' +
                ", priceStr='" + priceStr + '\'' +
                ", carAgeName='" + carAgeName + '\'' +
                ", carAgeStr='" + carAgeStr + '\'' +
                ", letId='" + letId + '\'' +
                ", letName='" + letName + '\'' +
                ", kilometreName='" + kilometreName + '\'' +
                ", kilometreStr='" + kilometreStr + '\'' +
                ", typeName='" + typeName + '\'' +
                ", typeStr='" + typeStr + '\'' +
                ", sortName='" + sortName + '\'' +
                ", sortStr='" + sortStr + '\'' +
                ", list_type='" + list_type + '\'' +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
