/*
 * Hosts a game inside a fragment and ties its lifecycle to the game loop. onCreate builds the
 * scene, onCreateView inflates the layout, onStart attaches an OpenGL renderer when the layout
 * holds a GL view, and onResume starts a canvas-drawing GameThread when it holds a 2D surface
 * view. onPause stops whichever thread runs (stopped flag, interrupt, join) and pauses the GL
 * view. The gameLoop object is shared by the fragment, the surface view, the renderer and each
 * GameThread, and touches on either view are mapped into scene coordinates and passed to the
 * scene.
 */
package app.game;

import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zallalio.utilities.game.rendering.GameBaseSurfaceView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import loop.GameLoopState;
import syrizo.SceneBase;
import ui.UiHandler;

public abstract class GameBaseFragment extends Fragment implements View.OnTouchListener, GameHost
{
    /**
     * Set by onCreateView. Until then onStart, onResume, onPause, onSaveInstanceState and onTouch
     * do nothing, because rootView has not been inflated.
     */
    public boolean viewCreated = false;
    public final GameLoopState gameLoop = new GameLoopState();

    public View rootView;

    // GL stuff
    public GameRenderer renderer;
    public GLSurfaceView glSurfaceView;

    public GameBaseSurfaceView surfaceView;

    /**
     * True while the current GL view has not yet been given the renderer. onStart clears it after
     * setRenderer, so the renderer is attached once per inflated view.
     */
    public boolean rendererPending = true;

    /**
     * Receives the message with what = 1 that a GameThread posts when its run loop ends.
     */
    public final UiHandler uiHandler = new UiHandler(this);

    public GameBaseFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs on every onCreate, including recreation. Saved data is then applied to this new
        // scene through scene.load.
        SceneBase scene = createGame();

        gameLoop.scene = scene;

        // Only a recreated fragment carries saved state. A failure while restoring is logged, and
        // the fragment goes on with the scene that createGame returned.
        if (savedInstanceState != null) {
            try {
                byte[] bytes = savedInstanceState.getByteArray("GameData");

                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                new DataInputStream(bais);

                Log.d("GameBaseFragment", "Start deseriazlizing game.");

                gameLoop.scene.load();
            }
            catch (Exception e)
            {
                Log.e("GameBaseFragment", "Error when deseriazlizing game: " + e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = createView(inflater, container, savedInstanceState);

        // Dropping the renderer and setting rendererPending makes onStart build a new renderer and
        // attach it to the newly inflated GL view.
        renderer = null;

        viewCreated = true;
        rendererPending = true;

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (viewCreated) {
            Log.d("GameBaseFragment", "On resume");

            gameLoop.scene.onStop();

            // Looked up on each resume because the layout may have been re-inflated. If the layout
            // lacks this view, all 2D setup is skipped.
            surfaceView = rootView.findViewById(getSurfaceViewId());

            if (surfaceView != null) {
                surfaceView.gameLoop = gameLoop;
                surfaceView.gameHost = this;

                surfaceView.setOnTouchListener(this);

                // When the surface already exists, the thread is started here. Otherwise this call
                // starts no thread.
                if (surfaceView.surfaceReady) {
                    Log.d("Graphics", "Surface exists, creating thread");

                    // Stop the previous thread before starting a new one.
                    GameThread oldThread = surfaceView.gameThread;
                    if (oldThread != null) {
                        SurfaceHolder holder = oldThread.surfaceHolder;
                        if (holder != null) {
                            // The flag is set under the holder lock. GameThread checks stopped
                            // while holding that same lock, so a draw in progress finishes before
                            // the thread sees the flag.
                            synchronized (holder) {
                                oldThread.stopped = true;
                            }
                        } else {
                            oldThread.stopped = true;
                        }

                        oldThread.interrupt();

                        // join is retried after any interrupt of this thread. This guarantees the
                        // old thread has ended before a new one uses the same holder.
                        boolean retry = true;
                        while (retry) {
                            try {
                                oldThread.join();
                                retry = false;
                            } catch (InterruptedException e) {
                            }
                        }

                        surfaceView.gameThread = null;
                    }

                    // A null renderer puts the thread in canvas mode: it draws through the holder
                    // and never waits on a GL frame.
                    surfaceView.gameThread = new GameThread(surfaceView.gameLoop, surfaceView.getHolder(), null, surfaceView.gameHost);
                    surfaceView.gameThread.start();
                } else {
                    Log.d("Graphics", "Surface doesn't exists, can't start thread");
                }

                surfaceView.setVisibility(View.VISIBLE);
            }

            if (glSurfaceView != null)
            {
                // Resumes GL rendering. If the EGL context was lost, the renderer's
                // onSurfaceCreated runs again and starts a new game thread.
                glSurfaceView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (viewCreated) {
            Log.d("GameBaseFragment", "On pause");

            if (surfaceView != null)
            {
                GameThread thread = surfaceView.gameThread;
                if (thread != null) {
                    SurfaceHolder holder = thread.surfaceHolder;
                    if (holder != null) {
                        synchronized (holder) {
                            thread.stopped = true;
                        }
                    } else {
                        thread.stopped = true;
                    }

                    // Same stop sequence as in onResume: set the flag under the holder lock, interrupt,
                    // then join until the thread finishes.
                    thread.interrupt();

                    boolean retry = true;
                    while (retry) {
                        try {
                            thread.join();
                            retry = false;
                        } catch (InterruptedException e) {
                        }
                    }

                    surfaceView.gameThread = null;
                }
                surfaceView.setVisibility(View.INVISIBLE);
            }

            // A renderer is only created in onStart when glSurfaceView was found, so glSurfaceView is
            // non-null here.
            if (renderer != null)
            {
                // stopThreads joins the GL-mode game thread and sets stopRequested, which releases
                // a renderFrame waiting for a frame. The notify below wakes any such waiter at
                // once.
                renderer.stopThreads();

                Log.d(renderer.tag, "Requesting to stop rendering thread...");
                renderer.stopRequested = true;
                synchronized (renderer.lock)
                {
                    renderer.lock.notifyAll();
                }

                // Called only after the game thread has been joined. That way no thread is left
                // waiting for a frame that a paused GL thread would never draw.
                glSurfaceView.onPause();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewCreated) {

            // Saving happens only once the view exists. The bytes stored under GameData are what
            // onCreate reads back on recreation.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new DataOutputStream(baos);

            gameLoop.scene.save();

            outState.putByteArray("GameData", baos.toByteArray());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (viewCreated) {
            glSurfaceView = rootView.findViewById(getGLSurfaceViewId());

            if (glSurfaceView != null) {
                // The renderer survives onStop/onStart cycles. It is rebuilt only after
                // onCreateView clears it.
                if (renderer == null) {
                    renderer = createRenderer();

                    // Throws NullPointerException right away if the game loop has no render lock,
                    // before the renderer is wired up.
                    java.util.Objects.requireNonNull(gameLoop.renderLock);
                    renderer.gameLoop = gameLoop;
                    renderer.fragment = this;
                }

                if (rendererPending) {
                    glSurfaceView.setOnTouchListener(this);
                    // GLSurfaceView accepts setRenderer only once per view, hence the
                    // rendererPending guard. The call also starts that view's GL thread.
                    glSurfaceView.setRenderer(renderer);

                    rendererPending = false;
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    // Create a new game.
    public abstract SceneBase createGame();

    // Create the root view for the fragment.
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    // Get id for the surface view.
    public int getSurfaceViewId()
    {
        // Returns 0 by default. A subclass with a 2D surface overrides this with that view's id in
        // its layout.
        return 0;
    }

    // Create the Open GL renderer.
    public GameRenderer createRenderer()
    {
        // A subclass whose layout has a GL view must return a renderer here, because onStart
        // assigns gameLoop and fragment on the result.
        return null;
    }

    // Get id for the open gl surface view.
    public int getGLSurfaceViewId()
    {
        return 0;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Log.d("GameBaseFragment", "On configuration change");

        // Only logs the new orientation. The method is final, so subclasses cannot react here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.d("GameBaseFragment", "On configuration change - landscape");
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            Log.d("GameBaseFragment", "On configuration change - portrait");
        }
        else
        {
            Log.d("GameBaseFragment", "On configuration change - " + newConfig.orientation);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (viewCreated) {
            if (renderer != null) {
                float touchX = motionEvent.getX();
                float touchY = motionEvent.getY();

                // Maps the view pixel into renderer space and flips Y so it grows upward. For
                // example, with height 1000, scale 1 and zero offsets, a touch at y 200 becomes
                // 800.
                float actualX = touchX * renderer.touchScaleX + renderer.touchOffsetX;
                float actualY = (renderer.height - touchY) * renderer.touchScaleX + renderer.touchOffsetY;
                renderer.pointF.set(actualX, actualY);
            }

            // The scene gets the touch in renderer space, or in view pixels on the 2D surface.
            float x = renderer != null ? renderer.pointF.x : motionEvent.getX();
            float y = renderer != null ? renderer.pointF.y : motionEvent.getY();
            gameLoop.scene.touch(motionEvent.getActionMasked(), x, y);
        }

        // Always returns true, so the view consumes every touch event, including those that reach
        // no scene.
        return true;
    }
}
