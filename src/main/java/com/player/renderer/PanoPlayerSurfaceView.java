/*
 * Sets up a GLSurfaceView with a custom EGL context factory and a ConfigChooser built from 5, 6,
 * 5, 0, 0, 0.
 */
package com.player.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class PanoPlayerSurfaceView extends GLSurfaceView {

	public PanoPlayerSurfaceView(Context context) {
		super(context);
		// GLSurfaceView requires both to be set before setRenderer is called.
		setEGLContextFactory(new ContextFactory());
		this.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
	}

	public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextFactory(new ContextFactory());
		this.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
	}

	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
	}
}
