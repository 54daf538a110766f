// Stand-in for the AMap SDK RegeocodeAddress (AMap's geocoding servers can't be reached here):
// the district of the app's districts asset that a point lies nearest to.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province, city, cityCode, district, adCode;

    RegeocodeAddress(String province, String city, String cityCode, String district, String adCode) {
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
    }

    public String getFormatAddress() {
        return province + (city.equals(province) ? "" : city) + district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
