/*
 * Handles a link tap in FilePickerInfoDialog. Indexes 0, 1 and 2 open or offer a fixed app through
 * launchMarketApp, and any other index, such as 3 for the manage text, starts an installed file
 * manager.
 */
package app.filepicker;

import android.view.View;

public final class PickerLinkListener implements View.OnClickListener {
  public final int index;

  public final FilePickerInfoDialog owner;

  public PickerLinkListener(final FilePickerInfoDialog owner, final int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public final void onClick(final View view) {
    switch (this.index) {
      case 0: {
        owner.launchMarketApp("com.google.android.apps.docs");
        break;
      }

      case 1: {
        owner.launchMarketApp("com.dropbox.android");
        break;
      }

      case 2: {
        owner.launchMarketApp("com.microsoft.skydrive");
        break;
      }

      default: {
        FilePickerInfoDialog.startFileManager(owner.getActivity());
      }
    }
  }
}
