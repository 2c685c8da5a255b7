package melrirel.gui.model;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Set;

import melrirel.engine.actions.Action;

/** This is the model of the Poker ReplayerModel project, which models a poker match.
 * The class takes in hand-by-hand events and stores it into the log.
 * 
 * getHandLabels() will return string names of each hand that has been played.
 * 		The string contains the hand ID and the pot sizes of the hand and its duplicate.
 * 
 * getHandEvents(int i) will return the HandEventLog objects corresponding to hand # i,
 * 		(we use HandEventLog as an object-oriented approach to access match-related events).
 * 		from a HandEventLog, the controller will be able to access
 * 			- ID of the hand
 * 			- the players, blinds, starting stack and hole cards of the hand
 * 		you can ask a HandEventLog for an array of Actions (the Controller will
 * 			remember which actions it has shown to the user thus far)
 * 
 * !!!NOTE!!!: this class assumes that all hands will have at least one small blind and one big blind.
 *             the controller is responsible for checking this assumption before loading any actions.
 *             
 * The ReplayerModel is an event-driven thing.
 * It is fed hands and actions through the loadAction and
 * loadNewHand methods.
 * 
 *
 */
public class ReplayerModel {
	
	private final HashMap<Integer, HandEventLog> data;  // map each hand ID to a HandEventLog object
	/**
	 * Receives the second hand loaded under an ID already in data; a third load replaces the
	 * stored duplicate.
	 */
	private final HashMap<Integer, HandEventLog> data2; // the same, with an additional space to handle duplicates
	private HandEventLog currentLoadingHand;
	
	// CONSTRUCTOR
	public ReplayerModel() {
		this.data = Maps.newHashMap();
		this.data2 = Maps.newHashMap();
		currentLoadingHand = null;
	}
	
	// LOADING HANDS AND ACTIONS
	
	/**
	 * Starts a new hand; a second hand with the same ID is stored as its duplicate.
	 */
	public void loadNewHand(int HandID, String SBBot, String BBBot, int bigBlind, int stack) {
		// Every later loadAction goes to this hand until the next loadNewHand.
		currentLoadingHand = new HandEventLog(HandID, SBBot, BBBot, bigBlind, stack);
		if (!this.data.containsKey(HandID)) {
			this.data.put(HandID,currentLoadingHand);
		} else {
			if (this.data2.containsKey(HandID))
				System.out.println("duplicate hand is already loaded. code should not reach here");
			this.data2.put(HandID,currentLoadingHand);
		}
	}
	
	/**
	 * Record that an action occured in the current hand.
	 */
	public void loadAction(Action action) {
		// Throws NullPointerException if called before any hand has been loaded.
		this.currentLoadingHand.addAction(action);
	}
	
	// GETTING HANDS AND HAND LABELS
	
	/**
	 * gets copies of the HandEventLog objects corresponding to a particular hand
	 * returns an array of length 2:
	 * 		- the first element is the hand
	 * 		- if the duplicate hand exists, it will be at index 1
	 * 	  an element is null if that hand does not exist
	 */	
	public HandEventLog[] getHandEvents(int handID) {
		HandEventLog[] all = new HandEventLog[2];
		all[0] = null;
		all[1] = null;
		if (this.data.containsKey(handID))
			all[0] = this.data.get(handID).getClone();
		if (this.data2.containsKey(handID))
			all[1] = this.data2.get(handID).getClone();
		return all;
	}
	
	/**
	 * returns a list of labels for each hand.
	 * includes some information like what the pot size was in each hand
	 */
	public String[] getHandLabels() {
		// Assumes hand IDs run from 1 with no gaps; the label count is the larger of the two map
		// sizes, and a missing hand shows a pot of 0.
		int handCount = 0;
		if (data.size() > handCount) handCount = data.size();
		if (data2.size() > handCount) handCount = data2.size();
		String[] labels = new String[handCount];
		String prefix = "Hand #";
		for (int i = 1; i < handCount + 1; i ++) {
			String s = prefix + Integer.toString(i);
			
			int potsize = 0;
			if (this.data.containsKey(i)) {
				potsize = this.data.get(i).getPotSize();
			}
			int potsize2 = 0;
			if (this.data2.containsKey(i)) {
				potsize2 = this.data2.get(i).getPotSize();
			}
			// Example label: "Hand #3 | (300, 0)" when hand 3 has no duplicate.
			s += " | (" + Integer.toString(potsize) + ", " + Integer.toString(potsize2) + ")";
			
			labels[i-1] = s;
		}
		return labels;
	}
	
	/**
	 * Looks only at the first-copy map; returns 0 when no hand has been loaded.
	 */
	public int getLastHandNumber() {
		int max = 0;
		for (int i : data.keySet())
			if (i > max)
				max = i;
		return max;
	}
}
