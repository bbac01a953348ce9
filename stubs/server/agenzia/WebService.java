/*
 * Stand-in for the agency's JSON web service, which can't be had here (its contract, as the app
 * calls it: shared/server-api.md). It answers the app's ten addresses from annunci.json beside it,
 * filtering and counting that data from each request's form pairs, and serves the listings'
 * placeholder photos from foto/.
 */
package agenzia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebService {

	/** The port that the app's url_* strings name. */
	public static final int PORT = 8765;
	static final File DIR = new File("stubs/server/agenzia");

	private static HttpServer server;
	private static JSONObject data;

	public static synchronized void start() throws IOException, JSONException {
		if (server != null)
			return;
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "annunci.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/foto/", exchange -> {
			File photo = new File(DIR, exchange.getRequestURI().getPath().substring(1));
			if (photo.isFile())
				send(exchange, 200, "image/png", Files.readAllBytes(photo.toPath()));
			else
				send(exchange, 404, "text/plain", new byte[0]);
		});
		server.createContext("/", exchange -> {
			try {
				JSONObject reply = answer(exchange.getRequestURI().getPath().substring(1), form(exchange));
				if (reply == null)
					send(exchange, 404, "text/plain", new byte[0]);
				else
					send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> pairs = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				pairs.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return pairs;
	}

	/** A filter that is absent, empty or "0" does not filter. */
	private static boolean given(String value) {
		return value != null && !value.isEmpty() && !value.equals("0");
	}

	private static boolean same(Map<String, String> req, String pair, JSONObject row, String field) throws JSONException {
		return !given(req.get(pair)) || Long.parseLong(req.get(pair).trim()) == row.getLong(field);
	}

	private static boolean within(Map<String, String> req, String from, String to, JSONObject row, String field) throws JSONException {
		long value = row.getLong(field);
		return (!given(req.get(from)) || value >= Long.parseLong(req.get(from)))
				&& (!given(req.get(to)) || value <= Long.parseLong(req.get(to)));
	}

	private static List<JSONObject> rows(String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private static JSONObject find(String name, String field, long value) throws JSONException {
		for (JSONObject row : rows(name))
			if (row.getLong(field) == value)
				return row;
		return null;
	}

	/** The listings that the request's filters keep. */
	private static List<JSONObject> listings(Map<String, String> req) throws JSONException {
		List<String> favourites = given(req.get("stringa_preferiti"))
				? Arrays.asList(req.get("stringa_preferiti").split(",\\s*")) : null;
		List<JSONObject> kept = new ArrayList<>();
		for (JSONObject a : rows("annunci")) {
			if (same(req, "ida", a, "AGENZIA") && same(req, "id_tipologia", a, "TIPOLOGIA")
					&& same(req, "id_contratto", a, "CONTRATTO") && same(req, "cod_istat", a, "COD_ISTAT")
					&& same(req, "id_zona", a, "ID_ZONA") && within(req, "prezzo_da", "prezzo_a", a, "PREZZO")
					&& within(req, "locali_da", "locali_a", a, "NR_LOCALI") && within(req, "superf_da", "superf_a", a, "MQ")
					&& (favourites == null || favourites.contains(a.getString("ID"))))
				kept.add(a);
		}
		return kept;
	}

	/** Rows of ID, NOME and CONTATORE: the kept listings counted by field, named from table. */
	private static JSONArray counted(List<JSONObject> listings, String field, String table, String key) throws JSONException {
		Map<Long, Integer> counts = new LinkedHashMap<>();
		for (JSONObject a : listings)
			counts.merge(a.getLong(field), 1, Integer::sum);
		JSONArray out = new JSONArray();
		for (Map.Entry<Long, Integer> count : counts.entrySet())
			out.put(new JSONObject().put("ID", count.getKey())
					.put("NOME", find(table, key, count.getKey()).getString("NOME")).put("CONTATORE", count.getValue()));
		return out;
	}

	private static String photo(String name) {
		return "http://localhost:" + PORT + "/foto/" + name + ".png";
	}

	private static JSONObject answer(String address, Map<String, String> req) throws JSONException {
		JSONArray out = new JSONArray();
		switch (address) {
		case "url_lista_annunci_update": {
			List<JSONObject> kept = listings(req);
			if ("1".equals(req.get("ultimi_arrivi")))
				kept.sort((a, b) -> b.optString("DATA").compareTo(a.optString("DATA")));
			for (JSONObject a : kept) {
				JSONArray photos = a.getJSONArray("FOTO");
				out.put(new JSONObject().put("ID_ANNUNCIO_IMMOBILE", a.getLong("ID"))
						.put("DESCRIZIONE_BREVE", a.get("DESCRIZIONE_BREVE"))
						.put("FOTO", photos.length() > 0 ? photo(photos.getString(0)) : "")
						.put("COMUNE", find("comuni", "COD_ISTAT", a.getLong("COD_ISTAT")).get("NOME"))
						.put("LOCALITA", a.get("LOCALITA")).put("PREZZO", a.get("PREZZO")).put("MQ", a.get("MQ"))
						.put("NR_LOCALI", a.get("NR_LOCALI")).put("COORD_LAT", a.get("LAT")).put("COORD_LONG", a.get("LONG")));
			}
			return new JSONObject().put("annunci", out);
		}
		case "url_foto_scheda_dettaglio": {
			JSONObject a = given(req.get("ida")) ? find("annunci", "ID", Long.parseLong(req.get("ida"))) : null;
			JSONArray photos = a == null ? new JSONArray() : a.getJSONArray("FOTO");
			for (int i = 0; i < photos.length(); i++)
				out.put(new JSONObject().put("FOTO", photo(photos.getString(i))));
			return new JSONObject().put("foto_annunci", out);
		}
		case "url_info_scheda_dettaglio": {
			JSONObject a = given(req.get("ida")) ? find("annunci", "ID", Long.parseLong(req.get("ida"))) : null;
			if (a != null) {
				JSONObject info = new JSONObject(a, new String[] { "PREZZO", "DESCRIZIONE_BREVE", "DESCRIZIONE", "MQ",
						"LOCALITA", "RIFERIMENTO", "NR_SERVIZI", "NR_CAMERE", "ASCENSORE", "BALCONE", "TERRAZZO", "CUCINA",
						"PIANO", "GIARDINO", "RISCALDAMENTO", "BOX_AUTO", "IPE", "CATEGORIA", "CLASSE_ENERGETICA" });
				info.put("COORD_LAT", a.isNull("LAT") ? 0 : Math.round(a.getDouble("LAT") * 1E6));
				info.put("COORD_LONG", a.isNull("LONG") ? 0 : Math.round(a.getDouble("LONG") * 1E6));
				info.put("NOME_COMUNE", find("comuni", "COD_ISTAT", a.getLong("COD_ISTAT")).get("NOME"));
				JSONObject agency = find("agenzie", "ID", a.getLong("AGENZIA"));
				for (String field : new String[] { "AG_NOME_COMUNE", "AG_NOME", "AG_MAIL", "AG_INDIRIZZO", "AG_TELEFONO" })
					info.put(field, agency.get(field));
				out.put(info);
			}
			return new JSONObject().put("info_annunci", out);
		}
		case "url_lista_annunci_per_tipologie":
			return new JSONObject().put("contatore_annunci",
					counted(listings(only(req, "ida")), "TIPOLOGIA", "tipologie", "ID"));
		case "url_lista_annunci_per_comune_update":
			return new JSONObject().put("contatore_annunci",
					counted(listings(only(req, "ida", "id_contratto")), "COD_ISTAT", "comuni", "COD_ISTAT"));
		case "url_lista_annunci_per_tipologie_update": {
			List<JSONObject> kept = new ArrayList<>();
			for (JSONObject a : listings(only(req, "ida")))
				if (given(req.get("idt")) && find("tipologie", "ID", a.getLong("TIPOLOGIA")).getLong("MACRO") == Long.parseLong(req.get("idt")))
					kept.add(a);
			return new JSONObject().put("annunciPerTipologie", counted(kept, "TIPOLOGIA", "tipologie", "ID"));
		}
		case "url_tipologie_per_comune":
			for (JSONObject c : rows("contratti"))
				out.put(new JSONObject().put("ID_TIPOLOGIA_ANNUNCIO", c.get("ID")).put("DESCRIZIONE", c.get("DESCRIZIONE")));
			return new JSONObject().put("tipologiaAnnunci", out);
		case "url_macro_tipologie":
			return new JSONObject().put("macroTipologie", data.getJSONArray("macroTipologie"));
		case "url_lista_comuni_update": {
			List<Long> listed = new ArrayList<>();
			for (JSONObject a : listings(only(req, "ida")))
				listed.add(a.getLong("COD_ISTAT"));
			for (JSONObject c : rows("comuni"))
				if (listed.contains(c.getLong("COD_ISTAT")))
					out.put(new JSONObject().put("NOME", c.get("NOME")).put("COD_ISTAT", c.get("COD_ISTAT"))
							.put("ID_COMUNE", c.get("ID_COMUNE")));
			return new JSONObject().put("comuni_annunci", out);
		}
		case "url_lista_zone":
			for (JSONObject z : rows("zone"))
				if (same(req, "id_comune", z, "COD_ISTAT"))
					out.put(new JSONObject().put("NOME", z.get("NOME")).put("ID_ZONA", z.get("ID_ZONA")));
			return new JSONObject().put("zone_annunci", out);
		default:
			return null;
		}
	}

	/** The request with just the named pairs, so that a call is filtered by those alone. */
	private static Map<String, String> only(Map<String, String> req, String... pairs) {
		Map<String, String> kept = new HashMap<>();
		for (String pair : pairs)
			if (req.containsKey(pair))
				kept.put(pair, req.get(pair));
		return kept;
	}
}
