package unnamed;

/**
 * Stands in for Flutter's MethodCall (obfuscated name cl1): a is the method, b its arguments.
 */
public class cl1 {
    public final String a;
    public final Object b;

    public cl1(String a, Object b) {
        this.a = a;
        this.b = b;
    }
}
