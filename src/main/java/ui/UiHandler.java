package ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.game.GameBaseFragment;

/**
 * Main-thread handler of a game fragment. Message what = 1 comes from a game thread that has
 * stopped.
 */
public final class UiHandler extends Handler
{
    public final GameBaseFragment fragment;

    public UiHandler(GameBaseFragment fragment)
    {
        // Built in a field initializer, so it is bound to the main looper explicitly.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            Log.d("GameBaseFragment", "Game thread stopped: " + fragment.getClass().getSimpleName());
        }
    }
}
