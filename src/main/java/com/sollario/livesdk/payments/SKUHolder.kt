/*
 * Turns product listings from four sources (Google Play SkuDetails, Google Play ProductDetails,
 * Amazon Product and ConfigProduct) into one holder of display strings. Each constructor copies
 * the matching source fields straight across. For ProductDetails, the companion helpers choose
 * which offer supplies the price. The ProductDetails and ConfigProduct paths turn a missing price
 * into an empty string rather than null.
 */
package com.sollario.livesdk.payments

import com.amazon.device.iap.model.Product
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.sollario.livesdk.data.model.ConfigProduct

/**
 * This holds SKU details data (title; price; etc) for each in-app product added to Google/Amazon.
 */
class SKUHolder {
    var type: String? = null
    var sku: String? = null
    var title: String? = null
    var description: String? = null
    var price: String? = null
    var introductoryPrice: String? = null

    constructor(details: SkuDetails) {
        this.type =  details.type
        this.sku = details.sku
        this.title = details.title
        this.description = details.description
        this.price = details.price
        this.introductoryPrice = details.introductoryPrice
    }

    constructor(details: ProductDetails) {
        this.type =  details.productType
        this.sku = details.productId
        this.title = details.title
        this.description = details.description
        this.price = priceFromProductDetails(details)
        this.introductoryPrice = introductoryPriceFromProductDetails(details)
    }

    /**
     * The regular price is reused as the introductory price, and the type is the name of the
     * product type enum constant.
     */
    constructor(product: Product) {
        this.type =  product.productType.name
        this.sku = product.sku
        this.title = product.title
        this.description = product.description
        this.price = product.price
        this.introductoryPrice = product.price
    }

    /**
     * The type is left empty, and only the first plan's formatted amount is read, for both prices;
     * a null plans list or amount gives an empty string.
     */
    constructor(product: ConfigProduct) {
        this.type =  ""
        this.sku = product.nameInternal
        this.title = product.name
        this.description = product.name
        this.price = product.plans?.get(0)?.amountFormatted ?: ""
        this.introductoryPrice = product.plans?.get(0)?.amountFormatted ?: ""
    }

    companion object {
        /**
         * Gives the one-time offer's formatted price only when the product also has at least one
         * subscription offer; in every other case it returns an empty string.
         */
        fun introductoryPriceFromProductDetails(productDetails: ProductDetails): String {
            if(!productDetails.subscriptionOfferDetails.isNullOrEmpty()){
                if(productDetails.oneTimePurchaseOfferDetails != null){
                    return productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                }
            }
            return ""
        }

        /**
         * Prefers the first pricing phase of the first subscription offer, so offer phases "$0.99"
         * then "$4.99" give "$0.99". An empty phase list falls through to the one-time offer, for
         * example "$2.00", and with neither the result is an empty string.
         */
        fun priceFromProductDetails(productDetails: ProductDetails): String {
            if(!productDetails.subscriptionOfferDetails.isNullOrEmpty()){
                if(productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.isNotEmpty() == true){
                    return productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
                }
            }
            if(productDetails.oneTimePurchaseOfferDetails != null){
                return productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            }
            return ""
        }
    }
}
