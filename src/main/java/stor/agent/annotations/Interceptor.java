/*
 * Marks an interceptor class with the fully qualified class name and the method name it replaces;
 * Agent reads both at runtime.
 */
package stor.agent.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Interceptor {
	/**
	 * 
	 * @desc 需要增强的类全名
	 */
	String className() default "";

	/**
	 * 
	 * @desc 需要增强的方法名
	 */
	String method() default "";
}
