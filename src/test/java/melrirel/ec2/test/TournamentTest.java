/*
 * Drives the tournament main classes end to end in child JVMs, against the databases and object
 * store named in the conf files, and checks their effects through the table stores. Each test
 * instance picks a random round so that its teams, bots and matches are unlikely to meet rows left
 * by earlier runs. Teams are inserted straight into SQL and given a bot row for the round, and
 * folder() builds the working directory each main reads. The first test walks one round through
 * creating matches, downloading bots, playing and copying bots, in that order, each step reading
 * what the previous one wrote.
 */
package melrirel.ec2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import melrirel.ec2.BotTableStore;
import melrirel.ec2.Match;
import melrirel.ec2.MatchTableStore;
import melrirel.ec2.MatchTableValue;
import melrirel.ec2.S3Info;
import melrirel.ec2.S3Store;
import melrirel.ec2.TeamTableStore;
import melrirel.engine.test.BotMatchTest;
import melrirel.engine.test.TestMongo;

/**
 * The tournament mains, each started in a folder holding config.txt, sql.conf, s3.conf and db.conf
 * (MariaDB, the S3 stand-in and the tests' Mongo stand-in on this machine).
 */
public class TournamentTest extends BasicEC2Test {
  /**
   * nextInt(800000) gives 0 to 799999, so rounds run from 100000 to 899999.
   */
  private final int round = 100000 + new Random().nextInt(800000);

  /**
   * Inserts the team by name, reads back the id the database assigned, and registers a bot for it
   * in the round under the S3 key; matches and bot rows refer to the returned id.
   */
  private int addTeam(String name, int round, String s3Key) throws Exception {
    TeamTableStore teams = new TeamTableStore(SQLINFO);
    PreparedStatement insert = teams.getConnection().prepareStatement("INSERT INTO teams (name) VALUES (?)");
    insert.setString(1, name);
    insert.executeUpdate();
    int id = teams.getTeamId(name);
    new BotTableStore(SQLINFO).insertBot(round, id, s3Key, "test");
    return id;
  }

  /**
   * Ten hands keep the played matches short; the sql and s3 conf files are copied from the test's
   * own working directory under the same names, and the Mongo conf is copied in as db.conf.
   */
  private static Path folder() throws Exception {
    Path folder = BotMatchTest.folderWithConfig("NUMBER_OF_HANDS=10", "PLAYER_1_NAME=one", "PLAYER_2_NAME=two");
    for (String conf : new String[] {"sql.conf", "s3.conf"}) Files.copy(Paths.get(conf), folder.resolve(conf));
    Files.copy(TestMongo.DB_CONF, folder.resolve("db.conf"));
    return folder;
  }

  /** Zips the stand-in bot folder into the S3 stand-in under the key. */
  private static void uploadBot(String key) throws Exception {
    // Only pokerbot.sh and SConstruct go into the archive, at its top level, so unpacking puts
    // them directly in the team's folder.
    File zip = File.createTempFile("bot", ".zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (String name : new String[] {"pokerbot.sh", "SConstruct"}) {
        out.putNextEntry(new ZipEntry(name));
        out.write(Files.readAllBytes(Paths.get(BotMatchTest.BOT, name)));
      }
    }
    S3Info info = new S3Info("s3.conf");
    // Path-style access with the endpoint from s3.conf makes the client address the bucket at that
    // endpoint rather than at a bucket subdomain.
    AmazonS3ClientBuilder.standard().withEndpointConfiguration(new EndpointConfiguration(info.ENDPOINT, "us-east-1"))
        .withPathStyleAccessEnabled(true)
        .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(info.ACCESS_KEY, info.SECRET_KEY)))
        .build().putObject(S3Store.BUCKET_NAME, key, zip);
  }

  @Test
  public void aRoundRunsFromTheMains() throws Exception {
    Path folder = folder();
    String team1 = "team" + round + "a", team2 = "team" + round + "b";
    uploadBot("bots/" + team1 + ".zip");
    int id1 = addTeam(team1, round, "bots/" + team1 + ".zip"), id2 = addTeam(team2, round, "bots/" + team1 + ".zip");

    // The assertion expects both seat orders of the two teams as NOT_STARTED matches of the round.
    BotMatchTest.run(folder, "melrirel.ec2.CreateMatches", "" + round, "true", "true");
    MatchTableStore matches = new MatchTableStore(SQLINFO);
    assertEquals(Sets.newHashSet(new Match(id1, id2, round), new Match(id2, id1, round)),
        matches.getMatchesWithStatus(round, MatchTableStore.Status.NOT_STARTED));

    BotMatchTest.run(folder, "melrirel.ec2.DownloadBotFiles", "" + round, "bots");
    // The unpacked pokerbot.sh must be executable, since a folder bot is started by running it.
    assertTrue(Files.isExecutable(folder.resolve("bots/" + team2 + "/pokerbot.sh")));

    // A match whose teams are unknown gets no table, and crashes.
    matches.insertMatch(new Match(-1, -2, round));
    // The status is set explicitly so that RunMatches treats this match like the created ones.
    matches.updateMatch(new Match(-1, -2, round), MatchTableStore.Status.NOT_STARTED, null);
    BotMatchTest.run(folder, "melrirel.ec2.RunMatches", "" + round, "worker", "bots", "true");
    assertEquals(MatchTableStore.Status.CRASHED, matches.getMatchValue(-1, -2, round).status);
    MatchTableValue value = matches.getMatchValue(id1, id2, round);
    assertEquals(MatchTableStore.Status.FINISHED, value.status);
    // Chips only move between the two teams, so the bankrolls of a finished match add up to zero.
    assertEquals(0, value.team1Bankroll + value.team2Bankroll);
    new S3Store(new S3Info("s3.conf")).downloadFromS3(value.handlog, folder.resolve("log").toString());
    // Ten hands come from NUMBER_OF_HANDS in config.txt; the hand log is read back from the object
    // store.
    assertEquals(10, Files.readAllLines(folder.resolve("log")).stream().filter(l -> l.startsWith("Hand #")).count());

    BotMatchTest.run(folder, "melrirel.ec2.CopyBots", "" + round, "" + (round + 1));
    // CopyBots registers the round's bots again under the next round, and the ids are expected in
    // insertion order.
    assertEquals(Lists.newArrayList(id1, id2), new BotTableStore(SQLINFO).getTeamIds(round + 1));
  }

  /** The team with the lowest total goes first, and the totals are counted again without it. */
  @Test
  public void runoffEliminatesTheWorstTeamFirst() throws Exception {
    int[] ids = new int[4];
    for (int i = 0; i < 4; i++) ids[i] = addTeam("team" + round + i, round, "key" + i);
    MatchTableStore matches = new MatchTableStore(SQLINFO);
    // Each row is {first team index, second team index, first bankroll, second bankroll}.
    int[][] results = {{0, 1, -30, 30}, {1, 2, -20, 20}, {2, 3, -5, 5}, {0, 3, 10, -10}};
    for (int[] r : results) {
      matches.insertMatch(ids[r[0]], ids[r[1]], round, new MatchTableValue(r[2], r[3],
          MatchTableStore.Status.FINISHED, null, null, null, null, null, "worker"));
    }
    // Totals: -20, +10, +15, -5; without team 0: team 1 -20, team 2 +15, team 3 +5.
    String output = BotMatchTest.run(folder(), "melrirel.ec2.InstantBankrollRunoff", "" + round, "" + (round + 1), "2");
    assertTrue(output, output.indexOf("Eliminated team " + ids[0] + ":") < output.indexOf("Eliminated team " + ids[1] + ":"));
    // Once team 0 is out, team 1 is lowest at -20 and goes next, which leaves teams 2 and 3.
    assertEquals(Sets.newHashSet(ids[2], ids[3]), Sets.newHashSet(new BotTableStore(SQLINFO).getTeamIds(round + 1)));
  }
}
