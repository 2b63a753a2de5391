/*
 * Writes a readable dump of one tracked event and its parameters to the warning log, guarded by a
 * boolean resource. Parameter keys are zero-padded, sorted and printed one pair per line. Any
 * exception is swallowed, so a logging failure never reaches the caller.
 */
package com.sollario.livesdk.util.tracking

import android.text.TextUtils
import android.util.Log
import com.sollario.configlib.model.TrackingEvent
import com.sollario.livesdk.R
import com.sollario.timessdk.SdkManagerInstance

open class TrackingUtils {

    companion object {

        fun prettyPrintTracking(
            trackingSystemName:String,
            event:TrackingEvent?,
            eventParams:Map<String, String>?
        ){
            try {
                // Logging runs only when the resource reads false; if the SDK instance or any link
                // in the chain is null, the default of true skips it.
                if(!(SdkManagerInstance.getInstance()?.readerManager?.applicationContext?.resources?.getBoolean(
                        R.bool.livesdk_trackingSystems_enabled
                    ) ?: true)){
                    //pad numeric key suffixes with leading zeros so the comparator sorts them neatly
                    val mapCopy = eventParams?.map {(if(it.key.substring(2).isNotEmpty() && TextUtils.isDigitsOnly(it.key.substring(2))){
                        // For example, cd5 becomes cd005, cd42 becomes cd042 and cd123 stays as it
                        // is, so they sort as cd005, cd042, cd123. Keys shorter than two
                        // characters throw here and are caught below.
                        if(it.key.substring(2).toInt()<10){
                            "${it.key.substring(0,2)}00${it.key.substring(2)}"
                        } else if(it.key.substring(2).toInt()<100){
                            "${it.key.substring(0,2)}0${it.key.substring(2)}"
                        } else it.key
                        }else it.key) to it.value }?.toMap()?.toSortedMap(compareBy { it })

                    val eventParams:StringBuilder = StringBuilder()
                    mapCopy?.entries?.forEach { eventParams.append(it).append("\r\n") }
                    Log.w(
                        this@Companion.javaClass.simpleName,
                        "$trackingSystemName Event Tracked: \r\n\r\nconfigName : ${event?.eventName }" +
                                "\r\neventName : ${event?.configKey}" +
                                "\neventType : ${event?.eventType ?: null}" +
                                "\r\nproperties :\r\n${eventParams}"
                    )
                }
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }
}
