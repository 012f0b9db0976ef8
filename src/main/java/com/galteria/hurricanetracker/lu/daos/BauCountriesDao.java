package com.galteria.hurricanetracker.lu.daos;

import java.util.List;

/**
 * A Java interface, so that Kotlin callers may use it as the bauCountries property while
 * AndroidBauCountriesDao overrides the get and set functions.
 */
public interface BauCountriesDao {
    List<String> getBauCountries();

    void setBauCountries(List<String> value);

    boolean getEnableOnInvalidCountry();

    void setEnableOnInvalidCountry(boolean value);
}
