package com.galteria.hurricanetracker.lu.location

/** A shell, kept for its construction in Initializer. */
class AndroidVisitLocationProvider
