/*
 * Handles clicks on the quiz launcher's controls: the launch fragment attaches mode 0 to the
 * selected-words info line and mode 1 to the settings button.
 */
package app.practice;

import android.content.Intent;
import android.view.View;

import app.book.PageViewActivity;

import app.wordlist.WordListFragment;

import com.zallalio.vokabel.editor.VokabelEditorActivity;
import com.zallalio.vokabel.settings.EditPreferencesHC;

public final class LaunchClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * The fragment is used both to reach the host activity's pager and to start the settings
     * screen.
     */
    public final QuizLaunchFragment fragment;

    public LaunchClickListener(QuizLaunchFragment quizLaunchFragment, int mode) {
        this.mode = mode;
        this.fragment = quizLaunchFragment;
    }

    // Mode 0 switches to the word list page, any other mode opens the settings.
    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // The host activity is cast to the editor activity. The loop selects the first
                // pager page that holds a word list, and if there is none the click does nothing.
                PageViewActivity activity = (VokabelEditorActivity) fragment.getActivity();
                for (int i = 0; i < activity.pageAdapter.fragments.size(); i++) {
                    if (activity.pageAdapter.fragments.get(i) instanceof WordListFragment) {
                        activity.pageAdapter.selectPage(i);
                        break;
                    }
                }
                return;
            default:
                fragment.startActivity(new Intent(fragment.getActivity(), EditPreferencesHC.class));
                return;
        }
    }
}
