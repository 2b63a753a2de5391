/*
 * Gives Gson the full generic type HashMap<String, String> for parsing JSON.
 */
package com.app.parentapp.viewmodels

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class RegisteredUserMapType : TypeToken<HashMap<String, String>>()
