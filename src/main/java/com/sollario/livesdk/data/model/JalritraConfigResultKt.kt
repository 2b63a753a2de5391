package com.sollario.livesdk.data.model

/**
 * Gets all the products from the configuration of the SDK
 */
public fun JalritraConfigResult.getProductList(): List<ConfigProduct> {
    // A null at either level gives an empty list, so callers never receive null.
    return data?.data?.products ?: emptyList()
}
