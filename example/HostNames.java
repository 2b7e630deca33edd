/*
 * Prints the local host address, then for each argument resolves it and prints its host name and
 * canonical host name.
 */
import java.net.InetAddress;

/**
 * @desc 示例程序：打印本机地址，以及每个参数的主机名和规范主机名
 */
public class HostNames {

	public static void main(String[] args) throws Exception {
		System.out.println("local host: " + InetAddress.getLocalHost());
		for (String arg : args) {
			InetAddress addr = InetAddress.getByName(arg);
			System.out.println(arg + " host name: " + addr.getHostName());
			System.out.println(arg + " canonical host name: " + addr.getCanonicalHostName());
		}
	}
}
