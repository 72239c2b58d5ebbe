/*
 * Stand-in for the app's REST backend ("LOLService"), which can't be had here: a small working
 * replacement on the JDK's HTTPS server. It listens on 127.0.0.1:443 and answers every host name of
 * the app (stubs/hosts points them here; stubs/server.p12 is its certificate) from one in-memory
 * store. The JSON uses the app's own model classes, so the property names are the ones it reads.
 * What it would e-mail (passwords) it writes to its output and to target/mail.txt. Data that
 * only other clients create (kiosk orders, gift cards sold elsewhere) comes from stubs/seed.json.
 */
package lolservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenredex.amobile.ChangePasswordInputs;
import com.zenredex.amobile.ImportInputs;
import com.zenredex.amobile.MoveInputs;
import com.zenredex.amobile.RatingInputs;
import com.zenredex.amobile.RequestServiceInputs;
import com.zenredex.amobile.SharingInputs;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.model.Bookcase;
import com.zenredex.amobile.model.ConfigSettings;
import com.zenredex.amobile.model.CustomerLoyalty;
import com.zenredex.amobile.model.GiftCard;
import com.zenredex.amobile.model.GiftCardTransaction;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.model.MerchantReport;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.OrderDTO;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.model.Ratings;
import com.zenredex.amobile.model.ServiceReceiverPhoneNumberWrapper;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.model.Uri;
import com.zenredex.amobile.model.UserInfo;
import com.zenredex.amobile.model.WeekdaysTraffic;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LolService {

	/** A user account; the password is what login checks. */
	public static class User {
		public long id;
		public String email;
		public String password;
		public String qrCode;
		public String phone;
		public long configSettingsId;
	}

	private static LolService instance;
	/** The class of each kind of card item, by the path it is saved under. */
	private static final Map<String, Class<?>> ITEM_TYPES = Map.of("phone", Phone.class, "address", Address.class,
			"nickname", Nickname.class, "skill", Skill.class, "languageKnow", LanguageKnow.class, "uri", Uri.class);

	private final ObjectMapper mapper = new ObjectMapper();
	private final AtomicLong ids = new AtomicLong(1000);
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<Long, ConfigSettings> configs = new LinkedHashMap<>();
	private final Map<Long, Bookcase> bookcases = new LinkedHashMap<>();
	private final Map<Long, Book> books = new LinkedHashMap<>();
	/** book id to the ids of the cards in it */
	private final Map<Long, Set<Long>> bookLinks = new LinkedHashMap<>();
	private final Map<Long, Link> links = new LinkedHashMap<>();
	/** "linkId/userId" to that user's rating of the card */
	private final Map<String, RatingInputs> ratings = new LinkedHashMap<>();
	private final Map<Long, CustomerLoyalty> loyaltyCards = new LinkedHashMap<>();
	/** stamps given and cards redeemed: {merchant id, count, time, 0 stamp / 1 clear} */
	private final List<long[]> stampEvents = new ArrayList<>();
	private final Map<Long, GiftCard> giftCards = new LinkedHashMap<>();
	private final Map<Long, GiftCardTransaction> transactions = new LinkedHashMap<>();
	private final Map<Long, ActivityLog> activityLogs = new LinkedHashMap<>();
	private final Map<Long, byte[]> logos = new LinkedHashMap<>();
	/** the draws of the auto check-in: bonus stamps and the one-stamp lottery */
	public Random luck = new Random();
	private final File mailFile;
	private HttpsServer server;

	public LolService(File mailFile) {
		this.mailFile = mailFile;
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("LOLService stand-in listening on https://127.0.0.1:443");
	}

	/** Starts the one server of this process, with the seed loaded, or returns it. */
	public static synchronized LolService start() throws Exception {
		if (instance == null) {
			LolService service = new LolService(new File("target/mail.txt"));
			service.seed(new File("stubs/seed.json"));
			service.listen(443);
			instance = service;
		}
		return instance;
	}

	public void listen(int port) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	// ============================================================================================
	// HTTP
	// ============================================================================================

	private static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static Reply text(String text) {
		return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private Reply json(Object value) throws IOException {
		return value == null ? notFound() : new Reply(200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(value));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			String path = exchange.getRequestURI().getRawPath();
			int rest = path.indexOf("/LOLService/rest/");
			String[] s = rest < 0 ? new String[0] : path.substring(rest + "/LOLService/rest/".length()).split("/");
			synchronized (this) {
				reply = route(exchange.getRequestMethod(), s, body.toByteArray(), exchange.getRequestHeaders().getFirst("Content-Type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=UTF-8", "error".getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	/** A path segment with its %xx escapes decoded; "+" stays. "%20" placeholders become "". */
	private static String seg(String[] s, int i) {
		return URLDecoder.decode(s[i].replace("+", "%2B"), StandardCharsets.UTF_8).trim();
	}

	private <T> T body(byte[] body, Class<T> type) throws IOException {
		// The app sends its JSON as UTF-8, as a JSON body is read by default.
		return mapper.readValue(new String(body, StandardCharsets.UTF_8), type);
	}

	private Reply route(String method, String[] s, byte[] b, String contentType) throws Exception {
		String r = s.length > 0 ? s[0] : "";
		String a1 = s.length > 1 ? s[1] : "";
		switch (r) {
		case "user":
			JsonNode inputs = b.length == 0 ? mapper.createObjectNode() : mapper.readTree(new String(b, StandardCharsets.UTF_8));
			if (method.equals("PUT")) {
				String userId = register(inputs.path("emailAsUserId").getTextValue());
				if (!userId.equals("0")) mail(inputs.path("emailAsUserId").getTextValue(), "Welcome! Your password: " + users.get(Long.parseLong(userId)).password);
				return text(userId);
			}
			if (a1.equals("login")) return json(login(inputs));
			if (a1.equals("forgotPassword")) return json(resetPassword(inputs.path("emailAsUserId").asText()));
			if (a1.equals("changePassword")) return text(changePassword(body(b, ChangePasswordInputs.class)));
			if (a1.equals("logout")) return text("OK");
			break;
		case "configSettings":
			if (method.equals("GET")) return json(configs.get(Long.parseLong(s[2])));
			ConfigSettings settings = body(b, ConfigSettings.class);
			if (!configs.containsKey(settings.getConfigSettingsId())) return text("error");
			settings.setUpdateDate(new Date());
			configs.put(settings.getConfigSettingsId(), settings);
			return text("success");
		case "bookcase":
			return bookcase(method, s, b);
		case "book":
			return book(method, s, b);
		case "link":
			return link(method, s, b);
		case "phone":
		case "address":
		case "nickname":
		case "skill":
		case "languageKnow":
		case "uri":
			if (a1.equals("existingCities")) return json(existingCities());
			return text(linkItem(r, method, s, b));
		case "rating":
			return rating(method, s, b);
		case "customerLoyalty":
			return loyalty(method, s, b);
		case "giftCard":
		case "giftCardTransaction":
			return giftCard(r, method, s, b);
		case "activityLog":
			return activityLog(method, s, b);
		case "order":
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("tipsThisMonth", tipsThisMonth(Long.parseLong(s[2])));
			return json(data);
		case "file":
			if (method.equals("POST")) return text(uploadLogo(b, contentType));
			byte[] logo = logos.get(Long.parseLong(s[2]));
			return logo == null ? notFound() : new Reply(200, "image/png", logo);
		}
		return notFound();
	}

	// ============================================================================================
	// Users and settings
	// ============================================================================================

	private void mail(String email, String text) {
		String line = "To: " + email + " | " + text;
		System.out.println(line);
		mailFile.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(mailFile, true)) {
			out.write(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String newPassword() {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		Random random = new Random();
		for (int i = 0; i < 8; i++) {
			password.append(chars.charAt(random.nextInt(chars.length())));
		}
		return password.toString();
	}

	public synchronized User userByEmail(String email) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(email)) return user;
		}
		return null;
	}

	/** Makes the user with a new password, its settings, its wallet and its own card. */
	public synchronized String register(String email) {
		if (email == null || userByEmail(email) != null) return "0";
		User user = new User();
		user.id = ids.incrementAndGet();
		user.email = email;
		user.password = newPassword();
		user.qrCode = "QR" + user.id;
		ConfigSettings settings = new ConfigSettings();
		settings.setConfigSettingsId(ids.incrementAndGet());
		settings.setNotificationPreference("none");
		settings.setCreateDate(new Date());
		configs.put(settings.getConfigSettingsId(), settings);
		user.configSettingsId = settings.getConfigSettingsId();
		users.put(user.id, user);
		long walletId = saveBookcase(user.id, "Wallet");
		long pocketId = saveBook(walletId, "Pocket", "SystemGenerated");
		saveBook(walletId, "Shared", "SystemGenerated");
		Link own = new Link();
		own.setUserId(user.id);
		own.setIsActiveLink(true);
		own.setEmail(email);
		own.setFirstName(email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length()));
		own.setScope("pu");
		own.setCardType("p");
		own.setLinkType("b");
		own.setStampCardType(10);
		own.setCustomerLoyaltyNote("");
		bookLinks.get(pocketId).add(saveNewLink(own));
		return String.valueOf(user.id);
	}

	/** The password last mailed to this address, read from the mail file, or null. */
	public synchronized String mailedPassword(String email) {
		String password = null;
		try {
			for (String line : java.nio.file.Files.readAllLines(mailFile.toPath())) {
				if (line.startsWith("To: " + email + " | ") && line.contains("password: ")) password = line.substring(line.lastIndexOf(' ') + 1);
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return password;
	}

	private UserInfo userInfo(User user) {
		UserInfo info = new UserInfo();
		info.setUserId(user.id);
		info.setEmailAsUserId(user.email);
		info.setUserQuickResponseCode(user.qrCode);
		info.setStatus("active");
		info.setConfigSettingsId(user.configSettingsId);
		info.setUserPhoneNumber(user.phone);
		Link own = ownLink(user.id);
		info.setLinkLogo(own == null ? null : own.getLinkLogo());
		return info;
	}

	private UserInfo login(JsonNode inputs) {
		User user = userByEmail(inputs.path("emailAsUserId").asText());
		if (user == null || !user.password.equals(inputs.path("password").asText())) return null;
		return userInfo(user);
	}

	private UserInfo resetPassword(String email) {
		User user = userByEmail(email);
		if (user == null) return null;
		user.password = newPassword();
		mail(email, "Your new password: " + user.password);
		return userInfo(user);
	}

	private String changePassword(ChangePasswordInputs inputs) {
		User user = userByEmail(inputs.getEmailAsUserId());
		if (user == null || inputs.getNewPassword() == null || inputs.getNewPassword().isEmpty()
				|| !inputs.getNewPassword().equals(inputs.getConfirmedPassword())) return "error";
		user.password = inputs.getNewPassword();
		return "success";
	}

	public synchronized ConfigSettings configSettings(long configSettingsId) {
		return configs.get(configSettingsId);
	}

	// ============================================================================================
	// Wallets (bookcases), pockets (books) and cards (links)
	// ============================================================================================

	private long saveBookcase(long userId, String title) {
		Bookcase bookcase = new Bookcase();
		bookcase.setBookcaseId(ids.incrementAndGet());
		bookcase.setUserId(userId);
		bookcase.setBookcaseTitle(title);
		bookcase.setCreateDate(new Date());
		bookcases.put(bookcase.getBookcaseId(), bookcase);
		return bookcase.getBookcaseId();
	}

	private long saveBook(long bookcaseId, String title, String type) {
		Book book = new Book();
		book.setBookId(ids.incrementAndGet());
		book.setBookcaseId(bookcaseId);
		book.setBookTitle(title);
		book.setType(type);
		books.put(book.getBookId(), book);
		bookLinks.put(book.getBookId(), new LinkedHashSet<Long>());
		return book.getBookId();
	}

	private Book withCount(Book book) {
		book.setLinkListCount(bookLinks.get(book.getBookId()).size());
		return book;
	}

	private long ownerOfBook(long bookId) {
		Book book = books.get(bookId);
		return book == null ? 0 : bookcases.get(book.getBookcaseId()).getUserId();
	}

	public synchronized List<Book> booksOf(long userId) {
		List<Book> result = new ArrayList<>();
		for (Book book : books.values()) {
			if (ownerOfBook(book.getBookId()) == userId) result.add(withCount(book));
		}
		return result;
	}

	public synchronized List<Bookcase> bookcasesOf(long userId) {
		List<Bookcase> result = new ArrayList<>();
		for (Bookcase bookcase : bookcases.values()) {
			if (bookcase.getUserId() == userId) {
				int count = 0;
				for (Book book : books.values()) {
					if (book.getBookcaseId() == bookcase.getBookcaseId()) count++;
				}
				bookcase.setBookListCount(count);
				if (bookcase.getBookcaseTitle().equals("Wallet")) result.add(0, bookcase);
				else result.add(bookcase);
			}
		}
		return result;
	}

	private Book systemBook(long userId, String title) {
		for (Book book : booksOf(userId)) {
			if (title.equals(book.getBookTitle()) && "SystemGenerated".equals(book.getType())) return book;
		}
		return null;
	}

	private Reply bookcase(String method, String[] s, byte[] b) throws IOException {
		if (method.equals("GET")) return json(bookcasesOf(Long.parseLong(s[1])));
		if (method.equals("DELETE")) {
			Bookcase bookcase = bookcases.get(Long.parseLong(s[1]));
			if (bookcase == null || bookcase.getBookcaseTitle().equals("Wallet")) return text("error");
			bookcases.remove(bookcase.getBookcaseId());
			for (Iterator<Book> it = books.values().iterator(); it.hasNext();) {
				Book book = it.next();
				if (book.getBookcaseId() == bookcase.getBookcaseId()) {
					bookLinks.remove(book.getBookId());
					it.remove();
				}
			}
			return text("success");
		}
		Bookcase sent = body(b, Bookcase.class);
		if (sent.getBookcaseTitle() == null || sent.getBookcaseTitle().trim().isEmpty()) return text("error");
		if (method.equals("PUT")) {
			saveBookcase(sent.getUserId(), sent.getBookcaseTitle());
			return text("success");
		}
		Bookcase stored = bookcases.get(sent.getBookcaseId());
		if (stored == null || stored.getBookcaseTitle().equals("Wallet")) return text("error");
		stored.setBookcaseTitle(sent.getBookcaseTitle());
		stored.setUpdateDate(new Date());
		return text("success");
	}

	private Reply book(String method, String[] s, byte[] b) throws IOException {
		if (method.equals("GET")) {
			List<Book> result = new ArrayList<>();
			if (s[1].equals("searchByBookcaseId")) {
				for (Book book : books.values()) {
					if (book.getBookcaseId() == Long.parseLong(s[2])) result.add(withCount(book));
				}
			} else {
				for (Book book : booksOf(Long.parseLong(s[1]))) {
					if (book.getBookId() != Long.parseLong(s[2])) result.add(book);
				}
			}
			return json(result);
		}
		if (method.equals("DELETE")) {
			Book book = books.get(Long.parseLong(s[1]));
			if (book == null || "SystemGenerated".equals(book.getType())) return text("error");
			books.remove(book.getBookId());
			bookLinks.remove(book.getBookId());
			return text("success");
		}
		Book sent = body(b, Book.class);
		if (!bookcases.containsKey(sent.getBookcaseId()) || sent.getBookTitle() == null || sent.getBookTitle().trim().isEmpty()) return text("error");
		if (method.equals("PUT")) {
			books.get(saveBook(sent.getBookcaseId(), sent.getBookTitle(), "UserGenerated")).setServiceCategory(sent.getServiceCategory());
			return text("success");
		}
		Book stored = books.get(sent.getBookId());
		if (stored == null || "SystemGenerated".equals(stored.getType())) return text("error");
		stored.setBookTitle(sent.getBookTitle());
		stored.setServiceCategory(sent.getServiceCategory());
		return text("success");
	}

	private long saveNewLink(Link link) {
		link.setLinkId(ids.incrementAndGet());
		Ratings linkRatings = new Ratings();
		linkRatings.setRatingsId(link.getLinkId());
		link.setRatings(linkRatings);
		// Each card gets a short code by which it can be found (search by card code).
		link.setCardSearchCode(Long.toString(link.getLinkId(), 36).toUpperCase());
		if (link.getScope() == null) link.setScope("pr");
		links.put(link.getLinkId(), link);
		return link.getLinkId();
	}

	public synchronized Link link(long linkId) {
		return links.get(linkId);
	}

	public synchronized Link ownLink(long userId) {
		for (Link link : links.values()) {
			if (link.getUserId() == userId && link.getIsActiveLink()) return link;
		}
		return null;
	}

	/** The card with bookId set to the pocket in which this user holds it. */
	private Link inBookOf(Link link, long userId) {
		link.setBookId(0);
		for (Book book : booksOf(userId)) {
			if (bookLinks.get(book.getBookId()).contains(link.getLinkId())) link.setBookId(book.getBookId());
		}
		return link;
	}

	/** The cards in a user's pockets, each once. */
	private List<Link> linksOf(long userId) {
		Set<Long> linkIds = new LinkedHashSet<>();
		for (Book book : booksOf(userId)) {
			linkIds.addAll(bookLinks.get(book.getBookId()));
		}
		List<Link> result = new ArrayList<>();
		for (long linkId : linkIds) {
			result.add(inBookOf(links.get(linkId), userId));
		}
		return result;
	}

	public synchronized List<Link> linksInBook(long bookId) {
		List<Link> result = new ArrayList<>();
		for (long linkId : bookLinks.getOrDefault(bookId, Collections.<Long>emptySet())) {
			Link link = links.get(linkId);
			link.setBookId(bookId);
			result.add(link);
		}
		return result;
	}

	private static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part);
	}

	private List<Link> search(String location, String method, String keyword) {
		List<Link> result = new ArrayList<>();
		String part = keyword.toLowerCase();
		for (Link link : links.values()) {
			if (method.equals("searchCode")) {
				if (keyword.equals(link.getCardSearchCode())) result.add(link);
				continue;
			}
			if ("pr".equals(link.getScope())) continue;
			boolean match = contains(link.getFirstName(), part) || contains(link.getMiddleName(), part) || contains(link.getLastName(), part)
					|| contains(link.getOccupation(), part) || contains(link.getLegalName(), part);
			for (Skill skill : link.getSkillList()) match |= contains(skill.getSkill(), part);
			for (Nickname nickname : link.getNicknameList()) match |= contains(nickname.getNickname(), part);
			boolean inCity = location.equals("-") || location.equals("All Cities") || location.equals("Everywhere");
			for (Address address : link.getAddressList()) inCity |= location.equalsIgnoreCase(address.getCity());
			if (match && inCity) result.add(link);
		}
		return result;
	}

	private void addToBook(Book book, long linkId) {
		if (book != null) bookLinks.get(book.getBookId()).add(linkId);
	}

	private Reply link(String method, String[] s, byte[] b) throws IOException {
		if (method.equals("DELETE")) {
			Set<Long> inBook = bookLinks.get(Long.parseLong(s[2]));
			if (inBook == null || ownerOfBook(Long.parseLong(s[2])) != Long.parseLong(s[3])) return text("error");
			return text(inBook.remove(Long.parseLong(s[1])) ? "success" : "error");
		}
		if (method.equals("PUT")) {
			Link link = body(b, Link.class);
			if (ownerOfBook(link.getBookId()) != link.getUserId()) return text("error");
			link.setSkillList(new LinkedHashSet<Skill>());
			link.setLanguageKnowList(new LinkedHashSet<LanguageKnow>());
			link.setNicknameList(new LinkedHashSet<Nickname>());
			link.setUriList(new LinkedHashSet<Uri>());
			link.setAddressList(new LinkedHashSet<Address>());
			link.setPhoneList(new LinkedHashSet<Phone>());
			bookLinks.get(link.getBookId()).add(saveNewLink(link));
			return text("success");
		}
		if (method.equals("POST")) {
			switch (s.length > 1 ? s[1] : "") {
			case "requestService":
				return text(requestService(body(b, RequestServiceInputs.class)));
			case "share":
				return text(share(body(b, SharingInputs.class)));
			case "import":
				ImportInputs inputs = body(b, ImportInputs.class);
				Book pocket = systemBook(inputs.getCurrentUserId(), "Pocket");
				if (pocket == null) return text("error");
				for (long linkId : inputs.getImportingLinkIdList()) {
					if (links.containsKey(linkId)) bookLinks.get(pocket.getBookId()).add(linkId);
				}
				return text("success");
			case "move":
				MoveInputs move = body(b, MoveInputs.class);
				Set<Long> from = bookLinks.get(move.getFromBookId());
				Set<Long> to = bookLinks.get(move.getToBookId());
				if (from == null || to == null || ownerOfBook(move.getFromBookId()) != ownerOfBook(move.getToBookId())) return text("error");
				for (long linkId : move.getMovingLinkIdList()) {
					if (from.remove(linkId)) to.add(linkId);
				}
				return text("success");
			}
			Link sent = body(b, Link.class);
			Link stored = links.get(sent.getLinkId());
			if (stored == null) return text("error");
			stored.setFirstName(sent.getFirstName());
			stored.setMiddleName(sent.getMiddleName());
			stored.setLastName(sent.getLastName());
			stored.setLegalName(sent.getLegalName());
			stored.setOccupation(sent.getOccupation());
			if (!stored.getIsActiveLink()) stored.setEmail(sent.getEmail());
			stored.setFrequentlyPhoneNumber(sent.getFrequentlyPhoneNumber());
			stored.setScope(sent.getScope());
			stored.setCardType(sent.getCardType());
			stored.setLinkType(sent.getLinkType());
			stored.setNotePad(sent.getNotePad());
			stored.setSharingNote(sent.getSharingNote());
			stored.setServiceRequestNote(sent.getServiceRequestNote());
			stored.setCustomerLoyaltyNote(sent.getCustomerLoyaltyNote());
			stored.setStampCardType(sent.getStampCardType());
			return text("success");
		}
		switch (s[1]) {
		case "searchByBookId":
			long userId = Long.parseLong(s[3]);
			return json(Long.parseLong(s[2]) == 0 ? linksOf(userId) : linksInBook(Long.parseLong(s[2])));
		case "search":
			Link link = links.get(Long.parseLong(s[2]));
			if (link == null) return notFound();
			long viewer = Long.parseLong(s[3]);
			if (viewer != link.getUserId()) link.getRatings().setSocialVisibility(link.getRatings().getSocialVisibility() + 1);
			return json(inBookOf(link, viewer));
		case "searchByUserId":
			List<Link> targets = linksOf(Long.parseLong(s[2]));
			targets.removeIf(l -> l.getLinkId() == Long.parseLong(s[3]));
			return json(targets);
		case "biz":
			return json(ownLink(Long.parseLong(s[3])));
		case "export":
			return text(export(Long.parseLong(s[2]), seg(s, 3)));
		}
		return json(search(seg(s, 1), s[2], seg(s, 3)));
	}

	/** Hands the card over to another user, named by e-mail or id: it lands in that user's "Shared". */
	private String export(long linkId, String association) {
		User user = userByEmail(association);
		if (user == null && association.matches("\\d+")) user = users.get(Long.parseLong(association));
		if (user == null || !links.containsKey(linkId)) return "error";
		addToBook(systemBook(user.id, "Shared"), linkId);
		return "success";
	}

	private ActivityLog log(long userId, long linkId, String type, String subject, String content, String method, String value) {
		ActivityLog log = new ActivityLog();
		log.setActivityLogId(ids.incrementAndGet());
		log.setUserId(userId);
		log.setLinkId(linkId);
		log.setActivityType(type);
		log.setActivityStatus("n");
		log.setActivitySubject(subject);
		log.setActivityContent(content);
		log.setCommunicationMethod(method);
		log.setCommunicationValue(value);
		log.setActivityDateAndTime(new Date());
		log.setCreateDate(new Date());
		activityLogs.put(log.getActivityLogId(), log);
		return log;
	}

	private String emailOf(long userId) {
		User user = users.get(userId);
		return user == null ? "" : user.email;
	}

	private String requestService(RequestServiceInputs inputs) {
		Link link = links.get(inputs.getRequestedLinkId());
		if (link == null || users.get(inputs.getRequestingUserId()) == null) return "error";
		String name = link.toString().trim();
		String from = emailOf(inputs.getRequestingUserId());
		log(link.getUserId(), link.getLinkId(), "r", "Service Request", inputs.getRequestingMessage(), "app", from);
		log(inputs.getRequestingUserId(), link.getLinkId(), "s", "Service Request to " + name, inputs.getRequestingMessage(), "app", emailOf(link.getUserId()));
		return "success";
	}

	private String share(SharingInputs inputs) {
		Link shared = links.get(inputs.getSharedLinkId());
		if (shared == null || inputs.getShareMethod() == null) return "error";
		String name = shared.toString().trim();
		String from = emailOf(inputs.getFromUserId());
		List<String> receivers = new ArrayList<>();
		boolean duplicate = false;
		if (inputs.getShareMethod().equals("existingLink")) {
			for (String linkId : inputs.getToLinkIdList()) {
				Link target = links.get(Long.parseLong(linkId));
				User receiver = target == null || target.getEmail() == null ? null : userByEmail(target.getEmail());
				if (receiver == null) continue;
				Book relayed = systemBook(receiver.id, "Shared");
				if (relayed == null) continue;
				if (!bookLinks.get(relayed.getBookId()).add(shared.getLinkId())) {
					duplicate = true;
					continue;
				}
				log(receiver.id, shared.getLinkId(), "r", "Relayed " + name, inputs.getMessage(), "app", from);
				receivers.add(receiver.email);
			}
			if (receivers.isEmpty() && !duplicate) return "error";
		} else {
			String to = inputs.getShareMethod().equals("externalEmail") ? inputs.getValidEmail() : inputs.getValidPhone();
			if (to == null || to.isEmpty()) return "error";
			if (inputs.getShareMethod().equals("externalEmail")) mail(to, "Relayed " + name + ": " + inputs.getMessage());
			receivers.add(to);
		}
		for (String receiver : receivers) {
			log(inputs.getFromUserId(), shared.getLinkId(), "s", "Relayed " + name, inputs.getMessage(), inputs.getShareMethod(), receiver);
		}
		if (inputs.isNotifyProducer() && shared.getUserId() != inputs.getFromUserId()) {
			log(shared.getUserId(), shared.getLinkId(), "r", "Your card was relayed", inputs.getMessage(), "app", from);
		}
		return duplicate ? "duplicate" : "success";
	}

	private List<String> existingCities() {
		Set<String> cities = new LinkedHashSet<>();
		for (Link link : links.values()) {
			for (Address address : link.getAddressList()) {
				if (address.getCity() != null && !address.getCity().trim().isEmpty()) cities.add(address.getCity().trim());
			}
		}
		return new ArrayList<>(cities);
	}

	/** Saves or deletes a phone, address, nickname, skill, language or website of a card. */
	private String linkItem(String kind, String method, String[] s, byte[] b) throws IOException {
		if (method.equals("DELETE")) {
			long id = Long.parseLong(s[1]);
			for (Link link : links.values()) {
				for (Collection<?> items : itemSets(link)) {
					if (items.removeIf(item -> itemId(item) == id)) return "success";
				}
			}
			return "error";
		}
		JsonNode sent = mapper.readTree(new String(b, StandardCharsets.UTF_8));
		Object item = mapper.treeToValue(sent, ITEM_TYPES.get(kind));
		Link link = links.get(sent.path("linkId").asLong());
		if (link == null) return "error";
		Collection<Object> items = itemSet(link, item);
		long id = itemId(item);
		if (id == 0) {
			setItemId(item, ids.incrementAndGet());
		} else if (!items.removeIf(old -> itemId(old) == id)) {
			return "error";
		}
		items.add(item);
		return "success";
	}

	private static List<Collection<?>> itemSets(Link link) {
		return List.of(link.getPhoneList(), link.getAddressList(), link.getNicknameList(), link.getSkillList(),
				link.getLanguageKnowList(), link.getUriList());
	}

	/** The set of the card that holds items of this one's kind. */
	@SuppressWarnings("unchecked")
	private static Collection<Object> itemSet(Link link, Object item) {
		if (item instanceof Phone) return (Collection<Object>) (Collection<?>) link.getPhoneList();
		if (item instanceof Address) return (Collection<Object>) (Collection<?>) link.getAddressList();
		if (item instanceof Nickname) return (Collection<Object>) (Collection<?>) link.getNicknameList();
		if (item instanceof Skill) return (Collection<Object>) (Collection<?>) link.getSkillList();
		if (item instanceof LanguageKnow) return (Collection<Object>) (Collection<?>) link.getLanguageKnowList();
		return (Collection<Object>) (Collection<?>) link.getUriList();
	}

	private static long itemId(Object item) {
		if (item instanceof Phone) return ((Phone) item).getPhoneId();
		if (item instanceof Address) return ((Address) item).getAddressId();
		if (item instanceof Nickname) return ((Nickname) item).getNicknameId();
		if (item instanceof Skill) return ((Skill) item).getSkillId();
		if (item instanceof LanguageKnow) return ((LanguageKnow) item).getLanguageKnowId();
		return ((Uri) item).getUriId();
	}

	private static void setItemId(Object item, long id) {
		if (item instanceof Phone) ((Phone) item).setPhoneId(id);
		else if (item instanceof Address) ((Address) item).setAddressId(id);
		else if (item instanceof Nickname) ((Nickname) item).setNicknameId(id);
		else if (item instanceof Skill) ((Skill) item).setSkillId(id);
		else if (item instanceof LanguageKnow) ((LanguageKnow) item).setLanguageKnowId(id);
		else ((Uri) item).setUriId(id);
	}

	private Reply rating(String method, String[] s, byte[] b) throws IOException {
		if (method.equals("GET")) {
			RatingInputs rating = ratings.get(s[1] + "/" + s[2]);
			if (rating == null) {
				rating = new RatingInputs();
				rating.setLinkId(Long.parseLong(s[1]));
				rating.setUserId(Long.parseLong(s[2]));
				rating.setUserComment("");
			}
			return json(rating);
		}
		RatingInputs rating = body(b, RatingInputs.class);
		Link link = links.get(rating.getRatingsId());
		if (link == null || users.get(rating.getUserId()) == null) return text("error");
		rating.setLinkId(link.getLinkId());
		RatingInputs old = ratings.get(link.getLinkId() + "/" + rating.getUserId());
		rating.setRatingId(old == null ? ids.incrementAndGet() : old.getRatingId());
		ratings.put(link.getLinkId() + "/" + rating.getUserId(), rating);
		int sum = 0;
		int count = 0;
		for (RatingInputs each : ratings.values()) {
			if (each.getLinkId() == link.getLinkId()) {
				sum += each.getUserScore();
				count++;
			}
		}
		// Stars out of five, shown on a scale of 100.
		link.getRatings().setAverageUserScore(sum * 20 / count);
		link.getRatings().setSocialPopularity(Math.min(100, count * 10));
		link.getRatings().setOverallSystemScore((link.getRatings().getAverageUserScore() + link.getRatings().getSocialPopularity()) / 2);
		return text("success");
	}

	// ============================================================================================
	// Stamp cards (customer loyalty)
	// ============================================================================================

	private static boolean isEmail(String text) {
		return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static boolean sameDay(Date a, Date b) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return a != null && day.format(a).equals(day.format(b));
	}

	private User userByQrCode(String code) {
		for (User user : users.values()) {
			if (user.qrCode.equals(code)) return user;
		}
		return null;
	}

	private CustomerLoyalty findCard(long merchantId, String receiver, String phone) {
		for (CustomerLoyalty card : loyaltyCards.values()) {
			if (card.getServiceProviderUserId() != merchantId) continue;
			if (!receiver.isEmpty() && receiver.equalsIgnoreCase(card.getServiceReceiverEmail())) return card;
			if (receiver.isEmpty() && !phone.isEmpty() && phone.equals(card.getServiceReceiverPhoneNumber())) return card;
		}
		return null;
	}

	private void stampEvent(long merchantId, long count, int kind) {
		stampEvents.add(new long[] {merchantId, count, System.currentTimeMillis(), kind});
	}

	private CustomerLoyalty copy(CustomerLoyalty card, long code) throws IOException {
		CustomerLoyalty reply = mapper.readValue(mapper.writeValueAsBytes(card), CustomerLoyalty.class);
		reply.setCustomerLoyaltyId(code);
		return reply;
	}

	/**
	 * Finds or makes the merchant's card for the customer. A customer's own QR code checks in by
	 * itself: the answer is then a status code (-5 stamped, -6 new card, -7 already today, -8
	 * bonus stamps, -9 and -10 the one-stamp card's draw); an e-mail, phone or temporary card
	 * opens the card for the merchant to stamp.
	 */
	private CustomerLoyalty stampCard(CustomerLoyalty request) throws IOException {
		String receiver = request.getServiceReceiverEmail() == null ? "" : request.getServiceReceiverEmail().trim();
		String phone = request.getServiceReceiverPhoneNumber() == null ? "" : request.getServiceReceiverPhoneNumber().trim();
		User merchant = users.get(request.getServiceProviderUserId());
		User customer = userByQrCode(receiver);
		if (merchant == null || (receiver.isEmpty() && phone.isEmpty())
				|| !(receiver.isEmpty() || isEmail(receiver) || customer != null || receiver.contains("33374398"))) {
			CustomerLoyalty invalid = new CustomerLoyalty();
			invalid.setCustomerLoyaltyId(-1);
			return invalid;
		}
		if (customer != null) receiver = customer.email;
		CustomerLoyalty card = findCard(merchant.id, receiver, phone);
		boolean isNew = card == null;
		if (isNew) {
			Link own = ownLink(merchant.id);
			card = new CustomerLoyalty();
			card.setCustomerLoyaltyId(ids.incrementAndGet());
			card.setServiceProviderUserId(merchant.id);
			card.setServiceProviderEmail(merchant.email);
			card.setServiceReceiverEmail(receiver.isEmpty() ? "33374398-" + ids.incrementAndGet() : receiver);
			card.setServiceReceiverPhoneNumber(phone);
			card.setContactConsent("n");
			card.setStampCardType(own == null || own.getStampCardType() == 0 ? 10 : own.getStampCardType());
			card.setCustomerLoyaltyNote(own == null || own.getCustomerLoyaltyNote() == null ? "" : own.getCustomerLoyaltyNote());
			card.setServiceProviderDisplayName(own == null ? merchant.email : own.toString().trim());
			card.setLinkLogo(own == null ? null : own.getLinkLogo());
			card.setStartStameCardDate(new Date());
			card.setCreateDate(new Date());
			loyaltyCards.put(card.getCustomerLoyaltyId(), card);
		}
		if (customer == null) {
			if (isNew) card.setPointDateAndTime(new Date());
			return card;
		}
		Date now = new Date();
		if (!isNew && sameDay(card.getPointDateAndTime(), now)) return copy(card, -7);
		card.setPointDateAndTime(now);
		if (card.getStampCardType() == 1) {
			boolean won = luck.nextInt(3) == 0;
			card.setPoints(won ? 1 : 0);
			card.setTotalPoints(card.getTotalPoints() + 1);
			stampEvent(merchant.id, 1, 0);
			return copy(card, won ? -9 : -10);
		}
		// A full card is not stamped further; the answer tells to redeem it.
		if (card.getPoints() >= card.getStampCardType()) return copy(card, -5);
		long stamps = luck.nextInt(10) == 0 ? 2 : 1;
		card.setPoints(card.getPoints() + stamps);
		card.setTotalPoints(card.getTotalPoints() + stamps);
		stampEvent(merchant.id, stamps, 0);
		return copy(card, isNew ? -6 : stamps == 2 ? -8 : -5);
	}

	private Reply loyalty(String method, String[] s, byte[] b) throws IOException {
		switch (s[1]) {
		case "getStampCard":
			return json(stampCard(body(b, CustomerLoyalty.class)));
		case "update21976301":
		case "punch21976301": {
			CustomerLoyalty sent = body(b, CustomerLoyalty.class);
			CustomerLoyalty card = loyaltyCards.get(sent.getCustomerLoyaltyId());
			if (card == null) return notFound();
			if (s[1].startsWith("update")) {
				// The app sends one less than the stamps it means to give; the server adds the one.
				stampEvent(card.getServiceProviderUserId(), sent.getTotalPoints() + 1 - card.getTotalPoints(), 0);
				card.setPoints(sent.getPoints() + 1);
				card.setTotalPoints(sent.getTotalPoints() + 1);
				card.setServerNumber(sent.getServerNumber());
			} else {
				card.setPoints(Math.max(0, card.getPoints() - 1));
				card.setTotalPoints(Math.max(0, card.getTotalPoints() - 1));
			}
			card.setPointDateAndTime(new Date());
			return json(card);
		}
		case "update": {
			CustomerLoyalty sent = body(b, CustomerLoyalty.class);
			String receiver = sent.getServiceReceiverEmail() == null ? "" : sent.getServiceReceiverEmail();
			String phone = sent.getServiceReceiverPhoneNumber() == null ? "" : sent.getServiceReceiverPhoneNumber();
			CustomerLoyalty card = findCard(sent.getServiceProviderUserId(), receiver, phone);
			if (card == null) return notFound();
			card.setServerNumber(sent.getServerNumber());
			return json(card);
		}
		case "clear21976301": {
			CustomerLoyalty card = loyaltyCards.get(Long.parseLong(s[3]));
			if (card != null && card.getServiceProviderUserId() == Long.parseLong(s[2])) {
				card.setPoints(Math.max(0, card.getPoints() - card.getStampCardType()));
				card.setPointDateAndTime(new Date());
				stampEvent(card.getServiceProviderUserId(), 1, 1);
			}
			// The app reads only the status line; its reason phrase can't be set here.
			return text(card == null ? "error" : "success");
		}
		case "remove21976301": {
			CustomerLoyalty card = loyaltyCards.get(Long.parseLong(s[3]));
			if (card == null || card.getServiceProviderUserId() != Long.parseLong(s[2])) return text("error");
			loyaltyCards.remove(card.getCustomerLoyaltyId());
			return text("success");
		}
		case "savePhone21976301":
			return text(savePhone(seg(s, 2), seg(s, 3), Long.parseLong(s[4]), Long.parseLong(s[5]), seg(s, 6)));
		case "clist":
		case "plist":
			List<CustomerLoyalty> cards = new ArrayList<>();
			User user = users.get(Long.parseLong(s[2]));
			String email = seg(s, 3);
			for (CustomerLoyalty card : loyaltyCards.values()) {
				boolean mine = s[1].equals("clist") ? card.getServiceProviderUserId() == Long.parseLong(s[2])
						: email.equalsIgnoreCase(card.getServiceReceiverEmail())
								|| (user != null && user.phone != null && user.phone.equals(card.getServiceReceiverPhoneNumber()));
				if (mine) cards.add(card);
			}
			cards.sort((x, y) -> y.getPointDateAndTime().compareTo(x.getPointDateAndTime()));
			return json(cards);
		}
		return notFound();
	}

	private String savePhone(String consent, String phone, long cardId, long userId, String receiver) {
		CustomerLoyalty card = loyaltyCards.get(cardId);
		if (card == null || card.getServiceProviderUserId() != userId) return "error";
		boolean newEmail = isEmail(receiver) && !receiver.equalsIgnoreCase(card.getServiceReceiverEmail());
		for (CustomerLoyalty other : loyaltyCards.values()) {
			if (other == card || other.getServiceProviderUserId() != userId) continue;
			if (!phone.isEmpty() && phone.equals(other.getServiceReceiverPhoneNumber())) return "duplicate";
			if (newEmail && receiver.equalsIgnoreCase(other.getServiceReceiverEmail())) return "duplicate";
		}
		card.setContactConsent(consent);
		card.setServiceReceiverPhoneNumber(phone);
		if (newEmail) card.setServiceReceiverEmail(receiver);
		card.setUpdateDate(new Date());
		return "success";
	}

	public synchronized List<CustomerLoyalty> loyaltyCards() {
		return new ArrayList<>(loyaltyCards.values());
	}

	/** Adds a stamp card as another merchant screen would leave it. */
	public synchronized CustomerLoyalty addLoyaltyCard(CustomerLoyalty card) {
		card.setCustomerLoyaltyId(ids.incrementAndGet());
		if (card.getContactConsent() == null) card.setContactConsent("n");
		if (card.getPointDateAndTime() == null) card.setPointDateAndTime(new Date());
		if (card.getStartStameCardDate() == null) card.setStartStameCardDate(card.getPointDateAndTime());
		loyaltyCards.put(card.getCustomerLoyaltyId(), card);
		return card;
	}

	// ============================================================================================
	// Gift cards
	// ============================================================================================

	private Reply giftCard(String kind, String method, String[] s, byte[] b) throws IOException {
		if (kind.equals("giftCardTransaction")) {
			if (method.equals("GET")) {
				List<GiftCardTransaction> list = new ArrayList<>();
				for (GiftCardTransaction transaction : transactions.values()) {
					if (transaction.getGiftCardId() == Long.parseLong(s[2])) list.add(0, transaction);
				}
				return json(list);
			}
			return text(String.valueOf(addTransaction(body(b, GiftCardTransaction.class))));
		}
		switch (s[1]) {
		case "get21976301":
			return json(findGiftCard(body(b, GiftCard.class)));
		case "saveGiftCardInfo21976301": {
			GiftCard card = giftCards.get(Long.parseLong(s[3]));
			if (card == null || card.getServiceProviderUserId() != Long.parseLong(s[4])) return text("error");
			String email = seg(s, 2);
			if (!email.equals("blank")) {
				for (GiftCard other : giftCards.values()) {
					if (other != card && other.getServiceProviderUserId() == card.getServiceProviderUserId() && !email.isEmpty()
							&& email.equalsIgnoreCase(other.getServiceReceiverEmail())) return text("duplicate");
				}
				card.setServiceReceiverEmail(email.isEmpty() ? null : email);
			}
			card.setSharingNote(seg(s, 5));
			card.setUpdateDate(new Date());
			return text("success");
		}
		case "emailSuggestions": {
			String part = seg(s, 2).toLowerCase();
			Set<String> emails = new LinkedHashSet<>();
			for (CustomerLoyalty card : loyaltyCards.values()) {
				if (isEmail(card.getServiceReceiverEmail())) emails.add(card.getServiceReceiverEmail());
			}
			for (GiftCard card : giftCards.values()) {
				if (card.getServiceReceiverEmail() != null) emails.add(card.getServiceReceiverEmail());
			}
			for (User user : users.values()) emails.add(user.email);
			List<ServiceReceiverPhoneNumberWrapper> suggestions = new ArrayList<>();
			for (String email : emails) {
				if (email.toLowerCase().contains(part) && suggestions.size() < 10) {
					ServiceReceiverPhoneNumberWrapper suggestion = new ServiceReceiverPhoneNumberWrapper();
					suggestion.setServiceReceiverEmail(email);
					suggestions.add(suggestion);
				}
			}
			return json(suggestions);
		}
		case "clist":
		case "plist":
			List<GiftCard> cards = new ArrayList<>();
			for (GiftCard card : giftCards.values()) {
				if (s[1].equals("clist") ? card.getServiceProviderUserId() == Long.parseLong(s[2])
						: seg(s, 2).equalsIgnoreCase(card.getServiceReceiverEmail())) cards.add(card);
			}
			return json(cards);
		}
		return notFound();
	}

	private GiftCard findGiftCard(GiftCard request) {
		User merchant = users.get(request.getServiceProviderUserId());
		if (merchant == null) return null;
		for (GiftCard card : giftCards.values()) {
			if (card.getServiceProviderUserId() != merchant.id) continue;
			if (request.getGiftCardQuickResponseCode() != null && request.getGiftCardQuickResponseCode().equals(card.getGiftCardQuickResponseCode())) return card;
			if (request.getServiceReceiverEmail() != null && request.getServiceReceiverEmail().equalsIgnoreCase(card.getServiceReceiverEmail())) return card;
		}
		if (request.getGiftCardQuickResponseCode() == null || request.getGiftCardQuickResponseCode().trim().isEmpty()) return null;
		return addGiftCard(merchant.id, request.getGiftCardQuickResponseCode(), null, BigDecimal.ZERO);
	}

	/** Adds a gift card of the merchant, as one sold elsewhere. */
	public synchronized GiftCard addGiftCard(long merchantId, String code, String receiverEmail, BigDecimal credit) {
		Link own = ownLink(merchantId);
		GiftCard card = new GiftCard();
		card.setGiftCardId(ids.incrementAndGet());
		card.setServiceProviderUserId(merchantId);
		card.setServiceProviderEmail(emailOf(merchantId));
		card.setServiceProviderDisplayName(own == null ? emailOf(merchantId) : own.toString().trim());
		card.setGiftCardQuickResponseCode(code);
		card.setServiceReceiverEmail(receiverEmail);
		card.setCreditBalance(credit);
		card.setCreateDate(new Date());
		giftCards.put(card.getGiftCardId(), card);
		return card;
	}

	public synchronized GiftCard giftCard(long giftCardId) {
		return giftCards.get(giftCardId);
	}

	private long addTransaction(GiftCardTransaction transaction) {
		GiftCard card = giftCards.get(transaction.getGiftCardId());
		BigDecimal amount = transaction.getTransactionAmount();
		if (card == null || amount == null || amount.signum() == 0 || card.getCreditBalance().add(amount).signum() < 0
				|| !("c".equals(transaction.getTransactionType()) == (amount.signum() > 0))) return 0;
		card.setCreditBalance(card.getCreditBalance().add(amount));
		card.setUpdateDate(new Date());
		transaction.setGiftCardTransactionId(ids.incrementAndGet());
		transaction.setTransactionDateAndTime(new Date());
		transactions.put(transaction.getGiftCardTransactionId(), transaction);
		return transaction.getGiftCardTransactionId();
	}

	// ============================================================================================
	// Activity log, orders and reports
	// ============================================================================================

	private Reply activityLog(String method, String[] s, byte[] b) throws IOException {
		switch (s[1]) {
		case "search": {
			ActivityLog log = activityLogs.get(Long.parseLong(s[2]));
			if (log != null && "n".equals(log.getActivityStatus())) log.setActivityStatus("v");
			return json(log);
		}
		case "count": {
			int count = 0;
			for (ActivityLog log : activityLogs.values()) {
				if (log.getUserId() == Long.parseLong(s[2]) && log.getActivityType().equals(s[3]) && "n".equals(log.getActivityStatus())) count++;
			}
			return text(String.valueOf(count));
		}
		case "updateStatus": {
			ActivityLog log = activityLogs.get(Long.parseLong(s[2]));
			if (log == null) return text("error");
			log.setActivityStatus(s[3]);
			return text("success");
		}
		case "updateOrderStatus": {
			ActivityLog sent = body(b, ActivityLog.class);
			ActivityLog log = activityLogs.get(sent.getActivityLogId());
			if (log == null) return text("error");
			// Subject, content and value hold the order; the app sends them blanked.
			log.setActivityStatus(sent.getActivityStatus());
			log.setCommunicationMethod(sent.getCommunicationMethod());
			return text("success");
		}
		case "report":
			return json(merchantReport(Long.parseLong(s[2])));
		case "weekday":
			return json(weekdayTraffic(seg(s, 2), Integer.parseInt(s[3])));
		}
		List<ActivityLog> list = new ArrayList<>();
		for (ActivityLog log : activityLogs.values()) {
			if (log.getUserId() == Long.parseLong(s[1]) && log.getActivityType().equals(s[2])
					&& !(s.length > 3 && "a".equals(log.getActivityStatus()))) list.add(0, log);
		}
		return json(list);
	}

	/** Adds an activity log as another client (the ordering kiosk) would. */
	public synchronized ActivityLog addActivityLog(ActivityLog log) {
		log.setActivityLogId(ids.incrementAndGet());
		if (log.getActivityDateAndTime() == null) log.setActivityDateAndTime(new Date());
		activityLogs.put(log.getActivityLogId(), log);
		return log;
	}

	public synchronized List<ActivityLog> activityLogs(long userId, String type) {
		List<ActivityLog> list = new ArrayList<>();
		for (ActivityLog log : activityLogs.values()) {
			if (log.getUserId() == userId && log.getActivityType().equals(type)) list.add(log);
		}
		return list;
	}

	private MerchantReport merchantReport(long userId) {
		MerchantReport report = new MerchantReport();
		report.setUserId(userId);
		long oneTime = 0;
		long lifeDays = 0;
		for (CustomerLoyalty card : loyaltyCards.values()) {
			if (card.getServiceProviderUserId() != userId) continue;
			report.setNumberOfCustomers(report.getNumberOfCustomers() + 1);
			if (card.getTotalPoints() > 1) report.setQualityIndicator(report.getQualityIndicator() + 1);
			else oneTime++;
			lifeDays += (card.getPointDateAndTime().getTime() - card.getStartStameCardDate().getTime()) / 86400000L;
		}
		for (long[] event : stampEvents) {
			if (event[0] != userId) continue;
			if (event[3] == 0) report.setTotalStamps(report.getTotalStamps() + event[1]);
			else report.setNumberOfClears(report.getNumberOfClears() + 1);
		}
		long customers = Math.max(1, report.getNumberOfCustomers());
		report.setAverageStampCardLife((int) (lifeDays / customers));
		Link own = ownLink(userId);
		String name = own == null ? emailOf(userId) : own.toString().trim();
		long views = own == null ? 0 : own.getRatings().getSocialVisibility();
		report.setServiceProviderDisplayName(name + " (" + views + ") (" + (oneTime * 100 / customers) + "%)");
		report.setTotalDailySale(BigDecimal.ZERO);
		return report;
	}

	private List<WeekdaysTraffic> weekdayTraffic(String merchantEmail, int months) {
		User merchant = userByEmail(merchantEmail);
		Calendar since = Calendar.getInstance();
		since.add(Calendar.MONTH, -months);
		String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
		long[] visits = new long[7];
		Calendar day = Calendar.getInstance();
		for (long[] event : stampEvents) {
			if (merchant == null || event[0] != merchant.id || event[3] != 0 || event[2] < since.getTimeInMillis()) continue;
			day.setTimeInMillis(event[2]);
			visits[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7]++;
		}
		List<WeekdaysTraffic> traffic = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			WeekdaysTraffic weekday = new WeekdaysTraffic();
			weekday.setMerchantEmail(merchantEmail);
			weekday.setWeekday(names[i]);
			weekday.setNumberOfVistis(visits[i]);
			traffic.add(weekday);
		}
		return traffic;
	}

	/** Records a visit (a stamp given) on the day of the given time, as the weekday chart counts. */
	public synchronized void addVisit(long merchantId, long time) {
		stampEvents.add(new long[] {merchantId, 1, time, 0});
	}

	private long tipsThisMonth(long userId) throws IOException {
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		long tips = 0;
		for (ActivityLog log : activityLogs.values()) {
			if (log.getUserId() != userId || !"o".equals(log.getActivityType()) || log.getActivityContent() == null) continue;
			day.setTime(log.getActivityDateAndTime());
			if (day.get(Calendar.YEAR) != now.get(Calendar.YEAR) || day.get(Calendar.MONTH) != now.get(Calendar.MONTH)) continue;
			OrderDTO order = mapper.readValue(log.getActivityContent(), OrderDTO.class);
			tips += order.getTip() == null ? 0 : order.getTip();
		}
		return tips;
	}

	// ============================================================================================
	// Logos
	// ============================================================================================

	/** Stores the "file" part of the multipart body as the logo of card "linkIdForLogo". */
	private String uploadLogo(byte[] body, String contentType) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		long linkId = 0;
		byte[] file = null;
		for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) continue;
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			if (headers.contains("name=\"linkIdForLogo\"")) linkId = Long.parseLong(content.trim());
			if (headers.contains("name=\"file\"")) file = content.getBytes(StandardCharsets.ISO_8859_1);
		}
		Link link = links.get(linkId);
		if (link == null || file == null) return "Logo upload failed";
		logos.put(linkId, file);
		link.setLinkLogo("https://www.service.example/LOLService/rest/file/logo/" + linkId);
		return "Logo uploaded";
	}

	// ============================================================================================
	// Seed
	// ============================================================================================

	/**
	 * Loads the users, kiosk orders and gift cards that other clients would have made. Each user
	 * is registered as the app would, then given the seed's password, name and settings.
	 */
	public synchronized void seed(File file) throws IOException {
		JsonNode seed = mapper.readTree(file);
		for (JsonNode node : seed.path("users")) {
			User user = users.get(Long.parseLong(register(node.path("email").asText())));
			user.password = node.path("password").asText();
			user.phone = node.path("phone").getTextValue();
			Link own = ownLink(user.id);
			if (node.has("businessName")) own.setFirstName(node.path("businessName").asText());
			own.setStampCardType(node.path("stampCardType").asInt(10));
			own.setCustomerLoyaltyNote(node.has("reward") ? node.path("reward").asText() : "");
		}
		for (JsonNode node : seed.path("orders")) {
			ActivityLog log = new ActivityLog();
			log.setUserId(userByEmail(node.path("merchant").asText()).id);
			log.setActivityType("o");
			log.setActivityStatus(node.path("status").asText());
			log.setActivityActionType(node.path("actionType").asText());
			log.setCommunicationValue(node.path("phone").asText());
			log.setActivitySubject(mapper.writeValueAsString(node.path("order")));
			log.setActivityContent(mapper.writeValueAsString(node.path("orderDTO")));
			log.setCreateDate(new Date());
			addActivityLog(log);
		}
		for (JsonNode node : seed.path("giftCards")) {
			addGiftCard(userByEmail(node.path("merchant").asText()).id, node.path("code").asText(),
					node.path("receiver").getTextValue(), node.path("credit").getDecimalValue());
		}
	}
}
