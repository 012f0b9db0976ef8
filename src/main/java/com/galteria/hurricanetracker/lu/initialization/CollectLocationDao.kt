package com.galteria.hurricanetracker.lu.initialization

/**
 * The server's locationCollectionEnabled flag.
 */
interface CollectLocationDao {
    var shouldCollectLocation: Boolean
}
