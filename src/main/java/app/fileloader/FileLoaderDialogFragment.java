/*
 * Shows a progress dialog while a FileReadTask reads the file named by the "filename" argument.
 * onCreateDialog builds the dialog and stores the name in pendingFileName. onResume starts a task
 * for that name and clears it. onPause stops the task and stores the name again if the task had
 * not finished, so a load cut short by the lifecycle restarts from the beginning. The task updates
 * the two progress bars and reports back through cancelLoading or the host activity.
 */
package app.fileloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zallalio.vokabel.R;

import app.book.BookActivity;

/**
 * Loads the file named by the "filename" argument. Reading starts in onResume and stops in onPause.
 */
public class FileLoaderDialogFragment extends DialogFragment
{
	public static final int defaultStyle = 0;
	/**
	 * Each instance gets a tag built from the current thread's running time in milliseconds, which
	 * usually tells the log lines of separate instances apart.
	 */
	public final String logTag;
	/**
	 * The task shows this bar when the total is known and the other bar when it is not; both are
	 * found in onCreateDialog.
	 */
	public ProgressBar predictedProgressBar = null;
	public ProgressBar unpredictedProgressBar = null;
	/**
	 * A non-null value means a load still has to be started by the next onResume.
	 */
	public String pendingFileName;
	/**
	 * The task of the current load, replaced on each restart and used by stopReading.
	 */
	public FileReadTask loadTask;

	public FileLoaderDialogFragment()
	{
		super();
		logTag = "FileLoader" + SystemClock.currentThreadTimeMillis();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(logTag, "OnPause - Dialogfragment A");
		// stopReading dereferences loadTask, so this requires onResume to have already started a task.
		stopReading();
		// A load cut short here starts again on the next onResume.
		if (loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			pendingFileName = getArguments().getString("filename");
		}
		Log.d(logTag, "OnPause - Dialogfragment B");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// pendingFileName is cleared once the task starts; onPause sets it again if the task had
		// not ended.
		if (pendingFileName != null)
		{
			loadTask = new FileReadTask(this);

			String[] fileNames = new String[1];
			fileNames[0] = pendingFileName;
			loadTask.execute(fileNames);

			pendingFileName = null;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle)
	{
		Log.d(logTag, "onCreateDialog");

		LayoutInflater layoutInflater = LayoutInflater.from(requireActivity());
		View view = layoutInflater.inflate(R.layout.fragment_file_loader, null);
		AlertDialog alertDialog;
		// The Cancel button uses kind 0, which leads to cancelLoading; setCancelable lets a back
		// press reach onCancel, which does the same.
		alertDialog = (new AlertDialog.Builder(requireActivity()))
				.setTitle(R.string.file_loader_file_title)
				.setView(view)
				.setCancelable(true)
				.setNegativeButton(R.string.general_cancel, new DialogButtonListener(this, 0))
				.create();

		bundle = getArguments();
		// The arguments must hold a "filename" string, and reading begins on the next onResume.
		pendingFileName = bundle.getString("filename");

		predictedProgressBar = view.findViewById(R.id.LoadingProgressBarPredicted);
		unpredictedProgressBar = view.findViewById(R.id.LoadingProgressBarUnpredicted);
		// The known-total bar stays visible until the first progress report shows there is no
		// total.
		predictedProgressBar.setVisibility(View.VISIBLE);
		unpredictedProgressBar.setVisibility(View.GONE);

		return alertDialog;
	}

	/**
	 * Stops the task, finishes the host activity if it implements FileLoadListener, and dismisses
	 * the dialog if one is shown. The Cancel button, a back-press cancel and a failed load all end
	 * here.
	 */
	public void cancelLoading()
	{
		stopReading();
		Log.d(logTag, "Notify loading cancelled.");

		FragmentActivity activity = getActivity();
		FileLoadListener fileLoadListener = null;
		if (activity != null && activity instanceof FileLoadListener)
		{
			fileLoadListener = (FileLoadListener) activity;
		}

		// The whole host activity is closed, so cancelling also leaves the screen that needed the
		// file.
		if (fileLoadListener != null)
		{
			((BookActivity) fileLoadListener).finish();
		}

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			dismiss();
		}
	}

	/**
	 * Closing the stream first makes a blocked read on the background thread fail, and stopped
	 * makes onPostExecute return early. cancel(false) does not interrupt the thread, but it makes
	 * shouldStop return true at its next check.
	 */
	public void stopReading()
	{
		FileLoaderDialogFragment taskFragment = loadTask.fragment;
		try
		{
			Log.d(taskFragment.logTag, "Stopping reading task");
			if (loadTask.inputStream != null)
			{
				Log.d(taskFragment.logTag, "Closing input stream");
				loadTask.inputStream.close();
			}
		}
		catch (Exception e)
		{
			Log.d(taskFragment.logTag, "Error closing stream: " + e.getMessage());
		}

		loadTask.stopped = true;

		loadTask.cancel(false);
	}

	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		cancelLoading();
	}
}
