/*
 * Runs the example program in a child JVM with the packaged agent and checks its combined output:
 * interceptor load messages, the banner switch, and the address text returned for host names.
 */
package stor.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * @desc 以用户的方式启动 agent：子进程运行 example/HostNames.java
 */
class AgentIT {

	private static final String[] INTERCEPTORS = { "HostNameIntercept", "CanonicalHostNameIntercept",
			"Inet4LocalHostNameIntercept", "Inet6LocalHostNameIntercept" };

	private static List<String> run(String... options) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-javaagent:target/stor-agent-1.0.jar");
		cmd.addAll(Arrays.asList(options));
		// Each run resolves one IPv4 and one IPv6 loopback address.
		cmd.addAll(Arrays.asList("example/HostNames.java", "127.0.0.1", "::1"));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		List<String> out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
				.collect(Collectors.toList());
		// A nonzero exit fails with the full output as its message; output is read to the end
		// before waiting, so the child cannot block on a full pipe.
		assertEquals(0, p.waitFor(), String.join("\n", out));
		return out;
	}

	@Test
	void startLoadsEveryInterceptorAndRunsTheProgram() throws Exception {
		List<String> out = run("-Dstor.printStorAgent=1");
		for (String name : INTERCEPTORS) {
			assertTrue(out.contains("start interceptor : class stor.agent.intercept." + name), name);
		}
		// With logging on, the program's first line is expected at index 7, after the agent's own
		// lines.
		assertEquals("local host: localhost/127.0.0.1", out.get(7), String.join("\n", out));
	}

	@Test
	void logSwitchPrintsBannersOnlyForOne() throws Exception {
		// Surrounding spaces are expected to still enable banners, with start and finish at
		// indexes 0 and 5.
		List<String> out = run("-Dstor.printStorAgent= 1 ");
		assertTrue(out.get(0).endsWith("premain ================start==========="), out.get(0));
		assertTrue(out.get(5).endsWith("premain ================finish=========="), out.get(5));
		// Without the property, or with a value other than 1, the first line is program output.
		assertTrue(run().get(0).startsWith("local host: "));
		assertTrue(run("-Dstor.printStorAgent=2").get(0).startsWith("local host: "));
	}

	@Test
	void hostNameGivesAddressText() throws Exception {
		List<String> out = run();
		assertTrue(out.contains("127.0.0.1 host name: 127.0.0.1"), String.join("\n", out));
		assertTrue(out.contains("::1 host name: 0:0:0:0:0:0:0:1"), String.join("\n", out));
	}

	@Test
	void canonicalHostNameGivesAddressText() throws Exception {
		List<String> out = run();
		assertTrue(out.contains("127.0.0.1 canonical host name: 127.0.0.1"), String.join("\n", out));
		assertTrue(out.contains("::1 canonical host name: 0:0:0:0:0:0:0:1"), String.join("\n", out));
	}

	@Test
	void localHostIsNamedLocalhostOnBothStacks() throws Exception {
		// The local host line is expected unchanged whether IPv6 is available or IPv4 is forced.
		assertEquals("local host: localhost/127.0.0.1", run().get(0));
		assertEquals("local host: localhost/127.0.0.1", run("-Djava.net.preferIPv4Stack=true").get(0));
	}
}
