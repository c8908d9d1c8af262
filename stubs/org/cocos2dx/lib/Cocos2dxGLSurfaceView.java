// Stand-in for the Cocos2d-x engine's game view: it renders nothing and holds the engine's edit box.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private final Cocos2dxEditBox editBox;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		editBox = new Cocos2dxEditBox(context);
	}

	public Cocos2dxEditBox getCocos2dxEditText() {
		return editBox;
	}
}
