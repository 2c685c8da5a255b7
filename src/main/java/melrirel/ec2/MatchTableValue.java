/*
 * A mutable holder for the non-key columns of one matches row. MatchTableStore fills its public
 * fields when reading and reads them in updateMatch. The full constructor takes its arguments in a
 * different order than the fields are declared. equals, hashCode and toString leave out dumpTeam1
 * and dumpTeam2, so two values that differ only in their dumps compare equal.
 */
package melrirel.ec2;

import java.sql.Timestamp;

public class MatchTableValue {
    public int team1Bankroll;
    public int team2Bankroll;
    /**
     * This is null for a row created by insertMatch and never updated.
     */
    public MatchTableStore.Status status;
    public String handlog;
    public String errorlog;
    public Timestamp completed;
    public String worker_id;
    public String dumpTeam1;
    public String dumpTeam2;
    @Override
    public String toString() {
        return "MatchTableValue [team1Bankroll=" + team1Bankroll
                + ", team2Bankroll=" + team2Bankroll + ", status=" + status
                + ", handlog=" + handlog + ", errorlog=" + errorlog
                + ", completed=" + completed
                + ", worker_id=" + worker_id + "]";
    }
    /**
     * Leaves the bankrolls at 0 and every reference null. status must be set before the value is
     * passed to updateMatch.
     */
    public MatchTableValue() {}
    
    /**
     * Argument order is handlog, errorlog, dumpTeam1, dumpTeam2, completed, worker_id. Swapping
     * two String arguments compiles but stores the wrong columns.
     */
    public MatchTableValue(int team1Bankroll, int team2Bankroll, MatchTableStore.Status status, String handlog,
            String errorlog, String dumpTeam1, String dumpTeam2, Timestamp completed, String worker_id) {
        super();
        this.team1Bankroll = team1Bankroll;
        this.team2Bankroll = team2Bankroll;
        this.status = status;
        this.handlog = handlog;
        this.errorlog = errorlog;
        this.dumpTeam1 = dumpTeam1;
        this.dumpTeam2 = dumpTeam2;
        this.completed = completed;
        this.worker_id = worker_id;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses exactly the fields equals compares, so equal values share a hash code.
        result = prime * result + ((completed == null) ? 0 : completed.hashCode());
        result = prime * result + ((errorlog == null) ? 0 : errorlog.hashCode());
        result = prime * result + ((handlog == null) ? 0 : handlog.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + team1Bankroll;
        result = prime * result + team2Bankroll;
        result = prime * result + ((worker_id == null) ? 0 : worker_id.hashCode());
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
        MatchTableValue other = (MatchTableValue) obj;
        if (completed == null) {
            if (other.completed != null)
                return false;
        } else if (!completed.equals(other.completed))
            return false;
        if (errorlog == null) {
            if (other.errorlog != null)
                return false;
        } else if (!errorlog.equals(other.errorlog))
            return false;
        if (handlog == null) {
            if (other.handlog != null)
                return false;
        } else if (!handlog.equals(other.handlog))
            return false;
        // Enum constants are singletons, so != compares them correctly, and null matches only
        // null.
        if (status != other.status)
            return false;
        if (team1Bankroll != other.team1Bankroll)
            return false;
        if (team2Bankroll != other.team2Bankroll)
            return false;
        if (worker_id == null) {
            if (other.worker_id != null)
                return false;
        } else if (!worker_id.equals(other.worker_id))
            return false;
        return true;
    }
    
    
}
