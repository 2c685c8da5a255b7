/*
 * Drives real Swing windows and checks the state they show through TablePanel's fields. The find
 * and collect helpers walk every displayable frame depth-first, so indexes such as get(0) and
 * get(1) follow frame and layout order. closeWindows disposes all frames after each test so that
 * later lookups see only new windows. The tests cover replaying a logged match, hole-card
 * visibility, a click becoming GuiPlayer's answer, and stepping through hands in replay mode.
 */
package melrirel.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Show;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.TestPlayer;
import melrirel.engine.test.BotMatchTest;
import melrirel.gui.GUI;
import melrirel.gui.GuiPlayer;
import melrirel.gui.TableGUI;
import melrirel.gui.controller.ReplayerController;

/** The windows, opened on a display (Xvfb in CI). */
public class WindowsTest {

  @After
  public void closeWindows() {
    // Disposed frames still appear in Frame.getFrames but are no longer displayable, which is why
    // find skips them.
    for (Frame frame : Frame.getFrames()) frame.dispose();
  }

  static <T> List<T> find(Class<T> type) {
    List<T> found = Lists.newArrayList();
    for (Frame frame : Frame.getFrames()) {
      if (frame.isDisplayable()) collect(frame, type, found);
    }
    return found;
  }

  private static <T> void collect(Container container, Class<T> type, List<T> found) {
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) found.add(type.cast(component));
      // A match that is itself a container is still searched, so components nested inside a match
      // are found too.
      if (component instanceof Container) collect((Container) component, type, found);
    }
  }

  static AbstractButton button(String text) {
    // Optional.get throws NoSuchElementException when no button has exactly this text.
    return find(AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
  }

  @Test
  public void replayEndsOnTheLastLoggedHand() throws Exception {
    Parameters parameters = new Parameters();
    parameters.numHands = 5;
    File log = BotMatchTest.randomVsCheckFoldLog("one", "two", parameters);
    List<String> lines = Files.readAllLines(log.toPath());

    GUI.main(new String[] {log.getPath()});
    TablePanel table = find(TablePanel.class).get(0);
    // The last log line is the hand-over marker, so the second-to-last line is the final action
    // that the replay must end on.
    assertEquals(lines.get(lines.size() - 2), table.lastAction);
    // reduce keeps the last new-hand line. Its third space-separated word must be the name in seat
    // 0.
    String[] lastHand = lines.stream().filter(FileHandLogger::isNewHand).reduce((a, b) -> b).get().split(" ");
    assertEquals(lastHand[2], table.names[0]);
    assertEquals(0, table.pot);
    // The two stacks add back up to twice the starting stack, with nothing left in the pot.
    assertEquals(2 * parameters.startingStack, table.stacks[0] + table.stacks[1]);
  }

  @Test
  public void heroSeesOnlyItsOwnCardsUntilAShowdown() {
    TableGUI gui = new TableGUI(2, "hero");
    TestPlayer hero = new TestPlayer("hero", new Parameters()), villain = new TestPlayer("villain", new Parameters());
    // Villain takes seat 0 and hero seat 1, so shown[0] is villain's cards and shown[1] is hero's.
    gui.handleNewHand(1, villain, 200, hero, 200);
    for (Action action : Lists.<Action>newArrayList(new Post(villain, 1), new Post(hero, 2),
        new DealHoleCards(villain, new HoleCards("Ah", "Kh")), new DealHoleCards(hero, new HoleCards("2c", "3c")))) {
      gui.handleAction(action);
    }
    TablePanel table = find(TablePanel.class).get(0);
    assertFalse(table.shown[0]);
    assertTrue(table.shown[1]);
    gui.handleAction(new Show(villain, new HoleCards("Ah", "Kh")));
    assertTrue(table.shown[0]);
  }

  @Test
  public void aClickBecomesTheReturnedAction() throws Exception {
    GuiPlayer hero = new GuiPlayer("hero", new Parameters());
    hero.setHoleCards(new HoleCards("Ah", "Kh", "Qh", "Jh"));
    // getResponse blocks until a button is clicked, so it runs on another thread while this thread
    // drives the window.
    CompletableFuture<Action> answer = CompletableFuture.supplyAsync(() -> hero.getResponse(new Board(),
        Lists.<Action>newArrayList(), 3, Lists.<Action>newArrayList(new Call(hero), new Fold(hero), new LegalRaise(hero, 4, 6))));
    while (!button("raise").isEnabled()) Thread.sleep(20);
    assertFalse(button("check").isEnabled() || button("bet").isEnabled());
    JSlider slider = find(JSlider.class).get(0);
    assertEquals(4, slider.getMinimum());
    assertEquals(6, slider.getMaximum());
    // The click runs on the event thread. With the slider untouched the raise is for its minimum,
    // 4, and answer.get waits until getResponse returns it.
    SwingUtilities.invokeAndWait(() -> button("raise").doClick());
    assertEquals(new Raise(hero, 4), answer.get());
  }

  /**
   * Choosing a hand in the list shows it and its duplicate; the arrows step and reset the left table,
   * and a hand with no duplicate leaves nothing to step through on the right.
   */
  @Test
  public void replayModeSteps() throws Exception {
    ReplayerController controller = new ReplayerController(true);
    TestPlayer one = new TestPlayer("one", new Parameters()), two = new TestPlayer("two", new Parameters());
    controller.loadNewHand(1, "one", "two", 2, 200);
    controller.loadNewAction(new Fold(one));
    // The same hand id with the seats swapped marks this as hand 1's duplicate. Hand 2, loaded
    // next, has none.
    controller.loadNewHand(1, "two2", "one2", 2, 200);
    controller.loadNewAction(new Call(two));
    controller.loadNewHand(2, "one", "two", 2, 200);
    controller.loadNewAction(new Fold(one));
    controller.handleEndOfMatch();
    SwingUtilities.invokeAndWait(() -> find(JList.class).get(0).setSelectedIndex(0));
    List<TablePanel> tables = find(TablePanel.class);
    assertEquals("two2", tables.get(1).names[0]);
    assertEquals(1, tables.get(0).commitments[0]);
    List<AbstractButton> left = Lists.newArrayList();
    // The left buttons come back in layout order: index 1 steps forward and index 0 resets, as the
    // assertions below show.
    collect(find(ButtonPanel.class).get(0), AbstractButton.class, left);
    SwingUtilities.invokeAndWait(() -> left.get(1).doClick());
    assertEquals("one folds", tables.get(0).lastAction);
    SwingUtilities.invokeAndWait(() -> left.get(0).doClick());
    assertEquals("", tables.get(0).lastAction);
    controller.goToHand(2);
    List<AbstractButton> right = Lists.newArrayList();
    collect(find(ButtonPanel.class).get(1), AbstractButton.class, right);
    SwingUtilities.invokeAndWait(() -> right.get(1).doClick());
    // Hand 2 has no duplicate, so stepping on the right changes nothing and the last action stays
    // empty.
    assertEquals("", tables.get(1).lastAction);
  }
}
