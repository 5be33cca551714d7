/*
 * Stand-in for the parcel service's two servers, for tests and tries on this machine; JDK only.
 * Both answer over HTTPS on 127.0.0.1:443, told apart by their paths.
 * - Trace server: GET /index.php?output=xml&orderNumber=N[&customerNumber=R]
 *   answers order N from data/orders.xml; the reference number and the sender and receiver come
 *   only when R is that order's reference number. An unknown order answers status code 1 with a
 *   message, an order number that is not a number status code 2 without one.
 * - Bridge REST API, with basic authentication (else 401): /restapi/depots
 *   and /restapi/products from data/depots.xml and data/products.xml; /restapi/price computes the
 *   price of product_id with the option values given by option_id (400 for an unknown product).
 * The HTTPS key is the PKCS12 key store named by -Dstubs.keystore (password changeit); the data
 * folder is stubs/data, or -Dstubs.data. Run alone, from the project's root after a build:
 *   java -Dstubs.keystore=target/test-keystore.p12 stubs/server/stubserver/ParcelServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ParcelServer {

	/** The bridge API's user and password, as the app sends them. */
	private static final String USER = "USERNAME_PLACEHOLDER";
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
	private static final char[] KEY_PASSWORD = "changeit".toCharArray();

	private static HttpsServer server;

	/** Thrown by a handler for an answer other than 200. */
	private static final class Refusal extends Exception {
		final int code;

		Refusal(final int code) {
			this.code = code;
		}
	}

	private interface Answer {
		byte[] answer(HttpExchange exchange, Map<String, String> query) throws Exception;
	}

	public static void main(final String[] args) throws Exception {
		start();
		System.out.println("Trace server and bridge API on https://127.0.0.1:443");
	}

	/** Starts both servers, unless they run already. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
			keys.load(in, KEY_PASSWORD);
		}
		final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEY_PASSWORD);
		final SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/index.php", handler(ParcelServer::track));
		server.createContext("/restapi/", handler(ParcelServer::bridge));
		server.start();
	}

	/** Stops both servers, so that the app finds no server. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static HttpHandler handler(final Answer answer) {
		return exchange -> {
			int code = 200;
			byte[] body;
			try {
				body = answer.answer(exchange, query(exchange.getRequestURI().getRawQuery()));
			} catch (final Refusal e) {
				code = e.code;
				body = new byte[0];
			} catch (final Exception e) {
				code = 400;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		};
	}

	private static Map<String, String> query(final String raw) throws Exception {
		final Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (final String pair : raw.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static byte[] track(final HttpExchange exchange, final Map<String, String> query) throws Exception {
		if (!query.get("orderNumber").matches("[0-9]+")) {
			return "<response><status><code>2</code></status></response>".getBytes(StandardCharsets.UTF_8);
		}
		final Document orders = data("orders.xml");
		for (final Element article : children(orders.getDocumentElement(), "article")) {
			if (text(article, "order_number").equals(query.get("orderNumber"))) {
				if (!text(article, "reference_number").equals(query.get("customerNumber"))) {
					for (final Element field : children(article, null)) {
						if (field.getTagName().matches("reference_number|sender_.*|receiver_.*")) {
							article.removeChild(field);
						}
					}
				}
				return ("<response><status><code>0</code></status>" + xml(article) + "</response>")
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		return "<response><status><code>1</code><message>Order not found</message></status></response>"
				.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] bridge(final HttpExchange exchange, final Map<String, String> query) throws Exception {
		final String expected = "Basic " + Base64.getEncoder()
				.encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			throw new Refusal(401);
		}
		switch (exchange.getRequestURI().getPath()) {
			case "/restapi/depots":
				return Files.readAllBytes(new File(dataFolder(), "depots.xml").toPath());
			case "/restapi/products":
				return Files.readAllBytes(new File(dataFolder(), "products.xml").toPath());
			case "/restapi/price":
				return price(query);
			default:
				throw new Refusal(404);
		}
	}

	/**
	 * One detail for the product's base price, one for each bool option sent as true and one for
	 * each number option above 0 (quantity = value); the price is the sum of the details' totals.
	 */
	private static byte[] price(final Map<String, String> query) throws Exception {
		for (final Element product : children(data("products.xml").getElementsByTagName("products").item(0), "product")) {
			if (!text(product, "product_id").equals(query.get("product_id"))) {
				continue;
			}
			final String currency = text(product, "currency");
			final StringBuilder details = new StringBuilder();
			BigDecimal sum = detail(details, text(product, "product_name"), BigDecimal.ONE,
					new BigDecimal(text(product, "base_price")), currency);
			for (final Element option : children(product.getElementsByTagName("options").item(0), "option")) {
				final String value = query.get(text(option, "option_id"));
				if (value == null) {
					continue;
				}
				final BigDecimal quantity = text(option, "option_type").equals("bool")
						? (value.equals("true") ? BigDecimal.ONE : BigDecimal.ZERO)
						: new BigDecimal(value);
				if (quantity.signum() > 0) {
					sum = sum.add(detail(details, text(option, "option_name"), quantity,
							new BigDecimal(text(option, "unit_price")), currency));
				}
			}
			return ("<intime><tools><article_tentative><price>" + sum + "</price><currency>" + currency
					+ "</currency><details>" + details + "</details></article_tentative></tools></intime>")
					.getBytes(StandardCharsets.UTF_8);
		}
		throw new Refusal(400);
	}

	/** Appends a detail element to details and returns its total price, rounded to 2 decimals. */
	private static BigDecimal detail(final StringBuilder details, final String description, final BigDecimal quantity,
			final BigDecimal itemPrice, final String currency) {
		final BigDecimal total = quantity.multiply(itemPrice).setScale(2, RoundingMode.HALF_UP);
		details.append("<detail><description>").append(description.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</description><quantity>").append(quantity.toPlainString()).append("</quantity><item_price>")
				.append(itemPrice).append("</item_price><total_price>").append(total)
				.append("</total_price><currency>").append(currency).append("</currency></detail>");
		return total;
	}

	private static File dataFolder() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	private static Document data(final String name) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFolder(), name));
	}

	/** The child elements of parent, those named name, or all where name is null. */
	private static List<Element> children(final Node parent, final String name) {
		final List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (name == null || node.getNodeName().equals(name))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** The text of parent's first child element named name, or "" where there is none. */
	private static String text(final Element parent, final String name) {
		final List<Element> found = children(parent, name);
		return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
	}

	private static String xml(final Element element) throws Exception {
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(element), new StreamResult(out));
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
