/*
 * Runs a heads-up match over a fixed list of decks, one per hand, with four hole cards per player
 * and a five-card board, where a hand's value is the best mix of exactly two hole cards and three
 * board cards. Each hand resets both stacks to the starting stack, swaps seats on even hands,
 * posts blinds, and then alternates the players through up to four betting rounds until a fold or
 * a showdown. Every action goes through addAction into the actions list. That list is both the
 * hand's history and the source for chip accounting, minimum raises, refunds and what each player
 * is shown. Player responses are checked against a list of legal actions and replaced by a check
 * or fold when none accepts them, and net stack changes are added to each player's bankroll after
 * every hand.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.BettingAction;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.player.Player;
import melrirel.gui.DefaultGUI;
import melrirel.gui.GUI;

/**
 * Holds per-hand state (board, pot, cardIndex, actions, ongoingHand) that reset rebuilds before
 * each hand; one instance plays a whole match, possibly across several play calls.
 */
public class Table {

    /**
     * Indices 0 to 7 of each deck are dealt alternately as hole cards, and the five board cards
     * are taken in order from index 8, giving thirteen.
     */
    public static final int CARDS_PER_HAND = 13;
    /**
     * All six ways to choose two of a player's four hole cards, as index digits read with
     * Character.getNumericValue.
     */
    private static final List<String> handCombinations = Arrays.asList("01", "02", "03", "12", "13", "23");
    /**
     * All ten ways to choose three of the five board cards; 6 x 10 gives the 60 candidate hands
     * handEval scores.
     */
    private static final List<String> boardCombinations = Arrays.asList("012", "013", "014", "023", "024", "034", "123", "124", "134", "234");
    private Player player1, player2;
    private Player[] seats = new Player[2];    //gives the player for each seat, e.g. seats[1] is the player of seat 1
    private final int bb, sb;
    private final Parameters parameters;
    private final int numHands, startingStack;
    private final HandLogger handLogger;
    private final GUI gui;

    /**
     * History of the current hand only; cleared in reset and read by updateChips,
     * calculateMinRaise, calculateRefund, payPot and getLastActions, which all rely on its last
     * few entries being in play order.
     */
    protected List<Action> actions = Lists.newArrayList();
    /**
     * One deck per hand, indexed by handID - 1.
     */
    private final List<Card[]> decks;
    private Board board;
    private int pot;
    /**
     * handID is 1-based and survives between play calls; cardIndex is the next deck position for
     * board cards, set to 8 once hole cards are dealt.
     */
    private int handID = 1, cardIndex;
    /**
     * Cleared by handleFold and checked before each later street and the showdown, so a folded
     * hand skips straight to payment.
     */
    private boolean ongoingHand;

    public Table(List<Card[]> decks, Player player1, Player player2, Parameters parameters, HandLogger handLogger) {
        this(decks, player1, player2, parameters, handLogger, new DefaultGUI());
    }

    public Table(List<Card[]> decks, Player player1, Player player2, Parameters parameters, HandLogger handLogger, GUI gui) {
        this.parameters = parameters;
        bb = parameters.bb;
        // Integer division, so an odd big blind of 5 gives a small blind of 2.
        sb = bb / 2;

        this.decks = decks;
        this.player1 = player1;
        this.player2 = player2;
        this.numHands = parameters.numHands;
        this.startingStack = parameters.startingStack;
        seats[0] = player1;
        seats[1] = player2;

        this.handLogger = handLogger;
        this.gui = gui;

        // Java assertions, active only with -ea: one deck per configured hand, and the first deck
        // holding CARDS_PER_HAND cards.
        assert this.numHands == this.decks.size();
        assert this.decks.get(0).length == CARDS_PER_HAND;
    }

    public void play() {
        play(numHands, false);
    }

    public void play(boolean printActions) {
        play(numHands, printActions);
    }

    /**
     * Plays up to hands more hands from handID, never past numHands; e.g. with handID 11, hands 10
     * and numHands 15 it plays hands 11 to 15, so a match can be played in chunks.
     */
    public void play(int hands, boolean printActions) {
        int numToPlay = Math.min(handID + hands - 1, numHands);
        // Each call refills every player's time budget, so the limit applies per call rather than
        // per match.
        for (Player player : seats) {
            player.setTimeLeft(parameters.timingRestriction);
        }
        // Only the first call, before any hand is played, starts the game and loads stored values.
        if (handID == 1) {
            newGame();
            loadKeyValues();
        }
        while (handID <= numToPlay) {
            playHand();
            handID++;
            if (printActions) System.out.println(actions);
        }
        // Values are stored only once the final hand has been played, so a run that stops earlier
        // stores nothing.
        if (handID > numHands) storeKeyValues();
    }

    private void storeKeyValues() {
        for (Player player : seats) {
            player.getAndStoreKeyValues();
        }
    }

    public Player getPlayer1() {
        return player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    private void loadKeyValues() {
        for (Player player : seats) {
            player.loadKeyValues();
        }
    }

    private void newGame() {
        // Each player learns the other as opponent with the same starting stack and blind; seats
        // still hold the constructor's order here because no hand has been played yet.
        seats[0].handleNewGame(seats[1], startingStack, bb, numHands);
        seats[1].handleNewGame(seats[0], startingStack, bb, numHands);
        handLogger.handleStartGame(seats[0], seats[1], startingStack, bb);
    }

    private boolean isOngoingHand() {
        return ongoingHand;
    }

    /**
     * Pips are zeroed before each street because betting amounts are per street. payPot relies on
     * the last action being a Win or Tie, which handleFold and showdown both append.
     */
    private void playHand() {
        reset();
        collectBlinds();
        dealHoleCards();
        preflopBetting();
        if (isOngoingHand()) {
            pipReset();
            deal(Deal.Round.FLOP);
            postflopBettingRound();
        }
        if (isOngoingHand()) {
            pipReset();
            deal(Deal.Round.TURN);
            postflopBettingRound();
        }
        if (isOngoingHand()) {
            pipReset();
            deal(Deal.Round.RIVER);
            postflopBettingRound();
        }
        if (isOngoingHand()) {
            showdown();
        }
        payPot();
        updateBankrolls();
        handOver();
    }

    private void handOver() {
        // Each player gets the final board, the actions since its own last decision, and the
        // opponent's bankroll after this hand's update.
        seats[0].handleHandOver(board, getLastActions(seats[0]), seats[1].getBankroll());
        seats[1].handleHandOver(board, getLastActions(seats[1]), seats[0].getBankroll());
        handLogger.handleHandOver();
    }

    private void updateBankrolls() {
        // Stacks are reset each hand, so the difference is this hand's net result; e.g. ending
        // with 230 from a start of 200 adds 30.
        player1.addToBankroll(player1.getStack() - startingStack);
        player2.addToBankroll(player2.getStack() - startingStack);
    }

    /**
     * Scores each of the 60 pairings of two hole cards with three board cards through
     * HandEvaluator.value and keeps the highest, so a player must use exactly two hole cards; the
     * assertions require a full board and four hole cards.
     */
    private int handEval(Player player) {
        Card[] hand = new Card[5];
        int bestHandVal = 0;
        List<Card> boardCards = board.getCards();
        List<Card> holeCards = player.getHoleCards().getCards();

        assert (board.size() == 5);
        // Making sure the correct number of cards are being used
        assert (holeCards.size() == 4);

        int numIterations = 0;

        for (int i = 0; i < handCombinations.size(); i++) {
            for (int j = 0; j < boardCombinations.size(); j++) {
                numIterations++;
                String handCombination = handCombinations.get(i), boardCombination = boardCombinations .get(j);
                // E.g. combination "13" picks the hole cards at indices 1 and 3.
                hand[0] = holeCards.get(Character.getNumericValue(handCombination.charAt(0)));
                hand[1] = holeCards.get(Character.getNumericValue(handCombination.charAt(1)));
                hand[2] = boardCards.get(Character.getNumericValue(boardCombination.charAt(0)));
                hand[3] = boardCards.get(Character.getNumericValue(boardCombination.charAt(1)));
                hand[4] = boardCards.get(Character.getNumericValue(boardCombination.charAt(2)));

                int curHandVal = HandEvaluator.value(hand);

                if (curHandVal > bestHandVal)
                    bestHandVal = curHandVal;
            }
        }

        // Making sure we checked the correct number of combinations
        assert (numIterations == 60);
        return bestHandVal;
    }

    private void showdown() {
        assert (seats[0].getPip() == seats[1].getPip());
        // Both hands are scored before the Show actions; an equal score splits the pot into two
        // Tie actions of pot / 2 each, which the assertion expects to be even.
        int p0val = handEval(seats[0]) , p1val = handEval(seats[1]);
        addAction(new Show(seats[0], seats[0].getHoleCards()));
        addAction(new Show(seats[1], seats[1].getHoleCards()));
        if (p0val > p1val)
            addAction(new Win(seats[0], pot));
        else if (p1val > p0val)
            addAction(new Win(seats[1], pot));
        else {
            assert (pot % 2 == 0);
            addAction(new Tie(seats[0], pot / 2));
            addAction(new Tie(seats[1], pot / 2));
        }
    }

    private void payPot() {
        // Pays out the result the hand ended with, read from the final action; for a tie both
        // seats get the amount on the last Tie, and pay takes it from the pot.
        Action lastAction = actions.get(actions.size() - 1);
        assert (lastAction instanceof Win || (lastAction instanceof Tie));
        if (lastAction instanceof Win) {
            pay(lastAction.getPlayer(), ((Win) lastAction).getAmount());
        } else if (lastAction instanceof Tie) {
            assert (actions.get(actions.size() - 2) instanceof Tie);
            pay(seats[0], ((Tie) lastAction).getAmount());
            pay(seats[1], ((Tie) lastAction).getAmount());
        } else
            throw new RuntimeException("Unexpected last action: " + lastAction);
    }

    private Action getResponse(Player player, Board board, List<Action> log, int pot, List<Action> legalActions) {
        // When timing is enforced and the player's time is spent, a Check is returned without
        // asking the player; callers still pass it through legalize, which may turn it into a
        // Fold.
        if (parameters.enforceTimingRestriction && player.getTimeLeft() <= 0) return new Check(player);
        long start = System.nanoTime();
        Action bettingAction = player.getResponse(board, log, pot, legalActions);
        long end = System.nanoTime();
        // Wall-clock time is charged in seconds; e.g. 250,000,000 ns charges 0.25.
        player.useTime((end - start) * 1.0d / 1000000000);
        return bettingAction;
    }

    private void pipReset() {
        for (Player player : seats) player.setPip(0);
    }

    private void deal(Deal.Round round) {
        // Takes the round's card count from the current deck, starting at cardIndex, so streets
        // must be dealt in order after dealHoleCards; the Deal action carries the whole board so
        // far and the pot.
        Card[] currentDeck = decks.get(handID - 1);
        List<Card> cards = Lists.newArrayList();
        for (int i = 0; i < round.getNumCards(); i++) cards.add(currentDeck[cardIndex + i]);
        board.addCards(cards);
        addAction(new Deal(round, board.getCards(), pot));
        cardIndex += round.getNumCards();
    }

    private void reset() {
        ongoingHand = true;
        board = new Board();
        pot = 0;
        player1.setStack(startingStack);
        player2.setStack(startingStack);
        player1.setHoleCards(null);
        player2.setHoleCards(null);
        player1.setPip(0);
        player2.setPip(0);
        // Odd hands put player1 in seat 0 and even hands player2, so the small blind alternates
        // each hand.
        if (handID % 2 == 1) {
            seats[0] = player1;
            seats[1] = player2;
        } else {
            seats[0] = player2;
            seats[1] = player1;
        }
        actions.clear();

        // Needs to happen after the seat positions are set!!
        handLogger.handleNewHand(handID, seats[0], seats[1]);
        gui.handleNewHand(handID, seats[0], startingStack, seats[1], startingStack);
    }

    private void collectBlinds() {
        // Seat 0 posts the small blind and seat 1 the big blind; these Post entries are later read
        // by calculateMinRaise and updateChips.
        collect(seats[0], sb);
        addAction(new Post(seats[0], sb));
        collect(seats[1], bb);
        addAction(new Post(seats[1], bb));
    }

    private void collect(Player player, int amt) {
        // Moves chips from a stack into the pot; pay does the reverse.
        player.removeFromStack(amt);
        pot += amt;
    }

    private void pay(Player player, int amt) {
        player.addToStack(amt);
        pot -= amt;
    }

    private void addAction(Action action) {
        // Each action is recorded in the history first, then sent to the logger and the GUI, so
        // those see actions in play order.
        actions.add(action);
        handLogger.logAction(action);
        gui.handleAction(action);
    }

    private void dealHoleCards() {
        // Seat 0 gets deck cards 0, 2, 4, 6 and seat 1 gets 1, 3, 5, 7. updateChips and
        // calculateRefund rely on both DealHoleCards entries following the two Posts.
        Card[] currentDeck = decks.get(handID - 1);
        Card[] cardsA = new Card[]{currentDeck[0], currentDeck[2], currentDeck[4], currentDeck[6]};
        Card[] cardsB = new Card[]{currentDeck[1], currentDeck[3], currentDeck[5], currentDeck[7]};

        HoleCards cardsObjA = new HoleCards(Lists.newArrayList(cardsA));
        seats[0].setHoleCards(cardsObjA);
        addAction(new DealHoleCards(seats[0], cardsObjA));
        // The flag is true for seat 0 and false for seat 1; the opponent's bankroll so far is
        // passed too.
        seats[0].handleNewHand(handID, true, cardsObjA, seats[1].getBankroll());
        HoleCards cardsObjB = new HoleCards(Lists.newArrayList(cardsB));
        seats[1].setHoleCards(cardsObjB);
        seats[1].handleNewHand(handID, false, cardsObjB, seats[0].getBankroll());
        addAction(new DealHoleCards(seats[1], cardsObjB));
        // Board cards start right after the eight hole cards.
        cardIndex = 8;
    }

    private void preflopBetting() {
        // Seat 0, the small blind, acts first with a fixed menu: call, fold, or raise to 2 to 3
        // big blinds (bb 10 allows 20 to 30). Players then alternate from seat 1 while the latest
        // action is a BettingAction.
        final ArrayList<Action> legalActions = Lists.<Action>newArrayList(new Call(seats[0]), new Fold(seats[0]), new LegalRaise(seats[0], 2 * bb, 3 * bb));
        final Action action = legalize(getResponse(seats[0], board, getLastActions(seats[0]), this.pot, legalActions), legalActions);
        addAction(action);
        updateChips();
        if (action instanceof Fold) {
            handleFold(seats[0]);
            return;
        }
        Action bettingAction = action;
        int currentSeat = 1;
        do {
            Player currentPlayer = seats[currentSeat];
            // The big blind may check only when the small blind has just called; the preflop flag
            // then limits its raise to 2 to 3 big blinds.
            boolean canCheck = bettingAction instanceof Call;
            List<Action> possibleActions = getLegalActions(currentPlayer, canCheck, true);
            bettingAction = legalize(getResponse(currentPlayer, board, getLastActions(currentPlayer), this.pot, possibleActions), possibleActions);
            currentSeat = nextSeat(currentSeat);
            addAction(bettingAction);
            updateChips();
        } while (bettingAction instanceof BettingAction);
        // A fold ends the hand; any other action that stops the loop leaves ongoingHand true, so
        // the flop follows.
        if (bettingAction instanceof Fold) {
            handleFold(bettingAction.getPlayer());
        }
    }

    private void handleFold(Player player) {
        // The other seat wins. The uncalled part of the last bet or raise is first returned to it
        // as a Refund, and then a Win for the remaining pot is added, which payPot later pays.
        int winSeat = nextSeat(getSeat(player));
        Player winner = seats[winSeat];
        int refund = calculateRefund();
        if (refund != 0) {
            winner.addToStack(refund);
            pot -= refund;
            addAction(new Refund(winner, refund));
        }
        addAction(new Win(seats[winSeat], pot));
        ongoingHand = false;
    }

    private void updateChips() {
        // Moves chips for the action just recorded, so it must run right after addAction. Bet,
        // raise and call amounts are totals for the street, so only the difference from the
        // player's pip is collected.
        final Action lastAction = actions.get(actions.size() - 1);
        Player player = lastAction.getPlayer();
        if (lastAction instanceof Bet) {
            collect(player, ((Bet) lastAction).getAmount());
        } else if (lastAction instanceof Check || lastAction instanceof Fold) {
            // Nothing to do
        } else if (lastAction instanceof Raise) {
            int amt = ((Raise) lastAction).getAmount();
            // E.g. a raise to 30 by a player whose pip shows 5 collects 25.
            collect(player, amt - player.getPip());
        } else if (lastAction instanceof Call) {
            // A call matches the amount of the action just before it.
            Action previousAction = actions.get(actions.size() - 2);
            if (previousAction instanceof DealHoleCards) {
                // For a preflop call right after the deal, the history is Post, Post,
                // DealHoleCards, DealHoleCards, Call, so four entries back is the big blind's
                // Post.
                previousAction = actions.get(actions.size() - 4);    // Post action for other player
                assert (previousAction instanceof Post);
                assert (previousAction.getPlayer() != player);
            }
            assert (previousAction instanceof BettingAction);
            collect(player, ((BettingAction) previousAction).getAmount() - player.getPip());
        } else {
            throw new RuntimeException("Unexpected action type in updateChips: " + lastAction);
        }
    }

    private void postflopBettingRound() {
        // Skipped when seat 0 has no chips left, which the assertion expects to mean both are
        // all-in. Seat 1 acts first postflop with check or bet, then players alternate from seat
        // 0, and each may check only right after a check.
        if (seats[0].getStack() == 0) {
            assert (seats[1].getStack() == 0);
            return;
        }
        Player bigBlindPlayer = seats[1];
        List<Action> possibleActions = getLegalActions(bigBlindPlayer, true, false);
        Action bettingAction = legalize(getResponse(bigBlindPlayer, board, getLastActions(bigBlindPlayer), this.pot, possibleActions), possibleActions);
        addAction(bettingAction);
        updateChips();

        int currentSeat = 0;
        do {
            Player currentPlayer = seats[currentSeat];
            List<Action> newPossibleActions = getLegalActions(currentPlayer, bettingAction instanceof Check, false);
            bettingAction = legalize(getResponse(currentPlayer, board, getLastActions(currentPlayer), this.pot, newPossibleActions), newPossibleActions);
            addAction(bettingAction);
            updateChips();
            currentSeat = nextSeat(currentSeat);
        } while (bettingAction instanceof BettingAction);
        if (bettingAction instanceof Fold) {
            handleFold(bettingAction.getPlayer());
        }
    }

    private List<Action> getLegalActions(Player player, boolean canCheck, boolean preflop) {
        // Postflop with nothing to call: check, or bet from calculateMinBet up to the smaller of
        // stack and pot. Preflop when the big blind may check: check, or raise to 2 to 3 big
        // blinds.
        if (canCheck && !preflop) {
            return Lists.<Action>newArrayList(new Check(player), new LegalBet(player, calculateMinBet(player), Math.min(player.getStack(), pot)));
        } else if (canCheck && preflop) {
            return Lists.<Action>newArrayList(new Check(player), new LegalRaise(player, 2 * bb, 3 * bb));
        }

        // Otherwise fold, call, and a raise from calculateMinRaise up to the smaller of stack and
        // pot plus that minimum; e.g. pot 40, minimum 20, stack 100 gives 20 to 60. A minimum of
        // -1 offers no raise.
        List<Action> legalActions = Lists.<Action>newArrayList(new Fold(player), new Call(player));
        int minRaise = calculateMinRaise(player);
        int maxRaise = Math.min(player.getStack(), pot + minRaise);
        assert (maxRaise <= player.getStack());
        if (minRaise != -1) legalActions.add(new LegalRaise(player, minRaise, maxRaise));
        return legalActions;
    }

    private List<Action> getLastActions(Player playerMe) {
        // Walks the history backwards, skipping DealHoleCards, and stops after including this
        // player's most recent decision (anything but Post, Show, Tie, Win or Refund). Reversed,
        // this is what happened since that decision; a player with no decision yet this hand gets
        // the whole hand so far.
        List<Action> myActions = Lists.newArrayList();
        for (int i = actions.size() - 1; i >= 0; i--) {
            Action action = actions.get(i);
            if (!(action instanceof DealHoleCards)) myActions.add(action);
            if (action.getPlayer() == playerMe && !(action instanceof DealHoleCards)
                    && !(action instanceof Post)
                    && !(action instanceof Show)
                    && !(action instanceof Tie)
                    && !(action instanceof Win)
                    && !(action instanceof Refund)
                    ) break;
        }
        Collections.reverse(myActions);
        return myActions;
    }

    private Action legalize(Action possibleAction, List<Action> legalActions) {
        // Returns the submitted action when any legal entry accepts it through both
        // supportsCheckLegal and isLegal. Otherwise it falls back to Check, then Fold, each
        // matched by exact class to a legal entry, and throws if neither is offered.
        Player player = possibleAction.getPlayer();
        for (Action legalAction : legalActions) {
            if (possibleAction.supportsCheckLegal(legalAction) && possibleAction.isLegal(legalAction)) return possibleAction;
        }

        if (parameters.displayIllegalActions) {
            handLogger.logComment("ILLEGAL ACTION: " + possibleAction);
        }

        // Check or fold
        Action tmpActions[] = new Action[]{new Check(player), new Fold(player)};
        for (int i = 0; i < tmpActions.length; i++) {
            Action tmpAction = tmpActions[i];
            for (Action legalAction : legalActions) {
                if (tmpAction.getClass().equals(legalAction.getClass()) && tmpAction.isLegal(legalAction)) {
                    return tmpAction;
                }
            }
        }

        throw new RuntimeException("Cases in legalize possibleAction " + possibleAction + " and legal actions " + legalActions);
    }

    private int calculateMinBet(Player player) {
        // The big blind, or the player's whole street total if that is smaller, so a short stack
        // can still bet all of it; e.g. stack 6, pip 0, bb 10 gives 6.
        return Math.min(player.getStack() + player.getPip(), bb);
    }

    private int calculateMinRaise(Player player) {
        final int minOpeningBet = bb;
        // The player's chips for this street: what is already in plus what remains.
        int stack = player.getPip() + player.getStack();
        if (actions.size() == 0) return minOpeningBet;

        Action lastAction = actions.get(actions.size() - 1);
        // After a Post the minimum is two big blinds, after a check or deal one big blind, and
        // after a bet double the bet.
        if (lastAction instanceof Post) return 2 * bb;
        if (lastAction instanceof Check || lastAction instanceof Deal) return Math.min(minOpeningBet, stack);
        if (lastAction instanceof Bet) {
            // -1 means the bet to answer already equals this player's total, so no raise is
            // possible.
            if (((Bet) lastAction).getAmount() == stack) {
                return -1;
            }
            return Math.min(2 * ((Bet) lastAction).getAmount(), stack);
        }
        if (!(lastAction instanceof Raise)) throw new RuntimeException("Cases in calculate min raise failed for player " + player + " with action " + lastAction);

        Action previousAction = actions.get(actions.size() - 2);
        int raiseAmt = ((Raise) lastAction).getAmount();
        if (raiseAmt == stack) {
            return -1;
        }
        if (previousAction instanceof Call) {
            // A raise after a call, or straight after the deal, is measured from the big blind;
            // e.g. bb 10 and a raise to 30 gives 30 + 20 = 50.
            return Math.min(raiseAmt + (raiseAmt - bb), stack);
        }
        if (previousAction instanceof DealHoleCards) {
            return Math.min(raiseAmt + (raiseAmt - bb), stack);
        }
        // The raise size is added again; e.g. a bet of 20 raised to 50 gives 50 + 30 = 80, capped
        // at stack.
        return Math.min(raiseAmt + (raiseAmt - ((BettingAction) previousAction).getAmount()), stack);
    }

    private int calculateRefund() {
        // Computes the uncalled part from the action before the fold: nothing if it was not a bet
        // or raise, and the full amount for a bet. For a raise it is the amount above the bet it
        // raised, or above the big blind for a preflop raise right after the deal; e.g. bb 10,
        // small blind raises to 30, big blind folds gives 20.
        Action lastAction = actions.get(actions.size() - 1);
        assert (lastAction instanceof Fold);
        Action previousAction = actions.get(actions.size() - 2);
        if (!(previousAction instanceof BettingAction)) return 0;
        if (previousAction instanceof Bet) return ((Bet) previousAction).getAmount();
        assert (previousAction instanceof Raise);

        Action prePreviousAction = actions.get(actions.size() - 3);
        if (prePreviousAction instanceof BettingAction) {
            return ((Raise) previousAction).getAmount() - ((BettingAction) prePreviousAction).getAmount();
        } else {
            assert (prePreviousAction instanceof DealHoleCards);
            return ((Raise) previousAction).getAmount() - bb;
        }
    }

    private int nextSeat(int current) {
        // Toggles between seats 0 and 1.
        return (current + 1) % 2;
    }

    private int getSeat(Player player) {
        // Any player not in seat 0 is treated as seat 1.
        return seats[0] == player ? 0 : 1;
    }

    public List<Action> viewActions() {
        // Returns a copy, so callers cannot change the hand history.
        return Lists.newArrayList(actions);
    }

}
