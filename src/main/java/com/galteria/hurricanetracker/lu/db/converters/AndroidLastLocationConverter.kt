/*
 * An empty class that declares no members, state or behavior.
 */
package com.galteria.hurricanetracker.lu.db.converters

class AndroidLastLocationConverter
