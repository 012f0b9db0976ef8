package com.galteria.hurricanetracker.lu

/**
 * Element-wise equality of two lists, in order.
 */
fun <T> deepEquals(first: List<T>, second: List<T>): Boolean {
    return first.size == second.size && first.indices.all { first[it] == second[it] }
}
