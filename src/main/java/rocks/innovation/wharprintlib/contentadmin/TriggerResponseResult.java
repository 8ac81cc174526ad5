/*
 * Immutable pairing of a result kind with its content string, both fixed in the constructor.
 */
package rocks.innovation.wharprintlib.contentadmin;

public class TriggerResponseResult {
    public final Type responseType;
    public final String content;

    public TriggerResponseResult(Type responseType, String content) {
        this.responseType = responseType;
        this.content = content;
    }

    public enum Type {REGULAR, CUSTOM_ENGINE, ERROR}
}
