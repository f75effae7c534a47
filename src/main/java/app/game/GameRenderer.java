/*
 * Drives OpenGL ES 1.x drawing for a GLSurfaceView and owns the GL-mode game thread that feeds it.
 * onSurfaceCreated sets up GL state, flags each sprite and effect for re-upload, and replaces any
 * running GameThread with one bound to this renderer. Each frame is a handshake on lock: the game
 * thread clears frameReady and waits, and renderFrame on the GL thread waits for that, calls the
 * subclass's drawScene, then sets frameReady and notifies. stopRequested ends both waits, which
 * stopThreads and the fragment's onPause rely on during teardown.
 */
package app.game;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mesh.Effect;
import mesh.MeshData;
import loop.GameLoopState;

abstract public class GameRenderer implements GLSurfaceView.Renderer
{
    // Scene
    public float aspectRatio;
    public float fieldOfView = 45;
    public float cameraX, cameraY, cameraZ;

    // Window
    public float width = 1, height = 1;
    public float scaleX = 1, scaleY = 1;
    /**
     * Read by the fragment's onTouch to map view pixels into scene space. The defaults leave
     * coordinates unscaled apart from the Y flip.
     */
    public float touchScaleX = 1, touchOffsetX = 0, touchOffsetY = 0;

    // Graphics
    public final ArrayList<MeshData> sprites = new ArrayList<MeshData>();
    public final ArrayList<Effect> effects = new ArrayList<Effect>();

    // Touch
    public final PointF pointF = new PointF();

    // Data and game loop
    public GameBaseFragment fragment;
    public GameLoopState gameLoop;
    public GameThread gameThread;
    /**
     * Guards gameThread so that stopping an old thread and creating a new one do not interleave.
     */
    public final Object threadLock = new Object();

    // Waiting for rendering thread.
    public final String tag = "GLRendererWaiter";
    public final Object lock = new Object();
    /**
     * True means no frame is pending. It starts true, so renderFrame blocks until the game thread
     * requests the first frame.
     */
    public boolean frameReady = true;
    /**
     * Set during teardown to release both sides of the handshake. onSurfaceCreated clears it when
     * it starts a new thread.
     */
    public boolean stopRequested = false;

    public abstract void drawScene(GL10 gl, GL11 gl11);

    public GameRenderer()
    {
    }

    public final void renderFrame(GL10 gl) {
        synchronized (this) {
            GL11 gl11 = null;
            // gl11 stays null when the context does not implement GL11, so drawScene must accept a
            // null second argument.
            if (gl instanceof GL11) {
                gl11 = (GL11)gl;
            }

            // Waits in 100 ms slices as well as on notify, so a missed notify delays a frame by at
            // most 100 ms instead of blocking the GL thread.
            while (frameReady && !stopRequested) {
                try{
                    synchronized (lock) {
                        lock.wait(100);
                    }
                } catch(Exception e){
                }
            }
            // When stopping, the buffers are cleared, nothing is drawn and frameReady is left
            // false.
            if (stopRequested) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                Log.d(tag, Thread.currentThread().getName() + " Ups! Rendering thread should stop!");
                return;
            }
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            drawScene(gl, gl11);
            // frameReady is set before the notify, so the game thread's wait loop sees the
            // finished frame when it wakes.
            frameReady = true;
            synchronized(lock)
            {
                lock.notifyAll();
            }
        }
    }

    public final void updateViewport(GL10 gl, int width, int height)
    {
        // For example, width 1080 and height 1920 give 0.5625. The casts keep this from being
        // integer division.
        aspectRatio = (float)width / (float)height;

        this.width = width;
        this.height = height;


        gl.glViewport(0, 0, width, height);
    }

    public final void initGl(GL10 gl, EGLConfig config)
    {
        gl.glClearColor(0, 0, 0, 0.5f);

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_BLEND);

        // A new surface comes with a new GL context, so each sprite and effect is flagged to be
        // uploaded again.
        for(MeshData data : sprites) {
            data.uploaded = false;
        }

        for(Effect effect : effects)
        {
            effect.uploaded = false;
        }
    }

    public final void stopThreads()
    {
        // onSurfaceCreated also enters this method while already holding threadLock, which works
        // because Java monitors are reentrant.
        synchronized (threadLock)
        {
            if (gameThread == null)
            {
                Log.d("Graphics", "No game thread to stop...");
                return;
            }

            Log.d("Graphics", "Stopping game thread...");

            GameThread thread = gameThread;
            SurfaceHolder holder = thread.surfaceHolder;
            if (holder != null)
            {
                synchronized (holder)
                {
                    thread.stopped = true;
                }
            }
            else
            {
                thread.stopped = true;
            }

            // Also ends the game thread's wait for a frame, which a GL thread that calls this
            // cannot draw while it joins.
            stopRequested = true;
            thread.interrupt();

            boolean retry = true;
            while (retry)
            {
                try
                {
                    // join is retried after any interrupt, so the method returns only once the
                    // game thread has ended.
                    thread.join();
                    retry = false;
                }
                catch (InterruptedException e)
                {
                }
            }

            Log.d("Graphics", "Game thread stopped.");
            gameThread = null;
        }


        Log.d(tag, "Requesting to stop rendering thread...");

        // Set again after the game thread has joined. It also releases any renderFrame still
        // waiting for a frame.
        stopRequested = true;

        synchronized(lock)
        {
            lock.notifyAll();
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        renderFrame(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        updateViewport(gl, width, height);
        Log.d("Graphics", "surface changed");
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {

        initGl(gl, config);

        Log.d("Graphics", "surface created, starting thread");

        GameThread thread;
        synchronized (threadLock) {
            // Replaces any previous game thread. stopRequested is cleared afterwards so that
            // renderFrame and the new thread wait on each other again.
            stopThreads();

            Log.d("Graphics", "Creating game thread");
            // A null holder selects GL mode in GameThread: no canvas drawing, and one renderer
            // handshake per frame.
            thread = gameThread = new GameThread(gameLoop, null, this, fragment);
            stopRequested = false;
        }
        // Started outside threadLock. gameThread already points to it, so a stopThreads call can
        // still find and stop it.
        thread.start();

    }
}
