package io.flutter.plugin.common;

/**
 * Stands in for Flutter's MethodCall: the method's name and its arguments.
 */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
