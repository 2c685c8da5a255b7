-- The tournament tables that the melrirel.ec2 stores read and write.
CREATE TABLE IF NOT EXISTS teams (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL UNIQUE
);

-- One bot per team and round: the S3 key of its zip.
CREATE TABLE IF NOT EXISTS bots (
  round_id INT NOT NULL,
  team_id INT NOT NULL,
  s3_key VARCHAR(1024) NOT NULL,
  log TEXT
);

-- The worker that holds each of a team's two bots in a round, NULL when free.
CREATE TABLE IF NOT EXISTS locks (
  team_id INT NOT NULL,
  round_id INT NOT NULL,
  bot1 VARCHAR(255),
  bot2 VARCHAR(255),
  UNIQUE KEY (team_id, round_id)
);

CREATE TABLE IF NOT EXISTS matches (
  team1_id INT NOT NULL,
  team2_id INT NOT NULL,
  round_id INT NOT NULL,
  team1bankroll INT,
  team2bankroll INT,
  status VARCHAR(20),
  worker_id VARCHAR(255),
  completed DATETIME,
  handlog VARCHAR(1024),
  errorlog VARCHAR(1024),
  dumpTeam1 VARCHAR(1024),
  dumpTeam2 VARCHAR(1024),
  PRIMARY KEY (team1_id, team2_id, round_id)
);
