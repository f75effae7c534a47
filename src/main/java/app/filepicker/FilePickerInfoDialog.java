/*
 * Builds an info dialog from a layout and fills three text views from string resources, where the
 * pieces between asterisks become bold or clickable. Each clickable piece is a
 * ListenerClickableSpan around a PickerLinkListener, which calls back into launchMarketApp or
 * startFileManager here. The manage text gets a link only when one of the first three
 * FILE_MANAGERS packages has a launch intent. Cancelling is passed on to cancelListener.
 */
package app.filepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zallalio.vokabel.R;

import app.fileloader.DialogButtonListener;

public class FilePickerInfoDialog extends DialogFragment {

  /**
   * Holds the same dialog that onCreateDialog returns.
   */
  public AlertDialog infoDialog;

  public DialogInterface.OnCancelListener cancelListener;

  public static final int DEFAULT_ID = 0;

  /** File-manager apps whose start the info links to, in order of preference. */
  public static final String[] FILE_MANAGERS = {
      "com.google.android.apps.nbu.files", "com.sec.android.app.myfiles", "com.android.documentsui"};

  /** Starts the first file-manager app of FILE_MANAGERS that is installed. */
  public static void startFileManager(Context context) {
    // Packages are tried in array order. An ActivityNotFoundException moves on to the next one. If
    // none has a launch intent, nothing starts.
    for (String pack : FILE_MANAGERS) {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
      if (intent != null) {
        try {
          context.startActivity(intent);
          return;
        } catch (ActivityNotFoundException ex) {
        }
      }
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(requireActivity());

    View v = inflater.inflate(R.layout.fragment_file_picker_info, null);

    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setTitle(R.string.file_picker_info_header)
        .setView(v)
        .setPositiveButton(R.string.general_ok, new DialogButtonListener(this, 1));

    infoDialog = builder.create();

    // On Android 10 (API 29, Q) and later the internal-storage section is hidden; below that it is
    // shown.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      v.findViewById(R.id.LayoutFilePickerInternal).setVisibility(View.GONE);
    } else {
      v.findViewById(R.id.LayoutFilePickerInternal).setVisibility(View.VISIBLE);
    }

    setStyledText(v, R.id.TextViewFilePickerInternalText, R.string.file_picker_info_internal_text);

    // The three listeners go to the odd pieces of the text in order. Indexes 0, 1 and 2 map to the
    // cloud-app links in PickerLinkListener.
    setLinkText(v, R.id.TextViewFilePickerLocationText, R.string.file_picker_info_location_text,
        new View.OnClickListener[]{new PickerLinkListener(this, 0), new PickerLinkListener(this, 1), new PickerLinkListener(this, 2)});

    setStyledText(v, R.id.TextViewFilePickerFolderText, R.string.file_picker_info_folder_text);

    // Check if any of the first three listed apps is installed

    boolean isManagerInstalled = false;

    Context context = getContext();

    try {
      String[] appPackages = FILE_MANAGERS;

      // Reads only the first three entries of FILE_MANAGERS. If it holds fewer, the exception is
      // swallowed and isManagerInstalled stays false.
      for (int i = 0; i < 3; i++) {
        String pack = appPackages[i];
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
        if (launchIntent != null) {
          isManagerInstalled = true;
          break;
        }
      }
    } catch (Exception ignored) {
    }

    setLinkText(v, R.id.TextViewFilePickerManageText, R.string.file_picker_info_manage_text,
        isManagerInstalled ? new View.OnClickListener[]{new PickerLinkListener(this, 3)} : null);

    return infoDialog;
  }

  public final void launchMarketApp(String packageName) {
    try {
      Context context = getContext();
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

      if (intent == null) {
        // Not installed, open the store page instead
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
      }

      context.startActivity(intent);
    } catch (Exception e) {
      Log.e("FilePicketDialog", "launchMarketPlace: " + e.getMessage(), e);
    }
  }

  public final void setStyledText(View v, int viewId, int resourceId) {
    TextView tv = v.findViewById(viewId);
    String s = getString(resourceId);

    // Pieces at odd indexes lie between asterisks. For example, "Tap *Open* now" splits to ["Tap
    // ", "Open", " now"], and only "Open" is bolded. An unpaired asterisk bolds the rest of the
    // text.
    String[] list = s.split("\\*");
    SpannableStringBuilder sb = new SpannableStringBuilder();

    for (int i = 0; i < list.length; i++) {
      if (i % 2 == 0) {
        sb.append(list[i]);
      } else {
        sb.append(list[i], new StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    tv.setText(sb, TextView.BufferType.SPANNABLE);
  }

  public final void setLinkText(View v, int viewId, int resourceId, View.OnClickListener[] listener) {
    TextView tv = v.findViewById(viewId);
    // LinkMovementMethod makes the TextView pass taps on the clickable spans to their onClick.
    tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());

    String s = getString(resourceId);
    String[] list = s.split("\\*");
    SpannableStringBuilder sb = new SpannableStringBuilder();

    for (int i = 0; i < list.length; i++) {
      if (i % 2 == 0 || listener == null) {
        sb.append(list[i]);
      } else {
        // Link number i/2 picks a listener, wrapping with modulo. For "a*b*c*d*e*f*g", pieces 1, 3
        // and 5 get listeners 0, 1 and 2, and a one-element array serves every link.
        View.OnClickListener myListener = listener[(i / 2) % listener.length];

        sb.append(list[i], new ListenerClickableSpan(myListener), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    tv.setText(sb, TextView.BufferType.SPANNABLE);
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    Log.w("X", "onCancel: ");
    if (cancelListener != null) {
      // The listener receives null, not the dialog being cancelled.
      cancelListener.onCancel(null);
    }
  }
}
