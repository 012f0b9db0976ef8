/*
 * Pairs a list of items with a created-since-last-upload count, which defaults to one.
 */
package com.galteria.hurricanetracker.lu.network.dto

class DataPackage<T>(val data: List<T>, val numOfCreatedSinceLastUpload: Int = 1)
