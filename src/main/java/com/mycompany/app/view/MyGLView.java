package com.mycompany.app.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A small GL surface that reads the device's largest texture size once its GL context exists,
 * keeps it in PrefPdf.maxTextureSize (saved as "mMaxTextureSize") and then asks, on the UI
 * thread, to be taken away again.
 */
public class MyGLView extends GLSurfaceView {

    /** Called on the UI thread once the size has been read. */
    public interface GLViewListener {
        void removeGLView();
    }

    public GLViewListener listener;

    public MyGLView(Context context, GLViewListener listener) {
        super(context);
        this.listener = listener;
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                final int maxSize = size[0];
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (maxSize > 0) {
                            PrefPdf.maxTextureSize = maxSize;
                            PrefSet.putInt(getContext(), PrefSet.PDF, "mMaxTextureSize", maxSize);
                        }
                        GLViewListener l = MyGLView.this.listener;
                        if (l != null) {
                            l.removeGLView();
                        }
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Drops the listener, so a size read after this reports to no one. */
    public void release() {
        listener = null;
    }
}
