/*
 * Declares one method that receives an AppCodeActivity so an implementing class can inject its
 * dependencies.
 */
package com.app.parentapp.activities;

public interface AppCodeActivity_GeneratedInjector {
  void injectAppCodeActivity(AppCodeActivity appCodeActivity);
}
