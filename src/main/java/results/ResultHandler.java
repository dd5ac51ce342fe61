/*
 * Receives the answer to a call: a value, or an error.
 */
package results;

public interface ResultHandler {
    void success(Object result);

    void error(String code, String message, Object details);
}
