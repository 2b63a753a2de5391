/*
 * Pairs a template string with a category; both fields stay reassignable after construction.
 */
package com.sollario.livesdk.viewmodels

data class TemplateData(var template: String, var category: String)
