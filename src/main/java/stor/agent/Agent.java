/*
 * At JVM startup, premain collects the classes in the intercept package that carry @Interceptor
 * and groups them by target class and method name. It injects those classes, plus LogUtil, into
 * the boot class loader so that bootstrap-loaded targets such as java.net classes can resolve
 * them. It then passes each target's method-to-interceptor map, along with the Instrumentation, to
 * its own ClassAgent.
 */
package stor.agent;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.dynamic.loading.ClassInjector;

import stor.agent.annotations.Interceptor;
import stor.agent.utils.ClassUtil;
import stor.agent.utils.LogUtil;

/**
 * @desc 程序运行时会加载该类
 */
public class Agent {

	// 拦截器所在包路径
	private static final String INTERCEPT_PACKAGE = "stor.agent.intercept";

	/**
	 * @desc 加载被@Interceptor注解标记的所有类
	 * 
	 * 设置增强规则
	 */
	private static Map<String, Map<String, Class>> loadInterceptor()
			throws IOException, ClassNotFoundException {
		// 查询所有类，
		List<Class<?>> classList = ClassUtil.getClasses(INTERCEPT_PACKAGE);
		// Maps a target class name to a map from method name to interceptor class. For example,
		// both InetAddress interceptors end up under one "java.net.InetAddress" key. A second
		// interceptor for the same class and method overwrites the first.
		Map<String, Map<String, Class>> interceptMap = new HashMap<>();
		
		
		// Raw map from type description to class bytes, injected in a single call. LogUtil is
		// added because every interceptor logs through it in its static block.
		Map classMap = new HashMap<>();
		
		//需要特殊处理的类
		classMap.put(new TypeDescription.ForLoadedType(LogUtil.class),
				ClassFileLocator.ForClassLoader.read(LogUtil.class));
		
		for (Class<?> clz : classList) {
			boolean hasAnnotation = clz.isAnnotationPresent(Interceptor.class);
			// Classes in the package without the annotation are skipped and are neither injected
			// nor installed.
			if (hasAnnotation) {// 类上面标记了Interceptor注解，获取类、方法名放入加强规则
				Interceptor interAnnotation = clz.getAnnotation(Interceptor.class);
				String className = interAnnotation.className();
				String method = interAnnotation.method();
				if (!interceptMap.containsKey(className)) {
					interceptMap.put(className, new HashMap<>());
				}
				interceptMap.get(className).put(method, clz);
				classMap.put(new TypeDescription.ForLoadedType(clz), ClassFileLocator.ForClassLoader
						.read(clz));
			}
		}

		

		//注入拦截类到启动类加载器
		ClassInjector.UsingUnsafe.ofBootLoader().inject(
				classMap);
		// Returned only after injection, so the interceptor classes are already in the boot loader
		// when installOn runs.
		return interceptMap;
	}

	/**
	 * 程序运行时加载该方法
	 */
	public static void premain(String agentArgs, Instrumentation inst)
			throws IOException, ClassNotFoundException {
		// 增强规则生效
		// 初始化日志工具
		LogUtil.init();

		LogUtil.log("=========" + LocalDateTime.now().toString()
				+ "================stor-agent-1.0============ premain ================start===========");
		// Creates one ClassAgent per target class name, each receiving all of that class's method
		// rules.
		loadInterceptor()
				.entrySet()
				.stream()
				.forEach(
						e -> new ClassAgent().installOn(inst, e.getKey(),
								e.getValue()));
		LogUtil.log("=========" + LocalDateTime.now().toString()
				+ "================stor-agent-1.0============ premain ================finish==========");

	}

}
