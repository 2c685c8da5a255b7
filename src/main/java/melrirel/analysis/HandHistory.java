/*
 * Collects the hands of one two-player match and turns them into per-player ratios. handleNewHand
 * opens a HandEventLog, stores it by hand id and makes it the target of the handleAction calls
 * that follow, so a hand must be opened before its actions arrive. setRunningBankroll supplies the
 * player names that getAnalysis scores over every stored hand, returning the results inside a
 * Stats.
 */
package melrirel.analysis;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Set;

import melrirel.engine.actions.Action;
import melrirel.gui.model.HandEventLog;

public class HandHistory {

	public enum StatsType { POSITIVE, NEUTRAL, NEGATIVE }

	/**
	 * Hand id to its log; getAnalysis looks hands up by ids 1 through the map's size, so ids are
	 * expected to run from 1 without gaps.
	 */
	private final HashMap<Integer,HandEventLog> data;
	private HandEventLog currentLoadingHand;
	/**
	 * Only the keys are read later, as the set of players to score; each put for a name replaces
	 * its previous amount.
	 */
	private final HashMap<String, Integer> bankroll;
	
	public HandHistory(){
		data = Maps.newHashMap();
		currentLoadingHand = null;
		bankroll = Maps.newHashMap();
	}
	
	public void handleNewHand(int handId, String player1, String player2, int bigBlind, int startStack) {
		currentLoadingHand = new HandEventLog(handId, player1, player2,bigBlind,startStack);
		data.put(handId, currentLoadingHand);
	}

	public void handleAction(Action action) {
		currentLoadingHand.addAction(action);
		
	}

	public int getSize() {
		return data.size();
	}
	
	public void setRunningBankroll(String player1, int amount1, String player2, int amount2){
		bankroll.put(player1, amount1);
		bankroll.put(player2, amount2);
	}

	public Stats getAnalysis() {
		int size = data.size();
		Set<String> players = bankroll.keySet();
		
		HashMap<String,Double> vpip = Maps.newHashMap();
		HashMap<String,Double> pfr = Maps.newHashMap();
		HashMap<String,Double> af = Maps.newHashMap();
		HashMap<String,Double> showdownFreq = Maps.newHashMap();

		for(String player: players){
			int vpipDenom = 0, vpipNumer = 0;
			int pfrDenom = 0, pfrNumer = 0;
			int betNumer = 0, betDenom = 0;
			int showDownDenom = 0, showDownNumer = 0;
			
			for(int i = 1; i<size+1;++i){
				HandEventLog hand = data.get(i);
				// POSITIVE counts toward numerator and denominator, NEGATIVE only toward the
				// denominator, NEUTRAL toward neither; the PFR and showdown tallies follow the
				// same rule.
				switch(hand.getVPIP(player)){
				case POSITIVE: vpipDenom++; vpipNumer++; break;
				case NEGATIVE: vpipDenom++; break;
				case NEUTRAL: break;
				}
				switch(hand.getPFR(player)){
				case POSITIVE: pfrDenom++; pfrNumer++; break;
				case NEGATIVE: pfrDenom++; break;
				case NEUTRAL: break;
				}
				
				betNumer += hand.getBetRaiseCount(player);
				betDenom += hand.getCallCount(player);
				
				switch(hand.isShowdownAfterSeeingFlop()){
				case POSITIVE: showDownDenom++; showDownNumer++; break;
				case NEGATIVE: showDownDenom++; break;
				case NEUTRAL: break;
				}
			}
			
			// Double division: a zero denominator gives 0/0.0, which is NaN rather than an
			// exception.
			double vpipVal = vpipNumer / (1.0*vpipDenom);
			double pfrVal = pfrNumer / (1.0*pfrDenom);
			double afVal = 0;
			// Aggression is bets and raises over calls, e.g. 6 over 4 gives 1.5; with no calls the
			// value is set to -1.
			if(betDenom != 0){
				afVal = betNumer/(1.0*betDenom);
			}else{
				afVal = -1;
			}
			double sdfVal = showDownNumer / (1.0*showDownDenom);
			
			vpip.put(player, vpipVal);
			pfr.put(player, pfrVal);
			af.put(player, afVal);
			showdownFreq.put(player, sdfVal);
		}
		return new Stats(vpip,pfr,af,showdownFreq,size);
	}

}
