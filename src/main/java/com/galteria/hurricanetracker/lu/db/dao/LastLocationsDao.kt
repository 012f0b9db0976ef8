/*
 * Room DAO behind LcsDatabase's lastLocationDao; it declares no queries.
 */
package com.galteria.hurricanetracker.lu.db.dao

import androidx.room.Dao

@Dao
interface LastLocationsDao
