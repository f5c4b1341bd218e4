package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the rilixtech CountryCodePicker view: shows the selected country ("TR +90"), and a tap
 * opens a list of the regions libphonenumber knows. Calling codes come from libphonenumber.
 * The first country is the device locale's country.
 */
public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {

        void onCountrySelected(Country selectedCountry);
    }

    private final PhoneNumberUtil phoneUtil;
    private Country selectedCountry;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        phoneUtil = PhoneNumberUtil.createInstance(context);
        setCountryForNameCode(getDefaultCountryNameCode());
        setOnClickListener(v -> showCountries());
    }

    /** The library's phone-number auto-format switch; no formatting is done here. */
    public void enablePhoneAutoFormatter(boolean enable) {
    }

    /** Registers the phone-number field for the library's formatting; no formatting is done here. */
    public void registerPhoneNumberTextView(TextView phoneNumberView) {
    }

    public String getDefaultCountryNameCode() {
        return getResources().getConfiguration().locale.getCountry();
    }

    /** Selects the region (e.g. "TR"); an unknown region leaves the selection as it was. */
    public void setCountryForNameCode(String nameCode) {
        int code = phoneUtil.getCountryCodeForRegion(nameCode);
        if (code == 0) {
            return;
        }
        selectedCountry = new Country(String.valueOf(code));
        setText(nameCode + " +" + code);
        if (listener != null) {
            listener.onCountrySelected(selectedCountry);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    /** The selected calling code, digits only (e.g. "90"). */
    public String getSelectedCountryCode() {
        return selectedCountry == null ? null : selectedCountry.getPhoneCode();
    }

    private void showCountries() {
        final List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions);
        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = regions.get(i) + " +" + phoneUtil.getCountryCodeForRegion(regions.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, (dialog, which) -> setCountryForNameCode(regions.get(which)))
                .show();
    }
}
