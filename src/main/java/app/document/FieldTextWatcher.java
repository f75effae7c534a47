package app.document;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.model.VocabFile;

/**
 * One instance is attached to each properties field. The field passed in decides which rules
 * apply.
 */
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
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        DocumentPropertiesFragment documentPropertiesFragment = this.fragment;
        EditText editText = documentPropertiesFragment.fileNameField;
        EditText editText2 = this.editText;
        // A lang2 change regenerates the name, because the default file name is built from lang2.
        if (editText2 != editText) {
            if (editText2 == documentPropertiesFragment.lang2Field) {
                documentPropertiesFragment.resetFileName();
            }
        } else if (!documentPropertiesFragment.formattingFileName) {
            Log.d("DocPropFrag", "Autoformat filename is now disabled");
            documentPropertiesFragment.allowAutoFileName = false;
        }
        // In edit mode, edits are copied into the book header only while updatesEnabled is set, so
        // programmatic setText calls don't feed back. Create mode only revalidates.
        if (!documentPropertiesFragment.createMode) {
            if (documentPropertiesFragment.updatesEnabled) {
                VocabFile book = documentPropertiesFragment.getBook();
                if (book != null) {
                    book.setHeader(documentPropertiesFragment.readText(documentPropertiesFragment.lang1Field), documentPropertiesFragment.readText(documentPropertiesFragment.lang2Field), documentPropertiesFragment.readText(documentPropertiesFragment.authorField), documentPropertiesFragment.readText(documentPropertiesFragment.commentsField));
                }
            }
        } else {
            documentPropertiesFragment.validateInputs();
        }
        // The speak buttons depend only on the two language fields.
        if (editText2 == documentPropertiesFragment.lang1Field || editText2 == documentPropertiesFragment.lang2Field) {
            documentPropertiesFragment.updateButtons();
        }
    }
}
