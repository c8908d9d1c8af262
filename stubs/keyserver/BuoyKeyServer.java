// Stand-in for the game's key server: a small HTTPS server on 127.0.0.1 that makes an RSA key pair
// when it starts and answers /landlordhttp/huawei/buokey.aspx with the private key (Base64 PKCS#8).
// start() makes a certificate for buoykey.example with the JDK's keytool, has HTTPS trust it, and
// points Java's https.proxyHost/https.proxyPort at this server, so the game's own URL reaches it.
package keyserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BuoyKeyServer {

	private static final char[] PASSWORD = "buoykey".toCharArray();

	public static KeyPair start() throws IOException, GeneralSecurityException, InterruptedException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		final KeyPair keys = generator.generateKeyPair();
		final byte[] body = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())
				.getBytes(StandardCharsets.US_ASCII);

		File store = File.createTempFile("buoykey", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "buoykey", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
				"-dname", "CN=buoykey.example", "-ext", "SAN=dns:buoykey.example", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keyStore.load(in, PASSWORD);
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keyStore);
		final SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		final ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			while (true) {
				try (Socket proxied = server.accept()) {
					// The client asks for a tunnel (CONNECT buoykey.example:443), then speaks TLS in it.
					readHead(proxied.getInputStream());
					proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					try (Socket secure = tls.getSocketFactory().createSocket(proxied, null, false)) {
						String head = readHead(secure.getInputStream());
						OutputStream out = secure.getOutputStream();
						if (head.startsWith("GET /landlordhttp/huawei/buokey.aspx ")) {
							out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
									.getBytes(StandardCharsets.US_ASCII));
							out.write(body);
						} else {
							out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
									.getBytes(StandardCharsets.US_ASCII));
						}
						out.flush();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "BuoyKeyServer");
		serving.setDaemon(true);
		serving.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
		return keys;
	}

	/** Reads a request's head up to its blank line, a byte at a time so nothing after it is taken. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int c;
		while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
			head.append((char) c);
		}
		return head.toString();
	}
}
