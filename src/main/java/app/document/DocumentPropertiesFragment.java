/*
 * Shows a form of language names, author, comments and file name that either edits the current
 * book's header live or, in create mode, sets up a new file. In create mode the create button
 * launches the system create-document picker, sometimes after an info dialog, and onActivityResult
 * builds a VocabFile from the fields and an optional sample chosen in the spinner, then hands it
 * to CreateDocumentTask. FieldTextWatcher instances call back into this fragment on each edit,
 * using the shared flags busy, allowAutoFileName, formattingFileName and updatesEnabled to decide
 * whether to revalidate, regenerate the file name or write the header into the book. The last
 * language and author are kept in the activity's preferences between sessions.
 */
package app.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;
import com.zallalio.vokabel.launcher.VokabelLauncherActivity;

import app.book.BookBaseFragment;
import app.book.PageFocusable;
import app.book.BookActivity;
import app.listeners.BookHost;
import app.filepicker.FilePickerInfoDialog;
import app.menu.ContextMenuCallback;
import app.model.VocabFile;
import app.speak.ui.SpeakSettingsFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DocumentPropertiesFragment extends BookBaseFragment implements View.OnClickListener, PageFocusable, CompoundButton.OnCheckedChangeListener {

    public EditText lang1Field;
    public EditText lang2Field;
    public EditText authorField;
    public EditText commentsField;
    public EditText fileNameField;
    public TextView errorText;
    public Button createButton;
    public Button cancelButton;
    public Button speak1Button;
    public Button speak2Button;
    public View busyBar;
    public CheckBox overwriteCheckBox;
    public View typeLayout;
    public Spinner typeSpinner;

    /**
     * Cleared when state is restored, so onBookChanged does not overwrite the restored field
     * values with the book's header.
     */
    public boolean allowPrefill = true;
    /**
     * While true, the create and speak buttons stay disabled.
     */
    public boolean busy = false;
    public boolean createMode = false;
    /**
     * Turned off once the user edits the file name directly, after which lang2 edits no longer
     * regenerate it.
     */
    public boolean allowAutoFileName = true;
    /**
     * True only while resetFileName sets the field, so the watcher can tell that change apart from
     * a user edit.
     */
    public boolean formattingFileName = false;
    /**
     * Holds the sample files loaded in onCreateView. Spinner position 0 is the empty choice, so
     * the sample at index i sits at position i + 1.
     */
    public final ArrayList typeSamples = new ArrayList();
    public FieldTextWatcher fileNameWatcher;
    /**
     * Kept false from view creation until onResume, which stops watchers from writing header text
     * into the book while the fields are being filled.
     */
    public boolean updatesEnabled = true;
    public static DocumentPropertiesFragment newInstance(boolean createFile) {
        DocumentPropertiesFragment documentPropertiesFragment = new DocumentPropertiesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("createfile", createFile);
        documentPropertiesFragment.setArguments(bundle);
        return documentPropertiesFragment;
    }

    /**
     * A speak button is enabled only when its language field has non-blank text and no save is
     * running.
     */
    public final void updateButtons() {
        boolean hasLang1 = false;
        String text = this.lang1Field.getText().toString();
        if (text != null && text.toLowerCase(Locale.getDefault()).trim().length() > 0) {
            hasLang1 = true;
        }
        if (hasLang1) {
            this.speak1Button.setEnabled(!this.busy);
        } else {
            this.speak1Button.setEnabled(false);
        }
        boolean hasLang2 = false;
        String text2 = this.lang2Field.getText().toString();
        if (text2 != null && text2.toLowerCase(Locale.getDefault()).trim().length() > 0) {
            hasLang2 = true;
        }
        if (hasLang2) {
            this.speak2Button.setEnabled(!this.busy);
        } else {
            this.speak2Button.setEnabled(false);
        }
        FragmentActivity activity = getActivity();
        // Any BookHost is treated as a BookActivity. Another BookHost type would throw
        // ClassCastException.
        if (activity instanceof BookHost) {
            ((BookActivity) activity).updateSpeech(((BookActivity) activity).getBook());
        }
    }

    /**
     * Requires lang1, lang2 and the file name to be non-empty after trimming. Each call also hides
     * and unchecks the overwrite box.
     */
    public final void validateInputs() {
        boolean missing;
        if (readText(this.lang1Field).length() > 0 && readText(this.lang2Field).length() > 0 && readText(this.fileNameField).length() > 0) {
            this.errorText.setText("");
            missing = false;
        } else {
            this.errorText.setText(R.string.document_properites_error_missing_fields);
            missing = true;
        }
        this.overwriteCheckBox.setVisibility(View.GONE);
        this.overwriteCheckBox.setChecked(false);
        this.createButton.setEnabled(!missing && !this.busy);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores results for other request codes and cancelled picks.
        if (requestCode != 14332 || resultCode != Activity.RESULT_OK) {
            return;
        }
        setBusy(true);
        Uri data = intent.getData();
        String fileName = getFileName();
        VocabFile vocabFile = new VocabFile();
        vocabFile.setHeader(readText(this.lang1Field), readText(this.lang2Field), readText(this.authorField), readText(this.commentsField));
        int selectedItemPosition = this.typeSpinner.getSelectedItemPosition();
        // Position p picks the sample at p - 1, so position 2 uses the second sample's words.
        // Position 0 or an out-of-range position gives an empty word list.
        if (selectedItemPosition > 0 && selectedItemPosition <= this.typeSamples.size()) {
            vocabFile.words = ((VocabFile) this.typeSamples.get(selectedItemPosition - 1)).words;
        } else {
            vocabFile.words = new ArrayList<>();
        }
        // Runs on the serial executor, so this save waits behind any other task queued there.
        new CreateDocumentTask(this, data, fileName, intent, vocabFile).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_document_properties, viewGroup, false);
        this.lang1Field = view.findViewById(R.id.EditTextDocumentPropertiesLang1);
        this.lang2Field = view.findViewById(R.id.EditTextDocumentPropertiesLang2);
        this.authorField = view.findViewById(R.id.EditTextDocumentPropertiesAuthor);
        this.commentsField = view.findViewById(R.id.EditTextDocumentPropertiesComments);
        this.fileNameField = view.findViewById(R.id.EditTextDocumentPropertiesFileName);
        this.errorText = view.findViewById(R.id.TextViewErrorMessage);
        this.createButton = view.findViewById(R.id.ButtonCreateDocument);
        this.speak1Button = view.findViewById(R.id.ButtonSpeak1);
        this.speak2Button = view.findViewById(R.id.ButtonSpeak2);
        this.busyBar = view.findViewById(R.id.BusyBar);
        this.typeLayout = view.findViewById(R.id.LayoutType);
        this.typeSpinner = view.findViewById(R.id.SpinnerType);
        this.speak1Button.setOnClickListener(this);
        this.speak2Button.setOnClickListener(this);
        this.overwriteCheckBox = view.findViewById(R.id.CheckBoxOverwriteExistingFile);
        this.overwriteCheckBox.setVisibility(View.GONE);
        // In create mode, validateInputs unchecks this again before the user sees it.
        this.overwriteCheckBox.setChecked(true);
        this.overwriteCheckBox.setOnCheckedChangeListener(this);
        this.updatesEnabled = false;
        this.cancelButton = view.findViewById(R.id.ButtonCancel);
        final View createControls = view.findViewById(R.id.LayoutCreateDocumentControls);
        if (getArguments() != null) {
            this.createMode = getArguments().getBoolean("createfile");
        }
        if (!this.createMode) {
            createControls.setVisibility(View.GONE);
            this.typeLayout.setVisibility(View.GONE);
        } else {
            createControls.setVisibility(View.VISIBLE);
            this.typeLayout.setVisibility(View.VISIBLE);
            final int[] sampleIds = {R.raw.sample1, R.raw.sample2, R.raw.sample3, R.raw.sample4};
            final Resources resources = requireContext().getResources();
            final ArrayList<VocabFile> vocabFileList = this.typeSamples;
            vocabFileList.clear();
            final ArrayList<String> spinnerItems = new ArrayList<>();
            spinnerItems.add(getString(R.string.document_properites_type_empty));

            // Loads the four raw samples in order so that spinner position i + 1 matches
            // typeSamples index i.
            for (int i = 0; i < 4; i++) {
                InputStream inputStream = resources.openRawResource(sampleIds[i]);
                VocabFile vocabFile = new VocabFile();
                vocabFile.load(inputStream, new ContextMenuCallback(2, this));
                vocabFileList.add(vocabFile);

                // Fills the label with the 1-based sample number, both language names and the word
                // count. For example, the third sample with 50 words gets "3" and "50".
                String item = getString(R.string.document_properites_type_sample)
                        .replace("{0}", String.valueOf(i + 1))
                        .replace("{1}", vocabFile.languageNames[0])
                        .replace("{2}", vocabFile.languageNames[1])
                        .replace("{3}", String.valueOf(vocabFile.words.size()));
                spinnerItems.add(item);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, spinnerItems);
            this.typeSpinner.setAdapter(adapter);
            this.typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this));
            this.createButton.setOnClickListener(this);
            validateInputs();
        }
        this.cancelButton.setOnClickListener(this);
        if (bundle == null) {
            if (this.createMode) {
                // A fresh create form starts from the languages and author saved in onPause, or
                // from the default strings.
                SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
                this.lang1Field.setText(sharedPreferences.getString("language1", getString(R.string.document_properites_default_language1)));
                this.lang2Field.setText(sharedPreferences.getString("language2", getString(R.string.document_properites_default_language2)));
                this.authorField.setText(sharedPreferences.getString("author", ""));
                resetFileName();
            } else {
                notifyBookChanged();
            }
        } else {
            // After a restore the fields keep their saved text, and auto naming stays as it was.
            this.allowPrefill = false;
            this.allowAutoFileName = bundle.getBoolean("allowAutoFileName", true);
            long typePosition = bundle.getLong("typePos", 0L);
            // In edit mode the spinner has no adapter and a count of 0, so a stored position is
            // not applied.
            if (typePosition >= 0 && typePosition < this.typeSpinner.getCount()) {
                this.typeSpinner.setSelection((int) typePosition);
            }
        }
        updateButtons();
        Log.d("DocPropFrag", "onCreateView " + toString());
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.createMode) {
            // commit writes the preferences synchronously before the fragment goes further into
            // pause, so the next create form can prefill them.
            SharedPreferences.Editor edit = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            edit.putString("language1", readText(this.lang1Field));
            edit.putString("language2", readText(this.lang2Field));
            edit.putString("author", readText(this.authorField));
            edit.commit();
            if (this.createMode) {
                setScreenOn(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        validateInputs();
        updateButtons();
        // Header updates are enabled only here, after the fields hold their final values.
        this.updatesEnabled = true;
        if (this.createMode) {
            setScreenOn(true);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("allowAutoFileName", this.allowAutoFileName);
        Spinner spinner = this.typeSpinner;
        if (spinner != null) {
            bundle.putLong("typePos", spinner.getSelectedItemPosition());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The watchers stay on the fields from the first start until the view is made again.
        if (this.fileNameWatcher != null && this.fileNameWatcher.editText == this.fileNameField) {
            return;
        }
        this.fileNameWatcher = new FieldTextWatcher(this, this.fileNameField);
        this.lang1Field.addTextChangedListener(new FieldTextWatcher(this, this.lang1Field));
        this.lang2Field.addTextChangedListener(new FieldTextWatcher(this, this.lang2Field));
        this.authorField.addTextChangedListener(new FieldTextWatcher(this, this.authorField));
        this.commentsField.addTextChangedListener(new FieldTextWatcher(this, this.commentsField));
        this.fileNameField.addTextChangedListener(this.fileNameWatcher);
    }

    @Override
    public final void onBookChanged(VocabFile vocabFile) {
        if (this.allowPrefill) {
            // Writes to the book from the watchers are suppressed while the header is copied into
            // the fields, so the same values are not written straight back.
            this.updatesEnabled = false;
            this.lang1Field.setText(vocabFile.languageNames[0]);
            this.lang2Field.setText(vocabFile.languageNames[1]);
            this.authorField.setText(vocabFile.title);
            this.commentsField.setText(vocabFile.comment);
            this.updatesEnabled = true;
            updateButtons();
        }
    }

    @Override
    public final void onPageFocused() {
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        validateInputs();
    }

    @Override
    public final void onClick(View view) {
        if (view == this.createButton) {
            // Asks the system to create a new openable document and suggests getFileName as its
            // title.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/com.zallalio.vokabel");
            intent.putExtra(Intent.EXTRA_TITLE, getFileName());
            // The host must be a VokabelLauncherActivity. Without lastPickedUri, an info dialog
            // is shown first, and the picker opens when it is cancelled.
            if (((VokabelLauncherActivity) getActivity()).lastPickedUri != null) {
                startActivityForResult(intent, 14332);
                return;
            }
            DialogCancelHandler dialogCancelHandler = new DialogCancelHandler(this, intent, 0);
            FilePickerInfoDialog filePickerInfoDialog = new FilePickerInfoDialog();
            filePickerInfoDialog.cancelListener = dialogCancelHandler;
            filePickerInfoDialog.show(getParentFragmentManager(), null);
            return;
        }
        if (view == this.cancelButton) {
            getParentFragmentManager().popBackStack();
        } else if (view == this.speak1Button || view == this.speak2Button) {
            EditText editText = this.lang1Field;
            boolean secondSide = view == this.speak2Button;
            if (secondSide) {
                editText = this.lang2Field;
            }
            String testText = getString(R.string.speak_default_test_text);
            VocabFile book = getBook();
            // The test phrase is the first text on the chosen side of the book's first word, or
            // the default string when the book, its words or that side's texts are empty.
            if (book != null && book.words.size() > 0 && book.words.get(0).sides[secondSide ? 1 : 0].texts.length > 0) {
                testText = book.words.get(0).sides[secondSide ? 1 : 0].texts[0];
            }
            String language = editText.getText().toString();
            SpeakSettingsFragment speakSettingsFragment = new SpeakSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("language", language);
            bundle.putString("teststring", testText);
            speakSettingsFragment.setArguments(bundle);
            speakSettingsFragment.show(getParentFragmentManager(), "a");
        }
    }

    public final void resetFileName() {
        if (this.allowAutoFileName) {
            this.formattingFileName = true;
            String format = getString(R.string.document_properites_default_filename_format);
            Date date = new Date();
            // Replaces {1} with the locale's short date and {0} with the trimmed lang2 text, then
            // turns every "/" into "-", since short dates often contain slashes and a slash cannot
            // appear in a file name.
            String fileName = format.replace("{1}", DateFormat.getDateFormat(getActivity()).format(date)).replace("{0}", readText(this.lang2Field)).replace("/", "-");
            this.fileNameField.setText(fileName);
            validateInputs();
            this.formattingFileName = false;
        }
    }

    public final String getFileName() {
        // Adds the extension from resources to the trimmed field text, so an empty field still
        // gives a name made of just the dot and extension.
        return readText(this.fileNameField) + "." + getActivity().getResources().getString(R.string.files_file_extension);
    }

    public final String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * busy is stored before the validation and button refresh because both read it to decide which
     * buttons to enable.
     */
    public final void setBusy(boolean busy) {
        boolean enabled = !busy;
        this.typeSpinner.setEnabled(enabled);
        this.lang1Field.setEnabled(enabled);
        this.lang2Field.setEnabled(enabled);
        this.authorField.setEnabled(enabled);
        this.commentsField.setEnabled(enabled);
        this.fileNameField.setEnabled(enabled);
        this.overwriteCheckBox.setEnabled(enabled);
        this.busyBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        this.busy = busy;
        validateInputs();
        updateButtons();
    }
}
