/*
 * Entry activity that picks the first layer and page, then passes them to BaseActivity.init. If
 * the incoming action is not already prefixed with the package name, it routes to Layer1 and shows
 * the guide page on first run. Otherwise it shows the login page, because isNeedLogin returns
 * true.
 */
package com.meldelin.app.ivyplug;

import android.content.Intent;
import android.os.Bundle;

import com.meldelin.app.ivyplug.storage.MySharedPreference;

public class LaunchActivity extends BaseActivity {

    @Override
    protected void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String page = intent.getStringExtra("PageName");
        
        // Actions that already carry the package prefix keep their own action and PageName extra.
        if (!action.startsWith(getPackageName())) {
            action = getPackageName() + ".layer.Layer1";
            if (isFirstIn()) {
                page = getPackageName() + ".layer1.GuidePage";
            } else {
                if (isNeedLogin()) {
                    page = getPackageName() + ".layer1.LoginPage";
                } else {
                    page = getPackageName() + ".layer2.MainPage";
                    // This branch returns before the activity is registered or init runs.
                    return;
                }
            }
        }

        ActivityManager.getInstance().addActivity(this);
        mActivityIndex++;

        init(action, page, savedInstanceState);
    }
    
    @Override
    protected void enterAnimation() {

    }

    @Override
    protected void exitAnimation() {
        super.exitAnimation();
    }

    private boolean isFirstIn() {
    	return MySharedPreference.getInstance().getIsFirst();
    }

    private boolean isNeedLogin() {
        return true;
    }

}
