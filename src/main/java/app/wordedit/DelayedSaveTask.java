package app.wordedit;

import androidx.activity.i_2;

import java.util.TimerTask;

public final class DelayedSaveTask extends TimerTask {

    public final WordEditFragment fragment;

    public DelayedSaveTask(WordEditFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void run() {

        // Timer threads may not touch views, so the work is handed to the UI thread.
        this.fragment.getActivity().runOnUiThread(new i_2(11, this));
    }
}
