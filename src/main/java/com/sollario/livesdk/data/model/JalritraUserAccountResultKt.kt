package com.sollario.livesdk.data.model

/**
 * Gets all the entitlements for a jalritra user
 */
public fun JalritraUserAccountResult.getUserEntitlements(): List<String> {
    var entitlements: List<String> = emptyList()
    // A null link in either chain adds nothing. Example: subscriptions giving [a, b] plus a
    // membership giving [b] return [a, b].
    data?.subscriptions?.forEach {
        entitlements = entitlements + (it?.plan?.product?.entitlements?.filterNotNull() ?: emptyList())
    }
    data?.memberships?.forEach {
        // Memberships reach entitlements one level deeper, through their own subscription.
        entitlements = entitlements + (it?.subscription?.plan?.product?.entitlements?.filterNotNull() ?: emptyList())
    }
    if(entitlements.isNullOrEmpty()) return emptyList()
    //Return only distinct values
    return entitlements.distinct()
}
