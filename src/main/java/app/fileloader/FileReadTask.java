/*
 * Reads one vocabulary file on a background thread and reports back to the fragment that started
 * it. doInBackground opens the name as an http or https URL, or else as a content-resolver Uri,
 * and passes the stream to VocabFile.load. That load calls shouldStop as it goes, which reports
 * cancellation and limits how often progress is published to onProgressUpdate. onPostExecute then
 * notifies the host activity on success, or on failure cancels and shows an error toast, unless
 * the task was cancelled or stopped.
 */
package app.fileloader;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zallalio.vokabel.R;

import app.model.CancelCheck;
import app.model.VocabFile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class FileReadTask extends AsyncTask implements CancelCheck
{
	public final FileLoaderDialogFragment fragment;

	/**
	 * Filled by load; it is handed to the listener on success, and its readError supplies the
	 * failure message.
	 */
	public final VocabFile reader = new VocabFile();
	/**
	 * doInBackground sets this to -2 at its start; a value of zero or more from load counts as
	 * success.
	 */
	public int resultCode = 0;

	/**
	 * Kept in a field so stopReading, on the main thread, can close it to end a blocking read.
	 */
	public InputStream inputStream;

	/**
	 * Uptime of the last published progress; starting at 0 makes the first check publish.
	 */
	public long lastProgressTime = 0;

	public boolean stopped = false;

	public FileReadTask(FileLoaderDialogFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean shouldStop(int wordsProcessed, int totalWords)
	{
		if (isCancelled())
		{
			Log.d(fragment.logTag, "Notify that reading should be cancelled");
			return true;
		}

		long uptimeMillis = SystemClock.uptimeMillis();
		// Progress is published at most once per 100 ms; for example, checks at 40 and 130 ms
		// after the last report publish only at 130.
		if (uptimeMillis - lastProgressTime >= 100)
		{
			Integer[] progress =
					{
							Integer.valueOf(wordsProcessed), Integer.valueOf(totalWords)
					};
			publishProgress(progress);
			lastProgressTime = uptimeMillis;
		}

		return false;
	}

	@Override
	public Object doInBackground(Object[] params)
	{
		String[] filenames = (String[]) params;
		String filename = filenames[0];
		Log.d(fragment.logTag, "Loading file " + filename);

		long startTime = SystemClock.elapsedRealtime();

		// Counts as a failure unless reading succeeds
		resultCode = -2;

		String filenameLowerCase = filename.toLowerCase(Locale.getDefault());
		// The default-locale lower-casing is used only for the scheme test; the original string
		// opens the source.
		if (filenameLowerCase.startsWith("http:") || filenameLowerCase.startsWith("https:"))
		{
			URL url = null;

			try
			{
				url = new URL(filename);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();

				// Returns early if cancelled while connecting, which leaves resultCode at -2.
				if (isCancelled())
					return "";

				inputStream = urlConnection.getInputStream();
				resultCode = reader.load(inputStream, this);

				urlConnection.disconnect();
			}
			catch (Exception e)
			{
				Log.e(fragment.logTag, "Error when reading file via content provider: " + e.getMessage(), e);
			}
		}
		else
		{
			// The activity supplies the ContentResolver; with no activity nothing is read and the
			// result stays -2.
			Context context = fragment.getActivity();
			if (context != null)
			{
				try
				{
					ContentResolver contentResolver = context.getContentResolver();
					inputStream = contentResolver.openInputStream(Uri.parse(filename));
					resultCode = reader.load(inputStream, this);
				}
				catch (Exception e)
				{
					Log.e(fragment.logTag, "Error when reading file via content provider: " + e.getMessage(), e);
				}
			}
		}

		long endTime = SystemClock.elapsedRealtime();

		Log.d(fragment.logTag, "File loaded in " + (endTime - startTime) * 0.001 + " seconds. Is cancelled: "
				+ isCancelled() + " Read result: " + resultCode);

		return "";
	}

	@Override
	public void onPostExecute(Object obj)
	{
		try
		{
			Log.d(fragment.logTag, "Task ended. is cancelled: " + isCancelled());
			// A stopped or cancelled task ends silently, because onPause or cancelLoading has
			// already handled it.
			if (isCancelled() || stopped)
				return;

			VocabFile vocabFile = reader;
			if (resultCode >= 0)
			{
				Log.d(fragment.logTag, "Notify loading finished.");

				if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof FileLoadListener)
				{
					FileLoadListener fileLoadListener = (FileLoadListener) fragment.getActivity();
					fileLoadListener.onFileLoaded(vocabFile);
				}

				Dialog dialog = fragment.getDialog();
				if (dialog != null)
				{
					// dismiss is called only when there is a dialog.
					fragment.dismiss();
				}
			}
			else
			{
				// cancelLoading finishes the host activity, and the toast is shown only while
				// getActivity still returns it.
				fragment.cancelLoading();

				Context context = fragment.getActivity();
				if (context != null)
				{
					String errorText = fragment.getString(R.string.file_loader_failed_bad_file);

					// A stored exception replaces the generic bad-file text with the exception's
					// message and class name.
					if (vocabFile.readError != null)
					{
						errorText = fragment.getString(R.string.file_loader_failed_exception) + "\n\n" + vocabFile.readError.getMessage() + " ["
								+ vocabFile.readError.getClass().getSimpleName() + "]";
					}

					Toast toast = Toast.makeText(fragment.getActivity(), errorText, Toast.LENGTH_LONG);
					toast.show();
				}
			}

		}
		catch (Exception e)
		{
			Log.d(fragment.logTag, "WTF", e);
		}
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		Integer[] progressValues = (Integer[]) values;
		super.onProgressUpdate(progressValues);

		// A total of zero or less means the size is unknown, so the indeterminate bar is shown
		// instead.
		if (progressValues[1] > 0)
		{
			fragment.unpredictedProgressBar.setVisibility(View.GONE);
			fragment.predictedProgressBar.setVisibility(View.VISIBLE);
			fragment.predictedProgressBar.setMax(progressValues[1]);
			fragment.predictedProgressBar.setProgress(progressValues[0]);
		}
		else
		{
			fragment.unpredictedProgressBar.setVisibility(View.VISIBLE);
			fragment.predictedProgressBar.setVisibility(View.GONE);
		}
	}
}
