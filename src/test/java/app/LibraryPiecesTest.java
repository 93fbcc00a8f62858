/*
 * Robolectric tests of small library pieces: RequestSigner's signature layout, the colour channel
 * Functions, TagProperty write suppression, and the ordering, caching, equality and singleton
 * behaviour of the state, cache, text and graphics types. The Robolectric runner supplies working
 * View, Paint and Typeface classes, so these tests run on the JVM.
 */
package app;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.view.View;

import app.cache.*;
import app.callhistory.RequestSigner;
import app.expressions.*;
import app.graphics.AppInstance;
import app.state.*;
import app.text.StyledText;
import app.welvafen.*;
import kotlin.Pair;
import style.TextStyle;
import ui.compat.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void requestSignerSignsDataAndWholeSecondsWithItsDigest() throws Exception {
        String def, same, alt;
        long t;
        // Retries until all three signatures are made within one wall-clock second, so they all
        // carry the same whole-second value t and can be compared.
        do {
            t = System.currentTimeMillis() / 1000;
            def = RequestSigner.signDefault("DATA");
            same = RequestSigner.signWithKey("DATA", RequestSigner.encodedDefaultPrefix);
            alt = RequestSigner.signWithKey("DATA", RequestSigner.encodedAlternate);
        } while (t != System.currentTimeMillis() / 1000);
        // Signing by default gives the same result as signing with encodedDefaultPrefix.
        assertEquals(def, same);
        // hashWithPrefix returns its input followed by a hex digest, so for an empty input the
        // length is the digest length; that length splits each signature into body and trailing
        // digest.
        int n = RequestSigner.hashWithPrefix("").length();
        String body = def.substring(0, def.length() - n), altBody = alt.substring(0, alt.length() - n);
        assertEquals(def, RequestSigner.hashWithPrefix(body));
        assertEquals(alt, RequestSigner.hashWithPrefix(altBody));
        assertTrue(def.substring(body.length()).matches("[0-9a-f]+"));
        // Both keys give the same tail from DATA onward; they differ only before it.
        String tail = body.substring(body.indexOf("DATA"));
        // The \D before t and the optional \D after it make t a whole digit run, not part of a
        // longer number.
        assertTrue(tail.matches("DATA.*\\D" + t + "(\\D.*)?"));
        assertTrue(altBody.endsWith(tail));
        assertNotEquals(body, altBody);
    }

    @Test
    public void colourFunctionsReadAndSetOneChannel() {
        // Index i pairs alpha, red, green and blue with shifts 24, 16, 8 and 0.
        Function[] get = {ColorAlphaGetter.INSTANCE, ColorRedGetter.INSTANCE, ColorGreenGetter.INSTANCE, ColorBlueGetter.INSTANCE};
        Function[] set = {ColorAlphaSetter.INSTANCE, ColorRedSetter.INSTANCE, ColorGreenSetter.INSTANCE, ColorBlueSetter.INSTANCE};
        String[] names = {"Alpha", "Red", "Green", "Blue"};
        // The distinct bytes make a wrong channel visible, and the alpha byte 0x80 sets the sign
        // bit to test the unsigned shift.
        int c = 0x80402010;
        for (int i = 0; i < 4; i++) {
            int shift = 24 - 8 * i;
            assertEquals("getColor" + names[i], get[i].name());
            assertEquals("setColor" + names[i], set[i].name());
            // Both sides box to Double and are computed the same way, so exact equality holds.
            assertEquals(((c >>> shift) & 0xFF) / 255.0, get[i].evaluate(asList(c)));
            // << binds tighter than & and |, so this is (c & ~mask) | (0xCC << shift); 0.8 rounds
            // to 204 (0xCC), so green gives 0x8040CC10.
            assertEquals(c & ~(0xFF << shift) | 0xCC << shift, set[i].evaluate(asList(c, 0.8)));
            assertEquals(asList(ValueType.COLOR), types(get[i]));
            assertEquals(asList(ValueType.COLOR, ValueType.NUMBER), types(set[i]));
            assertEquals(ValueType.NUMBER, get[i].resultType());
            assertEquals(ValueType.COLOR, set[i].resultType());
        }
        Function f = new TypedFunction(ValueType.NUMBER) {
            public String name() { return "f"; }
            public Object evaluate(List<Object> args) { return null; }
        };
        Function g = new TypedArrayFunction(ValueType.COLOR) {
            public String name() { return "g"; }
            public Object evaluate(List<Object> args) { return null; }
        };
        // TypedFunction declares ARRAY then INTEGER; TypedArrayFunction adds one parameter of its
        // constructor type; both use that type as their result.
        assertEquals(asList(ValueType.ARRAY, ValueType.INTEGER), types(f));
        assertEquals(asList(ValueType.ARRAY, ValueType.INTEGER, ValueType.COLOR), types(g));
        assertEquals(ValueType.NUMBER, f.resultType());
        assertEquals(ValueType.COLOR, g.resultType());
        assertFalse(f.isPure() || g.isPure());
    }

    /**
     * Maps a Function's parameters to their ValueTypes so signatures compare as lists.
     */
    private static List<ValueType> types(Function f) {
        List<ValueType> types = new ArrayList<>();
        f.parameters().forEach(p -> types.add(p.type));
        return types;
    }

    @Test
    public void tagPropertiesWriteOnlyChangedValues() {
        // A one-element array, so the anonymous View can increment it; it counts only calls to the
        // framework setters.
        int[] writes = {0};
        View view = new View(RuntimeEnvironment.getApplication()) {
            public void setAccessibilityHeading(boolean b) { writes[0]++; super.setAccessibilityHeading(b); }
            public void setAccessibilityPaneTitle(CharSequence s) { writes[0]++; super.setAccessibilityPaneTitle(s); }
            public void setStateDescription(CharSequence s) { writes[0]++; super.setStateDescription(s); }
        };
        ViewHelper.TagProperty heading = new AccessibilityHeadingTag();
        // A fresh view reads false, so set(false) is skipped, and the second set(true) is skipped
        // as equal.
        heading.set(view, false);
        heading.set(view, true);
        heading.set(view, true);
        assertEquals(true, heading.get(view));
        for (ViewHelper.TagProperty text : asList(new AccessibilityPaneTitleTag(), new StateDescriptionTag())) {
            text.set(view, "A");
            text.set(view, new StringBuilder("A"));
            assertEquals("A", text.get(view).toString());
        }
        assertEquals("A", view.getAccessibilityPaneTitle());
        assertEquals("A", view.getStateDescription());
        // One write per property: heading true, pane title "A" and state description "A".
        assertEquals(3, writes[0]);
        ContentPayload payload = new ContentPayload();
        assertSame(payload, new IdentityTransform().transform(payload));
    }

    @Test
    public void stateCacheTextAndGraphicsPieces() {
        // The entries cover each tiebreak: a sequence beyond int range, a negative one, and equal
        // sequences ordered by first key, then value, then list length.
        List<SortedEntry> list = new ArrayList<>(asList(entry(3_000_000_000L), entry(0, "b", "a"),
                entry(0, "a", "y"), entry(0, "a", "x", "c", "c"), entry(0, "a", "x"), entry(-5)));
        list.sort(new StateComparator());
        // 3_000_000_000 sorts last, so the comparator compares the full long without truncating it
        // to int.
        assertEquals(asList(-5L, 0L, 0L, 0L, 0L, 3_000_000_000L), asList(list.stream().map(e -> e.sequence).toArray()));
        assertEquals(asList("x", "x", "y", "a"), asList(list.subList(1, 5).stream().map(e -> e.entries.get(0).getSecond()).toArray()));
        // (a,x) sorts before (a,x,c,c), so a shorter list that is a prefix comes first.
        assertEquals(2, list.get(2).entries.size());

        // put keeps one map per group and replaces a repeated key in place; toString shows that
        // first-insertion order is kept at both levels.
        StateCache cache = new StateCache();
        cache.put("g", "k", "1");
        cache.put("g", "j", "2");
        cache.put("g", "k", "3");
        cache.put("h", "k", "4");
        assertEquals("{g={k=3, j=2}, h={k=4}}", cache.cache.toString());

        // GalleryState equality and hash depend on both values, and PagerState equality on its
        // single value.
        assertEquals(new GalleryState(1, 2), new GalleryState(1, 2));
        assertEquals(new GalleryState(1, 2).hashCode(), new GalleryState(1, 2).hashCode());
        assertNotEquals(new GalleryState(1, 2), new GalleryState(1, 3));
        assertNotEquals(new GalleryState(1, 2), new GalleryState(2, 2));
        assertEquals(new PagerState(4), new PagerState(4));
        assertNotEquals(new PagerState(4), new PagerState(5));

        CacheHolder holder = new CacheHolder();
        holder.entries.add("x");
        // ClearTask empties the holder's list; passing null as the first argument works here.
        new ClearTask(null, holder).run();
        assertTrue(holder.entries.isEmpty());

        // The paint takes its size, ARGB colour and typeface from the TextStyle.
        StyledText text = new StyledText(new TextStyle(12f, 0xFF112233, Typeface.MONOSPACE));
        assertEquals(12f, text.paint.getTextSize(), 0);
        assertEquals(0xFF112233, text.paint.getColor());
        assertSame(Typeface.MONOSPACE, text.paint.getTypeface());

        // Clearing the static field first keeps the test independent of earlier tests; two calls
        // must then return the same lazily created object.
        AppInstance.instance = null;
        assertSame(AppInstance.getInstance(), AppInstance.getInstance());
    }

    /**
     * Builds a SortedEntry from alternating key and value strings; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static SortedEntry entry(long sequence, String... pairs) {
        List<Pair<String, String>> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) list.add(new Pair<>(pairs[i], pairs[i + 1]));
        return new SortedEntry(sequence, list);
    }
}
