package util;

/**
 * String building helpers for URLs, file names and the scripts that the browser injects.
 */
public final class TextFormat {

    private TextFormat() {
    }

    /** Joins the string forms of all parts; a null part adds "null", as StringBuilder does. */
    public static String concat(Object... parts) {
        return appendAll(new StringBuilder(), parts).toString();
    }

    /** A builder that starts with the given text, for callers that append more. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** A builder holding the first text followed by the second. */
    public static StringBuilder startWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends every part to the builder, in order, and returns it. */
    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
