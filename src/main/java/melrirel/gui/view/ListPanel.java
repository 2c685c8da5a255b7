/*
 * Shows hand labels in a fixed-width, scrollable, single-selection list and turns each finished
 * selection into a call to the replay controller's goToHand. Labels come in through
 * populateHandLabels, and the list reports selection changes back to this panel, which forwards
 * the chosen row as a one-based hand number.
 */
package melrirel.gui.view;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import melrirel.gui.controller.ReplayerController;

/**
 * Scrollable list of hand labels; selecting one jumps to that hand.
 */
public class ListPanel extends JScrollPane implements ListSelectionListener {

   private static final long serialVersionUID = 1L;
   final private JList list;
   private static final Color SELECTED_BG_COLOR = Color.red;
   private static final Color FONT_COLOR = Color.white;
   private static final Color SELECTED_FONT_COLOR = Color.white;
   private static final int FIXED_WIDTH = 150;
   private static final int MIN_HEIGHT = 200;
   final private ReplayerController replayerController;

   public ListPanel(ReplayerController replayerController) {
      this.setFocusable(false);
      this.replayerController = replayerController;

      // Minimum and maximum share the 150-pixel width, so layouts that honor these sizes keep the
      // panel 150 wide and let it grow only in height, from 200 pixels up.
      this.setMinimumSize(new Dimension(FIXED_WIDTH, MIN_HEIGHT));
      this.setMaximumSize(new Dimension(FIXED_WIDTH, Integer.MAX_VALUE));

      this.getViewport().setOpaque(false);
      this.getViewport().setBorder(null);
      this.setBorder(null);

      list = new JList<>();
      list.setMinimumSize(new Dimension(FIXED_WIDTH, MIN_HEIGHT));
      list.setMaximumSize(new Dimension(FIXED_WIDTH, Integer.MAX_VALUE));
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setLayoutOrientation(JList.VERTICAL);
      list.setBackground(Color.black);
      list.setForeground(FONT_COLOR);
      list.setSelectionBackground(SELECTED_BG_COLOR);
      list.setSelectionForeground(SELECTED_FONT_COLOR);
      list.setOpaque(true);
      list.setFocusable(false);
      this.setViewportView(list);

      list.addListSelectionListener(this);
   }

   /**
    * Replaces the whole list content with the given labels, and their order sets the row index
    * that valueChanged turns into a hand number.
    */
   public void populateHandLabels(String[] handLabels) {
      list.setListData(handLabels);
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      // Skips the intermediate events fired while a selection is still changing, so goToHand runs
      // once per final choice.
      if (!event.getValueIsAdjusting()) {
         // Converts the zero-based row to a one-based hand number, so row 0 gives hand 1; with
         // nothing selected getSelectedIndex returns -1 and goToHand receives 0.
         replayerController.goToHand(list.getSelectedIndex() + 1);
      }
   }
}
