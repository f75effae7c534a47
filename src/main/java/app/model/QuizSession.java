/*
 * Runs one quiz over a deck. The first constructor picks the cards to ask, nextRound builds each
 * round's list of deck indices, and nextCard walks position through that list, starting a new
 * round at its end. A round is either normal (state GAME_NEW, round increases, order rebuilt from
 * selected) or a repeat round (state GAME_NEXT) that asks the indices queued in nextRoundOrder.
 * The question comes from side and the expected answer from otherSide of the current card.
 */
package app.model;

import app.util.EnumCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public final class QuizSession
{
    public final VocabFile deck;
    public final int repeatLimit;
    public int round;
    public final int otherSide;
    public final int checkMode;
    public final boolean checkCase;
    public final int answerMode;
    
    public int correct = 0;
    public int wrong = 0;
    
    /**
     * Parallel to the current answer's texts: a true entry hides that text from getVisibleAnswers;
     * null means nothing is hidden.
     */
    public boolean[] hiddenFlags = null;
    
    public static final int GAME_NEW = 1;
    public static final int GAME_NEXT = 2;
    /**
     * GAME_NEW marks a normal round and GAME_NEXT a repeat round; isAtStart and nextRound read it.
     */
    public int state = GAME_NEW;
    
    /**
     * Cards picked for the session; each record's order field is the deck index used to build
     * order.
     */
    public ArrayList<ScoreRecord> selected = new ArrayList<ScoreRecord>();
    public final int maxRounds;
    public int repeatCount = 0;
    public final int requizMode;
    public final int orderMode;
    public final boolean needAllAnswers;
    public int position = 0;
    /**
     * Deck indices for the current round, indexed by position; nextRoundOrder queues the indices
     * to ask again when requizMode is 3.
     */
    public ArrayList<Integer> order = new ArrayList<Integer>();
    public ArrayList<Integer> nextRoundOrder = new ArrayList<Integer>();
    public final int side;
    public final long startTime;
    
    public QuizSession(VocabFile wordsFile, int rounds, int amount, int requizModeP, int answerModeP, int repeatLimitP, boolean start_origin, int orderModeP, boolean needAllAnswersP,
                        int alternate, int coin, int checkModeP, boolean checkCaseP, int[] selIdx)
    {
        this.checkMode = checkModeP;
        this.checkCase = checkCaseP;
        this.deck = wordsFile;
        this.maxRounds = rounds;
        this.repeatLimit = repeatLimitP;
        this.answerMode = answerModeP;
        this.requizMode = requizModeP;
        this.orderMode = orderModeP;
        this.needAllAnswers = needAllAnswersP;
        startTime = new Date().getTime();
        if (start_origin)
        {
            side = 0;
            otherSide = 1;
        }
        else
        {
            side = 1;
            otherSide = 0;
        }
        // jos kaikki kortit ovat sellaisia, joissa ensisijainen sivu on vaihtoehtoinen,
        // arvotaan alternateCoin 100%
        if (alternate != 1 &&
            (wordsFile.wordCount() == deck.countFlagged(side) ||
             selIdx != null && allAlternate(selIdx, side)))
            alternate = 1;
        // jos selIdx on null, tehdään lista indeksipermutaatiosta
        if (selIdx == null || selIdx.length <= 0)
        {
            int cnt = wordsFile.words.size();
            selIdx = new int[cnt];
            for (int i = 0; i < cnt; i++)
                selIdx[i] = i;
        }
        Random rand = new Random(new Date().getTime());
        // 1. kerätään vaihtoehtoiset sanat erilliseen listaan, hyväksytään muut selIdx:n määräämät
        ArrayList<ScoreRecord> slist = new ArrayList<ScoreRecord>();
        // An amount of zero or less, or at least the selection size, means every selected card.
        // Non-alternate cards are taken in selection order. Alternate cards go to slist only when
        // alternate is 1, or when it is 2 and nextInt(101) falls below coin (coin 50 passes for 50
        // of 101 values), and they only fill places left over. That is why an all-alternate
        // selection forces alternate to 1.
        if (amount <= 0 || amount >= selIdx.length)
            amount = selIdx.length;
        for (int i = 0; i < selIdx.length; i++)
        {
            int idx = selIdx[i];
            Card word = wordsFile.words.get(idx);
            if (!word.sides[side].alternate)
            {
                selected.add(new ScoreRecord(idx));
                // järjestysmoodi 3 sekoittaa, joten silloin kerätään kaikki
                if (selected.size() >= amount && orderMode != 3)
                    break;
            }
            // 1 = aina mukaan, 2 = arvotaan kolikolla
            else if (alternate == 1 ||
                     alternate == 2 && rand.nextInt(101) < coin)
                slist.add(new ScoreRecord(idx));
        }
        // In order mode 3 the loop collected every non-alternate card, so a random subset of
        // amount of them is kept here.
        if (selected.size() > amount && orderMode == 3)
        {
            Collections.shuffle(selected);
            selected = new ArrayList<ScoreRecord>(selected.subList(0, amount));
        }
        // Remaining places are filled from a random draw of the alternate cards, and selected is
        // then sorted by its natural ordering.
        if (selected.size() < amount && slist.size() > 0)
        {
            Collections.shuffle(slist);
            while (selected.size() < amount && slist.size() > 0)
                selected.add(slist.remove(slist.size() - 1));
            Collections.sort(selected);
        }
        // Starting at -1 lets nextRound's increment open round 0 with state GAME_NEW.
        round = -1;
        nextRound();
    }
    
    private boolean allAlternate(int[] sel, int side)
    {
        for (int i = 0; i < sel.length; i++)
        {
            Card word = deck.words.get(sel[i]);
            if (!word.sides[side].alternate)
                return false;
        }
        return true;
    }
    
    public boolean isFinished()
    {
        return round >= maxRounds;
    }
    
    public AnswerSet shuffleAnswers(AnswerSet next)
    {
        // Answer mode 1, a missing set or a single text returns the set unchanged. Mode 3 asks one
        // randomly chosen text, and any other mode asks all texts in random order.
        if (answerMode == 1 ||
            next == null || next.texts == null || next.texts.length == 1)
            return next;
        final int MS = 1000;
        // siemen riippuu kierroksesta ja paikasta, joten sama kysymys sekoittuu aina samoin
        long seed = round * MS + startTime + 133 * repeatCount + 77 * position;
        Random rand = new Random(seed);
        if (answerMode == 3)
            return new AnswerSet(next.texts[rand.nextInt(next.texts.length)], next.alternate);
        ArrayList<String> shuffled = new ArrayList<String>();
        Collections.addAll(shuffled, next.texts);
        Collections.shuffle(shuffled, rand);
        String[] shTexts = shuffled.toArray(new String[shuffled.size()]);
        // Built from an array, so the result goes through split again and has alternate false.
        return new AnswerSet(shTexts);
    }
    
    public AnswerSet currentAnswer()
    {
        Card word = getCurrentCard();
        return word.sides[otherSide];
    }
    
    public int countHidden()
    {
        if (hiddenFlags == null)
            return 0;
        int cnt = 0;
        for (int i = 0; i < hiddenFlags.length; i++)
            if (hiddenFlags[i])
                cnt++;
        return cnt;
    }
    
    public String[] visibleAnswersCache = null;
    
    public String[] getVisibleAnswers()
    {
        // Once filled, the cache is returned whatever the current card is, so code that moves to
        // another card or changes hiddenFlags must set it back to null. With hiddenFlags null the
        // texts are returned without caching, and otherwise hiddenFlags needs one entry per answer
        // text.
        if (visibleAnswersCache != null)
            return visibleAnswersCache;
        AnswerSet ans = currentAnswer();
        if (hiddenFlags == null)
            return ans.texts;
        String[] list = new String[ans.texts.length - countHidden()];
        int j = 0;
        for (int i = 0; i < hiddenFlags.length; i++)
            if (!hiddenFlags[i])
                list[j++] = ans.texts[i];
        visibleAnswersCache = list;
        return list;
    }
    
    public AnswerSet getQuestion()
    {
        return shuffleAnswers(getCurrentCard().sides[side]);
    }
    
    public Card getCurrentCard()
    {
        return deck.words.get(getCurrentIndex());
    }
    
    public int getCurrentIndex()
    {
        return order.get(position);
    }
    
    public AnswerSet getNextCardSide(int sideIndex)
    {
        // Returns null on the last position of the round instead of looking into the next round.
        if (position + 1 >= order.size())
            return null;
        int idx = order.get(position + 1);
        Card next = deck.words.get(idx);
        return next.sides[sideIndex];
    }
    
    public boolean isAtStart()
    {
        return round == 0 && position == 0 && state == GAME_NEW;
    }
    
    /**
     * Returns false only once round reaches maxRounds. A repeat round needs requizMode 3 and
     * queued cards. Starting from GAME_NEW resets repeatCount. A repeatLimit of zero or less
     * allows repeats without limit. Reaching the limit falls through to a normal round.
     */
    public boolean nextRound()
    {
        // The first repeat after a normal round resets repeatCount to 0, and each later repeat
        // raises it until it reaches repeatLimit. With repeatLimit 2 the sequence is: normal
        // round, repeat with count 0, repeat with count 1, then count 2 ends the repeats and a
        // normal round follows.
        boolean extraRound = nextRoundOrder.size() > 0 &&
                             requizMode == 3;
        if (extraRound)
            if (state == GAME_NEW)
                repeatCount = 0;
            else if (++repeatCount < repeatLimit || repeatLimit <= 0)
                ;
            else
            {
                repeatCount = 0;
                extraRound = false;
            }
        position = 0;
        if (extraRound)
        {
            state = GAME_NEXT;
            // The queue becomes this round's order, and a fresh queue collects the cards to repeat
            // next.
            order = nextRoundOrder;
            nextRoundOrder = new ArrayList<Integer>();
        }
        else
        {
            state = GAME_NEW;
            // Indices still queued are dropped when a normal round starts.
            nextRoundOrder = new ArrayList<Integer>();
            // When this returns false, order keeps the previous round's indices and position stays
            // 0.
            if (++round >= maxRounds)
                return false; // pelit loppui tähän
            order.clear();
            // järjestysmoodi 2 = käänteinen järjestys
            if (orderMode == 2)
                for (int i = selected.size() - 1; i >= 0; i--)
                    order.add(selected.get(i).order);
            else
                for (int i = 0; i < selected.size(); i++)
                    order.add(selected.get(i).order);
        }
        // ei säilytetä järjestystä -> ORDER_RANDOM
        if (orderMode == 3)
        {
            Random rand = new Random(new Date().getTime());
            // Swaps each position with a random one, in repeat rounds as well as normal ones. The
            // seed is the current time, so this order cannot be reproduced.
            for (int idx = 0; idx < order.size(); idx++)
            {
                int orderIndex
                    = rand.nextInt(order.size());
                int tmp = order.get(idx);
                order.set(idx, order.get(orderIndex));
                order.set(orderIndex, tmp);
            }
        }
        return true;
    }
    
    public void nextCard()
    {
        // nextRound's result is ignored here; callers detect the end through isFinished.
        position++;
        if (position >= order.size())
            nextRound();
    }
    
    public QuizSession(DataReader dis, VocabFile deck)
    throws IOException
    {
        this.deck = deck;
        // Fields are read in this fixed sequence, so the stored format follows it; a hidden-flag
        // count of zero or less restores hiddenFlags as null.
        requizMode = EnumCodes.requizMode(dis.readUTF());
        answerMode = EnumCodes.answerMode(dis.readUTF());
        checkMode = EnumCodes.checkMode(dis.readUTF());
        checkCase = dis.in.readBoolean();
        maxRounds = dis.readInt();
        repeatLimit = dis.readInt();
        side = dis.readInt();
        otherSide = dis.readInt();
        orderMode = EnumCodes.orderMode(dis.readUTF());
        needAllAnswers = dis.in.readBoolean();
        correct = dis.readInt();
        wrong = dis.readInt();
        int cnt = dis.readInt();
        if (cnt > 0)
        {
            hiddenFlags = new boolean[cnt];
            for (int i = 0; i < hiddenFlags.length; i++)
                hiddenFlags[i] = dis.in.readBoolean();
        }
        else
            hiddenFlags = null;
        state = EnumCodes.gameState(dis.readUTF());
        round = dis.readInt();
        repeatCount = dis.readInt();
        position = dis.readInt();
        cnt = dis.readInt();
        for (int i = 0; i < cnt; i++)
            selected.add(new ScoreRecord(dis));
        cnt = dis.readInt();
        for (int i = 0; i < cnt; i++)
            order.add(dis.readInt());
        cnt = dis.readInt();
        for (int i = 0; i < cnt; i++)
            nextRoundOrder.add(dis.readInt());
        // Restoring startTime keeps the shuffleAnswers seeds, and so the answer order, the same as
        // before saving.
        startTime = dis.in.readLong();
    }
}
