/*
 * Provides the shared base for book screens. Its accessors reach the host activity, test it
 * against an interface or class and then cast it to the concrete type they need (BookActivity or
 * PageViewActivity), giving null or false when the host doesn't match or is absent. Book changes
 * travel from notifyBookChanged through a BookDelegate back into this fragment's own
 * onBookChanged. Dialogs are built by the nested MessageDialog from an arguments Bundle, and they
 * report results to the host activity, not to this fragment, through DialogClickListener or
 * onCancel.
 */
package app.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.audio.PersistentSpeakManager;
import app.audio.SpeechCallbacks;
import app.callback.BookChangeListener;
import app.listeners.BookHost;
import app.game.GameBaseFragment;
import app.model.QuizSession;
import app.model.VocabFile;
import app.settings.AppSettings;
import app.ui.ListItemStyler;
import app.util.EnumCodes;

import com.zallalio.vokabel.R;

import syrizo.SceneBase;

public abstract class BookBaseFragment extends GameBaseFragment implements BookChangeListener, DialogResultListener, QuizProvider {

    /**
     * Wraps this same fragment, so the delegate's onBookChanged lands back in this class. It is
     * created when the fragment is constructed, before any activity is attached.
     */
    public final BookDelegate delegate = new BookDelegate(this);

    /**
     * Asks the host to rebuild its options menu once the activity exists; getActivity is
     * dereferenced without a null check, so this relies on being attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        activity.invalidateOptionsMenu();
    }

    /**
     * Passes quiz creation on to the host when it is a QuizProvider. Otherwise the result is null,
     * and callers must cope with having no quiz.
     */
    public QuizSession createQuiz(boolean startWithOrigin) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof QuizProvider) {
            return ((QuizProvider) activity).createQuiz(startWithOrigin);
        }
        return  null;
    }

    /**
     * Ignored here, because getQuiz and createQuiz read the quiz from the host activity rather
     * than from this fragment.
     */
    @Override
    public void setQuiz(QuizSession quiz) {
        // Nothing
    }

    /**
     * The result is null when the host is not a QuizProvider, and also when getActivity is null,
     * since instanceof is false for null.
     */
    public QuizSession getQuiz() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof QuizProvider) {
            return ((QuizProvider) activity).getQuiz();
        }
        return  null;
    }

    /**
     * Empty default hook. notifyBookChanged reaches it through the delegate, so overriding it is
     * how a subclass reacts to a changed book.
     */
    public void onBookChanged(VocabFile vocabFile) {

    }

    /**
     * MessageDialog sends its results to the host activity, so this empty default sees them only
     * if the host passes them on.
     */
    public void onDialogResult(String id, DialogResult result) {

    }

    /**
     * Default supplies no view.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Default supplies no game scene.
     */
    @Override
    public SceneBase createGame() {
        return null;
    }

    /**
     * True only when the host is a BookHost. The host is then cast to BookActivity, and
     * languageId must be a valid index into canSpeak.
     */
    public final boolean canSpeak(int languageId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // A null host gives false rather than an exception, because instanceof is false for null.
        return (activity instanceof BookHost) ? ((BookActivity) activity).canSpeak[languageId] : false;
    }

    /**
     * Returns the host's prefsHelper, or null for any other host. Callers that dereference the
     * result need a PageViewActivity host.
     */
    public final AppSettings getAppSettings() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        return activity instanceof PageViewActivity ? ((PageViewActivity) activity).prefsHelper : null;
    }

    public final VocabFile getBook() {

        // delegate.fragment is this fragment, so this is the same activity that getActivity
        // returns. The null check is also covered by instanceof, and the result is null when
        // detached or when the host is not a BookHost.
        androidx.fragment.app.FragmentActivity activity = delegate.fragment.getActivity();
        VocabFile vocabFile = null;

        if(null != activity && activity instanceof BookHost)
            vocabFile = ((BookActivity) activity).getBook();

        return vocabFile;

    }

    /**
     * Fills the {0} and {1} placeholders by plain text replacement of every occurrence. For
     * example, a template "{0}/{1}" with count 3 and total 10 would give "3/10".
     */
    public final String formatProgress(int count, int total) {

        return getString(R.string.general_progress_status).replace("{0}", "" + count).replace("{1}", "" + total);
    }

    public final PersistentSpeakManager getSpeaker() {
        PersistentSpeakManager speakManager = null;

        androidx.fragment.app.FragmentActivity activity = getActivity();
        // The host is tested for SpeechCallbacks but cast to PageViewActivity, so it has to be
        // both. Any other host gets null, and callers then skip speaking.
        if (((null != activity)) && (activity instanceof SpeechCallbacks)) {
            speakManager = ((PageViewActivity) activity).speechHelper;
        }

        return speakManager;
    }

    /**
     * Does nothing without a book. Otherwise the delegate routes the book back to this fragment's
     * onBookChanged.
     */
    public final void notifyBookChanged()   {

        VocabFile book = getBook();
        if(null != book) delegate.onBookChanged(book);

    }

    /**
     * Passes the flag on to the host's list item styler. Nothing happens if the host is not a
     * PageViewActivity or has no styler.
     */
    public final void setScreenOn(boolean screenOn)   {

        ListItemStyler listItemStyler = null;
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof PageViewActivity) {
            listItemStyler = ((PageViewActivity) activity).getListItemStyler();
        }

        if (listItemStyler != null) {
            listItemStyler.setScreenOn(screenOn);
        }
    }

    /**
     * The dialog is always cancelable by the back key; dismissOnPause only decides whether it
     * closes when paused. It is registered under tag "dialog".
     */
    public final void showDialog(String id, String title, String message, int buttons, boolean dismissOnPause) {

        MessageDialog dia = BookBaseFragment.MessageDialog.newInstance(id, true, title, message, buttons, dismissOnPause);
        // Uses the parent fragment manager, so the dialog is attached beside this fragment rather
        // than as its child.
        dia.show(getParentFragmentManager(), "dialog");
    }

    /**
     * longToast picks the long or short duration. top pins the toast to the top edge with zero
     * offsets; otherwise the system places it where it normally would.
     */
    public final void showToast(String text, boolean longToast, boolean top)   {
        Toast toast = Toast.makeText(getActivity(), text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

        if(top)
            toast.setGravity(Gravity.TOP, 0, 0);

        toast.show();
    }
    
    public void replaceFragment(androidx.fragment.app.Fragment fragment, boolean backButton) {
        FragmentManager mgr = delegate.fragment.getParentFragmentManager();

        // With backButton set, the current back-stack entry is popped first, so the new fragment
        // takes its place instead of stacking on top. The pop and the commit are both queued, and
        // the pop runs first.
        if (backButton) {
            mgr.popBackStack();

        }

        FragmentTransaction ft = mgr.beginTransaction();

        ft.replace(R.id.FragmentMain, fragment);

        // A fresh transaction allows the back stack unless disallowAddToBackStack was called on
        // it, so this branch guards against that case only.
        if (!ft.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        } else {
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Every setting lives in the arguments Bundle, so the framework can recreate the dialog
     * through the no-argument constructor and rebuild it from those arguments alone.
     */
    public static class MessageDialog extends DialogFragment {

        public boolean dismissOnPause;
        public String dialogId;

        public MessageDialog() {

            // Replaced with the real id in onCreateDialog.
            this.dialogId = "";

        }

        /**
         * Title and message are taken as plain strings, so callers resolve any resources before
         * calling.
         */
        public static MessageDialog newInstance(String id, boolean cancelable, String title, String message, int buttonType, boolean dismissOnPause)   {

            MessageDialog newFragment = new MessageDialog();
            Bundle args = new Bundle();

            args.putString("title", title);
            args.putString("message", message);
            args.putString("id", id);
            // The button type is stored as a string and turned back into an int in onCreateDialog.
            args.putString("buttonType", EnumCodes.buttonTypeName(buttonType));
            // Key "dissmiss" holds the cancelable flag and "dissmissOnPause" the dismiss-on-pause
            // flag; onCreateDialog reads them under the same keys.
            args.putBoolean("dissmiss", cancelable);
            args.putBoolean("dissmissOnPause", dismissOnPause);

            newFragment.setArguments(args);
            return newFragment;
        }

        @Override
        public void onPause() {
            super.onPause();

            // Set only in onCreateDialog, so it takes effect once the dialog has been built.
            if(this.dismissOnPause) {
                android.util.Log.d("Dialog", "Dismiss on pause");
                this.dismissAllowingStateLoss();
            }

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // State is rebuilt from the arguments each time the dialog is created, recreation
            // included, which restores dialogId and dismissOnPause.
            String title = this.getArguments().getString("title");
            String message = this.getArguments().getString("message");
            String id = this.getArguments().getString("id");
            boolean cancelable = this.getArguments().getBoolean("dissmiss");
            String inputButtonType = this.getArguments().getString("buttonType");
            int buttonType = EnumCodes.buttonType(inputButtonType);
            boolean dissmisible = this.getArguments().getBoolean("dissmissOnPause");

            // Setup dialog
            this.dialogId = id;
            this.dismissOnPause = dissmisible;

            // Make sure it can be closed with a key
            this.setCancelable(cancelable);
            // The fragment-level setCancelable applies to the dialog returned below; this also
            // covers a dialog that already exists.
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }

            androidx.fragment.app.FragmentActivity activity = getActivity();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message);

            // buttonType 1 gives a single OK button, 3 gives Yes, Not now and Never, and any other
            // value gives OK plus Cancel. Each button carries its own fixed DialogResult.
            DialogResult answer = DialogResult.ButtonOk;
            if (buttonType == 1)  {
                String text2 = this.getString(R.string.general_ok);
                builder.setPositiveButton(text2, new DialogClickListener(this, id, answer));
            } else if (buttonType == 3)   {
                builder.setPositiveButton(getString(R.string.general_yes), new DialogClickListener(this, id, DialogResult.ButtonYes));
                builder.setNegativeButton(getString(R.string.rate_request_answer_notnow), new DialogClickListener(this, id, DialogResult.ButtonNo));
                builder.setNeutralButton(getString(R.string.rate_request_answer_never), new DialogClickListener(this, id, DialogResult.ButtonNever));
            }
            else {
                builder.setPositiveButton(getString(R.string.general_ok), new DialogClickListener(this, id, answer));
                builder.setNegativeButton(getString(R.string.general_cancel), new DialogClickListener(this, id, DialogResult.ButtonCancel));
            }

            return builder.create();
        }

        /**
         * Cancelling the dialog, as with the back key, ends here rather than in a button listener,
         * so the host receives Cancelled together with the stored id.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            androidx.fragment.app.FragmentActivity activity = this.getActivity();
            if (activity instanceof DialogResultListener) {
                DialogResultListener listener = (DialogResultListener) activity;
                listener.onDialogResult(this.dialogId, DialogResult.Cancelled);
            }
        }
    }
}
