package stor.agent.utils;

public class LogUtil {

	public static final String PRINT_LOG_KEY_STRING = "stor.printStorAgent";

	private static boolean printLog = false;

	// premain calls init on its own copy only; the copy injected into the boot loader runs it
	// here, so that the interceptors it serves print too.
	static {
		init();
	}

	public static void init() {
		String printLogStr = System.getProperty(PRINT_LOG_KEY_STRING);
		// Only the value "1", with surrounding spaces ignored, turns output on. Until init runs,
		// log prints nothing.
		if (printLogStr != null && "1".equals(printLogStr.trim())) {
			printLog = true;
		}
	}

	public static void log(String logStr) {
		if (printLog) {
			System.out.println(logStr);
		}
	}

}
