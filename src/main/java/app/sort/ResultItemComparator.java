package app.sort;

import app.result.ResultItem;

import java.util.Comparator;

// Orders the rows of a result group by question text, ignoring case, then by the card's place in
// the book.
public final class ResultItemComparator implements Comparator
{
    // java.util.Comparator interface
    public int compare(Object obj1, Object obj2)
    {
        ResultItem item1 = (ResultItem)obj1;
        ResultItem item2 = (ResultItem)obj2;
        int comp = item1.questionText.join("\n").compareToIgnoreCase(item2.questionText.join("\n"));
        if (comp != 0)
            return comp;
        return Integer.compare(item1.wordIndex, item2.wordIndex);
    }
}
