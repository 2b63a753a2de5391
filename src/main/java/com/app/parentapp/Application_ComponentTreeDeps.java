/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.app.parentapp;

public final class Application_ComponentTreeDeps {
}
