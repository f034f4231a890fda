/*
 * Holds a Q card merchant's personal, address, employment and contact details as plain String
 * fields plus a list of contacts, with no parceling or validation. The contact list is the only
 * part with behaviour. getLinkMan1 and getLinkMan2 create it on first use as two blank contacts
 * tagged with relType "1" and "2", so callers can fill both contacts through those getters without
 * building the list. setLinkmans replaces that list wholesale, and getLinkmans returns whatever
 * list is current.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Q卡商户基本资料
 */
public class QCardMerchantInfoBean {
    private String careerType;//个人职业
    private String educationCode;//学历编号
    private String marry;//婚姻情况
    private String nation;//民族
    private String nationCode;//民族编号
    private String area;//地区，内
    private String areaCode;//地区编码，内
    private String city;//城市，内
    private String cityCode;//城市编码，内
    private String detailedAddress;//内，住址
    private String province;//省，内
    private String provinceCode;//省编号，内
    private String isLegalPerson;//是否法人
    private String companyArea;//公司地区
    private String companyAreaCode;
    private String companyCity;
    private String companyCityCode;
    private String companyPro;//公司省份
    private String companyProCode;
    private String companyAddr;//公司详细地址
    private String companyName;//家庭单位/个体工商户名称
    private String business;//所从事的行业
    private String hiredate;//进入现单位时间
    /**
     * Null until getLinkMan1, getLinkMan2 or setLinkmans assigns it, so getLinkmans returns null
     * before then.
     */
    private List<LinkmanBean> linkmans;

    public String getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getBusiness() {
        return business;
    }

    public String getCareerType() {
        return careerType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public String getCompanyArea() {
        return companyArea;
    }

    public String getCompanyAreaCode() {
        return companyAreaCode;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public String getCompanyCityCode() {
        return companyCityCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPro() {
        return companyPro;
    }

    public String getCompanyProCode() {
        return companyProCode;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getEducationCode() {
        return educationCode;
    }

    public String getHiredate() {
        return hiredate;
    }

    public String getIsLegalPerson() {
        return isLegalPerson;
    }

    public String getMarry() {
        return marry;
    }

    public String getNation() {
        return nation;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public void setCompanyArea(String companyArea) {
        this.companyArea = companyArea;
    }

    public void setCompanyAreaCode(String companyAreaCode) {
        this.companyAreaCode = companyAreaCode;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public void setCompanyCityCode(String companyCityCode) {
        this.companyCityCode = companyCityCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPro(String companyPro) {
        this.companyPro = companyPro;
    }

    public void setCompanyProCode(String companyProCode) {
        this.companyProCode = companyProCode;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setEducationCode(String educationCode) {
        this.educationCode = educationCode;
    }

    public void setHiredate(String hiredate) {
        this.hiredate = hiredate;
    }

    public void setIsLegalPerson(String isLegalPerson) {
        this.isLegalPerson = isLegalPerson;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * When linkmans is null, builds a new two-entry list with relType "1" at index 0 and "2" at
     * index 1, then returns index 0. The list is kept, so later calls return the same object and
     * edits made through it stay in linkmans. A list passed to setLinkmans is not checked: if it
     * is empty, get(0) throws IndexOutOfBoundsException.
     */
    public LinkmanBean getLinkMan1() {
        if (this.linkmans == null) {
            this.linkmans = new ArrayList<>();
            this.linkmans.add(new LinkmanBean());
            this.linkmans.add(new LinkmanBean());
            this.linkmans.get(0).setRelType("1");
            this.linkmans.get(1).setRelType("2");
        }
        return this.linkmans.get(0);
    }

    /**
     * Repeats getLinkMan1's setup, so either getter may run first and both use one shared list;
     * this one returns index 1. A list from setLinkmans with fewer than two entries makes get(1)
     * throw IndexOutOfBoundsException, and relType on supplied entries is not reassigned.
     */
    public LinkmanBean getLinkMan2() {
        if (this.linkmans == null) {
            this.linkmans = new ArrayList<>();
            this.linkmans.add(new LinkmanBean());
            this.linkmans.add(new LinkmanBean());
            this.linkmans.get(0).setRelType("1");
            this.linkmans.get(1).setRelType("2");
        }
        return this.linkmans.get(1);
    }

    /**
     * Returns the field itself, not a copy, so changes to the returned list change this bean. It
     * is null if neither lazy getter nor the setter has run.
     */
    public List<LinkmanBean> getLinkmans() {
        return linkmans;
    }

    /**
     * Replaces the list, including one built by the lazy getters. Passing null makes the next
     * getLinkMan1 or getLinkMan2 call rebuild the two default entries.
     */
    public void setLinkmans(List<LinkmanBean> linkmans) {
        this.linkmans = linkmans;
    }

    /**
     * 联系人信息
     */
    public class LinkmanBean {
        /**
         * LinkmanBean is an inner, non-static class, so each instance is bound to an enclosing
         * QCardMerchantInfoBean. The lazy getters create theirs with new LinkmanBean() on this,
         * and outside code needs an outer instance to create one.
         */
        private String name;
        private String mobile;
        private String relationship;//联系人关系
        private String relType;//联系人类型（1：联系人1，2：联系人2）

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getRelType() {
            return relType;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelType(String relType) {
            this.relType = relType;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }
    }
}
