/*
 * Builds the replayer window from two table panels, each with its button row, plus a hand list and
 * a hidden footer, arranged with GroupLayout. Only the left table is visible unless isSecond is
 * true; then the right table, both button rows and the list appear too. Each ButtonPanel is tagged
 * "LEFT" or "RIGHT" so its presses reach the matching side of the replayer controller. The
 * controller in turn drives drawing through the public empty, new-hand and action methods, and
 * Escape closes the window.
 */
package melrirel.gui.view;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JFrame;

import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.gui.controller.ReplayerController;

/**
 * JFrame for main GUI window in the GUI.
 */
public class ReplayerView extends JFrame {

   private static final long serialVersionUID = 1L;
   private static final String TITLE = "MELRIREL 2013 REPLAYER";
   private static final Color COLOR_BG = Color.black;
   private final ButtonPanel buttonPanelLeft, buttonPanelRight;
   private final TablePanel tablePanelLeft, tablePanelRight;
   private final FooterPanel footerPanel;
   private final ListPanel listPanel;
   private static final String IMAGE_FOLDER_PATH = "src/melrirel/gui/resources";
   /**
    * Each view builds its own ImageLib from the same relative folder, and all panels here share
    * this one instance.
    */
   private final ImageLib imagelib = new ImageLib(IMAGE_FOLDER_PATH);

   public ReplayerView(ReplayerController replayerController, boolean isSecond)
         throws IOException {
      super(TITLE);

      tablePanelLeft = new TablePanel(imagelib);
      tablePanelRight = new TablePanel(imagelib);
      buttonPanelLeft = new ButtonPanel(imagelib, replayerController, "LEFT");
      buttonPanelRight = new ButtonPanel(imagelib, replayerController, "RIGHT");
      listPanel = new ListPanel(replayerController);
      footerPanel = new FooterPanel();

      // everything but the left table is shown only when isSecond is set
      tablePanelRight.setVisible(isSecond);
      buttonPanelRight.setVisible(isSecond);
      buttonPanelLeft.setVisible(isSecond);
      listPanel.setVisible(isSecond);

      // The footer stays hidden whatever isSecond is.
      footerPanel.setVisible(false);

      // Layout, focus and key handling are set up before the frame is shown, so the final pack
      // sizes the window to the finished arrangement.
      initLayout();
      initFocusable(false);
      initKeyListener();

      setDefaultCloseOperation(EXIT_ON_CLOSE);
      setVisible(true);

      this.getContentPane().setBackground(COLOR_BG);

      pack();
      setResizable(false);
   }

   private void initLayout() {
      GroupLayout layout = new GroupLayout(this.getContentPane());

      // Vertically, each table sits above its own button row, the two columns run side by side
      // with the footer below them, and the list spans that whole stack in parallel.
      layout.setVerticalGroup(layout
            .createParallelGroup()
            .addGroup(
                  layout.createSequentialGroup()
                        .addGroup(
                        // adds both panels
                              layout.createParallelGroup()
                                    .addGroup(
                                          layout.createSequentialGroup()
                                                .addComponent(tablePanelLeft)
                                                .addComponent(buttonPanelLeft))
                                    .addGroup(
                                          layout.createSequentialGroup()
                                                .addComponent(tablePanelRight)
                                                .addComponent(buttonPanelRight)))
                        .addComponent(footerPanel)).addComponent(listPanel));

      // Horizontally, the two tables form one row and the two button rows another, both in
      // parallel with the footer, with the list to their right. Components hidden with
      // setVisible(false) take no space, because GroupLayout honors visibility by default.
      layout.setHorizontalGroup(layout
            .createSequentialGroup()
            .addGroup(
                  layout.createParallelGroup()
                        .addGroup(
                              layout.createSequentialGroup()
                                    .addComponent(tablePanelLeft)
                                    .addComponent(tablePanelRight))
                        .addGroup(
                              layout.createSequentialGroup()
                                    .addComponent(buttonPanelLeft)
                                    .addComponent(buttonPanelRight))
                        .addComponent(footerPanel)).addComponent(listPanel));
      setLayout(layout);
   }

   /**
    * Turning focus off on the panels keeps keyboard focus with the frame, whose key listener
    * handles Escape; the list panel disables its own focus in its constructor.
    */
   private void initFocusable(boolean focus) {
      tablePanelLeft.setFocusable(focus);
      tablePanelRight.setFocusable(focus);
      buttonPanelLeft.setFocusable(focus);
      buttonPanelRight.setFocusable(focus);
      footerPanel.setFocusable(focus);
   }

   private void initKeyListener() {
      addKeyListener(new KeyListener() {

         @Override
         public void keyTyped(KeyEvent event) {
         }

         @Override
         public void keyReleased(KeyEvent event) {
         }

         @Override
         public void keyPressed(KeyEvent event) {
            switch (event.getKeyCode()) {
            // Escape disposes this frame; every other key is ignored.
            case KeyEvent.VK_ESCAPE:
               dispose();
               break;
            }
         }
      });
   }

   public void emptyLeftPanel() {
      tablePanelLeft.drawEmpty();
   }

   public void emptyRightPanel() {
      tablePanelRight.drawEmpty();
   }

   /**
    * Passes the caller's showSb and showBb flags through to the left table.
    */
   public void setNewHandLeftPanel(String sbName, String bbName,
         int sbCommitment, int bbCommitment, int sbStack, int bbStack,
         HoleCards sbHoleCards, HoleCards bbHoleCards, boolean showSb,
         boolean showBb) {
      tablePanelLeft.drawNewHand(sbName, bbName, sbCommitment, bbCommitment,
            sbStack, bbStack, sbHoleCards, bbHoleCards, showSb, showBb);
   }

   /**
    * Unlike the left variant, this always passes true for both show flags.
    */
   public void setNewHandRightPanel(String sbName, String bbName,
         int sbCommitment, int bbCommitment, int sbStack, int bbStack,
         HoleCards sbHoleCards, HoleCards bbHoleCards) {
      tablePanelRight.drawNewHand(sbName, bbName, sbCommitment, bbCommitment,
            sbStack, bbStack, sbHoleCards, bbHoleCards, true, true);
   }

   public void drawActionLeftPanel(Action action) {
      tablePanelLeft.drawAction(action);
   }

   public void drawActionRightPanel(Action action) {
      tablePanelRight.drawAction(action);
   }

   /**
    * The order of these labels sets the hand numbers that list selections send to goToHand.
    */
   public void populateListLabels(String[] handLabels) {
      listPanel.populateHandLabels(handLabels);
   }
}
