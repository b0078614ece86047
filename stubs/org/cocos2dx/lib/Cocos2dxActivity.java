// Stand-in for the Cocos2d-x engine's activity: not the engine. It has no GL view and loads no
// native library; it only makes itself the activity that Cocos2dxHelper.getActivity() returns.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
