package com.rilixtech.widget.countrycodepicker;

/** Stand-in for the country-code picker's Country: the selected region's calling code. */
public class Country {

    private final String phoneCode;

    Country(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /** The calling code, digits only. */
    public String getPhoneCode() {
        return phoneCode;
    }
}
