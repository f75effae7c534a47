/*
 * Supplies a fragment whose whole view is a single TextView, created on the hosting activity and
 * given empty text, with no layout inflated.
 */
package app.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        TextView textView = new TextView(getActivity());
        textView.setText("");
        return textView;
    }
}
