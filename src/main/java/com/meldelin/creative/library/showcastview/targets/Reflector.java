/*
 * Declares access to the action bar view, its home button and action items by index, for several
 * action bar types.
 */
package com.meldelin.creative.library.showcastview.targets;

import android.view.View;
import android.view.ViewParent;

interface Reflector {

    public enum ActionBarType { STANDARD, APP_COMPAT, ACTIONBAR_SHERLOCK }

    ViewParent getActionBarView();

    View getHomeButton();

    void showcaseActionItem(int index);
}
