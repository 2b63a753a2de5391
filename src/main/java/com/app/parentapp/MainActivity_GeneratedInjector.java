/*
 * Declares the method the activity component implements to inject MainActivity.
 */
package com.app.parentapp;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
