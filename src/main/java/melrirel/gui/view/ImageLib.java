/*
 * Reads six PNG files from one folder, all at construction, and then only hands them out through
 * getters. The two card images stay plain Images for drawing at any size, and the four arrows are
 * wrapped as Swing icons for buttons. A file that cannot be read makes the constructor throw
 * IOException, so no half-filled library is ever built.
 */
package melrirel.gui.view;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * The images the views draw, read from one folder: a card face, a card back and the four arrow
 * icons of the step buttons.
 */
public class ImageLib {
   private final Image cardFront, cardBack;
   private final ImageIcon leftDoubleArrow, leftArrow, rightArrow, rightDoubleArrow;

   /**
    * Reads all six files before returning, so every getter afterwards just returns a field.
    */
   public ImageLib(String folderPath) throws IOException {
      cardFront = read(folderPath, "card.png");
      cardBack = read(folderPath, "cardback.png");
      leftDoubleArrow = new ImageIcon(read(folderPath, "leftdoublearrow.png"));
      leftArrow = new ImageIcon(read(folderPath, "leftarrow.png"));
      rightArrow = new ImageIcon(read(folderPath, "rightarrow.png"));
      rightDoubleArrow = new ImageIcon(read(folderPath, "rightdoublearrow.png"));
   }

   /**
    * The file name is resolved against the folder, so a relative folder path depends on the
    * working directory.
    */
   private static Image read(String folderPath, String fileName) throws IOException {
      return ImageIO.read(new File(folderPath, fileName));
   }

   public Image getCardFront() {
      return cardFront;
   }

   public Image getCardBack() {
      return cardBack;
   }

   public ImageIcon getLeftDoubleArrowIcon() {
      return leftDoubleArrow;
   }

   public ImageIcon getLeftArrowIcon() {
      return leftArrow;
   }

   public ImageIcon getRightArrowIcon() {
      return rightArrow;
   }

   public ImageIcon getRightDoubleArrowIcon() {
      return rightDoubleArrow;
   }
}
