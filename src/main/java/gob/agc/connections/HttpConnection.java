package gob.agc.connections;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP clients for the web services and the network check.
 */
public class HttpConnection {

	/** Time allowed to open the connection, in milliseconds. */
	private static final int TIEMPO_CONEXION = 30000;

	/** Time allowed between two packets of the response, in milliseconds. */
	private static final int TIEMPO_LECTURA = 60000;

	private HttpConnection() {
	}

	/**
	 * A client for a request to uri. Each call gives a new client with its own connection, so a
	 * response that the caller leaves unread holds no connection needed by another request.
	 */
	public static HttpClient getInstance(URI uri) {
		return getHttpClient();
	}

	/**
	 * A client for http and https.
	 */
	public static HttpClient getHttpClient() {
		Registry<ConnectionSocketFactory> registro = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new FabricaConexionSegura())
				.build();

		RequestConfig configuracion = RequestConfig.custom()
				.setConnectTimeout(TIEMPO_CONEXION)
				.setSocketTimeout(TIEMPO_LECTURA)
				.build();

		return HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(registro))
				.setDefaultRequestConfig(configuracion)
				.build();
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean estaConectado(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = connectivityManager.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}

	/**
	 * https over the platform's TLS: the certificates trusted by the system, and the TLS layer
	 * itself checks that the certificate belongs to the host. (HttpClient's own
	 * SSLConnectionSocketFactory is not used: it needs hostname verifier classes that the Android
	 * platform replaces with older versions.)
	 */
	private static class FabricaConexionSegura implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			try {
				sock.connect(remoteAddress, connectTimeout);
			} catch (IOException e) {
				sock.close();
				throw e;
			}
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parametros = sslSocket.getSSLParameters();
			parametros.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(parametros);
			try {
				sslSocket.startHandshake();
			} catch (IOException e) {
				sslSocket.close();
				throw e;
			}
			return sslSocket;
		}
	}
}
