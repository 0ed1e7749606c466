/*
 * Tests TextLayout on the running host, which supplies fonts and resources. It covers blocks
 * loaded from /word.txt by id and optional data, backslash-n and backslash-p escapes as line and
 * page breaks, word-wrap mode, pages sized by height, and setState. Private offset arrays are read
 * by reflection to pin exact positions.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text blocks chosen by tag, line and page breaks, page counts and setState. */
public class TextLayoutTest extends EmulatorHarness {

    @BeforeClass
    public static void startHost() throws Exception {
        start(); // fonts and the MIDlet's resources come from the host
    }

    /**
     * Builds a TextLayout by reflection with 12 passed to its constructor, loads one block and
     * returns its characters as a String.
     */
    static String block(int id, String data) throws Exception {
        Object box = gameClass("TextLayout").getConstructor(int.class).newInstance(Integer.valueOf(12));
        call(box, "loadText", "/word.txt", Integer.valueOf(id), data);
        return new String((char[]) call(box, "getText"));
    }

    /**
     * Reads a private int array field by name, such as lineStarts, lineEnds or offsets.
     */
    static int[] ints(TextLayout layout, String name) throws Exception {
        Field field = TextLayout.class.getDeclaredField(name);
        field.setAccessible(true);
        return (int[]) field.get(layout);
    }

    @Test
    public void blockIsChosenByItsClosingTag() throws Exception {
        assertTrue(block(1, null).startsWith("关于游戏"));
        assertTrue(block(2, null).startsWith("关卡要求"));
        String item = block(5, "1");
        assertTrue(item.startsWith("幸运"));
        assertTrue(block(5, "100").startsWith("九宫格奖励"));
        assertEquals(-1, item.indexOf('<'));
        assertEquals(-1, item.indexOf('>'));
    }

    @Test
    public void escapesBreakLinesAndStartPages() throws Exception {
        TextLayout layout = new TextLayout(12);
        layout.setText("ab\\ncd\\pef");
        layout.layout(Font.getDefaultFont(), 0, 100, 100);
        // Each escape takes two characters, so the lines span 0 to 2, 4 to 6 and 8 to 10, and the
        // backslash-p opens a second page.
        assertArrayEquals(new int[] {0, 4, 8}, ints(layout, "lineStarts"));
        assertArrayEquals(new int[] {2, 6, 10}, ints(layout, "lineEnds"));
        assertEquals(2, layout.getPageCount());
    }

    @Test
    public void wordWrapStartsTheLineAfterABreakEmpty() throws Exception {
        Font font = Font.getDefaultFont();
        String[] escapes = {"\\n", "\\p"};
        for (int i = 0; i < escapes.length; i++) {
            TextLayout layout = new TextLayout(12);
            layout.setMode(TextLayout.MODE_BREAK);
            layout.setText("WWWWWWWWWW" + escapes[i] + "WWW ii");
            layout.layout(font, 0, font.stringWidth("WWWWWWWWWW "), 100);
            // The wrap width is ten W plus a space. The second line, 12 to 18, holds "WWW ii"
            // whole, so width used before the break is not carried over.
            assertArrayEquals(new int[] {0, 12}, ints(layout, "lineStarts"));
            assertArrayEquals(new int[] {10, 18}, ints(layout, "lineEnds"));
        }
    }

    @Test
    public void pagesHoldAsManyLinesAsTheHeightAllows() throws Exception {
        TextLayout layout = new TextLayout(12);
        layout.setText("a\\nb\\nc\\nd\\ne");
        layout.layout(Font.getDefaultFont(), 0, 100, 30);
        // At height 30 the five lines take three pages, and at height 60 only two.
        assertEquals(3, layout.getPageCount());
        assertArrayEquals(new int[] {1, 3, 5}, ints(layout, "offsets"));
        layout.layout(Font.getDefaultFont(), 0, 100, 60);
        assertEquals(2, layout.getPageCount());
    }

    @Test
    public void setStateAcceptsOnlyANewPageOpenedByABreak() throws Exception {
        TextLayout layout = new TextLayout(12);
        layout.setText("a\\pb\\nc\\nd\\ne\\pf");
        layout.layout(Font.getDefaultFont(), 0, 100, 30);
        assertEquals(4, layout.getPageCount());
        // Pages are a | b c | d e | f. Pages 2 and 4 follow a backslash-p, page 3 starts only
        // because the height filled, page 1 follows no break, and repeating 2 is refused.
        assertFalse(layout.setState(1));
        assertTrue(layout.setState(2));
        assertFalse(layout.setState(2));
        assertFalse(layout.setState(3));
        assertTrue(layout.setState(4));
    }
}
