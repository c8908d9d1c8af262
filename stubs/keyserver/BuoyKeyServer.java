// Stand-in for the game's key server: a small HTTP server on 127.0.0.1 that makes an RSA key pair
// when it starts and answers /landlordhttp/huawei/buokey.aspx with the private key (Base64 PKCS#8).
// start() points Java's http.proxyHost/http.proxyPort at it, so the game's own URL reaches it.
package keyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class BuoyKeyServer {

	public static KeyPair start() throws IOException, NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		final KeyPair keys = generator.generateKeyPair();
		final byte[] body = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())
				.getBytes(StandardCharsets.US_ASCII);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/landlordhttp/huawei/buokey.aspx", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return keys;
	}
}
