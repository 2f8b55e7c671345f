/* Stand-in for the cocos2d-x engine's GL surface: no GL thread runs here, so a queued event runs at once. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable event) {
        // Runs on the calling thread before queueEvent returns, unlike GLSurfaceView, which hands
        // it to its rendering thread.
        event.run();
    }
}
