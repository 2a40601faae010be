/*
 * Plays the word-matching game of the game tab's first unit, whose cards are Card items in the
 * activity's grid, each a word or a meaning from UNIT. Helpers find a card by its text and read
 * the resource its background came from, and wordsShown checks that a deal pairs each word with
 * its meaning. The tests cover wrong and right pairs with their timed resets, redealing with bt1
 * over many rounds, and a user with a stored id playing from the old word list.
 */
package com.quaderel.xgnyydc.game;

import static com.quaderel.xgnyydc.StandIn.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.device.SharedPrefsUtil;
import app.shared.common.game.Card;

@RunWith(RobolectricTestRunner.class)
public class GameLianActivityTest {
    // the stand-in's unit 11: word -> meaning as the game shows it
    private static final Map<String, String> UNIT = new HashMap<>();

    static {
        UNIT.put("apple", "n. 苹果");
        UNIT.put("banana", "n. 香蕉");
        // The two meanings of orange are joined by a full-width semicolon; the old-list test swaps
        // in the form without it.
        UNIT.put("orange", "n. 橙子；adj. 橙色的");
        UNIT.put("pear", "n. 梨");
    }

    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Set by open(); every other helper reads this instance's grid, so open() must run first.
     */
    private GameLianActivity activity;

    /** From the start: the game tab's first (open) unit. */
    private ListAdapter open() {
        GameUnitListActivity units = StandIn.gameUnits();
        StandIn.row(units.gridView, 0).performClick();
        activity = StandIn.open(shadowOf(units).getNextStartedActivity());
        StandIn.waitFor(() -> activity.gridView.getAdapter() != null);
        return activity.gridView.getAdapter();
    }

    private Card card(int i) {
        return (Card) activity.gridView.getAdapter().getItem(i);
    }

    private View view(int i) {
        return StandIn.row(activity.gridView, i);
    }

    /**
     * Linear search by text, failing with the missing text as the message; texts in UNIT are
     * distinct, so the first match is the card.
     */
    private int cardAt(String text) {
        for (int i = 0; i < activity.gridView.getAdapter().getCount(); i++) {
            if (card(i).getText().equals(text)) return i;
        }
        throw new AssertionError(text);
    }

    private int background(int i) {
        // The resource the tv background was created from tells the state: game_word_bg_ normal,
        // game_word_bg3 wrong, game_word_bg2 right.
        return shadowOf(view(i).findViewById(R.id.tv).getBackground()).getCreatedFromResId();
    }

    // the words on the cards, each with its meaning (as the game shows it) on another card
    private List<String> wordsShown(ListAdapter cards, Map<String, String> unit) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) texts.add(card(i).getText());
        List<String> words = new ArrayList<>();
        for (String t : texts) {
            if (unit.containsKey(t)) {
                assertTrue(t, texts.contains(unit.get(t)));
                words.add(t);
            } else {
                assertTrue(t, unit.containsValue(t));
            }
        }
        // Every card being a word or a meaning, this count check ties the deal to pairs: 4 cards
        // must hold 2 words.
        assertEquals(cards.getCount() / 2, words.size());
        return words;
    }

    @Test
    public void rightPairsClearWrongOnesDoNotAndClearingAllEndsTheRound() {
        ListAdapter cards = open();
        assertEquals("单词连连看", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(4, cards.getCount()); // 4 words: 2 of them, each as word and meaning
        List<String> words = wordsShown(cards, UNIT);
        int first = cardAt(words.get(0)), second = cardAt(words.get(1));

        view(first).performClick();
        view(second).performClick(); // two words: a wrong pair
        assertEquals(Boolean.FALSE, card(first).getCorrect());
        assertEquals(R.drawable.game_word_bg3, background(second));
        // Idling 1 s lets the delayed reset of the wrong pair run; before it the first card is
        // FALSE and the second shows the wrong background.
        idleFor(1000);
        assertNull(card(first).getCorrect());
        assertEquals(R.drawable.game_word_bg_, background(first));
        assertEquals(View.VISIBLE, view(first).findViewById(R.id.tv).getVisibility());

        int meaning = cardAt(UNIT.get(words.get(0)));
        view(first).performClick();
        view(meaning).performClick();
        assertEquals(R.drawable.game_word_bg2, background(meaning));
        // After 2 s the matched pair hides; INVISIBLE keeps their grid cells in place, while the
        // unmatched word stays shown.
        idleFor(2000);
        assertEquals(View.INVISIBLE, view(first).findViewById(R.id.tv).getVisibility());
        assertEquals(View.INVISIBLE, view(meaning).findViewById(R.id.tv).getVisibility());
        assertEquals(View.VISIBLE, view(second).findViewById(R.id.tv).getVisibility());

        // Meaning first, then word, also matches, so the order within a pair does not matter.
        view(cardAt(UNIT.get(words.get(1)))).performClick();
        view(second).performClick();
        idleFor(2000);
        // With every pair cleared, no Card reports itself visible, which is the end of the round.
        for (int i = 0; i < cards.getCount(); i++) {
            assertFalse(card(i).isVisible());
        }
    }

    @Test
    public void newRoundsDealEveryWordOfTheUnitItsLastToo() {
        open();
        Set<String> dealt = new HashSet<>();
        // two of the four words a round: a word is left out of 60 rounds once in 2^60
        for (int round = 0; round < 60; round++) {
            dealt.addAll(wordsShown(activity.gridView.getAdapter(), UNIT));
            // bt1 deals a new round, and the next pass reads the grid's current adapter afresh.
            activity.findViewById(R.id.bt1).performClick();
        }
        // Set equality: each word of UNIT, the last included, was dealt at least once, and nothing
        // else was.
        assertEquals(UNIT.keySet(), dealt);
    }

    @Test
    public void aRegisteredUserPlaysWithTheWordsOfTheOldWordList() {
        // isOnline and a stored user id are the conditions this test sets for the old word list.
        MyApplication.appState.isOnline = true;
        SharedPrefsUtil.setUserId(RuntimeEnvironment.getApplication(), "10001");
        ListAdapter cards = open();
        assertEquals(4, cards.getCount());
        Map<String, String> unit = new HashMap<>(UNIT);
        unit.put("orange", "n. 橙子adj. 橙色的"); // the old list's "<br>" between meanings is dropped
        // The return value is ignored; the pairing checks inside wordsShown against the adjusted
        // map are the test.
        wordsShown(cards, unit);
    }
}
