package com.zallalio.utilities.game.rendering;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.GameBaseFragment;
import app.game.GameThread;

import app.graphics.GameLoopState;

/**
 * Owns one GameThread per surface lifetime. It is built in surfaceCreated and is stopped and
 * joined in surfaceDestroyed.
 */
public class GameBaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int STATE_IDLE        = 0;

    public GameBaseFragment gameLoop;

    public GameThread renderThread = null;
    public GameLoopState renderer = null;
    public boolean surfaceReady = false;

    public GameBaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        Log.d("Graphics", "Graphics surfaceview created");

        setFocusable(true); // make sure we get key events
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("Graphics", "surface changed");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("Graphics", "surface created, starting thread");

        // Stop, if the old one exists
        if (renderThread != null) {
            boolean retry = true;
            // ask the thread to stop cleanly
            SurfaceHolder threadHolder = renderThread.surfaceHolder;
            if (threadHolder != null) {
                // The stop flag is set while holding the holder's monitor, so code synchronized on
                // that holder sees a consistent value.
                synchronized (threadHolder) {
                    renderThread.stopRequested = true;
                }
            } else {
                renderThread.stopRequested = true;
            }
            // The interrupt wakes the thread if it is sleeping or blocked, so join can return.
            renderThread.interrupt();
            // Interruptions of this thread are swallowed and the join is retried, so the method
            // never returns while the old thread still runs.
            while (retry) {
                try {
                    renderThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
            renderThread = null;
        }

        if (renderThread == null) {
            // renderer and gameLoop are handed over here, so they must be assigned before the
            // surface is created.
            renderThread = new GameThread(renderer, getHolder(), null, gameLoop);
        }

        surfaceReady = true;

        renderThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Graphics", "surface destroyed");

        if (renderThread != null) {
            boolean retry = true;
            // ask the thread to stop cleanly
            SurfaceHolder threadHolder = renderThread.surfaceHolder;
            if (threadHolder != null) {
                synchronized (threadHolder) {
                    renderThread.stopRequested = true;
                }
            } else {
                renderThread.stopRequested = true;
            }
            renderThread.interrupt();
            while (retry) {
                try {
                    renderThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
            renderThread = null;
        }

        // Cleared only after the render thread has fully ended.
        surfaceReady = false;
    }
}
