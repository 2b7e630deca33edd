/*
 * Makes InetAddress.getCanonicalHostName return the textual IP address instead of a resolved name.
 * ByteBuddy binds each intercept parameter from the intercepted call.
 */
package stor.agent.intercept;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import net.bytebuddy.implementation.bind.annotation.AllArguments;
import net.bytebuddy.implementation.bind.annotation.Origin;
import net.bytebuddy.implementation.bind.annotation.RuntimeType;
import net.bytebuddy.implementation.bind.annotation.Super;
import net.bytebuddy.implementation.bind.annotation.SuperCall;
import net.bytebuddy.implementation.bind.annotation.This;

import stor.agent.annotations.Interceptor;
import stor.agent.utils.LogUtil;

@Interceptor(className = "java.net.InetAddress", method = "getCanonicalHostName")
public class CanonicalHostNameIntercept {

	static {
		// Runs once when the class is initialized, and prints only when the stor.printStorAgent
		// property is "1".
		LogUtil.log("start interceptor : " + CanonicalHostNameIntercept.class);
	}

	@RuntimeType
	public static Object intercept(@This Object obj, @Origin Method method,
			@AllArguments Object[] args, @Super Object superObj,
			@SuperCall Callable<?> callable) throws Exception {
		if (obj instanceof InetAddress) {
			InetAddress addr = (InetAddress) obj;
			return addr.getHostAddress();
		} else {
			return callable.call();
		}
	}
}
