/*
 * The notification of a task: its title and text.
 */
package app.downloader;

public final class TaskConfig {
    public final String title;
    public final String body;

    public TaskConfig(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
