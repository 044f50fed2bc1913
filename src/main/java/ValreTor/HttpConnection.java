package ValreTor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Sends an HttpRequest over java.net and streams the reply body to its listener (onData type 1),
 * error bodies included. Settings honoured: timeout (seconds, 0 none), proxy_server/proxy_port with
 * proxy_user/proxy_password (BASIC), firewall_server/firewall_port with firewall_type SOCKS4/SOCKS5
 * (a SOCKS proxy) or TUNNEL (an HTTP proxy), and for https SSLClientCert (see clientCertificate).
 */
public class HttpConnection {

	private static final CookieManager COOKIES = new CookieManager();

	private final HttpRequest request;
	private ResponseListener listener = null;
	private String body = null;
	private HttpURLConnection connection = null;
	private java.io.ByteArrayOutputStream reply = null;

	public HttpConnection(HttpRequest request) {
		this(request, false);
	}

	public HttpConnection(HttpRequest request, boolean keepAlive) {
		this.request = request;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setPostData(String body) {
		setBody(body);
	}

	/** The reply's Content-Type, once sent. */
	public String getContentType() {
		return connection == null ? null : connection.getContentType();
	}

	public void write(String body) {
		setBody(body);
	}

	/** Sends the body (see execute). */
	public void post(String body) throws BulkException {
		setBody(body);
		execute();
	}

	public void setHandler(ResponseListener listener) {
		setListener(listener);
	}

	/** Sends the request, its reply going to the handler. */
	public void parse() throws BulkException {
		execute();
	}

	/**
	 * Sends the request (POST when a body is set, else GET). An HTTP status of 400 or more, after its
	 * body is delivered, and a failed exchange throw a BulkException with a non-empty message.
	 */
	public void execute() throws BulkException {
		reply = new java.io.ByteArrayOutputStream();
		try {
			boolean patch = "PATCH".equals(request.method);
			URL url = new URL(patch ? request.url + (request.url.contains("?") ? "&" : "?") + "_HttpMethod=PATCH" : request.url);
			connection = (HttpURLConnection) url.openConnection(proxy());
			if (connection instanceof HttpsURLConnection && !StringUtil.isEmpty(request.setting("SSLClientCert"))) {
				((HttpsURLConnection) connection).setSSLSocketFactory(clientCertificate());
			}
			int timeout = StringUtil.toInt(request.setting("timeout"), 0) * 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setInstanceFollowRedirects(true);
			if (!StringUtil.isEmpty(request.setting("proxy_server")) && !StringUtil.isEmpty(request.setting("proxy_user"))) {
				connection.setRequestProperty("Proxy-Authorization", HttpRequest.basic(request.setting("proxy_user"), request.setting("proxy_password")));
			}
			for (Map.Entry<String, String> h : request.headers.entrySet()) {
				connection.setRequestProperty(h.getKey(), h.getValue());
			}
			URI uri = url.toURI();
			if (request.sendCookies) {
				for (Map.Entry<String, List<String>> c : COOKIES.get(uri, connection.getRequestProperties()).entrySet()) {
					for (String v : c.getValue()) {
						connection.addRequestProperty(c.getKey(), v);
					}
				}
			}
			if (request.method != null && !patch) {
				connection.setRequestMethod(request.method);
			}
			if (body != null) {
				connection.setRequestMethod(request.method != null && !patch ? request.method : "POST");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			if (request.sendCookies) {
				COOKIES.put(uri, connection.getHeaderFields());
			}
			if (listener != null) {
				listener.onStatus(status, connection.getResponseMessage());
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] buffer = new byte[8192];
					for (int n; (n = stream.read(buffer)) > 0;) {
						reply.write(buffer, 0, n);
						if (listener != null) {
							listener.onData(1, buffer, 0, n);
						}
					}
				}
			}
			if (listener != null) {
				listener.onEndTransfer(status);
			}
			if (status >= 400) {
				throw new BulkException(status + " " + StringUtil.defaultIfNull(connection.getResponseMessage(), "HTTP error"));
			}
		} catch (BulkException e) {
			throw e;
		} catch (IOException | java.net.URISyntaxException | GeneralSecurityException | RuntimeException e) {
			throw new BulkException("Unable to reach " + request.url + ": " + StringUtil.getMessage(e));
		}
	}

	/**
	 * The client certificate presented in the TLS handshake: the key store file SSLClientCert, JKS
	 * when SSLClientCertType names it, else PFX/PKCS12, opened with SSLClientCertPassword; with
	 * SSLClientCertSubject, only the entry of that subject (a distinguished name, CN=...).
	 */
	private SSLSocketFactory clientCertificate() throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance(request.setting("SSLClientCertType").toUpperCase().contains("JKS") ? "JKS" : "PKCS12");
		char[] password = request.setting("SSLClientCertPassword").toCharArray();
		try (InputStream in = new FileInputStream(request.setting("SSLClientCert"))) {
			store.load(in, password);
		}
		String subject = request.setting("SSLClientCertSubject");
		for (String alias : Collections.list(store.aliases())) {
			Certificate cert = store.getCertificate(alias);
			if (!subject.isEmpty() && !(cert instanceof X509Certificate && ((X509Certificate) cert).getSubjectX500Principal().equals(new X500Principal(subject)))) {
				store.deleteEntry(alias);
			}
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls.getSocketFactory();
	}

	private Proxy proxy() {
		String type = request.setting("firewall_type").toUpperCase();
		if (type.startsWith("SOCKS") || type.equals("TUNNEL")) {
			return new Proxy(type.equals("TUNNEL") ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
					new InetSocketAddress(request.setting("firewall_server"), StringUtil.toInt(request.setting("firewall_port"), 1080)));
		}
		if (!StringUtil.isEmpty(request.setting("proxy_server"))) {
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(request.setting("proxy_server"), StringUtil.toInt(request.setting("proxy_port"), 80)));
		}
		return Proxy.NO_PROXY;
	}

	/** The text of the reply of the request already sent; null before it is sent. */
	String getReplyText() {
		return reply == null ? null : reply.toString(java.nio.charset.StandardCharsets.UTF_8);
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
