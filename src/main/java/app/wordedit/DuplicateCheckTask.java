package app.wordedit;

import java.util.TimerTask;

public final class DuplicateCheckTask extends TimerTask {

    public final WordEditFragment fragment;

    public DuplicateCheckTask(WordEditFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void run() {

        // Timer threads may not touch views, so the work is handed to the UI thread.
        // Once typing has stopped, the word editor looks for duplicates again, if still shown.
        this.fragment.getActivity().runOnUiThread(() -> {
            if (fragment.getActivity() != null) {
                fragment.updateDuplicateInfo();
            }
        });
    }
}
