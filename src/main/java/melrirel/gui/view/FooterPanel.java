/*
 * A light-blue placeholder panel that paints the fixed caption "FOOTER PANEL" near its top-left
 * corner over the normal background fill.
 */
package melrirel.gui.view;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class FooterPanel extends JPanel {
   private static final long serialVersionUID = 1L;

   public FooterPanel() {
      setBackground(new Color(100, 100, 250));
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);

      g.drawString("FOOTER PANEL", 10, 10);
   }
}
