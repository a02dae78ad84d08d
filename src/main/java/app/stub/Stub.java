package app.stub;

// Stub: doNothing is a no-op, isSupported always returns false.
public class Stub {
    public static void doNothing() { }
    /**
     * The result is constant, so no state or call order changes it.
     */
    public static boolean isSupported() { return false; }
}
