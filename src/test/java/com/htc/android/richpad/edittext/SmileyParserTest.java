/*
 * Checks SmileyParser in a Robolectric run: it marks smileys with image spans while the text stays
 * the same, inserts a character after each smiley, finds the last smile and strips spans again.
 * Each test object fetches one parser from Host.context() when it is built.
 */
package com.htc.android.richpad.edittext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.htc.android.richpad.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {
    {
        // Instance initializers and field initializers run in source order, so this call always
        // runs before mParser below is fetched, once for every test instance.
        Host.phone();
    }

    private final SmileyParser mParser = SmileyParser.getInstance(Host.context());

    @Test
    public void spansEachSmileyWithoutChangingTheText() {
        Spanned s = (Spanned) mParser.addSmileySpans("hi :-) O:-) x");
        assertEquals("hi :-) O:-) x", s.toString());
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // Offsets count characters and the end is exclusive: ":-)" sits at 3 to 6 and "O:-)" at 7
        // to 11, so the space between them has no span.
        assertEquals(3, s.getSpanStart(spans[0]));
        assertEquals(6, s.getSpanEnd(spans[0]));
        // The longest smiley wins: the angel, not the smile inside it.
        assertEquals(7, s.getSpanStart(spans[1]));
        assertEquals(11, s.getSpanEnd(spans[1]));
    }

    @Test
    public void insertsTheCharAfterASmileyUnlessItFollows() {
        // With false the given char goes in after every smiley, so "a:-(b:-)" becomes "a:-( b:-)
        // ". With true nothing is added where that char already follows. Text without smileys
        // comes back unchanged.
        assertEquals("a:-( b:-) ", mParser.addSmileySpans("a:-(b:-)", ' ', false).toString());
        assertEquals("a:-( b:-)", mParser.addSmileySpans("a:-( b:-)", ' ', true).toString());
        assertEquals("plain", mParser.addSmileySpans("plain", ' ', false).toString());
    }

    @Test
    public void findsTheLastSmileAndStripsSpans() {
        // In ":-) :-D" the last smile is ":-D", at 4 to 7; when there is no smile, both ends are
        // -1.
        assertArrayEquals(new int[] { 4, 7 }, mParser.lastSmile(":-) :-D"));
        assertArrayEquals(new int[] { -1, -1 }, mParser.lastSmile("none"));
        assertTrue(mParser.hasSmiley("x;-)"));
        // An unfinished ":-" does not count as a smiley.
        assertFalse(mParser.hasSmiley(":-"));
        CharSequence plain = mParser.removeSmileySpans(mParser.addSmileySpans("ok :-)"));
        // Stripping gives back a plain sequence, not a Spanned, with the same characters.
        assertFalse(plain instanceof Spanned);
        assertEquals("ok :-)", plain.toString());
    }
}
