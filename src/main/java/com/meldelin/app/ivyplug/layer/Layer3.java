/*
 * Adds nothing to Layer: each constructor and override here only calls its Layer counterpart, so
 * this layer loads and forwards to its page as Layer does.
 */
package com.meldelin.app.ivyplug.layer;

import android.content.Context;
import android.os.Bundle;

public class Layer3 extends Layer {

    public Layer3() {
        super();
    }

    public Layer3(Context context, String pageName) {
        super(context, pageName);
    }

    @Override
    public void init(Context context, String pageName) {
        super.init(context, pageName);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

}
