/*
 * Stands in for the app's back-end: the vendor-portal SOAP services (Cookies.nsf, RFP.nsf/rfp.nsf, software.nsf at
 * www.vendorportal.example), the JSON/XML/file web servers (apache.docs-portal.example, www.docs-portal.example,
 * contacts.example), the payment-form agent (www.rfp-portal.example) and the LDAP directory of supers.
 * One loopback HTTP server, reached through the JVM's http.proxyHost/http.proxyPort, the same over HTTPS, reached
 * through https.proxyHost/https.proxyPort (a CONNECT tunnel), and UnboundID's in-memory directory server with
 * StartTLS, all filled from stubs/backend-data.txt; what the app sends is kept in memory per instance.
 * Like a real portal and directory, they take a password only over an encrypted connection; their certificate
 * (for www.vendorportal.example and 127.0.0.1, made once per run with the JDK's keytool) is what the JVM trusts.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
	public static final String DATA_FILE = "stubs/backend-data.txt";
	static final String BASE_DN = "O=Example Property Co.";
	static final String FILE_URL = "http://www.docs-portal.example/85256F950051FEB2/0/";

	/** One record of the data file, or one stored by a call (kinds "picture" and "voice"). */
	static class Rec {
		final String kind, id;
		final Map<String, String> f = new LinkedHashMap<>();
		Rec(String kind, String id) { this.kind = kind; this.id = id; }
		String get(String key) { return f.get(key); }
	}

	final List<Rec> recs = new ArrayList<>();
	final Map<String, Map<String, byte[]>> files = new HashMap<>(); // doc id -> attachment name -> bytes
	final Map<String, List<String>> recorded = new HashMap<>();
	/** The next failUploads calls of appendPhotoToDoc store nothing and answer "failure". */
	public volatile int failUploads;
	HttpServer http;
	HttpsServer https;
	ServerSocket tunnel;
	InMemoryDirectoryServer ldap;
	/** Whether StartTLS made this directory connection encrypted (the server runs each connection on its own thread). */
	final ThreadLocal<Boolean> encrypted = ThreadLocal.withInitial(() -> false);
	static SSLContext tls;

	/** Starts both stand-ins on free loopback ports and points the app at them (system properties). */
	public static BackendServer start() throws Exception {
		BackendServer s = new BackendServer();
		s.load(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		s.https.createContext("/", s::handle);
		s.https.start();
		s.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(s::acceptTunnels, "https-proxy");
		t.setDaemon(true);
		t.start();
		s.startDirectory();
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
		System.setProperty("rfp.ldap.host", host);
		System.setProperty("rfp.ldap.port", String.valueOf(s.ldap.getListenPort()));
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try { tunnel.close(); } catch (Exception ignored) { }
		ldap.shutDown(true);
		for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "rfp.ldap.host", "rfp.ldap.port"})
			System.clearProperty(p);
	}

	/** The stand-ins' key and certificate, made once per run; the JVM's default trust is set to it. */
	static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			Path ks = Files.createTempDirectory("standin").resolve("standin.p12");
			char[] pw = "standin".toCharArray();
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
					"-dname", "CN=www.vendorportal.example", "-ext", "SAN=dns:www.vendorportal.example,ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", "standin")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks.toFile())) { k.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(k, pw);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(k);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			SSLContext.setDefault(tls);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		return tls;
	}

	/** The HTTPS proxy: answers each CONNECT and relays the bytes to the HTTPS server. */
	void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket c = tunnel.accept();
				Thread t = new Thread(() -> relay(c), "https-tunnel");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				return;
			}
		}
	}

	void relay(Socket c) {
		// Unlike a real HTTPS proxy, which connects to the host and port named in the CONNECT
		// line, every tunnel here goes to this loopback HTTPS server, whatever the line names.
		try (Socket client = c; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder(); // the CONNECT request's head, up to its blank line
			while (head.indexOf("\r\n\r\n") < 0) {
				int b = in.read();
				if (b < 0) return;
				head.append((char) b);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> {
				try { server.getInputStream().transferTo(client.getOutputStream()); client.shutdownOutput(); } catch (Exception ignored) { }
			}, "https-tunnel-back");
			back.setDaemon(true);
			back.start();
			in.transferTo(server.getOutputStream());
			server.shutdownOutput();
			back.join();
		} catch (Exception ignored) {
		}
	}

	/** What reached the back-end, per kind: NotWorkToday, receiveFeedBackMSG, sendContactUsMail, sendCrashMail,
	 *  CreateCrashReport, signUp, createVendorVoiceReport, createSuperVoiceReport (SOAP method names) and SendPayReq
	 *  (the payment-form GET). */
	public synchronized List<String> recorded(String kind) {
		return new ArrayList<>(recorded.getOrDefault(kind, new ArrayList<>()));
	}

	/** Sets a field of a data-file record, e.g. set("app", "RFP Management", "Version", "1.0"). */
	public synchronized void set(String kind, String id, String key, String value) {
		find(kind, null, id).f.put(key, value);
	}

	void load(String text) {
		Rec r = null;
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			if (!Character.isWhitespace(line.charAt(0))) {
				String[] kv = line.split(" ", 2);
				recs.add(r = new Rec(kv[0], kv[1].trim()));
			} else {
				int c = line.indexOf(':');
				r.f.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
			}
		}
		for (Rec po : all("po"))
			if (po.get("SignedContractFileName") != null)
				attach(po.id, po.get("SignedContractFileName"), pdf("Signed contract of PO " + po.get("PONum") + ": " + po.get("RFPTitle")));
	}

	List<Rec> all(String kind) {
		List<Rec> l = new ArrayList<>();
		for (Rec r : recs) if (r.kind.equals(kind)) l.add(r);
		return l;
	}

	Rec find(String kind, String key, String value) {
		for (Rec r : all(kind))
			if (value != null && value.equalsIgnoreCase(key == null ? r.id : r.get(key))) return r;
		return null;
	}

	Rec add(String kind, String parent) {
		Rec r = new Rec(kind, UUID.randomUUID().toString().replace("-", "").toUpperCase());
		r.f.put("Parent", parent);
		recs.add(r);
		return r;
	}

	void attach(String doc, String name, byte[] data) {
		files.computeIfAbsent(doc, k -> new LinkedHashMap<>()).put(name, data);
	}

	synchronized void note(String kind, Object what) {
		recorded.computeIfAbsent(kind, k -> new ArrayList<>()).add(String.valueOf(what));
	}

	/** The escaping the app applies to names it puts in URLs. */
	static String esc(String s) {
		return s == null ? null : s.replace("&", "(and)").replace("\\", "(slash)").replace("/", "(slash)").replace(" ", "%20");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) m.put(p.split("=", 2)[0], p.contains("=") ? p.split("=", 2)[1] : "");
		return m;
	}

	static String dec(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange ex) {
		try {
			URI u = ex.getRequestURI();
			// Plain HTTP requests arrive in proxy form with an absolute URI, and tunnelled HTTPS
			// ones carry a Host header instead; a real proxy would forward them to that host, but
			// this server answers them itself.
			String host = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			int status = 200;
			String type = "text/plain";
			byte[] out;
			synchronized (this) {
				if (u.getPath().contains(".nsf/")) {
					type = "text/xml; charset=utf-8";
					SoapWire.Call c = SoapWire.parseRequest(new String(body, StandardCharsets.UTF_8));
					String xml;
					try {
						if (!(ex instanceof HttpsExchange) && c.params.keySet().stream().anyMatch(k -> k.toLowerCase().contains("password")))
							throw new IllegalArgumentException("a password is taken over HTTPS only");
						xml = SoapWire.reply(c.method, soap(c.method, c.params));
					} catch (IllegalArgumentException e) {
						status = 500;
						xml = SoapWire.fault("Client", e.getMessage());
					}
					out = xml.getBytes(StandardCharsets.UTF_8);
				} else {
					Object[] r = get(host, u.getRawPath(), query(u.getRawQuery()));
					if (r == null) {
						status = 404;
						out = ("Not found: " + u).getBytes(StandardCharsets.UTF_8);
					} else {
						type = (String) r[0];
						out = r[1] instanceof byte[] ? (byte[]) r[1] : r[1].toString().getBytes(StandardCharsets.UTF_8);
					}
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		} catch (Exception e) {
			e.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	/** Plain GETs: {content type, body} or null for 404. */
	Object[] get(String host, String path, Map<String, String> q) {
		if (path.equals("/polist_json.php")) {
			Rec v = null;
			for (Rec a : all("account")) if (esc(a.get("Name")).equals(q.get("vendor"))) v = a;
			List<Object> pos = new ArrayList<>();
			for (Rec po : all("po")) {
				if (v == null || !v.get("Name").equals(po.get("Vendor"))) continue;
				Map<String, String> m = new LinkedHashMap<>();
				for (String k : new String[] {"Unit", "PONum", "Type", "JobType", "Vendor", "StartDate"}) m.put(k, po.get(k));
				m.put("CloseDate", po.f.getOrDefault("POClosed", ""));
				m.put("Status", po.get("Status"));
				m.put("Description", po.get("Description"));
				m.put("SourceDocID", po.id);
				m.put("Cost", po.get("Cost"));
				pos.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("Code", v == null ? "" : v.id);
			m.put("POs", pos);
			return new Object[] {"application/json", json(m)};
		}
		if (path.equals("/api/crm_queryvendor.php")) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Rec a : all("account"))
				if (esc(a.get("Name")).equals(q.get("name"))) m.put("Picture", "http://apache.docs-portal.example/logo.png?name=" + q.get("name"));
			return new Object[] {"application/json", json(m)};
		}
		if (path.equals("/logo.png") || path.equals("/photo.png")) return new Object[] {"image/png", png(q.toString().hashCode())};
		if (path.endsWith("/crm_getemployee")) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Rec s : all("super")) if (esc(s.id).equals(q.get("name"))) m.put("Building", s.get("Buildings"));
			return new Object[] {"application/json", json(m)};
		}
		if (path.equals("/readmetacontactfromdb.php")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Contacts>\n");
			for (Rec c : all("contact")) {
				if (!esc(c.get("Vendor")).equals(q.get("q"))) continue;
				sb.append("<Contact ID=\"").append(xml(c.id)).append("\" Type=\"").append(xml(c.get("Type"))).append("\">");
				for (Map.Entry<String, String> e : c.f.entrySet())
					if (!e.getKey().equals("Vendor") && !e.getKey().equals("Type"))
						sb.append('<').append(e.getKey()).append('>').append(xml(e.getValue())).append("</").append(e.getKey()).append('>');
				sb.append("<Photo>http://contacts.example/photo.png?id=").append(c.id).append("</Photo></Contact>\n");
			}
			return new Object[] {"text/xml; charset=utf-8", sb.append("</Contacts>\n")};
		}
		if (path.endsWith("/SendPayReq")) {
			Map<String, String> m = new TreeMap<>();
			for (Map.Entry<String, String> e : q.entrySet()) if (!e.getKey().equals("openagent")) m.put(e.getKey(), dec(e.getValue()));
			note("SendPayReq", m);
			boolean known = find("payment", null, m.get("docid")) != null;
			return new Object[] {"text/html", known ? "<html><body>Payment requisition form sent.</body></html>"
					: "<html><body>No such payment document.</body></html>"};
		}
		String[] p = path.split("/");  // "", 85256F950051FEB2, 0, <docid>, $File, <name>
		if (p.length == 6 && p[4].equals("$File") && files.containsKey(p[3]))
			for (Map.Entry<String, byte[]> e : files.get(p[3]).entrySet())
				if (esc(e.getKey()).equals(p[5]) || e.getKey().equals(dec(p[5])))
					return new Object[] {"application/octet-stream", e.getValue()};
		return null;
	}

	// ---------------------------------------------------------------- SOAP

	Object soap(String method, Map<String, Object> p) {
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		Rec a;
		switch (method) {
		// Cookies.nsf/VendorAppServiceProvider
		case "verifyUserName": {
			Map<String, String> m = new LinkedHashMap<>();
			a = find("account", "User", s(p, "name"));
			if (a == null) m.put("UserName_error", "User name does not exist.");
			else if (!a.get("Password").equals(s(p, "password"))) m.put("PassWord_error", "Password is incorrect.");
			else m.put("success", a.get("Name"));
			return m;
		}
		case "ChangePassword":
			a = find("account", "User", s(p, "userName"));
			if (a == null) return "UserName_error";
			if (!a.get("Password").equals(s(p, "oldPassword"))) return "PassWord_error";
			a.f.put("Password", s(p, "newPassword"));
			return "ChangeSuccess";
		case "getPasswordHint":
			a = find("account", "User", s(p, "userName"));
			return a == null ? "UserName_error" : a.f.getOrDefault("Hint", "No hint set");
		case "signUp":
			note(method, s(p, "emailAddress"));
			a = find("account", "Email", s(p, "emailAddress"));
			if (a == null) return "Email_not_found";
			return a.get("User") != null ? "Find_Email" : "NeedInput_Username" + a.id;
		case "checkUserNameVolid":
			return find("account", "User", s(p, "name")) == null ? "True" : "False";
		case "initializePassword":
			a = find("account", null, s(p, "DOCID"));
			if (a == null) return "DOC_MISS";
			a.f.put("User", s(p, "name"));
			a.f.put("Password", s(p, "password"));
			return "Success";
		case "receiveFeedBackMSG":
		case "sendCrashMail":
		case "sendContactUsMail":
			note(method, new TreeMap<>(p));
			return "Success";
		// software.nsf/SoftWareGCMProvider and rfp.nsf/RFPSubmitter
		case "CreateCrashReport":
		case "NotWorkToday": {
			Map<String, String> m = new LinkedHashMap<>();
			List<String> k = l(p, "fields"), v = l(p, "values");
			for (int i = 0; i < k.size(); i++) m.put(k.get(i), i < v.size() ? v.get(i) : null);
			note(method, m);
			return "Success";
		}
		case "getPOfurtherFields":
		case "getPObyBuildingCode": {
			boolean bySuper = method.equals("getPObyBuildingCode");
			List<Map<String, String>> out = new ArrayList<>();
			for (String key : l(p, bySuper ? "BuildingList" : "DocIDList"))
				for (Rec po : all("po"))
					if (key != null && key.equals(bySuper ? po.get("Bldg_code") : po.id)) out.add(poFields(po, bySuper));
			return out;
		}
		case "createVendorPictureReport":
		case "createSuperPictureReport": {
			Rec po = find("po", null, s(p, "ParentDocID"));
			if (po == null) return "Exception";
			Rec b = find("building", null, po.get("Bldg_code"));
			Rec r = add("picture", po.id);
			r.f.put("Module", method.contains("Super") ? "Super" : "Vendor");
			r.f.put("ReportDate", today);
			r.f.put("ReportTime", new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new Date()));
			r.f.put("ReportDescription", "");
			r.f.put("BuildingCode", po.get("Bldg_code"));
			r.f.put("Bldg", b == null ? "" : b.get("Bldg_no"));
			return r.id;
		}
		case "UploadPictureDescription":
			a = find("picture", null, s(p, "SonDocID"));
			if (a == null) return "DOC_MISS";
			a.f.put("ReportDescription", s(p, "Description"));
			return "Success";
		case "appendPhotoToDoc":
			if (failUploads > 0) {
				failUploads--;
				return "failure";
			}
			if (find("picture", null, s(p, "DocID")) == null) return "DOC_MISS";
			attach(s(p, "DocID"), s(p, "fileName"), Base64.getMimeDecoder().decode(s(p, "imageString")));
			return "correct";
		case "getPictureInfo":
		case "getSuperPictureInfo": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Rec r : all("picture"))
				if (r.get("Parent").equals(s(p, "DocID")) && r.get("Module").equals(method.contains("Super") ? "Super" : "Vendor"))
					out.add(pick(r, "DocID", "ReportDate", "ReportTime", "ReportDescription", "BuildingCode", "Bldg"));
			return out;
		}
		case "getAttchPhotoFileNames":
			return new ArrayList<>(files.getOrDefault(s(p, "SonDocID"), new HashMap<>()).keySet());
		case "DeletePictureAttch":
			for (String name : l(p, "FileNameList")) files.getOrDefault(s(p, "SonDocID"), new HashMap<>()).remove(name);
			return "Success";
		case "createVendorVoiceReport":
		case "createSuperVoiceReport": {
			Rec po = find("po", null, s(p, "ParentDocID"));
			if (po == null) return "Exception";
			Rec r = add("voice", po.id);
			r.f.put("Module", method.contains("Super") ? "Super" : "Vendor");
			r.f.put("ReportDate", today);
			r.f.put("RFPTitle", po.get("RFPTitle"));
			String audio = s(p, "AudioContent");
			r.f.put("FileName", audio == null || audio.isEmpty() ? "Null" : s(p, "fileName"));
			r.f.put("WorkersNumber", s(p, "WorkersNumber"));
			r.f.put("ArrivedTime", s(p, "ArrivedHours") + ":" + s(p, "ArrivedMinutes"));
			if (!r.get("FileName").equals("Null")) attach(r.id, s(p, "fileName"), Base64.getMimeDecoder().decode(audio));
			note(method, r.f);
			return r.id;
		}
		case "getSuperVoiceReportList": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Rec r : all("voice"))
				if (r.get("Parent").equals(s(p, "DocID"))) out.add(pick(r, "DocID", "ReportDate", "RFPTitle", "FileName"));
			return out;
		}
		case "getPaymentDetailList": {
			List<Map<String, String>> out = new ArrayList<>();
			Rec po = find("po", null, s(p, "DocID"));
			Rec v = po == null ? null : find("account", "Name", po.get("Vendor"));
			for (Rec r : all("payment")) {
				if (!r.get("PO").equals(s(p, "DocID"))) continue;
				Map<String, String> m = pick(r, "DocId", "FormTitle", "Description", "Status", "CheckNumber", "DateCheckIssued",
						"DateCheckCashed", "TotalAmt", "DueAmt", "PaidAmt");
				if (v != null) {
					m.put("VendorEmail", v.get("Email"));
					m.put("VendorFax", v.get("Fax"));
				}
				out.add(m);
			}
			return out;
		}
		case "getApkVersion":
			a = find("app", null, s(p, "appName"));
			return a == null ? "0" : a.get("Version");
		case "downloadApk": {
			a = find("app", null, s(p, "appName"));
			if (a == null) return "";
			String name = a.id.replace(" ", "") + "_" + s(p, "version") + ".apk";
			attach("APK", name, apk(a.id, s(p, "version")));
			return FILE_URL + "APK/$File/" + name;
		}
		default:
			throw new IllegalArgumentException("No such method: " + method);
		}
	}

	static String s(Map<String, Object> p, String name) {
		return (String) p.get(name);
	}

	@SuppressWarnings("unchecked")
	static List<String> l(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof List ? (List<String>) v : new ArrayList<>();
	}

	/** The record's fields named, with "DocID"/"DocId" standing for its id; absent fields are left out. */
	static Map<String, String> pick(Rec r, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) {
			String v = k.equalsIgnoreCase("DocId") ? r.id : r.get(k);
			if (v != null) m.put(k, v);
		}
		return m;
	}

	/** A PO as getPOfurtherFields (R2) or, bySuper, getPObyBuildingCode (R4) returns it. */
	Map<String, String> poFields(Rec po, boolean bySuper) {
		Map<String, String> m = pick(po, "DocId", "RFPTitle", "Unit", "Bldg_code", "RFPDeadLine", "POClosed", "ContractAddendum",
				"SignedContractFileName");
		Rec b = find("building", null, po.get("Bldg_code")), v = find("account", "Name", po.get("Vendor"));
		if (b != null) m.putAll(pick(b, "Bldg_no", "BuildingAdd", "ManagerCell", "ManagerPhone"));
		for (Rec s : all("super"))
			if (("," + s.get("Buildings") + ",").contains("," + po.get("Bldg_code") + ",")) m.put("SuperCell", s.get("Cell"));
		if (v != null) m.put("VendorPhone", v.get("Phone"));
		m.put("DateIssued", po.get("StartDate"));
		m.put("ContractPrice", po.get("Cost"));
		m.put("POStatus", po.get("Status"));
		int pics = 0, voices = 0;
		for (Rec r : recs) {
			if (po.id.equals(r.get("Parent")) && r.kind.equals("picture")) pics++;
			if (po.id.equals(r.get("Parent")) && r.kind.equals("voice")) voices++;
		}
		m.put("PicReportCount", String.valueOf(pics));
		m.put("VoiceReportCount", String.valueOf(voices));
		BigDecimal change = BigDecimal.ZERO, paid = BigDecimal.ZERO;
		for (Rec r : all("payment")) {
			if (!po.id.equals(r.get("PO"))) continue;
			if (r.get("FormTitle").contains("Change")) change = change.add(new BigDecimal(r.get("TotalAmt")));
			if ("Complete".equals(r.get("Status"))) paid = paid.add(new BigDecimal(r.get("PaidAmt")));
		}
		m.put("2ChangeOrder", change.toPlainString());
		m.put("AmtPaid", paid.toPlainString());
		m.put("AmtOpen", new BigDecimal(po.get("Cost")).add(change).subtract(paid).toPlainString());
		if (bySuper) {
			m.put("PONumber", po.get("PONum"));
			m.put("RFPDescription", po.get("Description"));
			m.put("VendorName", po.get("Vendor"));
		}
		return m;
	}

	// ---------------------------------------------------------------- directory

	void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig(BASE_DN);
		SSLSocketFactory f = tls().getSocketFactory();
		c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, new SSLSocketFactory() {
			// StartTLS: the server's side of the upgrade, on this connection's thread
			@Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws java.io.IOException {
				encrypted.set(true);
				return f.createSocket(s, host, port, autoClose);
			}
			@Override public String[] getDefaultCipherSuites() { return f.getDefaultCipherSuites(); }
			@Override public String[] getSupportedCipherSuites() { return f.getSupportedCipherSuites(); }
			@Override public Socket createSocket(String h, int p) { throw new UnsupportedOperationException(); }
			@Override public Socket createSocket(String h, int p, InetAddress a, int lp) { throw new UnsupportedOperationException(); }
			@Override public Socket createSocket(InetAddress h, int p) { throw new UnsupportedOperationException(); }
			@Override public Socket createSocket(InetAddress h, int p, InetAddress a, int lp) { throw new UnsupportedOperationException(); }
		}));
		c.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest r) throws LDAPException {
				if (!encrypted.get())
					throw new LDAPException(ResultCode.CONFIDENTIALITY_REQUIRED, "a password is taken over StartTLS only");
				// a super signs in with the name alone: bind as that person's entry
				Rec s;
				synchronized (BackendServer.this) { s = find("super", null, r.getRequest().getBindDN()); }
				if (s != null) r.setRequest(new SimpleBindRequest(dn(s.id), r.getRequest().getPassword().getValue()));
			}
		});
		ldap = new InMemoryDirectoryServer(c);
		ldap.add("dn: " + BASE_DN, "objectClass: top", "objectClass: organization", "o: Example Property Co.");
		for (Rec s : all("super"))
			ldap.add("dn: " + dn(s.id), "objectClass: top", "objectClass: person", "objectClass: organizationalPerson",
					"objectClass: inetOrgPerson", "cn: " + s.id, "uid: " + s.id, "sn: " + s.id.substring(s.id.lastIndexOf(' ') + 1),
					"userPassword: " + s.get("Password"));
		ldap.startListening();
	}

	static String dn(String name) {
		try {
			return new DN(new RDN("cn", name), new DN(BASE_DN).getRDN()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- made content

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(e));
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		sb.append('"');
		for (char ch : String.valueOf(o).toCharArray())
			sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return sb.append('"').toString();
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) {
		int w = 48;
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int y = 0; y < w; y++)
			for (int x = 0; x < w; x++)
				for (int c = 0; c < 3; c++) raw[y * (1 + 3 * w) + 1 + 3 * x + c] = (byte) (rgb >> (16 - 8 * c) | 0x40);
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		z = java.util.Arrays.copyOf(z, d.deflate(z));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] td = (type + new String(data, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(td);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(td);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** A one-page PDF showing the text. */
	static byte[] pdf(String text) {
		String st = "BT /F1 14 Tf 50 740 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
		String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>", "<</Length " + st.length() + ">>\nstream\n" + st + "\nendstream"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (obj.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < obj.length; i++) {
			xref.append(String.format("%010d 00000 n \n", sb.length()));
			sb.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int at = sb.length();
		sb.append(xref).append("trailer\n<</Size ").append(obj.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The "APK": a zip naming the app and version. */
	static byte[] apk(String app, String version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(out)) {
				z.putNextEntry(new ZipEntry("version.txt"));
				z.write((app + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
