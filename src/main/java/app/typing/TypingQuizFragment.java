package app.typing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.QuizFragment;
import app.render.GameController;
import app.render.PanelView;

import com.zallalio.vokabel.R;

/**
 * Typing quiz page: the answer is built by tapping its pieces in the GameController scene, which
 * PanelView draws on the game surface.
 */
public class TypingQuizFragment extends QuizFragment
{
    public final GameController gameState = new GameController();

    @Override
    public final int getSurfaceViewId()
    {
        return R.id.SurfaceViewQuizGame;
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
        View view = inflater.inflate(R.layout.fragment_quiz_anagram_game, container, false);

        // The view links itself into the scene; the game thread draws it.
        gameLoop.sceneRenderer = new PanelView(gameState);

        onViewCreated(savedInstanceState, view);

        return view;
    }
}
