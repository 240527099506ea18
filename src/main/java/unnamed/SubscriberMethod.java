/*
 * Holds one subscriber method's event type, thread mode, priority and sticky flag. Equality
 * compares a lazily built signature made from the declaring class, the method name and the event
 * type name, while hashCode uses the Method itself.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅方法信息
 */
public class SubscriberMethod {

    /**
     * 记载订阅方法
     */
    public final Method method;
    /**
     * 订阅方法执行所在的线程模式
     */
    public final ThreadMode threadMode;
    /**
     * 注册事件的类型
     */
    public final Class<?> eventType;
    /**
     * 优先级
     */
    public final int priority;
    /**
     * 是否粘性
     */
    public final boolean sticky;
    /**
     * 订阅方法的签名，通过该签名可以判断订阅方法是否相等
     */
    public String signature;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * synchronized so that concurrent equals calls build the signature only once. It is built on
     * the first comparison, not in the constructor. Example: register(Object) declared in a.b.c
     * gives a.b.c#register(java.lang.Object.
     */
    public final synchronized void buildSignature() {
        if (signature == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName()); // a.b.c
            builder.append('#').append(method.getName()); // #register
            builder.append('(').append(eventType.getName()); // (Object
            signature = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            buildSignature();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod)other;
            otherSubscriberMethod.buildSignature();
            return signature.equals(otherSubscriberMethod.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Method's hash combines the declaring class name and the method name, so methods that are
        // equal by signature also hash equally.
        return method.hashCode();
    }

}
