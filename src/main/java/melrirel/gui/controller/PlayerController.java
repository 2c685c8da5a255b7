package melrirel.gui.controller;

import java.io.IOException;

import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Raise;
import melrirel.gui.GuiPlayer;
import melrirel.gui.view.PlayerView;

/**
 * Bridges the engine thread, which blocks in waitForUserInput, and the view's button listeners,
 * which set userInput.
 */
public class PlayerController {
	private final PlayerView view;
	private volatile Action userInput;
	private GuiPlayer player;
	private static final int DELAY_TIME=100; // in milliseconds
	
	public PlayerController() throws IOException {
		view = new PlayerView(this);
		// All buttons start disabled until the engine calls setLegalActions for a decision.
		view.enableButtons(false, false, false, false, false);
		userInput = null;
	}
	
	public void setHoleCards(HoleCards hc) {
		view.paintHoleCards(hc);
	}
	
	/** This method will be called by the engine whenever a player needs to make a decision.
	 * It will enable the appropriate buttons on the GUI based on the current legal actions.
	 * 
	 * @param check is checking a legal action?
	 * @param call is calling a legal action?
	 * @param fold is folding a legal action?
	 * @param bet is betting a legal action?
	 * @param raise is raising a legal action?
	 * @param minBet the minimum allowable bet amount for the user
	 * @param maxBet the maximum allowable bet amount for the user
	 */
	public void setLegalActions(boolean check, boolean call,
			boolean fold, boolean bet, boolean raise, int minBet, int maxBet) {
		view.enableButtons(check, call, fold, bet, raise);
		view.setSlider(minBet, maxBet);
	}
	
	/** Blocks until the user has made a decision, then returns it.
	 * 
	 * @return the action chosen by the user
	 */
	public Action waitForUserInput(GuiPlayer guiPlayer) {
		// The listeners build their actions with this player, so a button pressed before the first
		// call here creates an action with a null player.
		this.player = guiPlayer;
		// Polls every DELAY_TIME ms rather than using wait/notify; an interrupt is only printed
		// and the loop keeps waiting.
		while (userInput == null) {
			try {
				Thread.sleep(DELAY_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// userInput is not null
		Action action = userInput;
		// Cleared before returning so the next call blocks until a fresh press instead of reusing
		// this action.
		userInput = null;
		return action;
	}
	
	//////////////////////////////////
	// These methods are listeners  //
	// for the buttons on the view. //
	//////////////////////////////////
	
	public void atCheckPressed() {
		System.out.println("CHECK PRESSED");
		// Each listener overwrites userInput, so if two buttons are pressed before the engine
		// polls, only the last press is returned.
		userInput = new Check(player);
	}
	
	public void atCallPressed() {
		System.out.println("CALL PRESSED");
		userInput = new Call(player);
	}
	
	public void atBetPressed(int amount) {
		System.out.println("BET PRESSED, amount: "+amount);
		userInput = new Bet(player,amount);
	}
	
	public void atRaisePressed(int amount) {
		System.out.println("RAISE PRESSED, amount: "+amount);
		userInput = new Raise(player,amount);
	}
	
	public void atFoldPressed() {
		System.out.println("FOLD PRESSED");
		userInput = new Fold(player);
	}
	
	public static void main(String[] args) {
		try{
			new PlayerController();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}


}
