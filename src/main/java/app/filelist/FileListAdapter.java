/*
 * Feeds the file list view from a list of FileItem entries and builds each row from a recycled
 * view and its FileViewHolder. The constructor stacks drawables into three icon bitmaps with
 * layeredIcon and hands the array to every new holder. The constructor also makes sure the
 * FileDataCacheManager has a loader thread, creating a new FileLoaderThread when there is none or
 * the old one has ended, and starting it if it has not run yet. selectedPosition, set from
 * outside, switches the row styling between normal and selection mode.
 */
package app.filelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.book.ClickHandler;
import app.book.LongClickHandler;
import app.core.AppContext;
import app.settings.ColorTheme;
import app.ui.ListItemStyler;

import com.zallalio.vokabel.R;

import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter implements ListAdapter {

    public final FileListFragment fragment;
    public final LayoutInflater inflater;
    public final ArrayList<FileItem> items;

    public final FileDataCacheManager imageManager;
    /**
     * Filled in the constructor: index 1 holds the plain icon, 0 the half-faded one and 2 the one
     * with the error layer.
     */
    public final Bitmap[] icons = new Bitmap[3];
    /**
     * -1 means no selection; any value of 0 or more puts every row into selection styling in
     * getView.
     */
    public int selectedPosition = -1;

    public final String countFormat;

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getItemViewType(int position) {
        // All entries share one view type.
        items.get(position);
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        // True exactly when items holds no entries.
        return getCount() <= 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        // This disables clicking, since the double click listeners are default for handling the clicking.
        return false;
    }


    @Override
    public final int getCount() {
        return items.size();
    }


    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public final long getItemId(int position) {
        // Every row reports the same id 0.
        return 0;
    }


    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        FileItem item = items.get(position);
        switch (getItemViewType(position)) {
        case 0:
            FileViewHolder holder;
            // A new row is inflated and its child views are looked up once; the holder is kept as
            // the view's tag so recycled rows skip findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_file, null);
                holder = new FileViewHolder(icons, countFormat);
                holder.title = view.findViewById(R.id.FileListItemFileName);
                holder.firstLanguage = view.findViewById(R.id.FileListItemLanguage0);
                holder.secondLanguage = view.findViewById(R.id.FileListItemLanguage1);
                holder.countText = view.findViewById(R.id.FileListItemCountAndComment);
                holder.firstRatingBar = view.findViewById(R.id.RatingBarLanguage0);
                holder.secondRatingBar = view.findViewById(R.id.RatingBarLanguage1);
                holder.image = view.findViewById(R.id.ImageViewIcon);
                view.setTag(holder);
            } else {
                holder = (FileViewHolder) view.getTag();
            }
            holder.title.setText(item.name);
            // Items without info (folders) get their title and the faded icon; the rest is blanked.
            holder.bind(item.info, item.info != null ? 1 : 0);
            // set row colors depending on position
            if (selectedPosition < 0) {
                ListItemStyler.styleNormal(view, position);
            } else {
                // In selection mode the selected row gets the selected style and every other row
                // the checkable style.
                if (selectedPosition == position) {
                    ListItemStyler.styleSelected(view);
                } else {
                    ListItemStyler.styleCheckable(view, position);
                }
            }
            // and finally install click handlers
            // New listeners are set on every bind so that a reused view always reports its current
            // position.
            view.setOnLongClickListener(new LongClickHandler(fragment, fragment.listView, position, position));
            view.setOnClickListener(new ClickHandler(fragment, position, position, 0));
            break;
        }
        return view;
    }

    /**
     * Draws the drawables over each other in one bitmap of the first one's size. A layer whose tint
     * flag is set takes the theme's text colour; alphas (0..1) fade layers.
     */
    public static Bitmap layeredIcon(Context context, int[] drawableIds, boolean[] tint, float[] alphas) {
        // The bitmap is sized from the first drawable, so later layers are scaled to its bounds;
        // an empty id array makes the method return null.
        Bitmap bitmap = null;
        Canvas canvas = null;
        for (int k = 0; k < drawableIds.length; k++) {
            // mutate gives this call its own drawable state, so the colour filter and alpha set
            // below do not carry over to other uses of the same resource.
            Drawable layer = ContextCompat.getDrawable(context, drawableIds[k]).mutate();
            if (bitmap == null) {
                // A drawable without an intrinsic size reports -1; Math.max turns that into a side
                // of 1 pixel so createBitmap gets a valid size.
                bitmap = Bitmap.createBitmap(Math.max(1, layer.getIntrinsicWidth()), Math.max(1, layer.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            layer.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Tinting needs both the flag for this layer and a loaded ColorTheme; without a theme
            // the layer keeps its own colours.
            if (tint != null && tint[k] && ColorTheme.instance != null) {
                layer.setColorFilter(ColorTheme.instance.textColor, PorterDuff.Mode.SRC_IN);
            }
            if (alphas != null) {
                // The 0..1 alpha is scaled to 0..255 and truncated: 0.5 gives 127.
                layer.setAlpha((int) (alphas[k] * 255));
            }
            layer.draw(canvas);
        }
        return bitmap;
    }

    public FileListAdapter(FileListFragment fragment, ArrayList<FileItem> items, FragmentActivity activity, AppContext provider) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        this.fragment = fragment;
        Log.d("FileListAdapter", "Creating image manager");
        // Each adapter creates its own FileDataCacheManager for the given AppContext and activity.
        this.imageManager = new FileDataCacheManager(provider, activity);
        // Error variant: the document and globe layers take the text colour, while the error layer
        // keeps its own colours.
        this.icons[2] = layeredIcon(activity, new int[]{R.drawable.document_part, R.drawable.document_part_globe, R.drawable.document_part_error}, new boolean[]{true, true, false}, null);
        // Half-faded variant: both layers are tinted and drawn at alpha 127.
        this.icons[0] = layeredIcon(activity, new int[]{R.drawable.document_part, R.drawable.document_part_globe}, new boolean[]{true, true}, new float[]{0.5f, 0.5f});
        // Plain variant: untinted and fully opaque.
        this.icons[1] = layeredIcon(activity, new int[]{R.drawable.document_part, R.drawable.document_part_globe}, null, null);

        synchronized (imageManager.requests) {

        }

        // A missing loader, or one whose run has returned (after a stop request, an interrupt or
        // an exception thrown by a request), is replaced with a fresh thread.
        if (imageManager.loader == null || imageManager.loader.getState() == Thread.State.TERMINATED) {
            Log.d("FileDataCacheManager", "Recreating thread.");
            imageManager.loader = new FileLoaderThread(imageManager, imageManager.context);
            // Priority 4 is one below Thread.NORM_PRIORITY, so loading runs below normal priority.
            imageManager.loader.setPriority(4);
        }
        // Only a thread in state NEW is started; a loader that is already running is left alone,
        // because starting a thread twice throws IllegalThreadStateException.
        if (imageManager.loader.getState() == Thread.State.NEW) {
            imageManager.loader.start();
        }
        countFormat = activity.getString(R.string.file_list_count_and_comment);
    }
}
