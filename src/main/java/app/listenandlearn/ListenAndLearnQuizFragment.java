package app.listenandlearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.base.QuizBaseFragment;
import app.model.AnswerSet;
import app.model.Card;
import app.model.QuizSession;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.fragments.quiz.listenandlearn.ListenAndLearnService;

/**
 * Listen-and-learn page. It starts ListenAndLearnService with the words of the quiz, shows the
 * word the service is at and sends it the play, pause and next commands. Leaving the page stops
 * the service; a page re-created for a configuration change keeps it running.
 */
public class ListenAndLearnQuizFragment extends QuizBaseFragment implements View.OnClickListener {
    public TextView answerText;
    public Button playButton;
    public Button pauseButton;
    public Button nextButton;

    // Follows the state the service broadcasts after each step.
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            startService();
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quiz_listenandlearn, container, false);

        answerText = v.findViewById(R.id.TextViewAnswer);
        playButton = v.findViewById(R.id.ButtonPlay);
        pauseButton = v.findViewById(R.id.ButtonPause);
        nextButton = v.findViewById(R.id.ButtonNext);

        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        onViewCreated(savedInstanceState, v);

        return v;
    }

    /**
     * Hands the cards of the quiz, in quiz order, to the service: question, answer and note of
     * word n go under Q<n>, A<n> and C<n>.
     */
    public final void startService() {
        QuizSession quiz = getQuiz();
        if (quiz == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), ListenAndLearnService.class);
        intent.putExtra("QuestionLanguage", quiz.deck.languageNames[quiz.side]);
        intent.putExtra("AnswerLanguage", quiz.deck.languageNames[quiz.otherSide]);
        intent.putExtra("WordCount", quiz.order.size());

        for (int no = 0; no < quiz.order.size(); no++) {
            Card card = quiz.deck.words.get(quiz.order.get(no));
            intent.putExtra("Q" + no, card.sides[quiz.side].toString());
            intent.putExtra("A" + no, card.sides[quiz.otherSide].toString());
            intent.putExtra("C" + no, card.label);
        }

        ContextCompat.startForegroundService(getActivity(), intent);
    }

    /**
     * Sends a command to the service. The package is set because the service's receiver is not
     * exported.
     */
    public final void sendCommand(String action) {
        FragmentActivity activity = getActivity();
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName()));
    }

    public final void showState(Intent intent) {
        if (quizPositionText != null) {
            quizPositionText.setText(formatProgress(intent.getIntExtra("Position", 0) + 1, intent.getIntExtra("WordCount", 0)));
        }

        questionText.setText(new AnswerSet(intent.getStringExtra("CurrentQuestion")).join("\n"));
        answerText.setText(new AnswerSet(intent.getStringExtra("CurrentAnswer")).join("\n"));
        // The answer shows from the moment it is spoken.
        answerText.setVisibility(intent.getBooleanExtra("SpeakingQuestion", true) ? View.INVISIBLE : View.VISIBLE);

        boolean paused = intent.getBooleanExtra("IsPaused", false);
        playButton.setEnabled(paused);
        pauseButton.setEnabled(!paused);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only this app's broadcasts are wanted; the flag exists from API 33 (TIRAMISU).
        IntentFilter filter = new IntentFilter("wordapp_vokabel_gui_state_intent");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(stateReceiver, filter);
        }

        // The quiz settings may have changed meanwhile; the state answer fills the views.
        sendCommand("wordapp_vokabel_lal_refresh_quizsettings");
        sendCommand("wordapp_vokabel_get_state_intent");
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(stateReceiver);
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.stopService(new Intent(activity, ListenAndLearnService.class));
        }

        super.onDestroy();
    }

    @Override
    public final void onClick(View view) {
        if (view == playButton) {
            sendCommand("wordapp_vokabel_lal_play");
        } else if (view == pauseButton) {
            sendCommand("wordapp_vokabel_lal_pause");
        } else if (view == nextButton) {
            sendCommand("wordapp_vokabel_lal_next");
        }
    }
}
