/*
 * Serializable record for one fuel station. It holds identity, name, address and coordinates,
 * distance, business hours, region codes, an invoice flag, logos, tag groups and two price lists.
 * gasTypeName turns the numeric gasType into a fixed display label; every other member only stores
 * or returns a value.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

public class Oiling implements Serializable {
    /**
     * Starts at 0, a code gasTypeName has no case for, so a station whose type is never set shows
     * an empty label.
     */
    private int gasType = 0;
    private String gasId;
    /**
     * Distance is kept as a String, so it must be parsed before stations can be sorted by it.
     */
    private String distance;
    /**
     * The region codes and isInvoice are primitive ints, so a missing value reads as 0 and can't
     * be told apart from a real 0.
     */
    private int cityCode;
    private int isInvoice;
    private int countyCode;
    /**
     * The station's own name, stored as received and separate from the label that gasTypeName
     * derives from gasType.
     */
    private String gasName;
    private int provinceCode;
    private String gasLogoBig;
    private String gasAddress;
    private String gasLogoSmall;
    private String businessHours;
    /**
     * Despite its name this is a List of OilLabel objects, not a map, and each OilLabel carries
     * its own four tag lists.
     */
    private List<OilLabel> labelMap;
    /**
     * These boxed Double coordinates stay null when absent, so callers must check them before
     * unboxing.
     */
    private Double gasAddressLongitude;
    private Double gasAddressLatitude;
    /**
     * Two separate OilPrice lists are kept with no link between them; setting one never touches
     * the other.
     */
    private List<OilPrice> oilPriceList;
    private List<OilPrice> oilPriceRealList;

    /**
     * Matches gasType against a fixed table and returns that label. Any code without a case, such
     * as 0, 1, 6 or 12, falls through and returns an empty string. Codes 14 and 21 both map to the
     * same label, so the label alone can't recover the code. A new station type needs a new case
     * here.
     */
    public String gasTypeName() {
        String result = "";
        switch (gasType) {
            case 2: result = "品牌优选"; break;
            case 3: result = "壳牌"; break;
            case 4: result = "其他"; break;
            case 5: result = "中国海油"; break;
            case 7: result = "中国国际能源"; break;
            case 8: result = "强林石化"; break;
            case 9: result = "中图能源"; break;
            case 10: result = "和顺石油"; break;
            case 11: result = "众诚连锁"; break;
            case 13: result = "中石化"; break;
            case 14: result = "大桥石化"; break;
            case 15: result = "马家联合"; break;
            case 16: result = "新华联合"; break;
            case 17: result = "润海石油"; break;
            case 18: result = "山东石化"; break;
            case 19: result = "中海新能源"; break;
            case 20: result = "海源发"; break;
            case 21: result = "大桥石化"; break;
            case 22: result = "庆云港庆石油"; break;
            case 23: result = "京博石化"; break;
            case 24: result = "灞通石化"; break;
            case 25: result = "中胜石油"; break;
            case 26: result = "九车能源"; break;
            case 27: result = "江苏高速石油"; break;
            case 28: result = "美福石油"; break;
            case 29: result = "安邦石油"; break;
            case 30: result = "东明石化"; break;
            case 31: result = "高胜石油"; break;
            case 32: result = "公交石油"; break;
            case 33: result = "广建石油"; break;
            case 34: result = "国储石油"; break;
            case 35: result = "吉星石油"; break;
            case 36: result = "加德士"; break;
            case 37: result = "交建国储"; break;
            case 38: result = "金盾石化"; break;
            case 39: result = "金联石油"; break;
            case 40: result = "美孚伦石油"; break;
            case 41: result = "石化服务区"; break;
            case 42: result = "苏油石化"; break;
            case 43: result = "湘中石油"; break;
            case 44: result = "亚孚石化"; break;
            case 45: result = "悦孚石化"; break;
            case 46: result = "粤运能源"; break;
            case 47: result = "云岭石化"; break;
            case 48: result = "中国航油"; break;
            case 49: result = "中燃石化"; break;
            case 50: result = "中源连锁"; break;
            case 51: result = "中正石油"; break;
            case 52: result = "重庆国储"; break;
            case 53: result = "中航石油"; break;
            case 54: result = "亚立石化"; break;
        }
        return result;
    }

    public List<OilPrice> getOilPriceRealList() {
        return oilPriceRealList;
    }

    public void setOilPriceRealList(List<OilPrice> oilPriceRealList) {
        this.oilPriceRealList = oilPriceRealList;
    }

    /**
     * Setting gasType changes what gasTypeName returns on its next call, since the label is
     * computed on each call and not stored.
     */
    public int getGasType() {
        return gasType;
    }

    public void setGasType(int gasType) {
        this.gasType = gasType;
    }

    public String getGasId() {
        return gasId;
    }

    public void setGasId(String gasId) {
        this.gasId = gasId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public int getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(int isInvoice) {
        this.isInvoice = isInvoice;
    }

    public int getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(int countyCode) {
        this.countyCode = countyCode;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getGasLogoBig() {
        return gasLogoBig;
    }

    public void setGasLogoBig(String gasLogoBig) {
        this.gasLogoBig = gasLogoBig;
    }

    public String getGasAddress() {
        return gasAddress;
    }

    public void setGasAddress(String gasAddress) {
        this.gasAddress = gasAddress;
    }

    public String getGasLogoSmall() {
        return gasLogoSmall;
    }

    public void setGasLogoSmall(String gasLogoSmall) {
        this.gasLogoSmall = gasLogoSmall;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public List<OilLabel> getLabelMap() {
        return labelMap;
    }

    public void setLabelMap(List<OilLabel> labelMap) {
        this.labelMap = labelMap;
    }

    public Double getGasAddressLongitude() {
        return gasAddressLongitude;
    }

    public void setGasAddressLongitude(Double gasAddressLongitude) {
        this.gasAddressLongitude = gasAddressLongitude;
    }

    public Double getGasAddressLatitude() {
        return gasAddressLatitude;
    }

    public void setGasAddressLatitude(Double gasAddressLatitude) {
        this.gasAddressLatitude = gasAddressLatitude;
    }

    public List<OilPrice> getOilPriceList() {
        return oilPriceList;
    }

    public void setOilPriceList(List<OilPrice> oilPriceList) {
        this.oilPriceList = oilPriceList;
    }
}
