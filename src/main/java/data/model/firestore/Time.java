/*
 * Keeps only the seconds value of nested time objects in other models.
 */
package data.model.firestore;

public class Time {
   private long seconds;

    public long getSeconds() {
        return seconds;
    }
}
