// Stand-in for the Parse.ly analytics SDK's ParselyNotInitializedException (com.parsely.parselyandroid),
// which the registry does not serve.
package com.parsely.parselyandroid;

public class ParselyNotInitializedException extends Exception {
    public ParselyNotInitializedException() {
        super("Parse.ly client has not been initialized. Call ParselyTracker#init before using the SDK.");
    }
}
