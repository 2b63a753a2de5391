// Stand-in for the OneTrust consent SDK's OTUIDisplayReason (com.onetrust.otpublishers.headless), which the registry does not serve.
package com.onetrust.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {
}
