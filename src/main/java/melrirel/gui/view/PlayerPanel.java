/*
 * Holds the player's five action buttons, a bet slider and a label that echoes the slider value,
 * and reports presses to the player controller. The surrounding view enables or disables buttons
 * and sets the slider range through the public methods. When a button is pressed, actionPerformed
 * maps it to the matching controller callback and passes the slider value for bet and raise.
 */
package melrirel.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import melrirel.engine.Card;
import melrirel.gui.controller.PlayerController;

/**
 * Creates a JPanel holding the player's action buttons and bet slider, and
 * tells the controller which button was pushed.
 */
public class PlayerPanel extends JPanel implements ActionListener,
      ChangeListener {

   private static final long serialVersionUID = 1L;
   private final JButton checkButton, callButton, betButton, raiseButton,
         foldButton;
   private JSlider slider;
   private final JLabel textbox;
   private Card card1, card2, card3;
   private final ImageLib imagelib;
   private final PlayerController playerController;

   /**
    * Constructor to set up the button panels of the GUI display.
    */
   public PlayerPanel(ImageLib imagelib, PlayerController playerController) {
      this.playerController = playerController;

      checkButton = new JButton("check");
      callButton = new JButton("call");
      betButton = new JButton("bet");
      raiseButton = new JButton("raise");
      foldButton = new JButton("fold");
      // Starts with an empty 0..0 range, so no amount can be chosen until setSlider supplies the
      // bounds.
      slider = new JSlider(0, 0, 0);
      // Shows "---" until the slider first changes; after that stateChanged keeps it equal to the
      // slider value.
      textbox = new JLabel("---");

      this.imagelib = imagelib;

      add(checkButton);
      add(callButton);
      add(foldButton);
      add(betButton);
      add(raiseButton);
      add(textbox);
      add(slider);

      slider.addChangeListener(this);

      checkButton.addActionListener(this);
      raiseButton.addActionListener(this);
      betButton.addActionListener(this);
      foldButton.addActionListener(this);
      callButton.addActionListener(this);
   }

   // check 0
   public void enableCheck(boolean option) {
      checkButton.setEnabled(option);
   }

   // call 1
   public void enableCall(boolean option) {
      callButton.setEnabled(option);
   }

   // fold 2
   public void enableFold(boolean option) {
      foldButton.setEnabled(option);
   }

   // bet 3
   public void enableBet(boolean option) {
      betButton.setEnabled(option);
   }

   // raise 4
   public void enableRaise(boolean option) {
      raiseButton.setEnabled(option);
   }

   /**
    * Sets the minimum, then the maximum, then snaps the value to minRaise. For example,
    * setSlider(20, 100) from the initial 0..0 slider allows 20 to 100 and selects 20, and the
    * resulting change event makes the label read "20".
    */
   public void setSlider(int minRaise, int maxCommit) {
      slider.setMinimum(minRaise);
      slider.setMaximum(maxCommit);
      slider.setValue(minRaise);
   }

   /**
    * Interface for when one of the buttons is pressed. Tell the controller
    * which button was pushed so action may be taken.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Buttons are told apart by comparing the event source with each field, so only these five
      // buttons trigger a callback.
      if (event.getSource().equals(checkButton)) {
         playerController.atCheckPressed();
      } else if (event.getSource().equals(callButton)) {
         playerController.atCallPressed();
      } else if (event.getSource().equals(betButton)) {
         // Bet and raise send the slider's current value as the amount; check, call and fold send
         // no amount.
         playerController.atBetPressed(slider.getValue());
      } else if (event.getSource().equals(raiseButton)) {
         playerController.atRaisePressed(slider.getValue());
      } else if (event.getSource().equals(foldButton)) {
         playerController.atFoldPressed();
      }
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      // Only the slider's own events update the label, which shows the value as plain digits.
      if (event.getSource().equals(slider)) {
         textbox.setText(Integer.toString(slider.getValue()));
      }
   }
}
