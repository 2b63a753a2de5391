/*
 * Holds one integer constant, SUBSCRIPTION_RESTORE, readable without an instance.
 */
package com.sollario.container.manager.payments

class PurchaseConsts {
    companion object {
        const val SUBSCRIPTION_RESTORE = 52431
    }
}
