/*
 * Meta-annotation, kept at runtime, that names the listener type to create, the setter that
 * installs it, and the callback it fires.
 */
package cn.j0.yijiao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类说明 ： 事件注解的元注解，说明监听器类型、设置监听器的方法名和回调方法名
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EventBase {
    Class<?> listenerType();

    String listenerSetter();

    String methodName();
}
