/*
 * Adds quiz support to a book activity by keeping one headless QuizFragment under the tag
 * "quizman" and forwarding quiz calls to it. onCreate adds that fragment unless the fragment
 * manager already holds one, as after a recreation. createQuiz, getQuiz and notifyPageFragments
 * find it by tag, while setQuiz goes to the fragment in R.id.FragmentMain.
 */
package app.book;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zallalio.vokabel.R;

import app.model.QuizSession;

public abstract class QuizBookActivity extends BookActivity implements QuizProvider {

    @Override
    public final void notifyPageFragments() {
        super.notifyPageFragments();

        // Page fragments are notified first, then the quiz manager.
        getQuizManager().onBookChanged(getBook());
    }

    public final QuizFragment getQuizManager() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "quizman");

        if (fragment != null && fragment instanceof QuizFragment) {
            return (QuizFragment)fragment;
        }

        // Null when no fragment has the tag or it is not a QuizFragment, for example before the
        // transaction committed in onCreate has run, since commit is asynchronous.
        return null;
    }

    @Override
    public final QuizSession createQuiz(boolean startWithOrigin) {
        return getQuizManager().createQuiz(startWithOrigin);
    }

    @Override
    public final void setQuiz(QuizSession quiz) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.FragmentMain);

        // If the main fragment is not a QuizProvider, or there is none, the quiz is dropped
        // without notice.
        if (fragment instanceof QuizProvider) {
            ((QuizProvider)fragment).setQuiz(quiz);
        }
    }

    @Override
    public final QuizSession getQuiz() {
        return getQuizManager().currentQuiz;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("BookActivity", "onCreate");

        FragmentManager fm = getSupportFragmentManager();
        Fragment instance = fm.findFragmentByTag("quizman");
        if (instance != null) {
            Log.d("BookActivity", "Quiz manager already added");
        } else {
            QuizFragment fragment = new QuizFragment();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragment, "quizman");

            transaction.commit();
        }
    }
}
