/*
 * Resolves a fixed palette of color ints for either a dark or a light look, chosen by the integer
 * stored under "appsettings_theme", and offers helpers that turn colors into press-aware state
 * objects. The constructor reads the preference once and fills every final color field from one of
 * two parallel sets of color resources, so the values cannot change after construction. A shared
 * instance lives in the static field, which ThemedSettingsActivity fills lazily. The helper
 * methods build new objects on each call from the stored or passed colors.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;

import com.zallalio.vokabel.R;

import androidx.core.content.ContextCompat;

public final class ColorTheme extends SettingsBase {

    /**
     * Shared theme, created lazily. ThemedSettingsActivity builds one only when this is null, so a
     * theme preference changed after that point is not seen through that path until this field is
     * replaced or cleared.
     */
    public static ColorTheme instance = null;

    /**
     * Value read from preferences: 0 selects the dark resources below, and any other value selects
     * the light ones.
     */
    public final int theme;

    /**
     * These are resolved color ints rather than resource ids, so they can be passed straight to
     * color setters without another lookup.
     */
    public final int gameBackground;
    public final int gameBackgroundRight;
    public final int gameBackgroundWrong;
    public final int textColor;
    public final int textColorClicked;
    public final int anagramButtonColor;
    public final int resultHeaderRight;
    public final int resultOddRight;
    public final int resultEvenRight;
    public final int resultHeaderWrong;
    public final int resultOddWrong;
    public final int resultEvenWrong;
    public final int listEven;
    public final int listOdd;
    public final int listMarked;
    public final int listSelected;
    public final int listSelectedInverse;
    public final int selectionInfoBackground;
    public final int selectionInfoText;

    public ColorTheme(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        theme = readInt(prefs, "appsettings_theme", 1, 0, 1);

        // Both branches must assign every final color field exactly once, so a new color field
        // needs an entry in each branch or the constructor will not compile.
        if (theme == 0) {
            gameBackground = ContextCompat.getColor(context, R.color.ThemeDark_GameBackground);
            gameBackgroundRight = ContextCompat.getColor(context, R.color.ThemeDark_GameBackgroundRight);
            gameBackgroundWrong = ContextCompat.getColor(context, R.color.ThemeDark_GameBackgroundWrong);
            textColor = ContextCompat.getColor(context, R.color.ThemeDark_TextColor);
            textColorClicked = ContextCompat.getColor(context, R.color.ThemeDark_TextColorClicked);
            anagramButtonColor = ContextCompat.getColor(context, R.color.ThemeDark_GameAnagramButton);
            resultHeaderRight = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_right_header);
            resultOddRight = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_right_odd);
            resultEvenRight = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_right_even);
            resultHeaderWrong = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_wrong_header);
            resultOddWrong = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_wrong_odd);
            resultEvenWrong = ContextCompat.getColor(context, R.color.ThemeDark_result_list_item_wrong_even);
            listOdd = ContextCompat.getColor(context, R.color.ThemeDark_list_item_background_odd);
            listEven = ContextCompat.getColor(context, R.color.ThemeDark_list_item_background_even);
            listMarked = ContextCompat.getColor(context, R.color.ThemeDark_list_item_background_marked);
            listSelected = ContextCompat.getColor(context, R.color.ThemeDark_list_item_background_selected);
            listSelectedInverse = ContextCompat.getColor(context, R.color.ThemeDark_list_item_background_selected_inverse);
            selectionInfoBackground = ContextCompat.getColor(context, R.color.ThemeDark_SelectionInfoBackground);
            selectionInfoText = ContextCompat.getColor(context, R.color.ThemeDark_SelectionInfoText);
        } else {
            gameBackground = ContextCompat.getColor(context, R.color.ThemeLight_GameBackground);
            gameBackgroundRight = ContextCompat.getColor(context, R.color.ThemeLight_GameBackgroundRight);
            gameBackgroundWrong = ContextCompat.getColor(context, R.color.ThemeLight_GameBackgroundWrong);
            textColor = ContextCompat.getColor(context, R.color.ThemeLight_TextColor);
            textColorClicked = ContextCompat.getColor(context, R.color.ThemeLight_TextColorClicked);
            anagramButtonColor = ContextCompat.getColor(context, R.color.ThemeLight_GameAnagramButton);
            resultHeaderRight = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_right_header);
            resultOddRight = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_right_odd);
            resultEvenRight = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_right_even);
            resultHeaderWrong = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_wrong_header);
            resultOddWrong = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_wrong_odd);
            resultEvenWrong = ContextCompat.getColor(context, R.color.ThemeLight_result_list_item_wrong_even);
            listOdd = ContextCompat.getColor(context, R.color.ThemeLight_list_item_background_odd);
            listEven = ContextCompat.getColor(context, R.color.ThemeLight_list_item_background_even);
            listMarked = ContextCompat.getColor(context, R.color.ThemeLight_list_item_background_marked);
            listSelected = ContextCompat.getColor(context, R.color.ThemeLight_list_item_background_selected);
            listSelectedInverse = ContextCompat.getColor(context, R.color.ThemeLight_list_item_background_selected_inverse);
            selectionInfoBackground = ContextCompat.getColor(context, R.color.ThemeLight_SelectionInfoBackground);
            selectionInfoText = ContextCompat.getColor(context, R.color.ThemeLight_SelectionInfoText);
        }
    }

    /**
     * Builds a new text color list on each call: pressed views use textColorClicked and all others
     * use textColor. ColorStateList picks the first state set that matches, and the empty set
     * matches every state, so the pressed entry must come first or it would never be used.
     */
    public final ColorStateList createTextColorStateList()
    {
        int[][] states = { new int[] { android.R.attr.state_pressed}, new int[] {}};
        int[] colors = { textColorClicked, textColor };
        return new ColorStateList(states, colors);
    }

    /**
     * Static helper that does not depend on the current theme. It returns a drawable that shows
     * pressedColor while pressed and normalColor otherwise. StateListDrawable also uses the first
     * matching entry, so the empty catch-all state is added last.
     */
    public static StateListDrawable createStateDrawable(final int normalColor, final int pressedColor)
    {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        stateListDrawable.addState(new int[] {}, new ColorDrawable(normalColor));

        return stateListDrawable;
    }

}
