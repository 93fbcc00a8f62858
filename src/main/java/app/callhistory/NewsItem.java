/*
 * Holds one news row as a map keyed "id", "date", "title", "text" and "status", with "id" rather
 * than the column name "_id".
 */
package app.callhistory;

import java.util.HashMap;

public final class NewsItem extends HashMap<String, Object> {
	public NewsItem(int _id, String date, String title, String text, int status) {
		put("id", _id);
		put("date", date);
		put("title", title);
		put("text", text);
		put("status", status);
	}
}
