// Stand-in for the Umeng push registrar (a push service, not served by any registry): this device is
// registered with no push service, so its registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
