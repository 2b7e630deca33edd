/*
 * Makes Inet4AddressImpl.getLocalHostName always answer "localhost", whatever the receiver or
 * arguments.
 */
package stor.agent.intercept;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.Super;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.implementation.bind.annotation.This;

import stor.agent.annotations.Interceptor;
import stor.agent.utils.LogUtil;

@Interceptor(className = "java.net.Inet4AddressImpl", method = "getLocalHostName")
public class Inet4LocalHostNameIntercept {
	
	static {
		LogUtil.log("start interceptor : "+Inet4LocalHostNameIntercept.class);
	}
	
	/**
	 * Private constructor, because only the static intercept method is bound.
	 */
	private Inet4LocalHostNameIntercept(){
		
	}
	
	@RuntimeType
	public static Object intercept(
			@This Object obj,
			@Origin Method method, 
			@AllArguments Object[] args,
			@Super Object superObj,
			@SuperCall Callable<?> callable) throws Exception {
		// The value is fixed and callable is never invoked, so the original method body never
		// runs.
		return "localhost";
	}
	
}
