/*
 * Pairs two answer sets, origin at index 0 and translation at index 1, with a label. Equality and
 * hashing use the label and both sides in that order, so swapping the sides gives a different
 * card.
 */
package app.model;

public final class Card
{
    public final String label;
    public final AnswerSet[] sides = new AnswerSet[2];
    
    public Card(AnswerSet origin, AnswerSet translation, String lab)
    {
        sides[0] = origin;
        sides[1] = translation;
        label = lab;
    }
    
    public Card(String originText, String translationText, boolean originAlternate, boolean translationAlternate, String lab)
    {
        sides[0] = new AnswerSet(originText, originAlternate);
        sides[1] = new AnswerSet(translationText, translationAlternate);
        label = lab;
    }
    
    // tätä käytetään, kun lisätään vaihtoehtoista sanaa
    public Card(int side, Card origin)
    {
        // Copies both sides, then replaces the chosen side with a copy that shares its texts and
        // has the opposite alternate flag.
        sides[0] = origin.sides[0];
        sides[1] = origin.sides[1];
        label = origin.label;
        sides[side] = new AnswerSet(origin.sides[side], true);
    }
    
    public int computeHash(boolean includeSideOrder)
    {
        // Combines the label, side 1 and side 0 with different multipliers so the two sides weigh
        // differently; the flag is passed on to each side's computeHash.
        return label.hashCode() +
               13 * (sides[1].computeHash(includeSideOrder) + 31 * (sides[0].computeHash(includeSideOrder) + 17));
    }
    
    public boolean equals(Object o)
    {
        if (!(o instanceof Card))
            return false;
        Card ws = (Card)o;
        if (!(label.equals(ws.label)))
            return false;
        if (!(sides[0].equals(ws.sides[0])))
            return false;
        if (!(sides[1].equals(ws.sides[1])))
            return false;
        return true;
    }
    
    @Override public int hashCode() { return computeHash(false); }
    
    public String toString()
    {
        return sides[0] + " - " + sides[1];
    }
}
