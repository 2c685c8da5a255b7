package melrirel.gui.controller;

import java.io.IOException;

import melrirel.engine.actions.Action;

/** A subclass of ReplayerController for live replays of an ongoing match.
 * 
 */
public class LiveReplayerController extends ReplayerController {
	
	public LiveReplayerController(String heroName) throws IOException {
		super(false);
		this.heroName = heroName;
	}
	
	/** Upon receiving a new action from this match, load it into the model,
	 * display its GUI, and take the user to the end of the current hand.
	 */
	@Override
	public void loadNewAction(Action action) {
		model.loadAction(action);
		// goToHand resets both action indexes to zero, so the loop below replays every action of
		// the newest hand into the left panel; the extra pass past the end is harmless because
		// forwardLeftPanel stops at the end.
		goToHand(model.getLastHandNumber());
		for (int i = 0; i < currentHandAction.length + 1; i++)
			forwardLeftPanel();
	}
}
