/*
 * Plain holder pairing a region's display name with its phone code, kept in public fields and also
 * reachable through matching getters and setters.
 */
package com.dravinix.up.login;

public class AreaData {
    public String CountryName; //地区名称
    public String countPhoneCode;//地区号码

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getCountPhoneCode() {
        return countPhoneCode;
    }

    public void setCountPhoneCode(String countPhoneCode) {
        this.countPhoneCode = countPhoneCode;
    }
}
