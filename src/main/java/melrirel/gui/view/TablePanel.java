package melrirel.gui.view;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JPanel;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.BettingAction;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;

/**
 * One table: each seat's name, stack, chips committed on this street and hole cards (face down
 * until shown), the board, the pot and the last action. Seat 0 is the small blind, seat 1 the big
 * blind. A new hand takes the stacks from before the blinds and the blinds as commitments.
 */
public class TablePanel extends JPanel {
   private static final long serialVersionUID = 1L;
   private static final int CARD_WIDTH = 40, CARD_HEIGHT = 56;

   private final ImageLib imagelib;
   // What the table shows; package-private so the view's tests can read it.
   final String[] names = new String[2];
   final int[] commitments = new int[2], stacks = new int[2];
   final HoleCards[] holeCards = new HoleCards[2];
   final boolean[] shown = new boolean[2];
   List<Card> board = Lists.newArrayList();
   int pot;
   String lastAction = "";

   public TablePanel(ImageLib imagelib) {
      this.imagelib = imagelib;
      setPreferredSize(new Dimension(480, 330));
      setBackground(new Color(0, 100, 40));
   }

   public void drawEmpty() {
      names[0] = names[1] = null;
      holeCards[0] = holeCards[1] = null;
      board = Lists.newArrayList();
      pot = 0;
      lastAction = "";
      repaint();
   }

   public void drawNewHand(String sbName, String bbName, int sbCommitment, int bbCommitment, int sbStack,
         int bbStack, HoleCards sbHoleCards, HoleCards bbHoleCards, boolean showSb, boolean showBb) {
      names[0] = sbName;
      names[1] = bbName;
      commitments[0] = sbCommitment;
      commitments[1] = bbCommitment;
      // Stacks arrive as they were before the blinds, and the blind is shown as the commitment.
      // For example, a stack of 200 with a blind of 2 shows stack 198, in 2.
      stacks[0] = sbStack - sbCommitment;
      stacks[1] = bbStack - bbCommitment;
      holeCards[0] = sbHoleCards;
      holeCards[1] = bbHoleCards;
      shown[0] = showSb;
      shown[1] = showBb;
      board = Lists.newArrayList();
      // The pot starts as the two blinds and includes every chip committed since.
      pot = sbCommitment + bbCommitment;
      lastAction = "";
      repaint();
   }

   /**
    * Moves the chips the action moves: bets, raises and calls from stack to pot, wins, ties and
    * refunds back; a deal sets the board and starts a new street.
    */
   public void drawAction(Action action) {
      if (action instanceof Deal) {
         board = ((Deal) action).getCards();
         pot = ((Deal) action).getPot();
         // The deal carries the pot with this street's commitments already in it, so commitments
         // go back to zero and their chips are not moved again.
         commitments[0] = commitments[1] = 0;
      } else {
         // Any actor whose name is not seat 0's is taken as seat 1.
         int seat = action.getPlayer().getPlayerName().equals(names[0]) ? 0 : 1;
         if (action instanceof BettingAction) {
            // The bet amount is the street total, so only the part not yet in moves. For example,
            // raising to 10 with 4 in commits 6.
            commit(seat, ((BettingAction) action).getAmount() - commitments[seat]);
         } else if (action instanceof Call) {
            // A call brings this seat up to the other seat's commitment. With 2 in against 6, 4
            // more move.
            commit(seat, commitments[1 - seat] - commitments[seat]);
         } else if (action instanceof Refund) {
            // A refund takes chips back out of the commitment and the pot into the stack.
            commit(seat, -((Refund) action).getAmount());
         } else if (action instanceof Win) {
            pay(seat, ((Win) action).getAmount());
         } else if (action instanceof Tie) {
            pay(seat, ((Tie) action).getAmount());
         } else if (action instanceof Show) {
            holeCards[seat] = ((Show) action).getCards();
            shown[seat] = true;
         }
      }
      lastAction = action.toString();
      repaint();
   }

   /**
    * Chips committed leave the stack and join the pot, so stack plus pot stays unchanged.
    */
   private void commit(int seat, int chips) {
      commitments[seat] += chips;
      pay(seat, -chips);
   }

   /**
    * Positive chips go from the pot to the stack, and negative chips go the other way.
    */
   private void pay(int seat, int chips) {
      stacks[seat] += chips;
      pot -= chips;
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      for (int seat = 0; seat < 2; seat++) {
         // A seat cleared by drawEmpty draws nothing at all.
         if (names[seat] == null) continue;
         g.setColor(Color.white);
         int y = seat == 0 ? 20 : 230;
         g.drawString(names[seat] + (seat == 0 ? " (SB)" : " (BB)") + "   stack " + stacks[seat] + "   in "
               + commitments[seat], 20, y);
         if (holeCards[seat] != null) {
            List<Card> cards = holeCards[seat].getCards();
            for (int i = 0; i < cards.size(); i++) {
               // Unshown hole cards still take their count from holeCards but are drawn as backs.
               drawCard(g, shown[seat] ? cards.get(i) : null, 20 + i * (CARD_WIDTH + 5), y + 10);
            }
         }
      }
      for (int i = 0; i < board.size(); i++) {
         drawCard(g, board.get(i), 20 + i * (CARD_WIDTH + 5), 120);
      }
      g.setColor(Color.white);
      g.drawString("pot " + pot, 280, 150);
      g.drawString(lastAction, 20, 200);
   }

   /**
    * A face-down card for null; a face-up one carries its rank and suit in writing.
    */
   private void drawCard(Graphics g, Card card, int x, int y) {
      g.drawImage(card == null ? imagelib.getCardBack() : imagelib.getCardFront(), x, y, CARD_WIDTH, CARD_HEIGHT, null);
      g.setColor(Color.darkGray);
      g.drawRect(x, y, CARD_WIDTH, CARD_HEIGHT);
      if (card != null) {
         g.setColor(card.getSuit() == 2 || card.getSuit() == 3 ? Color.red : Color.black);
         g.drawString(card.toString(), x + 8, y + 20);
      }
   }
}
