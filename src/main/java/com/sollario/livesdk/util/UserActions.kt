/*
 * Sends a MYACCOUNT action event on the action bus, carrying the sign-in context as a map keyed by
 * percent-wrapped placeholder names.
 */
package com.sollario.livesdk.util

import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent

//SIGN IN
fun LoginPressed(articleIdTrigger:String, articleAccessLevel:String, category:String, sectionName:String, section:String, subSection:String) {
    var actionVariables = hashMapOf<String,String>()
    actionVariables["%PURCHASE_ARTICLE_ACCESS_LEVEL%"] = articleAccessLevel
    actionVariables["%PURCHASE_ARTICLE_ID_TRIGGER%"] = articleIdTrigger
    actionVariables["%CATEGORY%"] = category
    actionVariables["%SECTION_NAME%"] = sectionName
    actionVariables["%SECTION%"] = section
    // The subSection argument is stored under the SUB_CATEGORY key, not a sub-section key.
    actionVariables["%SUB_CATEGORY%"] = subSection

    ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT",actionVariables))
}
