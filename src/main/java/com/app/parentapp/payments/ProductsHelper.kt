/*
 * Builds a platform-specific product endpoint url, downloads and parses the product feed, and then
 * asks the store's billing manager which of the listed SKUs really exist, collecting the matches
 * in mProductMap. setup must run first because it stores the url. Control then passes to
 * downloadAvailableItems, then to parseAvailableItems, then to the public verifyProducts, which
 * splits long SKU lists into batches of 20. The protected verifyProducts queries one batch at a
 * time, and each store callback either pops the next batch or calls complete on the stored
 * listener. mProductsListener, mProcessStack and mCurrentProcessList are the state shared along
 * this chain.
 */
package com.app.parentapp.payments

import android.content.Context
import android.text.TextUtils
import com.amazon.device.iap.model.Product
import com.android.billingclient.api.BillingClient
import com.app.parentapp.R
import com.sollario.livesdk.payments.IProductsHelper
import com.sollario.livesdk.payments.ProductEndpointResponse
import com.sollario.livesdk.payments.SKUHolder
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.BasicParser
import com.sollario.reader_sdk.component.parser.IParser
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners.CompleteFailedListener
import java.util.Stack

/**
 * The billing manager's runtime type picks the store path. A PS_AmazonBillingManager uses the
 * Amazon calls, and anything else, including null, is cast to PS_GoogleBillingManager, so a null
 * or other manager throws at that cast and ends in the calling method's catch block.
 */
open class ProductsHelper(
    protected val mContext: Context,
    protected val mReaderManager: IReaderManager,
    protected val mBillingManager: PS_BillingManager?
) : IProductsHelper {

    /**
     * Endpoint url built by setup; it stays null until setup succeeds, and downloadAvailableItems
     * requests nothing while it is null.
     */
    protected var mUrlsIapProductsList: String? = null
    /**
     * Listener stored by the public verifyProducts; it is called once the last batch finishes, or
     * from the batch method's catch block.
     */
    protected var mProductsListener: CompleteFailedListener? = null
    /**
     * Result of the most recent parse; each parse overwrites it, even with null when parsing
     * yields nothing.
     */
    protected var mProductResponse: ProductEndpointResponse? = null
    /**
     * Products the store confirmed, keyed by the SKU as the store returns it; a later product with
     * the same SKU replaces the earlier one.
     */
    var mProductMap: HashMap<String, SKUHolder> = hashMapOf()

    /**
     * The batch most recently sent to the store; removeBrokenSkus works only on this batch.
     */
    protected var mCurrentProcessList: ArrayList<String>?= null
    /**
     * Batches still waiting to be queried; created only when a list of 20 or more SKUs is split,
     * and reduced by one pop per finished query.
     */
    protected var mProcessStack: Stack<ArrayList<String>>?=null

    override fun setup(listener: CompleteFailedListener?) {
        try {
            var _urlPattern = mContext.getString(R.string.urls_products_platformEndpoint)
            val _bundleId = mContext.packageName
            // Both placeholders are filled: the package name, and "android" on Google devices or
            // "kindle" otherwise.
            _urlPattern = _urlPattern.replace("{{BUNDLEID}}", _bundleId)
                .replace("{{PLATFORM}}", if(DeviceUtils.isGoogle()) "android" else "kindle")
            mUrlsIapProductsList = _urlPattern
            // The download starts only after the url is stored, because downloadAvailableItems
            // reads it from the field.
            downloadAvailableItems(listener)
        } catch (e: Throwable) {

            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
            listener?.failed()
        }
    }

    override fun verifyProducts(orderNumbers: ArrayList<String>, productsDone : CompleteFailedListener?){
        try {
             this.mProductsListener = productsDone

            // Lists of 20 or more SKUs are split into batches; 19 or fewer go to the store in a
            // single query.
            if(orderNumbers.size > 19)
            {
                // Split the SKUs into batches and queue them for processing
                mProcessStack = Stack()
                var _tempList: ArrayList<String>  = ArrayList()
                val _fullSkuList = Stack<String>()
                _fullSkuList.addAll(orderNumbers)

                // Popping reverses the input order. Each time the working list reaches 20 it is
                // pushed as a batch and a new list is started, so 45 SKUs give batches of 20, 20
                // and then the remaining 5.
                while(_fullSkuList.empty()
                        .not())
                {
                    val _sku = _fullSkuList.pop()
                    _tempList.add(_sku)

                    if(_tempList.size >  19)
                    {
                        _tempList.trimToSize()
                        mProcessStack?.add(_tempList)
                        _tempList = ArrayList()
                    }
                }

                _tempList.trimToSize()
                // The remainder is pushed last, so it is the first batch popped and queried; with
                // 45 SKUs the batch of 5 goes out first and the two batches of 20 follow from the
                // callbacks.
                mProcessStack?.add(_tempList)
                verifyProducts(mProcessStack?.pop())
            }else{
                //Option to go direct
                verifyProducts(orderNumbers)
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
        }
    }

    protected fun addToProductMap(productUnlock: SKUHolder){
        try {
            val _sku = productUnlock.sku
            // A SKUHolder without a SKU is not stored.
            if(_sku != null){
                mProductMap[_sku] = productUnlock
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
        }
    }

    /**
     * Queries one batch and chains to the next. Each callback records the matches, then pops and
     * queries the next batch, so only one store query is outstanding at a time. A null list sends
     * nothing and calls no listener.
     */
    protected fun verifyProducts(orderNumbers: ArrayList<String>?){
        try{
            mCurrentProcessList =    orderNumbers
            val processList = mCurrentProcessList
            if(processList != null){
                if(mBillingManager is PS_AmazonBillingManager){
                    mBillingManager
                        .getSkuProductList(orderNumbers) { skuCollection: MutableMap<String, Product> ->
                            try {
                                // A copy of the batch is scanned, and each returned Amazon product
                                // is kept only if its SKU equals a requested one, ignoring case.
                                val _currentProcessing = ArrayList(processList)
                                for (skuMapItem in skuCollection.values) {
                                    var productMatched = false
                                    for (item in _currentProcessing) {
                                        if (skuMapItem.sku.equals(item, ignoreCase = true)) {
                                            productMatched = true
                                        }
                                    }
                                    if (productMatched) {
                                        addToProductMap(SKUHolder(skuMapItem))
                                    }
                                }

                                // Whether or not matches were found, an empty or absent stack
                                // means this was the last batch, and the stored listener is told
                                // complete.
                                if(mProcessStack != null && mProcessStack!!.isEmpty()
                                        .not()){
                                    //Process
                                    verifyProducts(mProcessStack?.pop())
                                }else{
                                    //Finished
                                    if(mProductsListener != null){
                                        mProductsListener?.complete()
                                    }
                                }

                            } catch (e: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName, e))
                            }
                        }
                }else{
                    (mBillingManager as PS_GoogleBillingManager).googlePurchaseHelper.queryProducts(orderNumbers
                    ) { skuDetailsResult, productsList ->
                        try {
                            // A non-OK response code or an empty result adds nothing for this
                            // batch. The chain still moves on to the next batch below, so one
                            // failed query does not stop the rest.
                            if (skuDetailsResult == BillingClient.BillingResponseCode.OK) {
                                if(productsList != null && productsList.isEmpty()
                                        .not()){
                                    val _currentProcessing = ArrayList(processList)
                                    for (skuMapItem in productsList) {
                                        var productMatched = false
                                        for (item in _currentProcessing) {
                                            if (skuMapItem.productId.equals(item, ignoreCase = true)) {
                                                productMatched = true
                                            }
                                        }
                                        if (productMatched) {
                                            addToProductMap(SKUHolder(skuMapItem))
                                        }
                                    }
                                }
                            }

                            if(mProcessStack != null && mProcessStack!!.isEmpty()
                                    .not()){
                                //Process
                                verifyProducts(mProcessStack?.pop())
                            }else{
                                //Finished
                                if(mProductsListener != null){
                                    mProductsListener?.complete()
                                }
                            }
                        } catch (e: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                                javaClass.simpleName, e))
                        }
                    }
                }
            }
        }catch (e: Throwable) {
            // Failures while starting a query, such as the cast of a null or non-Google manager,
            // still end the flow with complete rather than failed.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
            if(mProductsListener != null){
                mProductsListener?.complete()
            }
        }
    }

    /**
     * Drops the given SKUs, matched ignoring case, from the current batch and from mProductMap.
     * Matches are gathered first and removed afterwards, so the batch list is not changed while it
     * is being iterated. If there is no current batch, the map is left untouched as well.
     */
    protected fun removeBrokenSkus(brokenSkus: ArrayList<String>){
        try {
            val _processList = mCurrentProcessList
            if(_processList != null){
                if(_processList.size > 0){

                    //Get items to remove
                    val _removeList = ArrayList<String>()
                    for(itemRemove in brokenSkus){

                        for(item in _processList){
                            if(item.equals(itemRemove, true)){
                                _removeList.add(item)
                            }
                        }
                    }

                    mCurrentProcessList?.removeAll(_removeList.toSet())
                }

                //Remove broken ids where needed
                for(itemRemove in brokenSkus){
                    // Map keys are matched ignoring case, like the list above.
                    mProductMap.keys.removeAll { it.equals(itemRemove, true) }
                }
            }

        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
        }
    }

    override fun verifyPurchases(context: Context?, listener: CompleteFailedListener?) {
        try{
            if(mBillingManager is PS_AmazonBillingManager){
                // Amazon managers always end in failed: the thrown exception is caught below,
                // printed, and passed on to the listener.
                throw(Exception("Checking existing Amazon purchases is not supported"))
            }else{
                (mBillingManager as PS_GoogleBillingManager).googlePurchaseHelper
                    .updateSubscriptions(listener)
            }
        }catch (e: Throwable) {
            e.printStackTrace()
            listener?.failed()
        }
    }

    /**
     * Fetches the available products from the stored url endpoint.
     */
    override fun downloadAvailableItems(listener: CompleteFailedListener?) {
        try{
            val _url = mUrlsIapProductsList
            if(_url != null){
                // The delivered feed goes to parseAvailableItems and a feed failure is passed on
                // as failed; if the content manager is null, no request is made and the listener
                // is not called.
                mReaderManager.contentManager?.getFeed(_url, object: IContentManager.IContentListener<Feed>{
                    override fun deliverContent(content: Feed?) {
                        try{
                            parseAvailableItems(content, listener)
                        }catch (e: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
                            listener?.failed()
                        }
                    }

                    override fun failed(ex: ContentException?) {
                        listener?.failed()
                    }
                })
            }
        }catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                javaClass.simpleName, e))
            listener?.failed()
        }
    }

    override fun parseAvailableItems(content: Feed?, listener: CompleteFailedListener?) {
        try{
            // Missing or empty feed content reports failed to the listener.
            if(content == null){
                //Checks / Validation
                listener?.failed()
            }else if(content.content == null
                || TextUtils.isEmpty(content.content)){
                //Checks / Validation
                listener?.failed()
            }else{
                // The parser is cast unchecked to IParser<ProductEndpointResponse>. A null parser
                // manager or parse result reports failed to the listener.
                mProductResponse = mReaderManager.parserManager?.parse(getAvailableItemParser() as IParser<ProductEndpointResponse>,
                    content.content, null)

                // A response without a flat id list completes at once. Otherwise a copy of the ids
                // is verified with the same listener, which then hears complete only after the
                // last batch.
                if(mProductResponse != null){
                    if(mProductResponse!!.flatIdList != null){
                        val _fullSkuList = ArrayList<String>()
                        _fullSkuList.addAll(mProductResponse!!.flatIdList!!)
                        verifyProducts(_fullSkuList, listener)
                    }else{
                        listener?.complete()
                    }
                }else{
                    listener?.failed()
                }
            }
        }catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
            listener?.failed()
        }
    }

    /**
     * Null until a parse has run. It holds the endpoint response, not the store-verified products,
     * which are in mProductMap.
     */
    override fun getAvailableProducts(): ProductEndpointResponse?{
        return mProductResponse
    }

    /**
     * Returns a new parser on each call. As an override in an open class it can be replaced by a
     * subclass, and the replacement must produce a ProductEndpointResponse for the cast in
     * parseAvailableItems to hold.
     */
    override fun getAvailableItemParser(): BasicParser<ProductEndpointResponse>{
        return ProductResponseParser()
    }
}
