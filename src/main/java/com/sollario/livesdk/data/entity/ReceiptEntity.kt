/*
 * Holds one purchase record's fields; only receiptId can be reassigned after construction, and, as
 * a plain class, instances compare by reference.
 */
package com.sollario.livesdk.data.entity

class ReceiptEntity(
        var receiptId: String,
        val orderId: String,
        val packageName: String,
        val productId: String,
        val purchaseTime: Long,
        val purchaseState: Int,
        val purchaseToken: String,
        val obfuscatedAccountId: String,
        val quantity: Int,
        val autoRenewing: Boolean,
        val acknowledged: Boolean
)
