/*
 * Adds nothing to Layer: its constructors, init and initContent only call the Layer versions, so
 * page loading and forwarding behave exactly as in Layer.
 */
package com.meldelin.app.ivyplug.layer;

import android.content.Context;
import android.os.Bundle;

public class Layer2 extends Layer {

    public Layer2() {
        super();
    }

    public Layer2(Context context, String pageName) {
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
