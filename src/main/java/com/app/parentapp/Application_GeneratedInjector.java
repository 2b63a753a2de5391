/*
 * Declares the method the singleton component implements to inject an Application.
 */
package com.app.parentapp;

public interface Application_GeneratedInjector {
  void injectApplication(Application app);
}
