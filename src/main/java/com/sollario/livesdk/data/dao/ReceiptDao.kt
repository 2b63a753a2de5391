package com.sollario.livesdk.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollario.livesdk.data.entity.ReceiptEntity

/**
 * ReceiptDao provides database access for purchase receipt data.
 *
 * This interface handles all CRUD operations for [ReceiptEntity]
 * using Room's @Dao annotation and suspending functions for coroutine support.
 */
@Dao
interface ReceiptDao {

    /**
     * Inserts a purchase receipt into the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReceipt(receiptEntity: ReceiptEntity)

    /**
     * Retrieves a receipt by its purchase UID.
     */
    @Query("SELECT * FROM receiptentity WHERE purchaseUid LIKE :receiptId")
    fun getReceipt(receiptId: String?): ReceiptEntity?

    /**
     * Retrieves all receipts from the database.
     */
    @Query("SELECT * FROM receiptentity")
    fun getReceipts(): List<ReceiptEntity>?

}
