/*
 * Declares storage of string notes under a namespace and a key. Notes can be removed by key, by
 * namespace or all at once, and looked up by a query string.
 */
package app.storage;

public interface NoteStore {

	String get(String namespace, String key);

	void put(String namespace, String key, String note);

	void remove(String namespace, String key);

	void clear();

	void removeGroup(String namespace);

	String find(String query);
}
