/*
 * Holds the accepted answer texts for one side of a card, together with an alternate flag. Every
 * constructor except the copying one runs its input through split, so texts holds only trimmed,
 * non-empty pieces; the copying constructor shares the source array and only picks the flag.
 * Equality and hashing both depend on the texts in order and on the flag. stripBrackets and
 * hasText decide whether any text is left once bracketed notes are removed.
 */
package app.model;

import java.util.ArrayList;

public final class AnswerSet
{
    public final String[] texts;
    public final boolean alternate;
    
    public AnswerSet(String[] texts)
    {
        // Joining with the star separator and splitting again lets an element itself hold several
        // answers; for example {"cat", "dog"} becomes "cat * dog * " and then ["cat", "dog"], with
        // the empty trailing piece dropped.
        String text = "";
        for (int i = 0; i < texts.length; i++)
            text += texts[i] + " * ";
        this.texts = split(text);
        alternate = false;
    }
    
    public AnswerSet(String origText)
    {
        texts = split(origText);
        alternate = false;
    }
    
    public AnswerSet(String origText, boolean alternate)
    {
        texts = split(origText);
        this.alternate = alternate;
    }
    
    public AnswerSet(AnswerSet origin, boolean alternate)
    {
        texts = origin.texts;
        if (alternate)
            this.alternate = !origin.alternate;
        else
            this.alternate = origin.alternate;
    }
    
    public static String[] split(String text)
    {
        // Line breaks act as separators like '*', tabs become spaces and runs of spaces shrink to
        // one; for example "a*b\r\n c" becomes "a*b** c" and splits into ["a", "b", "c"].
        text = text.replace('\r', '*');
        text = text.replace('\n', '*');
        text = text.replace('\t', ' ');
        while (text.indexOf("  ") >= 0)
            text = text.replace("  ", " ");
        ArrayList<String> textList = new ArrayList<String>();
        // firstIdx is -1 before the first piece and the start of the next piece while scanning. It
        // becomes -2 once the piece after the last '*' is taken, which ends the loop.
        int firstIdx = -1;
        while (true)
        {
            String str;
            if (firstIdx == -2)
                str = null;
            else
            {
                if (firstIdx == -1)
                    firstIdx = 0;
                int lastIdx = text.indexOf("*", firstIdx);
                if (lastIdx < 0)
                {
                    str = text.substring(firstIdx);
                    firstIdx = -2;
                }
                else
                {
                    str = text.substring(firstIdx, lastIdx);
                    firstIdx = lastIdx + 1;
                }
            }
            if (str == null)
                break;
            str = str.trim();
            if (str.length() > 0)
                textList.add(str);
        }
        return textList.toArray(new String[textList.size()]);
    }
    
    public static String stripBrackets(String text)
    {
        // Removes the span from the first '[' to the next ']' and repeats; an unmatched '[' leaves
        // the rest as it is, for example "run [verb] fast" becomes "run fast".
        while (true)
        {
            int firstIdx = text.indexOf('[');
            if (firstIdx < 0)
                return text;
            int lastIdx = text.indexOf(']', firstIdx);
            if (lastIdx < 0)
                return text;
            text = normalize(text.substring(0, firstIdx) + text.substring(lastIdx + 1));
        }
    }
    
    public static String normalize(String str)
    {
        str = str.trim();
        while (str.indexOf("  ") >= 0)
            str = str.replace("  ", " ");
        return str;
    }
    
    public int computeHash(boolean consideAlternate)
    {
        // Starts from the count and folds in each text as hash * 7 + text hash. 83 is added for an
        // alternate set only when consideAlternate is false, so the flag affects hashCode just as
        // it affects equals.
        int hash = texts.length;
        for (int i = 0; i < texts.length; i++)
            hash = hash * 7 + texts[i].hashCode();
        if (!consideAlternate && alternate)
            hash += 83;
        return hash;
    }
    
    public boolean containsText(String text)
    {
        for (int i = 0; i < texts.length; i++)
            if (texts[i].toLowerCase().indexOf(text.toLowerCase()) >= 0)
                return true;
        return false;
    }
    
    // hasText()-tuloksen välimuisti
    public Boolean hasTextCache = null;
    
    public boolean hasText()
    {
        // Computed once. texts is final, so the cached value holds unless the array contents or
        // the public cache field are changed from outside.
        if (hasTextCache != null)
            return hasTextCache;
        hasTextCache = false;
        for (int i = 0; i < texts.length; i++)
            if (stripBrackets(texts[i]).length() > 0)
                hasTextCache = true;
        return hasTextCache;
    }
    
    public boolean equals(Object o1)
    {
        if (!(o1 instanceof AnswerSet))
            return false;
        AnswerSet as2 = (AnswerSet)o1;
        if (alternate != as2.alternate)
            return false;
        if (texts.length != as2.texts.length)
            return false;
        for (int i = 0; i < texts.length; i++)
            if (!(texts[i].equals(as2.texts[i])))
                return false;
        return true;
    }
    
    public String join(String separator)
    {
        String str = "";
        for (int i = 0; i < texts.length; i++)
            if (i != 0)
                str += separator + texts[i];
            else
                str = texts[i];
        return str;
    }
    
    @Override public int hashCode() { return computeHash(false); }
    
    @Override public String toString()
    {
        return join(" * ");
    }
}
