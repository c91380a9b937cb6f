/*
 * Static helpers that build each result with one StringBuilder per call.
 */
package strings;

public abstract class StringConcat {

    // Returns prefix + i + suffix + j.
    public static String concatWithNumbers(int i, int j, 
                                           String prefix, String suffix) {
        // A null prefix throws NullPointerException from the StringBuilder constructor, while a
        // null suffix appends the text null.
        return new StringBuilder(prefix)
                      .append(i).append(suffix).append(j)
                      .toString();
    }
    
    // Returns s1 + s2 + s3.
    public static String concat3(String s1, String s2, String s3) {
        // s1 must be non-null for the same reason; s2 and s3 may be null.
        return new StringBuilder(s1).append(s2).append(s3).toString();
    }
}
