/*
 * Runs a stack of flip cards for a quiz, one frame per synchronized update call. Each frame steps
 * the colours, may spawn a card at index 0 of cards, applies the current drag to the held card,
 * advances every card, and moves cards that have finished falling into discardedCards. The touch
 * handler starts a drag only on a resting front card, and on release either taps it or throws it
 * out. While the front card rests exactly face-on, the next card can be built early into
 * pendingCard; spawnCard takes that card or builds one from wordSource.
 */
package app.card;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import app.base.QuizActionTask;
import app.base.QuizFragment;
import app.model.AnswerSet;
import app.settings.ColorTheme;
import app.settings.QuizSettings;

import java.util.ArrayList;
import java.util.Random;

import syrizo.FadingColor;
import syrizo.SceneBase;
import syrizo.ThemedColor;

/**
 * update and touch are both synchronized on this view, so a touch event can't change the drag
 * fields halfway through a frame; spawnCard, startDrag and applyTheme are not synchronized
 * themselves and rely on being called from those two.
 */
public final class CardFlipView extends SceneBase {

    /**
     * Index 0 holds the newest card, and only it can be dragged or tapped; cards behind it are
     * older ones still falling out.
     */
    public final ArrayList<FlipCard> cards = new ArrayList<FlipCard>();
    /**
     * Receives each card whose advance returned false; while this list holds any card, update
     * builds no card in advance.
     */
    public final ArrayList<FlipCard> discardedCards = new ArrayList<FlipCard>();
    public final ThemedColor leftGlow = new ThemedColor();
    public final ThemedColor rightGlow = new ThemedColor();

    public String countLabelFormat;
    /**
     * Multiplies vertical drag into offsetY; angleScale turns horizontal drag into degrees, so
     * with angleScale 180 a drag one card wide turns the card half a turn.
     */
    public float offsetScale;
    public float heightScale;
    public float angleScale;
    public QuizSettings settings;

    public FlipCard draggedCard = null;
    /**
     * A card built ahead of time for the next word; spawnCard uses it once and clears it, and a
     * drag to the right discards it.
     */
    public FlipCard pendingCard;
    public boolean hasPending = false;
    public boolean dragging = false;
    public float touchStartX = 0;
    public float touchStartY = 0;
    public float cardStartY = 0;
    public float touchX = 0;
    public float touchY = 0;
    public float cardStartAngle = 0;
    /**
     * Time of the last touch sample in uptime milliseconds; together with lastTouchX it gives the
     * flick speed of each move.
     */
    public long lastTime = 0;
    public float flickSpeed = 0;
    public float lastTouchX = 0;
    public float lastTouchY = 0;

    public boolean answerTipShown = false;
    public boolean swipeTipShown = false;
    public boolean correctTipShown = false;
    /**
     * Chooses the entry sector in spawnCard: true gives directions from -45 to 45 degrees, false
     * from 135 to 225.
     */
    public boolean leftSide = true;
    // Whether the card held now may be thrown away: its back was seen before the drag.
    public boolean throwable = false;

    public CardFlipView() {
        lastTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onStop() {}

    @Override
    public final void onResume() {}

    @Override
    public final void onReset() {}

    /**
     * Order matters. Colours are stepped even before wordSource exists. Spawning comes before the
     * drag so a new card is in place first. Cards are advanced last, so a card thrown in touch
     * starts falling on this frame.
     */
    @Override
    public final synchronized void update(boolean lastUpdate) {
        themedColor.step();
        leftGlow.step();
        rightGlow.step();

        // Without a word source there is nothing to spawn or ask, so only the colour fades run.
        if (wordSource == null) {
            return;
        }

        // The first update after wordSource is set, while needsRedraw is false, sets it and spawns
        // a card. Later spawns happen only when busy and idle are both true, and both are cleared
        // so that pair yields one spawn.
        boolean needSpawn = false;
        if (wordSource != null && !needsRedraw) {
            needsRedraw = true;
            needSpawn = true;
        }

        if (!needSpawn) {
            if (busy && idle) {
                busy = false;
                idle = false;
                needSpawn = true;
            }
            if (needSpawn) {
                spawnCard();
            }
        } else {
            spawnCard();
        }

        // Maps the drag to the card's pose. For example, cardStartAngle 180, angleScale 100 and
        // deltaX -0.3 give 150 degrees, and cardStartY 0, offsetScale 2 and deltaY 0.1 give
        // offsetY -0.2. The card keeps flickSpeed as turnSpeed, so it spins on after release.
        if (dragging && draggedCard != null) {
            float deltaX = touchX - touchStartX;
            draggedCard.angle = FlipCard.modulo(cardStartAngle + angleScale * deltaX, 360f);
            draggedCard.turnSpeed = flickSpeed;
            float deltaY = touchY - touchStartY;
            draggedCard.offsetY = cardStartY - offsetScale * deltaY;
        }

        if (cards.size() > 0 && !answerTipShown) {
            FlipCard topCard = cards.get(0);
            if (topCard.state == 2) {
                float angle = topCard.angle;
                // Only between 90 and 270 degrees does the card show its back. That sets
                // answerTipShown, which touch copies into throwable at the next touch-down, so a
                // card can be thrown only after its back was seen. spawnCard clears the flag for
                // each new card.
                if (angle > 90f && angle < 270f && !wordSource.isFinished()) {
                    Log.d("3dCardEng", "Has seen current answer");
                    answerTipShown = true;
                    leftGlow.fadeIn = false;
                    leftGlow.fadeStep = 0;
                    rightGlow.fadeIn = false;
                    rightGlow.fadeStep = 0;
                    // The correct-answer tip is shown once, and only while wordSource is at its
                    // start.
                    if (wordSource.isAtStart() && !correctTipShown) {
                        correctTipShown = true;
                        notifyStep(com.zallalio.vokabel.R.string.quiz_flash_card_3d_tip_correct);
                    }
                }
            }
        }

        // Prepare the next card while the top card rests face-on.
        if (pendingCard == null && discardedCards.size() == 0) {
            if (cards.size() > 0 && !hasPending && !dragging) {
                FlipCard topCard = cards.get(0);
                // The next card is built only while the top card rests exactly face-on with no
                // turning and nothing is held; pendingCard then stays set until spawnCard takes it,
                // so it isn't rebuilt every frame.
                if (topCard.state == 2 && topCard.turnSpeed == 0f) {
                    float angle = topCard.angle;
                    if (angle == 0f || angle == 180f) {
                        // The next card's front answers are shuffled from wordSource.side, and its
                        // back lines come from otherSide.
                        AnswerSet answerSet = wordSource.shuffleAnswers(
                            wordSource.getNextCardSide(wordSource.side));
                        if (answerSet != null) {
                            String[] wrongAnswers = wordSource.getNextCardSide(wordSource.otherSide).texts;
                            String nextNote = null;
                            // The bound check reads order[position + 1] only when a next position
                            // exists, so the last card gets no note instead of throwing an
                            // out-of-range error.
                            if (settings.showNote && wordSource.position + 1 < wordSource.order.size()) {
                                int nextCardIndex = wordSource.order.get(wordSource.position + 1);
                                nextNote = wordSource.deck.words.get(nextCardIndex).label;
                            }
                            Log.d("3dCardEng", "Card created in advanced");
                            pendingCard = createCard(answerSet.texts, nextNote, wrongAnswers);
                        }
                        // Like the correct tip, the swipe tip is shown once, only while wordSource
                        // is at its start.
                        if (wordSource.isAtStart() && !swipeTipShown) {
                            swipeTipShown = true;
                            notifyStep(com.zallalio.vokabel.R.string.quiz_flash_card_3d_tip_swipe_card);
                        }
                    }
                }
            }
        }

        // The loop walks backwards so removing index i leaves indexes below i in place. For [A, B,
        // C] with C finished, C is moved out and B and A are still each advanced once this frame.
        int discardedIndex = cards.size() - 1;
        while (discardedIndex >= 0) {
            FlipCard removalCard = cards.get(discardedIndex);
            if (!removalCard.advance()) {
                discardedCards.add(cards.remove(discardedIndex));
            }
            discardedIndex--;
        }

        // showCompletion is called on every update for as long as the source is finished and no
        // card is left.
        if (wordSource.isFinished() && cards.size() <= 0) {
            showCompletion();
        }
    }

    /**
     * countLabel exists only for more than one back line, with {0} replaced by the count, e.g.
     * "3". note goes in as FlipCard's note argument and countLabel as its hint.
     */
    public final FlipCard createCard(String[] front, String note, String[] backLines) {
        String countLabel = null;
        if (backLines != null && backLines.length > 1) {
            countLabel = countLabelFormat.replace("{0}", "" + backLines.length);
        }
        return new FlipCard(front, note, countLabel, backLines);
    }

    /**
     * Does nothing once wordSource is finished, so pendingCard is kept then.
     */
    public final void spawnCard() {
        if (wordSource.isFinished()) {
            return;
        }

        // Clearing pendingCard right after taking it makes sure a card built in advance is shown
        // only once.
        FlipCard newCard = pendingCard;
        pendingCard = null;

        // With no card built ahead, the card is built from the current question, its answer texts
        // and, if notes are on, the current card's label.
        if (newCard == null) {
            AnswerSet answer = wordSource.getQuestion();
            String[] correctAnswers = wordSource.currentAnswer().texts;
            String note = null;
            if (settings.showNote) {
                note = wordSource.getCurrentCard().label;
            }
            newCard = createCard(answer.texts, note, correctAnswers);
        }

        float angleMin = leftSide ? -45f : 135f;
        float angleMax = leftSide ? 45f : 225f;

        // Random entry direction within the sector, converted to radians
        Random rng = new Random();
        double angle = angleMin + rng.nextDouble() * (angleMax - angleMin);
        // Converts degrees to radians; for example, 45 degrees becomes π/4.
        angle = 2.0 * angle * Math.PI / 360.0;
        // Speed falls in (5, 15] and velocityZ in (-8, -5]. The spin rate comes out as 90 whatever
        // the random draw, because the random term is multiplied by zero.
        double speed = 10.0 + 5.0 - rng.nextDouble() * 10.0;
        newCard.velocityZ = (float) (-5.0 - rng.nextDouble() * 3.0);
        newCard.velocityX = (float) (Math.cos(angle) * speed);
        newCard.velocityY = (float) (Math.sin(angle) * speed);
        newCard.spinRate = (float) (rng.nextDouble() * 0.0 + 90.0);
        // One advance before insertion places the card at frame 36 of 37. It then sits at about
        // 0.947 of its entry offset, with alpha about 0.053 and angle about 87.6.
        newCard.advance();
        // Inserting at index 0 makes the new card the one topCard and the tip checks look at.
        cards.add(0, newCard);
        answerTipShown = false;
    }

    /**
     * Returns the front card only while it rests in state 2, so a card that is sliding in or
     * falling can't be dragged or tapped.
     */
    public final FlipCard topCard() {
        if (cards.size() <= 0) {
            return null;
        }
        FlipCard card = cards.get(0);
        if (card.state == 2) {
            return card;
        }
        return null;
    }

    /**
     * Angles from 270 to 360 and from 0 to 90 mean the front face shows. There a tap posts a
     * QuizActionTask with code 2, but only while active is set. It also starts the flash toward
     * textColorClicked.
     */
    public final void onCardTapped(FlipCard card) {
        Log.d("3dCardEng", "Card tapped");
        float angle = card.angle;
        FadingColor fade = card.flashFill;
        if (angle >= 270f || angle <= 90f) {
            if (active) {
                QuizFragment fragment = host;
                if (fragment != null) {
                    // runOnUiThread hands the task to the activity's main thread. A null host
                    // skips the task but still flashes the card.
                    fragment.getActivity().runOnUiThread(
                        new QuizActionTask(fragment, 2));
                }
                fade.setTarget(theme.textColorClicked, 74);
            }
        } else if (stopped) {
            // A tap on the back face posts code 3 instead, and only while stopped is set.
            QuizFragment fragment = host;
            if (fragment != null) {
                fragment.getActivity().runOnUiThread(
                    new QuizActionTask(fragment, 3));
            }
            fade.setTarget(theme.textColorClicked, 74);
        }
    }

    /**
     * Pins the card so it dims and stops settling, and resets flickSpeed so a new drag starts with
     * no spin.
     */
    public final void startDrag(float x, float y, FlipCard card) {
        draggedCard = card;
        draggedCard.pinned = true;
        dragging = true;
        touchStartX = x;
        touchStartY = y;
        cardStartY = card.offsetY;
        touchX = x;
        touchY = y;
        lastTouchX = x;
        lastTouchY = y;
        // Resetting the time here means the first move measures its speed from the touch-down, not
        // from an older gesture.
        lastTime = SystemClock.uptimeMillis();
        flickSpeed = 0f;
        cardStartAngle = draggedCard.angle;
    }

    /**
     * Touches in the card plane, where a card is one unit wide. A drag turns the top card; a touch
     * that hardly moves taps it. Once the back of the card has been seen, a drag that ends more
     * than half a card width to the left throws it away as known, and to the right as not known:
     * the card falls away to that side and the answer goes to the quiz.
     */
    @Override
    public final synchronized void touch(int action, float x, float y) {
        // A touch-down while busy or paused, or with no resting front card, starts no drag. Every
        // later event of that gesture then returns at the dragging check.
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            FlipCard card = topCard();
            if (card != null && !busy && !paused) {
                throwable = answerTipShown;
                startDrag(x, y, card);
            }
            return;
        }
        if (!dragging) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (action == android.view.MotionEvent.ACTION_MOVE) {
            // The spin in degrees per second, as FlipCard turns turnSpeed / 50 degrees per update.
            flickSpeed = angleScale * (x - lastTouchX) * 1000f / Math.max(1, now - lastTime);
            touchX = x;
            touchY = y;
            lastTouchX = x;
            lastTouchY = y;
            lastTime = now;
            return;
        }
        // Any action other than down or move ends the drag, cancel included. Unpinning lets the
        // card settle back in FlipCard.advance.
        FlipCard card = draggedCard;
        dragging = false;
        draggedCard = null;
        card.pinned = false;
        float deltaX = x - touchStartX;
        // Movement under 0.05 of a card width on both axes counts as a tap.
        if (Math.abs(deltaX) < 0.05f && Math.abs(y - touchStartY) < 0.05f) {
            onCardTapped(card);
        } else if (throwable && Math.abs(deltaX) > 0.5f && action == android.view.MotionEvent.ACTION_UP) {
            // State 3 makes advance drop the card. Its 150 frames match the divisor in the fall
            // alpha. A zSpeed of 2 lifts the card before gravity pulls it down, and the sign of
            // tiltAccel sets the drift to the side of the swipe, e.g. -10 drifts 0.04 left per
            // frame.
            card.state = 3;
            card.framesLeft = 150;
            card.zSpeed = 2f;
            card.tiltAccel = deltaX < 0 ? -10f : 10f;
            if (deltaX < 0) {
                // A drag to the left passes the current answer's text to showMessage with false.
                showMessage(wordSource.currentAnswer().toString(), false);
            } else {
                // A card built ahead is dropped: a wrong card may be asked again at once.
                pendingCard = null;
                notifyState(false);
            }
        }
    }

    /**
     * Both glows start from the game background colour and fade over 37 steps. The left glow, on
     * the side a known card is thrown to, goes toward gameBackgroundRight; the right glow goes
     * toward gameBackgroundWrong.
     */
    @Override
    public final void applyTheme(ColorTheme theme) {
        leftGlow.theme = theme;
        int leftBackground = theme.gameBackground;
        leftGlow.red = Color.red(leftBackground);
        leftGlow.green = Color.green(leftBackground);
        leftGlow.blue = Color.blue(leftBackground);
        rightGlow.theme = theme;
        int rightBackground = theme.gameBackground;
        rightGlow.red = Color.red(rightBackground);
        rightGlow.green = Color.green(rightBackground);
        rightGlow.blue = Color.blue(rightBackground);
        if (leftGlow.theme != null) {
            leftGlow.setTarget(leftGlow.theme.gameBackgroundRight, 37);
        }
        if (rightGlow.theme != null) {
            rightGlow.setTarget(rightGlow.theme.gameBackgroundWrong, 37);
        }
        // Setting fadeStep to 0 with fadeIn true restarts the fade for each theme change. update's
        // answer tip later sets fadeIn back to false.
        leftGlow.fadeStep = 0;
        leftGlow.fadeIn = true;
        rightGlow.fadeStep = 0;
        rightGlow.fadeIn = true;
        super.applyTheme(theme);
    }
}
