/*
 * Acts as the InvocationHandler behind a listener proxy: addMethod registers target methods by
 * listener-method name, and each call on the proxy is sent by that name to the matching method on
 * the stored target.
 */
package cn.j0.yijiao.annotation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明 ： 监听器代理，把监听器的回调方法转到目标对象上注解的方法
 * 
 */
public class DynamicHandler implements InvocationHandler {
    private final Object target;
    private final Map<String, Method> methodMap = new HashMap<String, Method>();

    public DynamicHandler(Object target) {
        this.target = target;
    }

    public void addMethod(String name, Method method) {
        methodMap.put(name, method);
    }

    /**
     * A listener method without a mapped target method does nothing and returns null.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Method targetMethod = methodMap.get(method.getName());
        if (targetMethod != null) {
            // The lookup goes by name only, and an exception thrown by the target method arrives
            // wrapped by Method.invoke.
            return targetMethod.invoke(target, args);
        }
        return null;
    }
}
