package app.ui.util;

/**
 * A constant that carries a text, such as a deeplink path or a section key, matched by callers
 * through getMessage.
 */
public interface TextSource {
    String getMessage();
}
