/*
 * A clickable text span that passes each click, with the clicked view, to the listener given at
 * construction.
 */
package app.filepicker;

import android.text.style.ClickableSpan;
import android.view.View;

public final class ListenerClickableSpan extends ClickableSpan {
  public final View.OnClickListener listener;

  public ListenerClickableSpan(final View.OnClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(final View widget) {
    this.listener.onClick(widget);
  }
}
