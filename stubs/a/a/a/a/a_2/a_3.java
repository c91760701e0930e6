// Stand-in for outside code (a query string helper from a library that is not available here).
// Only the member the search panel calls is written.
package a.a.a.a.a_2;

public class a_3 {
	/** The query without its leading whitespace; null gives an empty string. */
	public static String c(String query) {
		if (query == null) {
			return "";
		}
		int i = 0;
		while (i < query.length() && Character.isWhitespace(query.charAt(i))) {
			i++;
		}
		return query.substring(i);
	}
}
