package loop;

import app.game.FpsCounter;

import syrizo.SceneBase;
import syrizo.SceneRenderer;

/**
 * State shared by the game fragment, its game thread and the GL renderer. The loop runs
 * scene.update every frameIntervalMs, at most maxUpdates times per frame, and then draws
 * sceneRenderer on the 2D surface.
 */
public final class GameLoopState
{
    public SceneBase scene;
    public SceneRenderer sceneRenderer;
    public final FpsCounter fpsCounter = new FpsCounter();
    public final Object renderLock = new Object();

    // 20 ms gives the 50 updates per second that the scenes' per-tick speeds assume.
    public long frameIntervalMs = 20;
    public int maxUpdates = 2;

    public GameLoopState()
    {
    }
}
