/*
 * Keeps the app's user id behind an interface; null means none is set.
 */
package com.galteria.hurricanetracker.lu.initialization

interface ProviderUserIdDao {
    var providerUserId: String?
}
