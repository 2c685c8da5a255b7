/*
 * An immutable key for one match, made of two team ids and a round id. equals and hashCode compare
 * all three, so it works as a HashSet element or HashMap key, as MatchTableStore uses it. Team
 * order counts: (1, 2, r) and (2, 1, r) are different matches.
 */
package melrirel.ec2;

public class Match {
	private int team1_id;
	private int team2_id;
	private int round_id;
	public Match(int team1_id, int team2_id, int round_id) {
		super();
		this.team1_id = team1_id;
		this.team2_id = team2_id;
		this.round_id = round_id;
	}
	/**
	 * @return the team1_id
	 */
	public int getTeam1Id() {
		return team1_id;
	}
	/**
	 * @return the team2_id
	 */
	public int getTeam2Id() {
		return team2_id;
	}
	/**
	 * @return the round_id
	 */
	public int getRoundId() {
		return round_id;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same three fields that equals compares, keeping equal matches in the same hash
		// bucket.
		result = prime * result + round_id;
		result = prime * result + team1_id;
		result = prime * result + team2_id;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Match other = (Match) obj;
		if (round_id != other.round_id)
			return false;
		if (team1_id != other.team1_id)
			return false;
		if (team2_id != other.team2_id)
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Match [team1_id=" + team1_id + ", team2_id=" + team2_id
				+ ", round_id=" + round_id + "]";
	}

}
