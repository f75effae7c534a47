/*
 * Caches the count label of a result header row across view recycling.
 */
package app.result;

import android.widget.TextView;

public final class HeaderViewHolder {

  public TextView countView;
}
