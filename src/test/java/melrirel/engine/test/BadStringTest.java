/*
 * Checks how the engine handles malformed text replies from a socket player. Each test scripts the
 * two simulated clients, plays one heads-up hand on a fixed deck, then compares the recorded
 * action list and both bankrolls with a hand-built expectation. In most tests player one makes a
 * valid raise and player two answers with a bad reply, which the expected list records as a fold,
 * so one takes the blinds. The newline tests instead add extra lines after a valid command and
 * expect only the first line to be acted on. A first line that is empty or incomplete gives a fold
 * as well.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Win;

public class BadStringTest extends BasicTest {
    /**
     * Cards are dealt from the front in turn, as the expected DealHoleCards show: Ac and Ad
     * (positions 0 and 2) go to one, and Kc and Kd (positions 1 and 3) go to two. The last five
     * cards are never reached, because every hand in this class ends before any board card.
     */
    private static final Card[] cardSet1 = Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc");
    /**
     * Every Table in this class shares this one instance. The static block runs once when the
     * class loads, so all tests see numHands set to 1.
     */
    private static final Parameters parameters = new Parameters();
    static {
        parameters.numHands = 1;
    }

    @Test
    public void emptyStringTest() {
        // Player one's RAISE:4 is expected to be recorded as Raise(one, 2 * BB). Player two's
        // empty reply is the input under test.
        clientOne.addResponse("RAISE:4");
        clientTwo.addResponse("");

        // Trace: one posts BB/2 and two posts BB. One raises to 2 * BB and two's empty reply
        // becomes a fold. The BB of one's raise that two never matched is refunded, which leaves a
        // pot of BB + BB = 2 * BB for one.
        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        // cardSet1 becomes the single deck in the list, which is enough for the one hand played.
        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        // Bankrolls start at 0 from BasicTest.initialize, so they hold the net result of the hand.
        // One put in 2 * BB, got BB back and won 2 * BB, a gain of BB. Two lost its BB blind.
        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void junkStringTest() {
        // A non-empty reply that matches no command is handled like an empty one: two folds, and
        // the action list matches emptyStringTest exactly.
        clientOne.addResponse("RAISE:4");
        clientTwo.addResponse("junk");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void newlineStringTest0() {
        // Each client's replies are used in order: one's first reply raises preflop, and its
        // second answers two's re-raise. Every reply here has junk or blank lines after a line
        // break, and that text must be ignored.
        clientOne.addResponse("RAISE:4\n junk junk");
        clientTwo.addResponse("RAISE:6\n junk\njunk\njunk");
        clientOne.addResponse("FOLD\n\n\n");

        // Trace: one raises to 2 * BB, two re-raises to 3 * BB with RAISE:6, and one folds. Two's
        // unmatched BB is refunded, and two wins 2 * BB + 2 * BB = 4 * BB.
        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Raise(two, 3 * BB),
                new Fold(one),
                new Refund(two, BB),
                new Win(two, 4 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        // Net result: one loses the 2 * BB it put in. Two wins 4 * BB against the 2 * BB it left
        // in, a gain of 2 * BB.
        Assert.assertEquals(-2 * BB, one.getBankroll());
        Assert.assertEquals(2 * BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void newlineStringTest1() {
        // Trailing blank lines after a valid raise must not stop it from being read as RAISE:4.
        // Two then folds with a well-formed reply.
        clientOne.addResponse("RAISE:4\n\n");
        clientTwo.addResponse("FOLD");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void newlineStringTest2() {
        // The junk lines after the raise, including those that start with a space, are dropped,
        // and only the first line is acted on.
        clientOne.addResponse("RAISE:4\n junktext\n blah");
        clientTwo.addResponse("FOLD");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void newlineStringTest3() {
        // A leading line break puts an empty first line before the raise. The expected fold shows
        // that the engine reads only that empty line and never acts on RAISE:100.
        clientOne.addResponse("RAISE:4");
        clientTwo.addResponse("\nRAISE:100");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void newlineStringTest4() {
        clientOne.addResponse("RAISE:4");
        // Putting the command and its amount on separate lines leaves a bare RAISE on the first
        // line, which the expectation treats as invalid.
        clientTwo.addResponse("RAISE\n100");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void lowercaseStringTest() {
        clientOne.addResponse("RAISE:4");
        // Command names are matched case-sensitively, so a lowercase raise is expected to be taken
        // as a fold, not a raise.
        clientTwo.addResponse("raise:100");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void numberFormatStringTest() {
        clientOne.addResponse("RAISE:4");
        // The command name is valid but the amount is not a number, so the whole reply is expected
        // to fall back to a fold.
        clientTwo.addResponse("RAISE:TEN");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void addedJunkStringTest() {
        clientOne.addResponse("RAISE:4");
        // Extra text after a valid CALL on the same line makes the reply invalid. The expected
        // action is Fold, not a call.
        clientTwo.addResponse("CALL fdsa");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void wrongDelimiterStringTest() {
        clientOne.addResponse("RAISE:4");
        // Only a colon is accepted between the command and its amount; a space in its place gives
        // a fold.
        clientTwo.addResponse("RAISE 10");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void wrongDelimiterStringTest2() {
        clientOne.addResponse("RAISE:4");
        // A semicolon in place of the colon is rejected in the same way and also gives a fold.
        clientTwo.addResponse("RAISE;10");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void wrongDelimiterStringTest3() {
        clientOne.addResponse("RAISE:4");
        // A line break in place of the colon, like newlineStringTest4 but with a different amount,
        // must also end in a fold.
        clientTwo.addResponse("RAISE\n10");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void wrongActionStringTest() {
        clientOne.addResponse("RAISE:4");
        // A bare BET is not an accepted reply here, so it is expected to be recorded as a fold.
        clientTwo.addResponse("BET");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }

    @Test
    public void wrongSyntaxStringTest() {
        clientOne.addResponse("RAISE:4");
        // An unknown command still gives a fold when it is followed by a well-formed amount.
        clientTwo.addResponse("BET:10");

        ArrayList<Action> expectedActions = Lists.newArrayList(
                new Post(one, BB/2),
                new Post(two, BB),
                new DealHoleCards(one, new HoleCards("Ac", "Ad")),
                new DealHoleCards(two, new HoleCards("Kc", "Kd")),
                new Raise(one, 2 * BB),
                new Fold(two),
                new Refund(one, BB),
                new Win(one, 2 * BB));

        List<Card[]> deck = cardsToDeckList(cardSet1);
        Table table = new Table(deck, one, two, parameters, handLogger);
        table.play();

        Assert.assertEquals(BB, one.getBankroll());
        Assert.assertEquals(-BB, two.getBankroll());
        Assert.assertEquals(table.viewActions(), expectedActions);
    }
}
