/*
 * Rewrites one class, matched by its exact binary name, so each listed method delegates to its
 * interceptor class; installOn registers the transformer with the given Instrumentation.
 */
package stor.agent;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static net.bytebuddy.matcher.ElementMatchers.none;

import java.lang.instrument.Instrumentation;
import java.util.Map;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.MethodDelegation;

/**
 * @desc 让目标类的方法委托给拦截器
 */
public class ClassAgent {

	/**
	 * @desc methods: 方法名 -> 拦截器类
	 */
	public void installOn(Instrumentation inst, String className, Map<String, Class> methods) {
		new AgentBuilder.Default()
				// 目标类由启动类加载器加载，默认会被忽略
				.ignore(none())
				// getLocalHostName 是 native 方法
				.enableNativeMethodPrefix("stor$")
				.with(AgentBuilder.InjectionStrategy.UsingUnsafe.INSTANCE)
				.type(named(className))
				.transform((builder, type, loader, module) -> {
					// Builders are immutable, so each intercept result is reassigned; a name
					// matches every overload of that method, and an empty map leaves the class
					// unchanged.
					for (Map.Entry<String, Class> e : methods.entrySet()) {
						builder = builder.method(named(e.getKey())).intercept(
								MethodDelegation.to(e.getValue()));
					}
					return builder;
				}).installOn(inst);
	}
}
