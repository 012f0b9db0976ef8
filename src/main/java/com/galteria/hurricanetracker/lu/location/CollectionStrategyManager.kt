package com.galteria.hurricanetracker.lu.location

/** A shell, kept for its construction in Initializer. */
@Suppress("UNUSED_PARAMETER")
class CollectionStrategyManager(visitManager: VisitManager, transitManager: TransitManager)
