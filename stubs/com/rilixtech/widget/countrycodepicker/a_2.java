package com.rilixtech.widget.countrycodepicker;

/** Stand-in for the country-code picker's Country: the selected region's calling code. */
public class a_2 {

    private final String phoneCode;

    a_2(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /** getPhoneCode(): the calling code, digits only. */
    public String c() {
        return phoneCode;
    }
}
