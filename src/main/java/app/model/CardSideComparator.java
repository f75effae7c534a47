/*
 * Orders cards by the texts on one side, compared position by position ignoring case, with a set
 * that is a prefix of another sorting first; for example ["a"] comes before ["a", "b"].
 */
package app.model;

import java.util.Comparator;

public final class CardSideComparator implements Comparator
{
    public final int sideIndex;
    
    public CardSideComparator(int sideIndex)
    {
        this.sideIndex = sideIndex;
    }
    
    // java.util.Comparator interface
    public int compare(Object obj1, Object obj2)
    {
        Card ws1 = (Card)obj1;
        Card ws2 = (Card)obj2;
        AnswerSet as1 = ws1.sides[sideIndex];
        AnswerSet as2 = ws2.sides[sideIndex];
        for (int i = 0; i < as1.texts.length; i++)
            if (i >= as2.texts.length)
                return 1;
            else
            {
                int comp = as1.texts[i].compareToIgnoreCase(as2.texts[i]);
                if (comp != 0)
                    return comp;
            }
        return as1.texts.length < as2.texts.length ? -1 : 0;
    }
}
