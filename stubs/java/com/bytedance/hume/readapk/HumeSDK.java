// Stand-in for the channel reader com.bytedance.hume.readapk.HumeSDK: the channel a distribution
// platform writes into the apk. Builds here carry none, so it answers "" as the real one does then.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
