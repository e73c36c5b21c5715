package backend;

/** Test code alone: coins that a purchase would have given, set on an account of the in-process server (its data seeds none). */
public final class Coins {

	public static void give(BackendServer server, String login, int add, String type, String typeCn) {
		synchronized (server) {
			server.addCoin(server.byLogin.get(login), add, type, typeCn);
		}
	}
}
