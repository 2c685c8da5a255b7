package melrirel.gui.controller;

import java.io.IOException;

import melrirel.engine.actions.Action;
import melrirel.gui.model.HandEventLog;
import melrirel.gui.model.ReplayerModel;
import melrirel.gui.view.ReplayerView;

/**
 * Drives two playback panels: the left one shows the first hand with a given ID and the right one
 * shows its duplicate.
 */
public class ReplayerController {
	
	protected final ReplayerView view;
	protected final ReplayerModel model;
	
	protected int currentHandID;
	protected Action[] currentHandAction;
	protected Action[] currentHandAction2;
	protected int currentActionIndex;
	protected int currentActionIndex2;
	protected final boolean isReplayMode;
	protected String heroName;
	
	public ReplayerController(boolean isReplayMode) throws IOException {
		this.view = new ReplayerView(this, isReplayMode);
		this.currentHandID = 0;
		this.model = new ReplayerModel();
		this.isReplayMode = isReplayMode;
		// populateList runs after the model is built because it reads the hand labels from the
		// model.
		populateList();
		// Subclasses set heroName after this constructor returns; null shows both players' hole
		// cards on the left panel.
		heroName = null;
	}
	
	/////////////////////////////////////////
	// Methods externally called by engine //
	/////////////////////////////////////////
	
	/** When this replayer is in live mode, it will call these "load new action" methods whenever
	 * a new action is parsed from the engine live. This new action will be stored into the model.
	 * the GUI will not display it, however.
	 */
	public void loadNewAction(Action action) {
		model.loadAction(action);
	}
	
	/** When a match is over, Controller will call this method to notify this replayer.
	 * this replayer will then update the hand list
	 */
	public void handleEndOfMatch() {
		populateList();
	}
	
	/** Store information about a new hand into the model.
	 */
	public void loadNewHand(int handID, String SBBot, String BBBot, int bigBlind, int startingStack) {
		model.loadNewHand(handID, SBBot, BBBot, bigBlind, startingStack);
	}
	
	///////////////////////////////////
	// Methods externally called by  //
	// buttons on the controls pane  //
	///////////////////////////////////
	
	/** resets the LEFT match-playback action panel to the beginning
	 * of the current hand being played
	 */
	public void resetLeftPanel() {
		int index2 = currentActionIndex2;
		beginHand(currentHandID);
		// beginHand reloads both panels; the right one is stepped back to where it was.
		while (currentActionIndex2 < index2) forwardRightPanel();
	}
	
	/** resets the RIGHT match-playback action panel to the beginning
	 * of the current hand being played
	 */
	public void resetRightPanel() {
		int index = currentActionIndex;
		beginHand(currentHandID);
		// beginHand reloads both panels; the left one is stepped back to where it was.
		while (currentActionIndex < index) forwardLeftPanel();
	}
	
	/** moves the left panel forward by one recorded action
	 */
	public void forwardLeftPanel() {
		if (currentHandAction == null)
			return;
		// An index equal to the length means the whole hand has been shown; further presses do
		// nothing.
		if (currentActionIndex > currentHandAction.length-1)
			return;
		// current action is valid. display it.
		view.drawActionLeftPanel(currentHandAction[currentActionIndex]);
		currentActionIndex++;
	}
	
	/** moves the right panel forward by one recorded action.
	 */
	public void forwardRightPanel() {
		if (currentHandAction2 == null)
			return;
		if (currentActionIndex2 > currentHandAction2.length-1)
			return;
		// current action is valid
		view.drawActionRightPanel(currentHandAction2[currentActionIndex2]);
		currentActionIndex2++;
	}
	
	/** Loads the given hand into both panels by calling beginHand.
	 */
	public void goToHand(int handID) {
		beginHand(handID);
	}
	
	/** populates list with hands that have been played in this log.
	 * uses the model to generate the names of the hands.
	 */
	protected void populateList() {
		view.populateListLabels(model.getHandLabels());
	}
	
	/** Loads information from the hand from the model.
	 * Paints the view to display the stack sizes, bets, player names, etc.
	 * 
	 */
	protected void beginHand(int handID) {
		currentHandID = handID;
		// getHandEvents returns clones, so the action arrays held here are not affected by actions
		// loaded later.
		HandEventLog hel = model.getHandEvents(handID)[0];
		HandEventLog hel2 = model.getHandEvents(handID)[1];
		
		if (hel != null) {
			currentHandAction = hel.getActions();

			boolean showSb = true;
			boolean showBb = true;
			// The hero's opponent's cards are hidden; if neither player is the hero, both are shown.
			if (heroName != null) {
				if (heroName.equals(hel.getPlayerSB()))
					showBb = false;
				else if (heroName.equals(hel.getPlayerBB()))
					showSb = false;
			}
			
			view.setNewHandLeftPanel(
					hel.getPlayerSB(),
					hel.getPlayerBB(),
					hel.getSB(),
					hel.getBB(),
					hel.getStartingStack(),
					hel.getStartingStack(),
					hel.getHoleCardsSB(),
					hel.getHoleCardsBB(),
					showSb,
					showBb);
		}

		else {
			currentHandAction = null;
			view.emptyLeftPanel();
		}

		// A panel with no hand has no actions to step through.
		if (hel2 != null) {
			currentHandAction2 = hel2.getActions();
			view.setNewHandRightPanel(
					hel2.getPlayerSB(),
					hel2.getPlayerBB(),
					hel2.getSB(),
					hel2.getBB(),
					hel2.getStartingStack(),
					hel2.getStartingStack(),
					hel2.getHoleCardsSB(),
					hel2.getHoleCardsBB());
		}
		else {
			currentHandAction2 = null;
			view.emptyRightPanel();
		}
		
		// Both panels restart at the first action whenever a hand is loaded or reset.
		currentActionIndex = 0;
		currentActionIndex2 = 0;
		
	}

}
