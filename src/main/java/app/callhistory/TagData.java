package app.callhistory;

import java.util.HashMap;

public final class TagData extends HashMap<String, String> {
    // Элемент данных для адаптера тэгов
    public TagData(String number) {
        // Every tag holds a single "data" key, the one TagAdapter displays.
        put("data", number);
    }
}
