/*
 * Builds, on first use, the list of countries the phone-number library supports, each with its ISO
 * region code, English country name and plus-prefixed calling code, sorted by name ignoring case.
 * getAll is synchronized and caches the list in a static field, so the library's region table is
 * read only once and every later call returns the same unmodifiable list.
 */
package model;

import com.evrorex.edzter.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A country of the phone-number pickers: ISO code, display name and dial code (from
 * libphonenumber's region table), sorted by name.
 */
public class Country implements Comparable<Country> {

    private static List<Country> all;

    private final String code;
    private final String name;
    private final String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public static synchronized List<Country> getAll() {
        if (all == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                // An empty language gives a locale naming only the region, so for "IN" the name is
                // "India" and getCountryCodeForRegion gives 91, stored as "+91".
                list.add(new Country(region, new Locale("", region).getDisplayCountry(Locale.ENGLISH),
                        "+" + util.getCountryCodeForRegion(region)));
            }
            Collections.sort(list);
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    public static List<Country> getCountries() {
        return getAll();
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the ISO region code, the same value as getCode, not the dial code.
     */
    public String getCountryCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * Every country returns this same drawable.
     */
    public int getFlagResId() {
        return R.drawable.ic_country_flag;
    }

    @Override
    public int compareTo(Country other) {
        return name.compareToIgnoreCase(other.name);
    }
}
