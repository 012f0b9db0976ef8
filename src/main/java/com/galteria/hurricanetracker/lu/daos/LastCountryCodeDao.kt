/*
 * Pairs the last country code, which is nullable, with its timestamp.
 */
package com.galteria.hurricanetracker.lu.daos

interface LastCountryCodeDao {
    var lastCountryCodeTime: Long
    var lastCountryCode: String?
}
