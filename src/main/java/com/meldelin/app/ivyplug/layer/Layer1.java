/*
 * Adds nothing to Layer: its constructors and both overrides only call the Layer versions, so it
 * loads a page and forwards to it exactly as Layer does.
 */
package com.meldelin.app.ivyplug.layer;

import android.content.Context;
import android.os.Bundle;

public class Layer1 extends Layer {

    public Layer1() {
        super();
    }

    public Layer1(Context context, String pageName) {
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
