/*
 * Stands for one run of scheduled work.
 */
package work;

public final class WorkToken {
}
