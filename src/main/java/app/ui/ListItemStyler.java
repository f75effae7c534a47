package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import app.settings.ColorTheme;

// Row backgrounds of the app's lists in the theme's colours, and the activity's keep-screen-on flag.
public final class ListItemStyler {
    public final Activity activity;

    public ListItemStyler(Activity activity) {
        this.activity = activity;
    }

    public void setScreenOn(boolean screenOn) {
        if (screenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Even and odd rows take their own colours. */
    public static void styleNormal(View row, int position) {
        ColorTheme theme = ColorTheme.instance;
        row.setBackground(ColorTheme.createStateDrawable(position % 2 == 0 ? theme.listEven : theme.listOdd, theme.listSelected));
    }

    public static void styleSelected(View row) {
        ColorTheme theme = ColorTheme.instance;
        row.setBackground(ColorTheme.createStateDrawable(theme.listSelected, theme.listSelectedInverse));
    }

    /** A row that can be marked while others are marked or selected. */
    public static void styleCheckable(View row, int position) {
        ColorTheme theme = ColorTheme.instance;
        row.setBackground(ColorTheme.createStateDrawable(theme.listMarked, theme.listSelected));
    }
}
