/*
 * Plays two-player hands in which nobody bets after the preflop call, then checks the bankrolls
 * and the recorded action sequence. Each player's scripted responses sit in their own list, in the
 * order that player acts, and are queued on that player's client before the table plays. The
 * expected lists hold the full interleaved log the table should record. The second deck is used
 * for the hands where the blinds are reversed, and player one wins those hands too.
 */
package melrirel.engine.test;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Win;

public class SimpleCheckDown extends BasicTest {

    /**
     * The expected log shows four cards each dealt alternately from the small blind, then flop,
     * turn and river: one gets Ac Ad As Qh, two gets Kc Kd Ks Qd, and the board is Qc Qs Ah 2s 2d.
     */
    private static final Card[] cardSet1 =
            Card.fromStrings("Ac", "Kc", "Ad", "Kd", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
    /**
     * cardSet1 with the first two pairs swapped; with two on the small blind and dealt first, two
     * gets Kc Kd As Qh and one gets Ac Ad Ks Qd, and actions2expected still has one winning.
     */
    private static final Card[] cardSet2 =
            Card.fromStrings("Kc", "Ac", "Kd", "Ad", "As", "Ks", "Qh", "Qd", "Qc", "Qs", "Ah", "2s", "2d");
    private static final List<Action> actions1p1 = Lists.newArrayList();
    private static final List<Action> actions1p2 = Lists.newArrayList();
    private static final List<Action> actions2p1 = Lists.newArrayList();
    private static final List<Action> actions2p2 = Lists.newArrayList();
    private static final List<Action> actions1expected = Lists.newArrayList();
    private static final List<Action> actions2expected = Lists.newArrayList();
    static {
        /* Check down. Player one's hand wins. */
        actions1p1.add(new Call(one));
        actions1p2.add(new Check(two));
        actions1p2.add(new Check(two));
        actions1p1.add(new Check(one));
        actions1p2.add(new Check(two));
        actions1p1.add(new Check(one));
        actions1p2.add(new Check(two));
        actions1p1.add(new Check(one));

        // Second hand with the blinds reversed, so two calls and one acts first after the flop.
        actions2p2.add(new Call(two));
        actions2p1.add(new Check(one));
        actions2p1.add(new Check(one));
        actions2p2.add(new Check(two));
        actions2p1.add(new Check(one));
        actions2p2.add(new Check(two));
        actions2p1.add(new Check(one));
        actions2p2.add(new Check(two));

        /* Create expected out for 1st hand. */
        actions1expected.addAll(Lists.newArrayList(
            new Post(one, BB/2),
            new Post(two, BB),
            new DealHoleCards(one, new HoleCards("Ac", "Ad", "As", "Qh")),
            new DealHoleCards(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
            new Call(one),
            new Check(two),
            new Deal(Deal.Round.FLOP,
                getCards("Qc", "Qs", "Ah"),
                2*BB),
            new Check(two),
            new Check(one),
            new Deal(Deal.Round.TURN,
                getCards("Qc", "Qs", "Ah", "2s"),
                2*BB),
            new Check(two),
            new Check(one),
            new Deal(Deal.Round.RIVER,
                getCards("Qc", "Qs", "Ah", "2s", "2d"),
                2*BB),
            new Check(two),
            new Check(one),
            new Show(one, new HoleCards("Ac", "Ad", "As", "Qh")),
            new Show(two, new HoleCards("Kc", "Kd", "Ks", "Qd")),
            new Win(one, 2*BB)
        ));

        actions2expected.addAll(Lists.newArrayList(
            new Post(two, BB/2),
            new Post(one, BB),
            new DealHoleCards(two, new HoleCards("Kc", "Kd", "As", "Qh")),
            new DealHoleCards(one, new HoleCards("Ac", "Ad", "Ks", "Qd")),
            new Call(two),
            new Check(one),
            new Deal(Deal.Round.FLOP,
                getCards("Qc", "Qs", "Ah"),
                2*BB),
            new Check(one),
            new Check(two),
            new Deal(Deal.Round.TURN,
                getCards("Qc", "Qs", "Ah", "2s"),
                2*BB),
            new Check(one),
            new Check(two),
            new Deal(Deal.Round.RIVER,
                getCards("Qc", "Qs", "Ah", "2s", "2d"),
                2*BB),
            new Check(one),
            new Check(two),
            new Show(two, new HoleCards("Kc", "Kd", "As", "Qh")),
            new Show(one, new HoleCards("Ac", "Ad", "Ks", "Qd")),
            new Win(one, 2*BB)
        ));

    }

    @Test
    public void oneHandCheckDown() {
        Parameters parameters = new Parameters();
        parameters.numHands = 1;
        parameters.timingRestriction = 3.0;
        clientOne.addActionResponses(actions1p1);
        clientTwo.addActionResponses(actions1p2);

        List<Card[]> list = cardsToDeckList(cardSet1);
        Table table = new Table(list, one, two, parameters, handLogger);
        table.play();

        // The pot after the call is 2*BB, so the winner nets 2*BB minus its own BB, which is +BB,
        // and the loser is down BB.
        assertEquals(BB, one.getBankroll());
        assertEquals(-BB, two.getBankroll());
        assertActionsEqual(actions1expected, table);
    }


    @Test
    public void multiHandCheckDown() {
        Parameters parameters = new Parameters();
        parameters.numHands = 20;
        List<Card[]> list = Lists.newArrayList();
        // Even i (counted from 0) uses script and deck 1, and odd i uses 2, so hands 1, 3, 5 and
        // so on follow actions1expected.
        for (int i = 0; i < parameters.numHands; i++) {
            if (i % 2 == 0) {
                clientOne.addActionResponses(actions1p1);
                clientTwo.addActionResponses(actions1p2);
                list.add(cardSet1);
            } else {
                clientOne.addActionResponses(actions2p1);
                clientTwo.addActionResponses(actions2p2);
                list.add(cardSet2);
            }
        }

        Table table = new Table(list, one, two, parameters, handLogger);
        // play(1, false) plays one hand per call so bankrolls and the log can be checked between
        // hands. One gains BB each hand, so after hand i the bankrolls stand at i*BB and -i*BB.
        for (int i = 1; i <= 20; i++) {
            table.play(1, false);
            assertEquals(i*BB, one.getBankroll());
            assertEquals(-i*BB, two.getBankroll());
            if (i % 2 == 1) {
                // The comparison requires viewActions to hold only the hand just played.
                assertEquals(actions1expected, table.viewActions());
            } else {
                assertEquals(actions2expected, table.viewActions());
            }
        }

    }

}
