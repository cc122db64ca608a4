package cn.drabevex.android.user.address;

/**
 * One address as the server returns it. Type 1 is a physical address with receiver, phone and
 * area; type 2 a virtual account holding a title and the detail text.
 */
public class Address {

    private String addressId;
    private int addressType;
    /**
     * Used by type 2 addresses, per the type rule above.
     */
    private String title;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    /**
     * The detail line: street detail for type 1, the account detail text for type 2.
     */
    private String address;

    public String getAddressId() {
        return addressId;
    }

    public int getAddressType() {
        return addressType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
