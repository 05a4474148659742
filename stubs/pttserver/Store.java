/*
 * Stands in for the account and group records behind the push-to-talk server and the account web
 * service (the real back end can't be had). One store serves both stand-ins, so an account
 * registered through the web service logs in over TCP.
 *
 * The data file (stubs/pttserver/accounts.txt), whitespace separated, '#' starts a comment:
 *   group <number> <public|private> <name>
 *   account <name> <md5-password> <nickname> <group-number> [key=value ...]
 * The password is AlgorithmHelper.md5 of the plain text (32 lowercase hex digits of the UTF-8
 * bytes); group-number 0 means "in no group". The key=value extras carry the account's further data
 * (vehicle=<lon>,<lat> location=<lat>,<lon> serial=<device serial> plate=<plate> imid=<IM id>).
 */
package pttserver;

import com.dorvaren.mapp.protocol.GroupType;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class Group {
		public int number;
		/** "public" or "private" */
		public String type;
		public String name;

		/** The wire value of GroupType: 2 public, 1 private. */
		public byte typeCode() {
			return "private".equals(type) ? GroupType.PrivateGroup.toByte() : GroupType.PublicGroup.toByte();
		}
	}

	public static class Account {
		public String name;
		/** md5 hex of the password */
		public String password;
		public String nickname;
		/** the group the account is in; 0 for none */
		public int group;
		public Map<String, String> extras = new LinkedHashMap<String, String>();

		public String get(String key) {
			return extras.get(key);
		}
	}

	private final File file;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();

	/** Reads the data file. */
	public Store(File file) throws IOException {
		this.file = file;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			int hash = line.indexOf('#');
			String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
			if (w[0].equals("group") && w.length >= 4) {
				Group g = new Group();
				g.number = Integer.parseInt(w[1]);
				g.type = w[2];
				g.name = w[3];
				groups.put(g.number, g);
			} else if (w[0].equals("account") && w.length >= 5) {
				Account a = new Account();
				a.name = w[1];
				a.password = w[2];
				a.nickname = w[3];
				a.group = Integer.parseInt(w[4]);
				for (int i = 5; i < w.length; i++) {
					int eq = w[i].indexOf('=');
					if (eq > 0) {
						a.extras.put(w[i].substring(0, eq), w[i].substring(eq + 1));
					}
				}
				accounts.put(a.name, a);
			} else if (w[0].length() > 0) {
				throw new IOException(file + ": bad line: " + line);
			}
		}
	}

	/** The account of that name, or null. */
	public synchronized Account account(String name) {
		return name == null ? null : accounts.get(name);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** Adds or replaces an account (by name). */
	public synchronized void putAccount(Account a) {
		accounts.put(a.name, a);
	}

	/** The group of that number, or null. */
	public synchronized Group group(int number) {
		return groups.get(number);
	}

	public synchronized List<Group> groups() {
		return new ArrayList<Group>(groups.values());
	}

	/** The accounts in that group. */
	public synchronized List<Account> members(int number) {
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.group == number) {
				list.add(a);
			}
		}
		return list;
	}

	/** Writes the store back to its data file (comments are not kept). */
	public synchronized void save() throws IOException {
		PrintWriter w = new PrintWriter(file, "UTF-8");
		for (Group g : groups.values()) {
			w.println("group " + g.number + " " + g.type + " " + g.name);
		}
		for (Account a : accounts.values()) {
			StringBuilder sb = new StringBuilder("account " + a.name + " " + a.password + " " + a.nickname + " " + a.group);
			for (Map.Entry<String, String> e : a.extras.entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
			w.println(sb);
		}
		w.close();
	}
}
