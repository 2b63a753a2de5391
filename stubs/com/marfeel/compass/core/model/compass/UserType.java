// Stand-in for the Marfeel Compass SDK's UserType (com.marfeel.compass), which the registry does not serve.
package com.marfeel.compass.core.model.compass;

public enum UserType { Anonymous, Logged, Paid }
