/*
 * runMatch plays a full match between two client bots over sockets. It wraps each bot in a
 * SocketPlayer backed by its own key-value store, named one and two. It then builds a Table that
 * logs hands to handlogs.txt and plays every configured hand without printing actions.
 */
package melrirel.engine;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import melrirel.engine.db.KeyValueStore;
import melrirel.engine.logging.FileHandLogger;
import melrirel.engine.player.socketplayer.SocketPlayer;
import melrirel.gui.DefaultGUI;
import melrirel.testbots.AdminTestBot;
import melrirel.testbots.ClientSocketPlayer;

public class Test {
    /**
     * Manual run that prints whether config.txt exists, then exits the JVM with status 0.
     */
    public static void main(String[] args) throws FileNotFoundException {
        File file = new File("config.txt");
        System.out.println(file.exists());
        System.exit(0);
        Parameters parameters = new Parameters("config.txt", "db.conf");

        // Replace the loaded connection timeout, number of hands and per-call time budget, which
        // Table charges in seconds.
        parameters.connectionTimeout = 10;
        parameters.numHands = 200;
        parameters.timingRestriction = 10.0;
        List<Card[]> decks = Lists.newArrayList();
        for (int i = 0; i < parameters.numHands; i++) {
            decks.add(new Deck().drawCards(11));
        }

        ClientSocketPlayer client1 = new AdminTestBot("one");
        ClientSocketPlayer client2 = new AdminTestBot("two");
        runMatch(client1, client2, parameters, decks);
    }

    public static void runMatch(ClientSocketPlayer player1, ClientSocketPlayer player2, Parameters parameters, List<Card[]> decks) throws FileNotFoundException {
        KeyValueStore db1 = Main.getKeyValueStore("one", parameters);
        KeyValueStore db2 = Main.getKeyValueStore("two", parameters);
        SocketPlayer socketPlayer1 = new SocketPlayer("one", parameters, player1, db1);
        SocketPlayer socketPlayer2 = new SocketPlayer("two", parameters, player2, db2);
        // Table asserts one deck per hand, so decks must hold numHands entries.
        Table table = new Table(decks, socketPlayer1, socketPlayer2, parameters, new FileHandLogger("handlogs.txt"), new DefaultGUI());
        table.play(false);
    }
}
