/*
 * Holds per-player VPIP, PFR, aggression and showdown ratios for a two-player match, as built by
 * HandHistory.getAnalysis.
 */
package melrirel.analysis;

import java.util.HashMap;

public class Stats {
	
	private final int numHands;
	
	private final HashMap<String,Double> vpip;
	private final HashMap<String,Double> pfr;
	private final HashMap<String,Double> af;
	private final HashMap<String,Double> showdownFreq;
	
	public Stats(HashMap<String,Double> vpip, HashMap<String,Double> pfr, HashMap<String,Double> af, HashMap<String,Double> showdownFreq, int numHands){
		this.vpip = vpip;
		this.pfr = pfr;
		this.af = af;
		this.showdownFreq = showdownFreq;
		this.numHands = numHands;
		
		// Only the VPIP map is checked; any count of names other than two throws.
		if(this.vpip.keySet().size() != 2){
			throw new RuntimeException("not two players");
		}
		
	}
	
	/**
	 * A name absent from the map yields null, and unboxing it to double throws
	 * NullPointerException; the same holds for every getter here.
	 */
	public double getVPIP(String player){
		return vpip.get(player);
	}
	
	public double getPFR(String player){
		return pfr.get(player);
	}

	public double getAF(String player){
		return af.get(player);
	}

	public double getSDF(String player){
		return showdownFreq.get(player);
	}

	
}
