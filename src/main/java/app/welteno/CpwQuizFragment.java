/*
 * Hosts the word game that WordDrawer draws and connects its game state, speed menu and saved
 * settings. onCreate hands gameState to the base class before the base setup runs. createView then
 * inflates the layout and reads the preferences. It copies density, speed and the instructions
 * flag into gameState and installs a WordDrawer as the game loop's renderer before calling
 * onViewCreated. Choosing a speed in the options menu changes gameState.speed at once and saves it
 * under the preference key that createView reads, so the next view starts at that speed.
 */
package app.welteno;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.base.QuizFragment;
import app.book.Countable;
import app.settings.SettingsBase;
import app.util.EnumCodes;

import com.zallalio.vokabel.R;

public class CpwQuizFragment extends QuizFragment implements Countable
{

    /**
     * Shared with the base class through initController and with WordDrawer, which draws from it;
     * the field is final, so it is never replaced for the fragment's lifetime.
     */
    public final CpwGame gameState = new CpwGame();

    @Override
    public final int getSurfaceViewId()
    {
        // Identifies the surface view in the inflated layout that the game draws on.
        return R.id.SurfaceViewQuizGame;
    }

    /**
     * Completing a quiz triggers nothing in this game.
     */
    @Override
    public final void onQuizCompleted()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // gameState is handed to the base class before super.onCreate runs.
        initController(gameState);

        super.onCreate(savedInstanceState);

        // The activity inflates the speed menu of getCount(); its items come here only when the
        // fragment has an options menu.
        setHasOptionsMenu(true);

    }

    /**
     * Maps each of the five speed items to an index from 0 to 4 into the cpw_speed_values string
     * array. Any other item leaves the index at -1, and the method returns false so other handlers
     * can take it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int speed = -1;

        switch(item.getItemId())
        {
            case R.id.menu_quiz_speed_very_slow:
                speed = 0;
                break;
            case R.id.menu_quiz_speed_slow:
                speed = 1;
                break;
            case R.id.menu_quiz_speed_normal:
                speed = 2;
                break;
            case R.id.menu_quiz_speed_fast:
                speed = 3;
                break;
            case R.id.menu_quiz_speed_very_fast:
                speed = 4;
                break;
        }

        if (speed >= 0) {
            CpwGame game = this.gameState;
            if (game != null) {
                // If the array entry is missing or not a number, the exception is caught before
                // game.speed is assigned, so the speed stays as it was and nothing is saved; the
                // item still counts as handled.
                try {
                    String[] speed_values = getResources().getStringArray(R.array.cpw_speed_values);
                    int new_speed = Integer.parseInt(speed_values[speed]);

                    game.speed = new_speed;

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stored as a decimal string under the key that createView passes to readInt.
                    editor.putString("gamesettings_ctw_speed", "" + new_speed);
                    // commit writes synchronously, so the value is stored before this menu
                    // callback returns.
                    editor.commit();
                }
                catch(Exception ex)
                {
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public final int getCount() {
        return R.menu.quiz_cpw_menu;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_anagram_game, container, false);

        // applyDimension with 1 dip gives the pixel size of one density-independent pixel, for
        // example 2.0 on a screen at twice the baseline density.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        Context context = getActivity();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SettingsBase.readInt(prefs, "quizsettings_number_of_base_quiz", 3, 1, 10);
        SettingsBase.readInt(prefs, "quizsettings_number_of_words_in_quiz", 50, 1, 1000);

        // Read with the arguments 60, 10 and 200; this is the value that onOptionsItemSelected
        // saves.
        int speed = SettingsBase.readInt(prefs, "gamesettings_ctw_speed", 60, 10, 200);

        boolean instructionsEnabled = true;

        try
        {
            // If a value of another type is stored under this key, getBoolean throws
            // ClassCastException, and the catch keeps the default of true.
            instructionsEnabled = prefs.getBoolean("gamesettings_cpw_instructions", true);
        }
        catch(Exception e)
        {
        }

        try
        {
            boolean flashcard3d_instructions = prefs.getBoolean("gamesettings_flashcard3d_instructions", true);
        }
        catch(Exception e)
        {
        }

        SettingsBase.readInt(prefs, "gamesettings_listenandlearn_answerspeakcount", 1, 1, 3);
        SettingsBase.readInt(prefs, "gamesettings_listenandlearn_delay", 0, -1, 1);

        int quiz_order_int = EnumCodes.codes(3)[SettingsBase.readInt(prefs, "quizsettings_quiz_order", 2, 0, EnumCodes.codes(3).length)];

        int multiple_answers_checking_int = EnumCodes.codes(3)[SettingsBase.readInt(prefs, "quizsettings_multiple_answers_checking", 1, 0, EnumCodes.codes(3).length)];

        int quiz_multiplequestion_int = EnumCodes.codes(3)[SettingsBase.readInt(prefs, "quizsettings_quiz_multiplequestion", 1, 0, EnumCodes.codes(3).length)];

        SettingsBase.readInt(prefs, "quizsettings_requiz_mode", 0, -2, 3);

        try
        {
            boolean quizsettings_use_selected = prefs.getBoolean("quizsettings_use_selected", true);
        }
        catch(Exception e)
        {
        }

        try
        {
            boolean quizsettings_show_note = prefs.getBoolean("quizsettings_show_note", true);
        }
        catch(Exception e)
        {
        }

        SettingsBase.readInt(prefs, "quizsettings_include_flag_setting", 25, 0, 100);

        try
        {
            boolean cpwIgnoreCase = prefs.getBoolean("quizsettings_correcting_checkcase", false);
        }
        catch(Exception e)
        {
        }

        try
        {
            boolean quizsettings_correcting_showanswer = prefs.getBoolean("quizsettings_correcting_showanswer", true);
        }
        catch(Exception e)
        {
        }

        try
        {
            boolean quizsettings_sound_if_right = prefs.getBoolean("quizsettings_sound_if_right", true);
        }
        catch(Exception e)
        {
        }

        try
        {
            boolean quizsettings_sound_if_wrong = prefs.getBoolean("quizsettings_sound_if_wrong", true);
        }
        catch(Exception e)
        {
        }

        int quiz_characterchecking_int = EnumCodes.codes(3)[SettingsBase.readInt(prefs, "quizsettings_character_checking", 1, 0, EnumCodes.codes(3).length)];

        Log.d("QuizBase", "Cpw speed: " + speed);

        // Of all the values read above, only density, speed and the instructions flag are copied
        // into the game state.
        CpwGame game = this.gameState;
        game.density = density;
        game.speed = speed;
        game.instructionsEnabled = instructionsEnabled;
        getResources();
        // The WordDrawer constructor points gameState's drawer and renderer back at itself, so the
        // game, the loop and the drawer share one renderer from here on.
        gameLoop.sceneRenderer = new WordDrawer(game);

        // Called last, once the renderer is in place, before the inflated view is returned.
        onViewCreated(savedInstanceState, view);

        return view;
    }

}
