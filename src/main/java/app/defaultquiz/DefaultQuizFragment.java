package app.defaultquiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.base.QuizBaseFragment;

import com.zallalio.vokabel.R;

/**
 * Written quiz page: the question is shown and the typed answer is checked on OK. Tapping the
 * question speaks a side.
 */
public class DefaultQuizFragment extends QuizBaseFragment implements View.OnClickListener {
    public EditText answerInput;
    public Button okButton;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_quiz_default, container, false);

        answerInput = v.findViewById(R.id.EditTextAnswer);
        okButton = v.findViewById(R.id.ButtonOk);
        okButton.setOnClickListener(this);

        // updateQuizViews makes the question clickable only when canSpeakOnQuestionClick allows it.
        questionClickView = v.findViewById(R.id.TextViewQuestion);
        questionClickView.setOnClickListener(this);

        onViewCreated(savedInstanceState, v);

        return v;
    }

    @Override
    public final void onClick(View view) {
        if (view == okButton) {
            if (quiz != null && !quiz.isFinished()) {
                checkAnswer(answerInput.getText().toString(), true);
                answerInput.setText("");
            }
        } else if (view == questionClickView) {
            speakOnQuestionClick();
        }
    }
}
