/*
 * Declares an Activity subclass that adds nothing to Activity.
 */
package com.tw.norvimex.ui;

import android.app.Activity;

public class MainActivityV2 extends Activity {

}
