/*
 * Room implementation of LastLocationsDao; it only keeps the database, since the interface
 * declares no queries to run.
 */
package com.galteria.hurricanetracker.lu.db.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class LastLocationsDao_Impl implements LastLocationsDao {
  private final RoomDatabase __db;

  public LastLocationsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }
}
