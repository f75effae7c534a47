package app.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.QuizFragment;
import app.game.GameRenderer;

import com.zallalio.vokabel.R;

/**
 * Card quiz page: runs the CardFlipView scene on a GL surface that CardRenderer draws.
 */
public class MultipleChoiceQuizFragment extends QuizFragment
{
    public final CardFlipView gameState = new CardFlipView();

    @Override
    public final int getGLSurfaceViewId()
    {
        return R.id.GLSurfaceViewQuizGame;
    }

    @Override
    public final GameRenderer createRenderer()
    {
        return new CardRenderer(gameState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The scene is handed to the base class before super.onCreate asks for it.
        initController(gameState);

        super.onCreate(savedInstanceState);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_multiple_choice, container, false);

        // {0} becomes the number of answers on the back of a card.
        gameState.countLabelFormat = getString(R.string.quiz_multiple_choice_answer_count);
        // A drag of one card width turns the card half round; the card follows the finger up and
        // down.
        gameState.angleScale = 180f;
        gameState.offsetScale = -1f;

        onViewCreated(savedInstanceState, view);

        // The scene reads the quiz settings that onViewCreated has just loaded.
        gameState.settings = settings;
        // Without instructions, both tips count as shown already.
        gameState.swipeTipShown = !settings.showFlashcard3dInstructions;
        gameState.correctTipShown = !settings.showFlashcard3dInstructions;

        return view;
    }
}
