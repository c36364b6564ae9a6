// Stand-in for the Baidu location SDK's Address (not served): the parts of a street address.
package com.baidu.location;

public class Address {
    public final String province;
    public final String city;
    public final String district;

    public Address(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
