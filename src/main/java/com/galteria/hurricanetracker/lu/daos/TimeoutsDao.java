package com.galteria.hurricanetracker.lu.daos;

/**
 * Timeouts in seconds. A Java interface, so callers may use both the getters and the properties.
 */
public interface TimeoutsDao {
    int getDataTimeout();

    void setDataTimeout(int value);

    int getLoginTimeout();

    void setLoginTimeout(int value);

    int getInitSemaphoreTimeoutInSeconds();

    void setInitSemaphoreTimeoutInSeconds(int value);

    int getRunningCodeTimeoutInSeconds();

    void setRunningCodeTimeoutInSeconds(int value);
}
