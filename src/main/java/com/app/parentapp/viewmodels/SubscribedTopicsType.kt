/*
 * Gives Gson the full generic type HashMap<String, Boolean> for parsing JSON.
 */
package com.app.parentapp.viewmodels

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class SubscribedTopicsType : TypeToken<HashMap<String, Boolean>>()
