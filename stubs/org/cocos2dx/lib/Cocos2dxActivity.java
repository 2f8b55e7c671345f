/* Stand-in for the cocos2d-x engine's Cocos2dxActivity: lays out the game's surface and its edit box; no engine runs. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts no engine, unlike cocos2d-x, which loads its native library and renders through
        // OpenGL here.
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        Cocos2dxGLSurfaceView surface = onCreateView();
        Cocos2dxEditText editText = new Cocos2dxEditText(this);
        frameLayout.addView(editText);
        frameLayout.addView(surface);
        onCreateLayout(surface, editText, frameLayout);
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void onCreateLayout(Cocos2dxGLSurfaceView surface, Cocos2dxEditText editText, FrameLayout frameLayout) {
    }
}
