/*
 * Opens a fixed-size window that holds one PlayerPanel and passes button enabling and slider range
 * settings down to that panel.
 */
package melrirel.gui.view;

import java.io.IOException;

import javax.swing.JFrame;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.gui.controller.PlayerController;

public class PlayerView extends JFrame {

   private static final long serialVersionUID = 1L;
   private final PlayerPanel playerPanel;
   private static final String IMAGE_FOLDER_PATH = "src/melrirel/gui/resources";
   private final ImageLib imagelib = new ImageLib(IMAGE_FOLDER_PATH);
   private final PlayerController playerController;

   public PlayerView(PlayerController playerController) throws IOException {
      this.playerController = playerController;

      // The panel receives the same controller, so its button presses go straight to the
      // controller without passing through this frame.
      playerPanel = new PlayerPanel(imagelib, playerController);

      add(playerPanel);

      setDefaultCloseOperation(EXIT_ON_CLOSE);
      setVisible(true);

      // Packing after the frame is shown sizes it to the panel's preferred size, and resizing is
      // then locked.
      pack();
      setResizable(false);
   }

   public void paintHoleCards(HoleCards holeCards) {
      // Needs at least two cards, or get(1) throws IndexOutOfBoundsException; a third card is read
      // only when the list holds more than two.
      Card card1 = holeCards.getCards().get(0);
      Card card2 = holeCards.getCards().get(1);
      Card card3 = null;
      if (holeCards.getCards().size() > 2) {
         card3 = holeCards.getCards().get(2);
      }
   }

   /**
    * Enables or disables each action button.
    */
   public void enableButtons(boolean check, boolean call, boolean fold,
         boolean bet, boolean raise) {
      playerPanel.enableCheck(check);
      playerPanel.enableCall(call);
      playerPanel.enableFold(fold);
      playerPanel.enableBet(bet);
      playerPanel.enableRaise(raise);
   }

   /**
    * Make the slider go from minRaise to maxCommit.
    */
   public void setSlider(int minRaise, int maxCommit) {
      // Only forwards to the panel, which sets the range and snaps the value to minRaise.
      playerPanel.setSlider(minRaise, maxCommit);
   }
}
