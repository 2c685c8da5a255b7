package melrirel.gui.view;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import melrirel.gui.controller.ReplayerController;

/**
 * Creates a JPanel to represent the buttons on the bottom panel. Uses ImageLib
 * and an Event Listener to tell the main class which button was pushed.
 */
public class ButtonPanel extends JPanel implements ActionListener {

   private static final long serialVersionUID = 1L;
   private static final int HGAP = 0;
   private static final int VGAP = 0;
   private final JButton leftDoubleArrow;
   private final JButton leftArrow;
   private final JButton rightArrow;
   private final JButton rightDoubleArrow;
   private final ReplayerController replayerController;
   private final String panelName;

   /**
    * Constructor to set up the button panels of the GUI display.
    */
   public ButtonPanel(ImageLib imagelib, ReplayerController replayerController,
         String panelName) {
      // panelName must be exactly "LEFT" or "RIGHT"; with any other name the reset and forward
      // buttons call nothing.
      this.replayerController = replayerController;
      this.panelName = panelName;

      leftDoubleArrow = new JButton(imagelib.getLeftDoubleArrowIcon());
      leftArrow = new JButton(imagelib.getLeftArrowIcon());
      rightArrow = new JButton(imagelib.getRightArrowIcon());
      rightDoubleArrow = new JButton(imagelib.getRightDoubleArrowIcon());

      leftDoubleArrow.setBackground(Color.black);
      leftArrow.setBackground(Color.black);
      rightArrow.setBackground(Color.black);
      rightDoubleArrow.setBackground(Color.black);

      // An empty border leaves only the icon showing against the black background.
      leftDoubleArrow.setBorder(BorderFactory.createEmptyBorder());
      leftArrow.setBorder(BorderFactory.createEmptyBorder());
      rightArrow.setBorder(BorderFactory.createEmptyBorder());
      rightDoubleArrow.setBorder(BorderFactory.createEmptyBorder());

      leftDoubleArrow.addActionListener(this);
      leftArrow.addActionListener(this);
      rightArrow.addActionListener(this);
      rightDoubleArrow.addActionListener(this);

      // only the reset and step-forward buttons are shown
      add(leftDoubleArrow);
      add(rightArrow);

      // The cast holds because a JPanel starts with a FlowLayout; setting a different layout
      // before this line would make it throw.
      FlowLayout layout = (FlowLayout) getLayout();
      layout.setHgap(HGAP);
      layout.setVgap(VGAP);

      // Neither the buttons nor the panel take focus, so clicks leave keyboard focus with the
      // frame, whose key listener handles Escape.
      leftDoubleArrow.setFocusable(false);
      leftArrow.setFocusable(false);
      rightArrow.setFocusable(false);
      rightDoubleArrow.setFocusable(false);
      this.setFocusable(false);

      setBackground(Color.black);
      this.setOpaque(true);
   }

   /**
    * Interface for when one of the 4 buttons is pressed. Tell the main class
    * which button was pushed so action may be taken.
    */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Every listener registered above is a JButton, and buttons are then matched by identity
      // against the fields.
      JButton button = (JButton) event.getSource();

      if (button.equals(leftDoubleArrow)) {
         if (panelName.equals("LEFT")) {
            replayerController.resetLeftPanel();
         } else if (panelName.equals("RIGHT")) {
            replayerController.resetRightPanel();
         }
      } else if (button.equals(leftArrow)) {

      } else if (button.equals(rightArrow)) {
         if (panelName.equals("LEFT")) {
            replayerController.forwardLeftPanel();
         } else if (panelName.equals("RIGHT")) {
            replayerController.forwardRightPanel();
         }
      } else if (button.equals(rightDoubleArrow)) {

      }
   }
}
