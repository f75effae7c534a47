/*
 * Reacts to edits in one form field of DocumentPropertiesFragment. A user edit of the file name
 * disables auto naming, and an edit of lang2 regenerates the name. In edit mode each change copies
 * all four header fields into the current book, while in create mode it only revalidates. Language
 * edits also refresh the speak buttons.
 */
package app.document;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.model.VocabFile;

public final class FieldTextWatcher implements TextWatcher {
    public final DocumentPropertiesFragment fragment;
    public final EditText editText;

    public FieldTextWatcher(DocumentPropertiesFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (editText != fragment.fileNameField) {
            if (editText == fragment.lang2Field) {
                fragment.resetFileName();
            }
        } else if (!fragment.formattingFileName) {
            Log.d("DocPropFrag", "Autoformat filename is now disabled");
            fragment.allowAutoFileName = false;
        }
        if (!fragment.createMode) {
            // updatesEnabled is false during view setup and onBookChanged, so programmatic fills
            // are not written back into the book.
            if (fragment.updatesEnabled) {
                VocabFile book = fragment.getBook();
                if (book != null) {
                    // All four fields are copied on every change, not only the one that was
                    // edited.
                    book.setHeader(fragment.readText(fragment.lang1Field), fragment.readText(fragment.lang2Field), fragment.readText(fragment.authorField), fragment.readText(fragment.commentsField));
                }
            }
        } else {
            fragment.validateInputs();
        }
        if (editText == fragment.lang1Field || editText == fragment.lang2Field) {
            fragment.updateButtons();
        }
    }
}
