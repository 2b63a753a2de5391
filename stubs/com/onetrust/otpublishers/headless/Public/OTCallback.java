// Stand-in for the OneTrust consent SDK's OTCallback (com.onetrust.otpublishers.headless), which the registry does not serve.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
    void onSuccess(OTResponse response);

    void onFailure(OTResponse response);
}
