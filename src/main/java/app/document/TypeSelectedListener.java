package app.document;

import android.view.View;
import android.widget.AdapterView;

import app.model.VocabFile;

// The type of a new book: a sample (position p takes sample p - 1) brings its language names, which
// also rename the file; position 0, the empty book, keeps what was typed.
public final class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DocumentPropertiesFragment fragment;

    public TypeSelectedListener(DocumentPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            VocabFile sample = (VocabFile) fragment.typeSamples.get(position - 1);
            fragment.lang1Field.setText(sample.languageNames[0]);
            fragment.lang2Field.setText(sample.languageNames[1]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A spinner with items always has one selected.
    }
}
