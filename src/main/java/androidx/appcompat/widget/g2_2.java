package androidx.appcompat.widget;

import android.view.View;
import android.widget.AdapterView;

import app.document.DocumentPropertiesFragment;
import app.model.VocabFile;

// The app's spinner listeners under one name; kind picks the job for target.
public final class g2_2 implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public g2_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2: {
                // The type of a new book: a sample (position p takes sample p - 1) brings its
                // language names, which also rename the file; position 0, the empty book, keeps
                // what was typed.
                DocumentPropertiesFragment fragment = (DocumentPropertiesFragment) target;
                if (position > 0) {
                    VocabFile sample = (VocabFile) fragment.typeSamples.get(position - 1);
                    fragment.lang1Field.setText(sample.languageNames[0]);
                    fragment.lang2Field.setText(sample.languageNames[1]);
                }
                break;
            }
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A spinner with items always has one selected.
    }
}
