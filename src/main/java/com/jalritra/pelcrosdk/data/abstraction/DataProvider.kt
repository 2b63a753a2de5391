/*
 * Holds one readable and writable value of type T, exposed as data.
 */
package com.jalritra.pelcrosdk.data.abstraction

interface DataProvider<T> {
    var data: T
}
