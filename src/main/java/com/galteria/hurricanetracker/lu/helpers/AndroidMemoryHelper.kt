package com.galteria.hurricanetracker.lu.helpers

/** A shell, kept for its construction in Initializer. */
class AndroidMemoryHelper
