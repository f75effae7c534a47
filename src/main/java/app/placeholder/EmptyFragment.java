package app.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.r_2;

/**
 * Fragment whose view is a single TextView holding empty text.
 */
public class EmptyFragment extends r_2 {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        TextView textView = new TextView(t());
        textView.setText("");
        return textView;
    }
}
