package com.brilelin.MeoTune4X;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvofen.phware.MTEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Player surface: the engine draws the video frames through its own GL renderer.
 */
public class VideoView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(this);
		// A frame is drawn only when the engine delivers one.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void onVideoFrame() {
		requestRender();
	}

	public void setVideoSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MTEngine.VROGLonSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		MTEngine.VROGLonSurfaceChanged(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		MTEngine.VROGLonDrawFrame();
	}
}
