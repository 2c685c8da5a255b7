package melrirel.gui.model;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import melrirel.analysis.HandHistory.StatsType;
import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;

/** HandEventLog is a log of actions of the engine in one hand. 
 * 
 * HandEventLogs will always have exactly one small blind and one big blind.
 * 
 */
public class HandEventLog {

	// information about the current hand
	private final int handNumber;
	/**
	 * The small blind is always derived as bb/2 with integer division, so a bb of 5 gives a small
	 * blind of 2.
	 */
	private final int sb;
	private final int bb;
	private final int startingstack;
	private final String playerSB;
	private final String playerBB;
	/**
	 * Holds everything except posts and hole-card deals, so index 0 is the first voluntary preflop
	 * action.
	 */
	private final ArrayList<Action> actions;
	private HoleCards sbCards;
	private HoleCards bbCards;

	// CONSTRUCTOR
	public HandEventLog(int handNumber, String playerSB, String playerBB,int bb,int startingstack) {
		this.handNumber = handNumber;
		this.bb = bb;
		this.sb = bb/2;
		this.startingstack = startingstack;
		this.playerSB = playerSB;
		this.playerBB = playerBB;
		actions = Lists.newArrayList();
		sbCards = null;
		bbCards = null;
	}

	// ADDING THINGS TO THE HAND

	/** adds the given action to this hand.
	 *  posts are not recorded; dealt hole cards are stored per player
	 *  instead of in the action list.
	 */
	public void addAction(Action action) {
		// Posts are dropped, so the blinds are known only from sb and bb, not from the list.
		if (action instanceof Post) {
			return;
		} else if (action instanceof DealHoleCards) {
			String playername = ((DealHoleCards) action).getPlayer().getPlayerName();
			HoleCards cards = ((DealHoleCards) action).getCards();
			// Cards for a name that matches neither player are discarded after a message is
			// printed.
			if (playername.equals(playerSB))
				sbCards = cards;
			else if (playername.equals(playerBB))
				bbCards = cards;
			else
				System.out.println("player not found. code should not reach here (HandEventlog.addAction())");
		} else {
			actions.add(action);
		}
	}
	
	// GETTERS
	
	public int getHandID() {
		return this.handNumber;
	}
	public int getSB() {return this.sb;}
	public int getBB() {return this.bb;}
	public int getStartingStack() {return this.startingstack;}
	public String getPlayerSB() { return this.playerSB;}
	public String getPlayerBB() {return this.playerBB;}
	
	public HoleCards getHoleCardsSB() {return this.sbCards;}
	public HoleCards getHoleCardsBB() {return this.bbCards;}
	
	public Action[] getActions() {
		if (this.actions == null) {
			return new Action[]{};
		}
		// Returns a new array, so callers can keep an index into it while more actions are
		// appended here.
		Action[] actions = new Action[this.actions.size()];
		for (int i = 0; i < this.actions.size(); i ++) {
			actions[i] = this.actions.get(i);
		}
		return actions;
	}
	
	/** Returns a copy of this instance of HandEventLog that can be played
	 * back in a replayer, including its actions and the hole cards of both players.
	 * 
	 */
	public HandEventLog getClone() {
		HandEventLog clone = new HandEventLog(this.handNumber, this.playerSB, this.playerBB, this.bb, this.startingstack);
		Action[] actions = getActions();
		// Re-adding through addAction is lossless because the list never holds posts or hole-card
		// deals.
		for (Action action : actions)
			clone.addAction(action);
		// Hole cards are set directly because they were never in the action list.
		clone.sbCards = this.sbCards;
		clone.bbCards = this.bbCards;
		return clone;
	}
	
	/** Returns the size of the pot in this hand (from the first win or tie)
	 */
	public int getPotSize() {
		int potsize = 0;
		for (Action action: actions) {
			if (action instanceof Tie) {
				potsize = ((Tie) action).getAmount()*2;
				break;
			}
			if (action instanceof Win) {
				potsize = ((Win) action).getAmount();
				break;
			}
		}
		return potsize;
	}
	
	// STATS
	
	/** Returns the type (positive, negative, neutral) of VPIP action
	 * for the bot that takes playerName as an argument
	 * 
	 * @param playerName
	 * @return a StatsType on showing whether this hand was a positive, negative or
	 * neutral VPIP event for it
	 */
	public StatsType getVPIP(String playerName) {
		// Each stats method throws for a name that is neither the small nor the big blind.
		if (playerName.equals(playerSB)) {
			return sb_VPIP();
		} else if (playerName.equals(playerBB)) {
			return bb_VPIP();
		} else {
			throw new RuntimeException("playername " + playerName + " not found.");
		}
	}
	
	public StatsType getPFR(String playerName){
		if (playerName.equals(playerSB)) 
			return sb_PFR();
		 else if (playerName.equals(playerBB)) 
			return bb_PFR();
		 else 
			throw new RuntimeException("playername " + playerName + " not found.");
	}
	
	/** Returns the number of bets (including raises) that
	 * the player with the name playerName made in this hand
	 * 
	 * @param playerName
	 * @return an int on showing the number of bets the player made in
	 *  this hand.
	 *
	 */
	public int getBetRaiseCount(String playerName) {
		if (playerName.equals(playerSB)) {
			return sb_BetRaiseCount();
		} else if (playerName.equals(playerBB)) {
			return bb_BetRaiseCount();
		} else {
			throw new RuntimeException("playername " + playerName + " not found.");
		}
	}
	
	/** Returns the number of times the player made a call
	 * in this hand.
	 * 
	 * @param playerName
	 * @return an int on showing the number of calls the player made in
	 * this hand.
	 *
	 */
	public int getCallCount(String playerName) {
		if (playerName.equals(playerSB)) {
			return sb_CallCount();
		} else if (playerName.equals(playerBB)) {
			return bb_CallCount();
		} else {
			throw new RuntimeException("playername " + playerName + " not found.");
		}
	}
	
	/****************************
	 *       private methods    *
	 ****************************/
	
	
	// checks if sb voluntarily put money in the pot by making a call a raise (or fold)

	private StatsType sb_VPIP() {
		// Assumes at least one action and that the small blind acts first preflop; an empty list
		// throws IndexOutOfBoundsException.
		Action action = actions.get(0);
		if (!(action.getPlayer().getPlayerName().equals(playerSB))) {
			throw new RuntimeException("First action should be SB, code should not reach here");
		}
		// Any first action other than a fold, including a call, counts as positive.
		if (action instanceof Fold) {
			return StatsType.NEGATIVE;
		} else {
			return StatsType.POSITIVE;
		}
	}
	
	private StatsType bb_VPIP() {
		Action a_sb = actions.get(0);
		// If the small blind folds, the big blind never had to decide, so the hand is neutral for
		// it.
		if (a_sb instanceof Fold) {
			return StatsType.NEUTRAL;
		} else {
			// Assumes the second recorded action belongs to the big blind; a raise, or a call of the
			// small blind's raise, puts money in voluntarily, while a check does not.
			Action a_bb = actions.get(1);
			if (a_bb instanceof Raise || a_bb instanceof Call) {
				return StatsType.POSITIVE;
			} else {
				return StatsType.NEGATIVE;
			}
		}
	}
	
	private StatsType sb_PFR () {
		Action action = actions.get(0);
		if (!(action.getPlayer().getPlayerName().equals(playerSB))) 
			throw new RuntimeException("First action should be SB, code should not reach here");
		else if (action instanceof Raise) 
			return StatsType.POSITIVE;
		else 
			return StatsType.NEGATIVE;
	}
	
	private StatsType bb_PFR () {
		Action a_sb = actions.get(0);
		if (a_sb instanceof Fold) {
			return StatsType.NEUTRAL;
		} else {
			Action a_bb = actions.get(1);
			if (a_bb instanceof Raise) 
				return StatsType.POSITIVE;
			else 
				return StatsType.NEGATIVE;
		}
	}
	
	private int sb_BetRaiseCount() {
		int count = 0;
		boolean in_hand = false;
		for (Action action: actions) {
			// Counting starts at the first Deal, so preflop bets and raises are excluded; the kind
			// is tested before the player, as a Deal has none.
			if (action instanceof Deal) {
				in_hand = true;
			}
			if (in_hand && 
				((action instanceof Bet) || (action instanceof Raise)) &&
				action.getPlayer().getPlayerName().equals(playerSB)) {
				count ++;
			}
		}
		return count;
	}
	
	private int sb_CallCount() {
		int count = 0;
		boolean in_hand = false;
		for (Action action: actions) {
			if (action instanceof Deal) {
				in_hand = true;
			}
			if (in_hand &&
				(action instanceof Call) &&
				action.getPlayer().getPlayerName().equals(playerSB)) {
				count ++;
			}
		}
		return count;
	}
	
	private int bb_BetRaiseCount() {
		int count = 0;
		boolean in_hand = false;
		for (Action action: actions) {
			if (action instanceof Deal) {
				in_hand = true;
			}
			if (in_hand && 
				((action instanceof Bet) || (action instanceof Raise)) &&
				action.getPlayer().getPlayerName().equals(playerBB)) {
				count ++;
			}
		}
		return count;
	}
	
	private int bb_CallCount() {
		int count = 0;
		boolean in_hand = false;
		for (Action action: actions) {
			if (action instanceof Deal) {
				in_hand = true;
			}
			if (in_hand &&
				(action instanceof Call) &&
				action.getPlayer().getPlayerName().equals(playerBB)) {
				count ++;
			}
		}
		return count;
	}
	
	/** Returns the type (positive, negative, neutral) of showing your cards
	 * after seeing flop.
	 * Neutral action means when the hand does not see flop, there is no showing.
	 * 
	 * @return a StatsType on showing if it is a showdown after seeing flop
	 */
	public StatsType isShowdownAfterSeeingFlop() {
		// Becomes true once any Deal is seen, meaning the hand reached the flop.
		boolean in_hand = false;
		for (Action action: actions) {
			if (action instanceof Deal) {
				in_hand = true;
			}
			if (in_hand && (action instanceof Show)) {
				return StatsType.POSITIVE;
			}
		}
		// Negative means the flop was seen without a Show; neutral means no Deal occurred.
		if (in_hand) {
			return StatsType.NEGATIVE;
		} else {
			return StatsType.NEUTRAL;
		}
	}
	
	
}
