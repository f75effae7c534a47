/*
 * Runs a fixed-step game loop on its own thread until it is interrupted or stopped is set. Each
 * pass counts the update steps due since lastFrameTime and runs up to maxUpdates of them. It then
 * draws, either on the surface holder's canvas or by handing a frame to the GL renderer and
 * waiting, and sleeps out the rest of the frame interval. On exit it prepares the scene renderer
 * and posts message 1 to the host fragment's UI handler.
 */
package app.game;

import android.graphics.Canvas;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import loop.GameLoopState;
import syrizo.SceneRenderer;

/**
 * This thread is used to drive the game loop.
 */
public final class GameThread extends Thread
{
    public final SurfaceHolder surfaceHolder;
    public final GameRenderer renderer;
    public final GameLoopState gameLoop;
    public final GameHost caller;
    public long lastFrameTime = 0;
    /**
     * Declared volatile so that a stop set from the UI or GL thread is seen at the loop's next
     * check.
     */
    public volatile boolean stopped = false;

    public GameThread(GameLoopState gameLoopState, SurfaceHolder holder, GameRenderer glRenderer, GameHost host)
    {
        super("Gamethread");
        surfaceHolder = holder;
        renderer = glRenderer;
        gameLoop = gameLoopState;
        caller = host;
    }

    @Override
    public final void run()
    {
        long start = System.nanoTime() / 1000000;
        Log.d("GT", "Starting game thread");

        while (!Thread.interrupted() && !stopped)
        {
            boolean runFrame = false;

            gameLoop.scene.onResume();

            // Update the game state according to the game loop.
            long curTime = System.nanoTime() / 1000000;
            long passed = curTime - lastFrameTime;
            // On the first pass lastFrameTime is 0, so passed is the whole clock value and a frame
            // always runs. That pass only sets the time base and performs no update.
            if (passed >= gameLoop.frameIntervalMs)
            {
                runFrame = true;

                if (lastFrameTime == 0)
                {
                    // If it's the first frame, just start.
                    lastFrameTime = curTime;
                }
                else
                {
                    // Example with a 16 ms interval and 40 ms passed: 2 updates, rest 8, so
                    // lastFrameTime becomes curTime - 8 and the leftover 8 ms counts toward the
                    // next step.
                    int updatesNeeded = (int)(passed / gameLoop.frameIntervalMs);

                    lastFrameTime = curTime;

                    // Optional next frame time adjust
                    int rest = (int)(passed % gameLoop.frameIntervalMs);
                    if (rest != 0)
                    {
                        lastFrameTime = curTime - rest;
                    }

                    // Caps catch-up after a long stall. Steps beyond maxUpdates are dropped, not
                    // deferred, because lastFrameTime has already moved forward.
                    if (updatesNeeded > gameLoop.maxUpdates)
                    {
                        updatesNeeded = gameLoop.maxUpdates;
                    }

                    for (int i = 0; i < updatesNeeded; i++)
                    {
                        // Only the last step of a batch passes true. For 3 steps the flags are
                        // false, false, true.
                        boolean lastUpdate = (i + 1) >= updatesNeeded;
                        gameLoop.scene.update(lastUpdate);
                    }
                }
            }

            if (runFrame && !stopped)
            {
                // ...do graphics 2d drawing to background canvas...
                if (surfaceHolder != null) {
                    Canvas c = null;
                    try {
                        // lockCanvas returns null while the surface is not valid; drawing is then
                        // skipped for this frame.
                        c = surfaceHolder.lockCanvas(null);

                        synchronized (surfaceHolder)
                        {
                            // Rechecked under the holder lock, which the fragment holds while
                            // setting stopped, so no draw begins after a stop.
                            if (!stopped)
                            {
                                if (c != null && gameLoop.sceneRenderer != null) {
                                    gameLoop.sceneRenderer.draw(c);
                                }
                            }
                        }
                    }
                    finally
                    {
                        // Runs in finally, so the canvas is posted back even if drawing throws and
                        // the surface is not left locked.
                        if (c != null) {
                            try
                            {
                                surfaceHolder.unlockCanvasAndPost(c);
                            }
                            catch (Exception ex)
                            {
                                Log.e("GT", "unlockCanvasAndPost failed " + ex.getMessage(),ex);
                            }
                        }
                    }
                }

                // Let the renderer draw a frame and wait until it is done or stopped.
                if (renderer != null)
                {
                    // Clearing frameReady requests one frame from renderFrame. The loop below then
                    // waits in 50 ms slices until the GL thread sets it again or a stop is
                    // requested.
                    renderer.frameReady = false;
                    synchronized (renderer.lock)
                    {
                        renderer.lock.notifyAll();
                    }

                    while (!renderer.frameReady && !renderer.stopRequested)
                    {
                        try
                        {
                            synchronized (renderer.lock)
                            {
                                renderer.lock.wait(50);
                            }
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        catch (Exception ex)
                        {
                            Log.d(renderer.tag, "Unexpected exception: " + ex);
                        }
                    }
                }

                FpsCounter fpsCounter = gameLoop.fpsCounter;
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - fpsCounter.lastReportTime > 2000)
                {
                    fpsCounter.lastReportTime = currentTimeMillis;
                }

                java.util.Objects.requireNonNull(gameLoop.renderLock);
            }

            // Example with a 16 ms interval: lastFrameTime 992 and now 1003 give a 5 ms sleep.
            // Values outside 1 to interval - 1 skip the sleep.
            long sleepNeeded = gameLoop.frameIntervalMs + lastFrameTime - System.nanoTime() / 1000000;

            if (sleepNeeded > 0 && sleepNeeded < gameLoop.frameIntervalMs)
            {
                try
                {
                    Thread.sleep(sleepNeeded);
                }
                catch (Exception ex)
                {
                }
            }
        }

        long end = System.nanoTime() / 1000000;

        SceneRenderer sceneRenderer = gameLoop.sceneRenderer;
        if (sceneRenderer != null) {
            sceneRenderer.prepare();
        }

        Log.d("GT", "Stopping game thread");

        // Tell the fragment that the thread has stopped.
        GameBaseFragment fragment = (GameBaseFragment)caller;
        Message message = new Message();
        message.what = 1;
        fragment.uiHandler.sendMessage(message);
    }
}
