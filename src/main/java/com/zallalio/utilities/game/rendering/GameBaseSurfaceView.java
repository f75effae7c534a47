/*
 * Ties the life of a GameThread to the life of a SurfaceView's drawing surface. When the surface
 * appears, any earlier thread is stopped and joined, and a new one is built from gameLoop, the
 * holder and gameHost, then started. When the surface goes away, the thread is stopped and joined
 * the same way. Callers must assign gameLoop and gameHost before the surface is created.
 */
package com.zallalio.utilities.game.rendering;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.GameHost;
import app.game.GameThread;

import loop.GameLoopState;

public class GameBaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int STATE_IDLE        = 0;

    public GameHost gameHost;

    public GameThread gameThread = null;
    public GameLoopState gameLoop = null;
    /**
     * True only between surfaceCreated and surfaceDestroyed: it is set just before the new thread
     * starts and cleared after the old one has ended.
     */
    public boolean surfaceReady = false;

    public GameBaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Without this registration the surface callbacks below are never called and no thread is
        // ever started.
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
        if (gameThread != null) {
            boolean retry = true;
            // ask the thread to stop cleanly
            SurfaceHolder threadHolder = gameThread.surfaceHolder;
            if (threadHolder != null) {
                // The stop flag is written while holding the lock of the thread's own holder when
                // it has one; otherwise it is set directly.
                synchronized (threadHolder) {
                    gameThread.stopped = true;
                }
            } else {
                gameThread.stopped = true;
            }
            gameThread.interrupt();
            // Join is retried until it returns normally, so this callback blocks until the old
            // thread has finished, even if the waiting thread is interrupted.
            while (retry) {
                try {
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
            // The reference is dropped so that a fresh GameThread is built below instead of
            // reusing the finished one.
            gameThread = null;
        }

        if (gameThread == null) {
            // gameLoop and gameHost are handed over here, so they must be assigned before the
            // surface is created.
            gameThread = new GameThread(gameLoop, getHolder(), null, gameHost);
        }

        surfaceReady = true;

        gameThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Graphics", "surface destroyed");

        if (gameThread != null) {
            boolean retry = true;
            // ask the thread to stop cleanly
            SurfaceHolder threadHolder = gameThread.surfaceHolder;
            if (threadHolder != null) {
                synchronized (threadHolder) {
                    gameThread.stopped = true;
                }
            } else {
                gameThread.stopped = true;
            }
            gameThread.interrupt();
            while (retry) {
                try {
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
            // Cleared so the next surfaceCreated builds a new thread rather than joining this one
            // again.
            gameThread = null;
        }

        surfaceReady = false;
    }
}
