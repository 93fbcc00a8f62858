/*
 * Exercises HistoryDao on a Robolectric SQLite database. It checks that hasNumber matches only a
 * number stored through insertHistory, and that insertNews skips an id that is already stored, so
 * queryNews returns each news row once.
 */
package app.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoTest {
    @Test
    public void storesLookupsAndNewsAsTheAppReadsThem() {
        HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());
        // The test builds the helper and the writable database by hand and stores them in the
        // DAO's fields, because every query the DAO runs reads these two fields.
        dao.database = (dao.dbHelper = new HistoryDatabaseHelper(RuntimeEnvironment.getApplication())).getWritableDatabase();
        assertFalse(dao.hasNumber("79161234567"));
        dao.insertHistory("79161234567", "спам, банк", "Москва", "", 2, "МТС");
        assertTrue(dao.hasNumber("79161234567"));
        assertFalse(dao.hasNumber("7916123456"));

        dao.insertNews(1, "01.12.2026", "Заголовок", "Текст");
        dao.insertNews(2, "02.12.2026", "Второй", "Ещё");
        // a repeated id is not written twice
        dao.insertNews(2, "02.12.2026", "Второй", "Ещё");
        Cursor news = dao.queryNews();
        assertEquals(2, news.getCount());
        // moveToFirst is never called, so queryNews hands back a cursor already on its first row.
        // That row is id 2, so news comes back newest first, and column 2 holds the title.
        assertEquals("Второй", news.getString(2));
    }
}
