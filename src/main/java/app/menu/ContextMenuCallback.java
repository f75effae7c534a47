/*
 * Drives the contextual action bar for two screens, chosen by kind: kind 3 acts on a
 * FileListFragment's single selected position, and every other kind acts on a WordListFragment's
 * marked rows. The action-mode framework calls onCreateActionMode to inflate the menu,
 * onPrepareActionMode to retitle, show, hide or enable items, onActionItemClicked to run an item,
 * and onDestroyActionMode to detach. Each of these reaches its fragment through the
 * ActionModeHolder kept in owner, so the holder's fragment, that fragment's selection and its
 * VocabFile are the shared state. Word-list edits run while locked on the VocabFile, push an undo
 * edit holding a snapshot of the old word order, and clear the saved flag before the adapter is
 * told to redraw.
 */
package app.menu;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.zallalio.vokabel.R;
import com.zallalio.vokabel.editor.VokabelEditorActivity;

import app.book.PageViewActivity;
import app.filelist.FileItem;
import app.filelist.FileListFragment;
import app.filelist.FileNames;
import app.filelist.ActionModeHolder;
import app.model.Card;
import app.model.CancelCheck;
import app.model.ReorderEdit;
import app.model.VocabFile;
import app.ordered.OrderedFileListFragment;
import app.practice.QuizLaunchFragment;
import app.settings.SettingsBase;
import app.wordlist.RowSelection;
import app.wordlist.WordListFragment;

import java.util.ArrayList;

import app.util.EnumCodes;

public final class ContextMenuCallback implements CancelCheck, ActionMode.Callback
{
   // Kind 3 serves the file list, every other kind the word list editor.
   public final int kind;
   /**
    * Holds the ActionModeHolder: every callback reads holder.fragment through it, and
    * onDestroyActionMode sets holder.actionMode back to null.
    */
   public Object owner;

   /**
    * The owner must be a ActionModeHolder whose fragment matches the kind: a FileListFragment
    * for kind 3, a WordListFragment otherwise. Otherwise the casts in the callbacks throw.
    */
   public ContextMenuCallback(int kind, Object owner)
   {
      this.kind = kind;

      this.owner = owner;
   }

   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu)
   {

      // Runs after creation and again whenever the mode is invalidated, so item titles, visibility
      // and enabled states follow the current selection.
      switch(kind)
      {
         default:
         {

            WordListFragment wordListFragment = (WordListFragment)((ActionModeHolder)owner).fragment;

            RowSelection selection = wordListFragment.selection;
            VocabFile wordList = wordListFragment.wordList;

            for (int i = 0; i < menu.size(); i++)
            {
               MenuItem item = menu.getItem(i);

               switch (item.getItemId())
               {
                  case R.id.ContextMenuRemoveStars0:
                  case R.id.ContextMenuRemoveStars1:
                  case R.id.ContextMenuSetStars0:
                  case R.id.ContextMenuSetStars1:
                  {
                     // The four star items share one template: the Set or Remove part picks the
                     // string, and the 0 or 1 suffix picks which language name fills {0}.
                     String text;
                     if (item.getItemId() == R.id.ContextMenuSetStars0 ||
                        item.getItemId() == R.id.ContextMenuSetStars1)
                     {
                        text = wordListFragment.getString(R.string.editor_wordlist_menu_set_stars);
                     }
                     else
                     {
                        text = wordListFragment.getString(R.string.editor_wordlist_menu_remove_stars);
                     }

                     int languageIndex = 0;

                     if (item.getItemId() == R.id.ContextMenuRemoveStars1 ||
                        item.getItemId() == R.id.ContextMenuSetStars1)
                     {
                        languageIndex = 1;
                     }

                     // Without a loaded list, {0} gets the 1-based side number instead, so
                     // languageIndex 1 puts "2" into the title.
                     if(wordList != null)
                     {
                        text = text.replace("{0}", wordList.languageNames[languageIndex]);
                     }
                     else
                     {
                        text = text.replace("{0}", ""+ (languageIndex + 1));
                     }
                     item.setTitle(text);
                     break;
                  }
                  case R.id.ContextMenuMoveUp:
                  {
                     // Example: with marks on rows 0 and 1 only, row 1 has a marked row above it
                     // and row 0 has nothing above it, so the item stays disabled; with marks on 0
                     // and 2 it is enabled because row 1 is free.
                     boolean enabled = false;

                     if (selection != null)
                     {
                        int itemCount = wordList.wordCount();

                        for (int index = 0; index < itemCount; index++)
                        {
                           // Enabled when some index above 0 is marked while the index before it
                           // is not.
                           if (index == 0)
                              continue;

                           if (selection.isMarked(index) && !selection.isMarked(index - 1))
                           {
                              enabled = true;
                              break;
                           }
                        }
                     }
                     item.setEnabled(enabled);
                     break;
                  }
                  case R.id.ContextMenuMoveDown:
                  {
                     // Mirror of move up: marks on just the last two rows leave the item disabled,
                     // while any marked row with an unmarked row directly below it enables it.
                     boolean enabled = false;
                     if (selection != null)
                     {
                        int itemCount = wordList.wordCount();

                        for (int index = 0; index < itemCount; index++)
                        {
                           // Enabled when some index before the last is marked while the index
                           // after it is not.
                           if (index == itemCount - 1)
                              continue;

                           if (selection.isMarked(index) && !selection.isMarked(index + 1))
                           {
                              enabled = true;
                              break;
                           }
                        }
                     }
                     item.setEnabled(enabled);
                     break;
                  }
               }
            }

            break;
         }
         case 3:
         {

            FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

            int selectedPosition = fileListFragment.selectedPosition;
            FileItem fileItem = null;

            // A negative selectedPosition means no file is selected, so no FileItem is looked up.
            if (selectedPosition >= 0)
            {
               fileItem = (FileItem) fileListFragment.files.get(selectedPosition);
            }

            for (int i = 0; i < menu.size(); i++)
            {
               MenuItem item = menu.getItem(i);

               // Rename is always hidden and share always shown. A folder's book can be deleted,
               // while a book of the recent list is only removed from it.
               switch (item.getItemId())
               {
                  case R.id.ContextMenuRename:
                  {
                     item.setVisible(false);
                     break;
                  }
                  case R.id.ContextMenuDelete:
                  {
                     item.setVisible(!(fileListFragment instanceof OrderedFileListFragment));
                     break;
                  }
                  case R.id.ContextMenuShare:
                  {
                     item.setVisible(true);
                     break;
                  }
                  case R.id.ContextMenuRemove:
                  {
                     item.setVisible(fileListFragment instanceof OrderedFileListFragment);
                     break;
                  }
               }
            }

            break;
         }
      }

      return true;
   }

   @Override
   public void onDestroyActionMode(ActionMode mode)
   {
      switch(kind)
      {
         default:
         {

            ActionModeHolder holder = (ActionModeHolder)owner;

            holder.actionMode = null;

            // The word selection is reset only while the holder is marked active; otherwise the
            // marks stay as they are.
            if(holder.active)
            {
               ((WordListFragment)holder.fragment).clearSelection();
            }
            break;
         }
         case 3:
         {

            ActionModeHolder holder = (ActionModeHolder)owner;

            holder.actionMode = null;

            // Likewise, the file list is unselected only while the holder is active.
            if(holder.active)
            {
               ((FileListFragment)holder.fragment).unselect();
            }
            break;
         }
      }
   }

   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu)
   {
      switch(kind)
      {
         default:
         {
            // Inflates the word-list menu; the only change made to it below is the possible
            // removal of the quiz item.
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.editor_context_menu, menu);

            WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;
            SharedPreferences spMain = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());

            SettingsBase.readInt(spMain, "quizsettings_number_of_base_quiz", 3, 1, 10);

            SettingsBase.readInt(spMain, "quizsettings_number_of_words_in_quiz", 50, 1, 1000);

            SettingsBase.readInt(spMain, "gamesettings_ctw_speed", 60, 10, 200);

            try
            {
               spMain.getBoolean("gamesettings_cpw_instructions", true);
            }
            catch (Exception ignored)
            {
            }

            try
            {
               spMain.getBoolean("gamesettings_flashcard3d_instructions", true);
            }
            catch (Exception ignored)
            {
            }

            SettingsBase.readInt(spMain, "gamesettings_listenandlearn_answerspeakcount", 1, 1, 3);

            SettingsBase.readInt(spMain, "gamesettings_listenandlearn_delay", 0, -1, 1);

            int quizOrder =
              EnumCodes.codes(3)[SettingsBase.readInt(spMain, "quizsettings_quiz_order",
              2, 0, EnumCodes.codes(3).length)];

            int multipleAnswersChecking =
              EnumCodes.codes(3)[SettingsBase.readInt(spMain, "quizsettings_multiple_answers_checking",
              1, 0, EnumCodes.codes(3).length)];

            int multipleQuestion =
              EnumCodes.codes(3)[SettingsBase.readInt(spMain, "quizsettings_quiz_multiplequestion",
              1, 0, EnumCodes.codes(3).length)];

            SettingsBase.readInt(spMain, "quizsettings_requiz_mode", 0, -2, 3);

            boolean useSelectedFlashCards = true;
            try
            {
               // The value stays true both when the key is absent and when getBoolean throws, for
               // example when a non-boolean value is stored under this key.
               useSelectedFlashCards = spMain.getBoolean("quizsettings_use_selected", true);
            }
            catch (Exception ignored)
            {
            }

            try
            {
               spMain.getBoolean("quizsettings_show_note", true);
            }
            catch (Exception ignored)
            {
            }

            SettingsBase.readInt(spMain, "quizsettings_include_flag_setting", 25, 0, 100);

            try
            {
               spMain.getBoolean("quizsettings_correcting_checkcase", false);
            }
            catch (Exception ignored)
            {
            }

            try
            {
               spMain.getBoolean("quizsettings_correcting_showanswer", true);
            }
            catch (Exception ignored)
            {
            }

            try
            {
               spMain.getBoolean("quizsettings_sound_if_right", true);
            }
            catch (Exception ignored)
            {
            }

            try
            {
               spMain.getBoolean("quizsettings_sound_if_wrong", true);
            }
            catch (Exception ignored)
            {
            }

            int characterChecking =
              EnumCodes.codes(3)[SettingsBase.readInt(spMain, "quizsettings_character_checking",
              1, 0, EnumCodes.codes(3).length)];

            // With quizsettings_use_selected off, ContextMenuRunzQuiz is dropped, so
            // onActionItemClicked never sees it.
            if (!useSelectedFlashCards)
            {
               menu.removeItem(R.id.ContextMenuRunzQuiz);
            }

            break;
         }
         case 3:
         {
            MenuInflater inflater = mode.getMenuInflater();
            // The file-list menu is inflated whole; which of its items show is settled in
            // onPrepareActionMode.
            inflater.inflate(R.menu.file_list_context_menu, menu);

            break;
         }
      }

      return true;
   }

   @Override
   public boolean shouldStop(int wordsProcessed, int totalWords)
   {
      // Always answers false, so any work that polls this check runs to the end.
      return false;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item)
   {
      switch(kind)
      {
         default:
         {
            switch(item.getItemId())
            {
               // Example for the reverse walk below: with marks on rows 1 and 3 of 5 words, row 3
               // is removed first and then row 1, which leaves lastChanged at 1, the lowest
               // removed index.
               case R.id.ContextMenuDelete:
               {

                  WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;

                  Log.d("WordListFragment", "Deleting " + fragment.selection.count + " words.");

                  VocabFile wordList = fragment.wordList;
                  RowSelection selection = fragment.selection;
                  int lastChanged = -1;

                  synchronized (wordList)
                  {
                     if (selection != null)
                     {
                        // Snapshot of the word order before any removal, handed to the undo edit.
                        ArrayList list = new ArrayList<>();
                        list.addAll(wordList.words);

                        // Walking from the end keeps every index still to be visited pointing at
                        // the same word, since a removal only shifts later rows; this keeps the
                        // rows in step with the selection marks.
                        for (int index = wordList.words.size() - 1; index >= 0; index--)
                        {
                           if (selection.isMarked(index))
                           {
                              wordList.words.remove(index);
                              lastChanged = index;
                           }
                        }

                        // When no row was marked, no undo is pushed and the list keeps its saved
                        // state.
                        if (lastChanged >= 0)
                        {
                           wordList.pushUndo(new ReorderEdit(list, lastChanged, lastChanged));
                           wordList.saved = false;
                        }
                     }
                  }

                  // The marks indexed the rows as they were before deletion, so they are cleared
                  // before the adapter redraws.
                  fragment.clearSelection();
                  fragment.adapter.notifyDataSetChanged();
                  fragment.onWordsChanged();

                  return true;
               }
               case R.id.ContextMenuMoveUp:
               {

                  WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;

                  Log.d("WordListFragment", "Move " + fragment.selection.count + " words up.");

                  VocabFile wordList = fragment.wordList;
                  RowSelection selection = fragment.selection;

                  synchronized (wordList)
                  {
                     if (selection != null)
                     {
                        ArrayList list = new ArrayList<>();
                        list.addAll(wordList.words);

                        int firstMoved = -1;
                        int lastMoved = -1;

                        // The ascending walk moves a marked block as a whole. Example: with marks
                        // on 2 and 3, row 2 swaps with row 1 and the marks become 1 and 3; row 3
                        // then finds row 2 free and swaps, leaving marks on 1 and 2. A block that
                        // touches row 0 has no free row above it and stays put.
                        for (int index = 1; index < wordList.words.size(); index++)
                        {
                           if (selection.isMarked(index))
                           {
                              int previous = index - 1;

                              if (!selection.isMarked(previous))
                              {
                                 // Swap the word with the unselected one above it.
                                 Card card = wordList.words.get(index);
                                 wordList.words.set(index, wordList.words.get(previous));
                                 wordList.words.set(previous, card);
                                 // Toggling both rows carries the mark along with the moved word.
                                 selection.toggle(previous);
                                 selection.toggle(index);

                                 if (firstMoved < 0)
                                 {
                                    firstMoved = index;
                                 }
                                 lastMoved = index;
                              }
                           }
                        }

                        // firstMoved and lastMoved are the lowest and highest rows that swapped;
                        // no undo is pushed when nothing moved.
                        if (firstMoved >= 0)
                        {
                           wordList.pushUndo(new ReorderEdit(list, lastMoved, firstMoved));
                           wordList.saved = false;
                        }
                     }
                  }

                  fragment.adapter.notifyDataSetChanged();

                  // Scroll to just above the first selected word.
                  RowSelection updatedSelection = fragment.selection;
                  int firstSelected = -1;
                  int index = 0;
                  while (true)
                  {
                     boolean[] selected = updatedSelection.marks;
                     if (index >= selected.length)
                     {
                        break;
                     }
                     if (selected[index])
                     {
                        firstSelected = index;
                        break;
                     }
                     index++;
                  }

                  // Example: a first mark at row 4 scrolls to row 3; with no mark at all,
                  // firstSelected stays -1 and Math.max turns the target into 0.
                  fragment.scrollToPosition(Math.max(0, firstSelected - 1));
                  fragment.onWordsMoved();

                  return true;
               }
               case R.id.ContextMenuMoveDown:
               {

                  WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;

                  Log.d("WordListFragment", "Move " + fragment.selection.count + " words down.");

                  VocabFile wordList = fragment.wordList;
                  RowSelection selection = fragment.selection;

                  synchronized (wordList)
                  {
                     if (selection != null)
                     {
                        ArrayList list = new ArrayList<>();
                        list.addAll(wordList.words);

                        // Starts at the second-to-last row because the last row has nothing below
                        // it. The descending walk moves a block whole: with marks on 2 and 3 of 6
                        // rows, row 3 swaps with 4 and then row 2 with 3, which ends with marks on
                        // 3 and 4.
                        int index = wordList.words.size() - 2;
                        int lastMoved = -1;
                        int firstMoved = -1;

                        for (; index >= 0; index--)
                        {
                           if (selection.isMarked(index))
                           {
                              int next = index + 1;

                              if (!selection.isMarked(next))
                              {
                                 // Swap the word with the unselected one below it.
                                 Card card = wordList.words.get(index);
                                 wordList.words.set(index, wordList.words.get(next));
                                 wordList.words.set(next, card);
                                 selection.toggle(next);
                                 selection.toggle(index);

                                 // Because the walk descends, firstMoved is the highest row that
                                 // swapped and lastMoved the lowest.
                                 if (firstMoved < 0)
                                 {
                                    firstMoved = index;
                                 }
                                 lastMoved = index;
                              }
                           }
                        }

                        if (lastMoved >= 0)
                        {
                           wordList.pushUndo(new ReorderEdit(list, lastMoved, firstMoved));
                           wordList.saved = false;
                        }
                     }
                  }

                  fragment.adapter.notifyDataSetChanged();

                  // Scroll to the last selected word.
                  RowSelection updatedSelection = fragment.selection;
                  int lastSelected = -1;
                  for (int index = updatedSelection.marks.length - 1; index >= 0; index--)
                  {
                     if (updatedSelection.marks[index])
                     {
                        lastSelected = index;
                        break;
                     }
                  }

                  // If no entry in marks is true, -1 is passed on unchanged.
                  fragment.scrollToPosition(lastSelected);
                  fragment.onWordsMoved();

                  return true;
               }
               case R.id.ContextMenuSetStars0:
               case R.id.ContextMenuSetStars1:
               case R.id.ContextMenuRemoveStars0:
               case R.id.ContextMenuRemoveStars1:
               {
                  // Items ending in 1 act on side 1 and the others on side 0; Remove items clear
                  // the star and Set items set it.
                  int language = 0;
                  if(item.getItemId() == R.id.ContextMenuSetStars1 ||
                     item.getItemId() == R.id.ContextMenuRemoveStars1)
                     language = 1;

                  boolean setStar = true;
                  if(item.getItemId() == R.id.ContextMenuRemoveStars0 ||
                     item.getItemId() == R.id.ContextMenuRemoveStars1)
                     setStar = false;

                  WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;

                  Log.d("WordListFragment",
                     "Settings stars to " + setStar + " language " + language + " on " + fragment.selection.count + " words.");

                  VocabFile wordList = fragment.wordList;
                  RowSelection selection = fragment.selection;
                  int lastChanged = -1;

                  synchronized (wordList)
                  {
                     if (language >= 0 && language <= 1 && selection != null)
                     {
                        ArrayList list = new ArrayList<>();
                        list.addAll(wordList.words);

                        for (int index = wordList.words.size() - 1; index >= 0; index--)
                        {
                           if (selection.isMarked(index))
                           {
                              Card card = wordList.words.get(index);

                              // Only cards whose alternate flag differs from the wanted state are
                              // replaced, so applying Set stars twice records no second undo edit.
                              if (card.sides[language].alternate != setStar)
                              {
                                 // The card is replaced by a new Card built from it, not changed
                                 // in place, so the snapshot in list still holds the original
                                 // card.
                                 Card changedCard = new Card(language, card);
                                 wordList.words.set(index, changedCard);
                                 lastChanged = index;
                              }
                           }
                        }

                        if (lastChanged >= 0)
                        {
                           wordList.pushUndo(new ReorderEdit(list, lastChanged, lastChanged));
                           wordList.saved = false;
                        }
                     }
                  }

                  // Unlike after delete, the selection is kept, since no row moved.
                  fragment.adapter.notifyDataSetChanged();
                  fragment.onWordsChanged();

                  return false;
               }
               case R.id.ContextMenuRunzQuiz:
               {

                  WordListFragment fragment = (WordListFragment)((ActionModeHolder)owner).fragment;

                  // The cast throws unless the fragment sits in a VokabelEditorActivity, which
                  // supplies pageAdapter and pager through PageViewActivity.
                  PageViewActivity pageViewActivity = (VokabelEditorActivity)fragment.getActivity();

                  // Switch the editor to its quiz page.
                  for (int i = 0; i < pageViewActivity.pageAdapter.fragments.size(); i++)
                  {
                     // The first page that is a QuizLaunchFragment wins; when there is none, the
                     // pager stays where it is.
                     if (pageViewActivity.pageAdapter.fragments.get(i) instanceof QuizLaunchFragment)
                     {
                        pageViewActivity.pager.setCurrentItem(i);
                        break;
                     }
                  }

                  return true;
               }
            }

            break;
         }
         case 3:
         {
            switch(item.getItemId())
            {
               case R.id.ContextMenuSelectAll:
               {

                  FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

                  // Only asks the adapter, if one is set, to redraw its rows.
                  BaseAdapter adapter = fileListFragment.adapter;

                  if (adapter != null)
                  {
                     adapter.notifyDataSetChanged();
                  }

                  return true;
               }
               case R.id.ContextMenuDelete:
               {

                  FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

                  int selectedItem = fileListFragment.selectedPosition;

                  // Acts on the single selected position only; the deletion itself is done by
                  // FileListFragment.deleteFile.
                  fileListFragment.deleteFile(selectedItem);

                  return true;
               }
               case R.id.ContextMenuRename:
               {
                  FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

                  int selectedItem = fileListFragment.selectedPosition;

                  return true;
               }
               case R.id.ContextMenuShare:
               {

                  FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

                  int selectedItem = fileListFragment.selectedPosition;

                  fileListFragment.shareFile(selectedItem);

                  return true;
               }
               case R.id.ContextMenuRemove:
               {

                  FileListFragment fileListFragment = (FileListFragment)((ActionModeHolder)owner).fragment;

                  int selectedItem = fileListFragment.selectedPosition;
                  ArrayList files = fileListFragment.files;

                  // Removes the entry from the list, not the file itself.
                  try
                  {
                     // The item is fetched before it is removed, so its uri is still at hand for
                     // the name lookup and the recent-list update. A bad position makes get throw
                     // into the outer catch, which only logs.
                     FileItem fileItem = (FileItem) files.get(selectedItem);
                     String fileName = "";

                     // A failed name lookup leaves fileName empty, so the toast still shows, with
                     // an empty {0}.
                     try
                     {
                        FragmentActivity activity = fileListFragment.getActivity();
                        Uri uri = Uri.parse(fileItem.uri);
                        fileName = FileNames.displayName(activity, uri);
                        Log.d("WordListFragment", "Selected to delete file: " + fileName);
                     }
                     catch (Exception e)
                     {
                        Log.e("WordListFragment", "Failed to get file name.", e);
                     }

                     String message = fileListFragment.getString(R.string.file_list_remove_message);
                     // The shortened list is saved before the recent entry for the same uri is
                     // dropped and the view is refreshed and unselected.
                     files.remove(selectedItem);
                     fileListFragment.saveFiles();
                     OrderedFileListFragment.removeRecent(fileListFragment.getActivity(), fileItem.uri);
                     fileListFragment.showToast(message.replace("{0}", fileName), true, false);
                     fileListFragment.refreshList();
                     fileListFragment.unselect();
                  }
                  catch (Exception e)
                  {
                     Log.e("WordListFragment", "Error when deleting file.", e);
                  }

                  // Returns true even when the removal failed and was only logged.
                  return true;
               }

            }

            break;
         }
      }

      // Reached by items and kinds that no case handled, which reports the click as not consumed.
      return false;
   }

   /**
    * Builds a callback of kind 1 that only sets up the given behavior. Owner is left null, and
    * every action-mode method of kind 1 casts owner to a ActionModeHolder, so those methods must
    * not be called on an instance built here.
    */
   public ContextMenuCallback(SwipeDismissBehavior behavior)
   {
      // Kind 1 is not 3, so any callback run on this instance would take the word-list branches.
      kind = 1;

      // Both fractions are clamped to [0, 1].
      behavior.setStartAlphaSwipeDistance(0.1F);
      // Fading begins once the view is swiped 10% of its width and ends at 60%; the call below
      // allows swiping only toward the end side.
      behavior.setEndAlphaSwipeDistance(0.6F);
      behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
   }
}
