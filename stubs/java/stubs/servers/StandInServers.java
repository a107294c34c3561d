/*
 * Launcher of the stand-ins of the servers that the library calls: the shared database (H2 over
 * TCP), the central security webapp, CAS, the hardware manager, the license service (one HTTP
 * server) and an SMSC (SMPP). It loads the schema that ships with the library and the stand-ins'
 * demo data (stubs/data/standin-data.sql).
 *
 *   mvn -q exec:java -Dexec.mainClass=stubs.servers.StandInServers
 */
package stubs.servers;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.concurrent.Executors;
import org.h2.tools.RunScript;
import org.h2.tools.Server;

public final class StandInServers {
	public static final int HTTP_PORT = Integer.getInteger("standin.http.port", 8091);
	public static final int DB_PORT = Integer.getInteger("standin.db.port", 9092);
	public static final int SMSC_PORT = Integer.getInteger("standin.smsc.port", 2775);

	private static Server dbServer;
	private static HttpServer httpServer;
	private static SmscStandIn smsc;
	static CasStandIn cas;

	private StandInServers() {
	}

	public static synchronized void start() throws Exception {
		if (null != httpServer) {
			return;
		}
		dbServer = Server.createTcpServer("-tcpPort", String.valueOf(DB_PORT)).start();
		Connection connection = StandInSupport.connect();
		try {
			Reader schema = new InputStreamReader(StandInServers.class.getResourceAsStream("/security-schema.sql"), StandardCharsets.UTF_8);
			RunScript.execute(connection, schema);
			RunScript.execute(connection, Files.newBufferedReader(Paths.get("stubs/data/standin-data.sql"), StandardCharsets.UTF_8));
		} finally {
			connection.close();
		}
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 50);
		httpServer.createContext("/sec", new SecurityStandIn());
		cas = new CasStandIn();
		httpServer.createContext("/cas", cas);
		httpServer.createContext("/hardware", new PlatformStandIn());
		httpServer.createContext("/license", new PlatformStandIn());
		httpServer.setExecutor(Executors.newCachedThreadPool());
		httpServer.start();
		smsc = new SmscStandIn(SMSC_PORT);
		smsc.start();
		System.out.println("[stand-in] database tcp://127.0.0.1:" + DB_PORT + "/mem:security, http://127.0.0.1:" + HTTP_PORT
				+ " (/sec, /cas, /hardware, /license), SMSC 127.0.0.1:" + SMSC_PORT);
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
