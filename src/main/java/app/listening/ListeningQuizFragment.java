package app.listening;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.audio.PersistentSpeakManager;
import app.base.QuizBaseFragment;

import com.zallalio.vokabel.R;

/**
 * Listening quiz page: the question is spoken, not shown, and the typed answer is checked on OK.
 * Each new question is spoken once; the repeat button speaks it again.
 */
public class ListeningQuizFragment extends QuizBaseFragment implements View.OnClickListener {
    public EditText answerInput;
    public Button okButton;
    public Button repeatButton;

    @Override
    public final void onQuizPending() {
        speakQuestion();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quiz_listening, container, false);

        answerInput = v.findViewById(R.id.EditTextAnswer);
        okButton = v.findViewById(R.id.ButtonOk);
        repeatButton = v.findViewById(R.id.ButtonSpeakQuestion);

        okButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        onViewCreated(savedInstanceState, v);

        return v;
    }

    /**
     * Speaks the question side in its language's voice. Nothing is spoken without a speaker or
     * once the quiz is finished.
     */
    public final void speakQuestion() {
        PersistentSpeakManager speaker = getSpeaker();
        if (speaker != null && quiz != null && !quiz.isFinished()) {
            speaker.speakEntries(quiz.deck.languageNames[quiz.side], quiz.getQuestion(), getAppSettings().speakComments);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == okButton) {
            if (quiz != null && !quiz.isFinished()) {
                checkAnswer(answerInput.getText().toString(), true);
                answerInput.setText("");
            }
        } else if (view == repeatButton) {
            speakQuestion();
        }
    }
}
