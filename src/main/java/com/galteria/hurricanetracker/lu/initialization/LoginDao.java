package com.galteria.hurricanetracker.lu.initialization;

/**
 * A Java interface, so callers may use both the getters and the properties.
 */
public interface LoginDao {
    long getLoginDataExpirationSeconds();

    void setLoginDataExpirationSeconds(long value);

    long getLastLoginTime();

    void setLastLoginTime(long value);
}
