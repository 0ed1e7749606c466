/*
 * Holds a block of text, splits it into lines and pages for a font and box, and draws one page or
 * an upward-scrolling view of every line. Text comes from setText or loadText, which reads a
 * UTF-16 little-endian resource and keeps the characters between two matching closing tags. layout
 * must run after the text is set and before paint or setState, because it builds the arrays they
 * index. In the text, a backslash then n ends a line, and a backslash then p also starts a new
 * page.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLayout {

    /**
     * layout wraps at characters only for MODE_WRAP and at spaces for any other mode; paint
     * centres lines for ALIGN_JUSTIFY, scrolls for ALIGN_TOP and draws left-aligned for any other
     * alignment.
     */
    public static final int
            LINE_NONE = 0,
            ALIGN_CENTER_FLAG = 1,
            ALIGN_LEFT = 0,
            ALIGN_CENTER = 1,
            ALIGN_RIGHT = 2,
            ALIGN_JUSTIFY = 3,
            ALIGN_TOP = 0x0004,
            LINE_HEIGHT_ADJUST = 0x0005,
            ALIGN_BOTTOM = 0x0006,
            ALIGN_MIDDLE = 0x0007,
            MAX_LINES = 8,
            MODE_WRAP = 0,
            MODE_BREAK = 1,
            MODE_SCROLL = 1,
            MODE_FIXED = 2,
            MODE_PAGED = 3,
            MODE_CLIP = 4,
            MAX_CHARS = 100,
            LINE_GAP = 30,
            MIN_LINES = 10,
            BUFFER_SIZE = 1024,
            MAX_ESCAPES = 3;
    //closing tag names of the text blocks in a resource
    public static final char[][] TAG_NAMES = {
        {'H'},
        {'A'},
        {'S'},
        {'P'},
        {'E'},
        {'D'},
        {'I'},
        {'G'},
        {'C'},
    };
    public static final char[] ESCAPE_CHARS = {'n', 'p'};
    public static final char TAG_OPEN = '<';
    public static final char TAG_CLOSE_SLASH = '/';
    public static final char TAG_CLOSE = '>';
    public static final char ESCAPE_BACKSLASH = '\\';
    public static final char SPACE_CHAR = ' ';
    //fields
    private char[] text;
    private int length;			//number of chars in text
    private int pageCount;      //number of pages
    private int lineTotal;			//number of laid-out lines
    private int heightLimit;	//scroll range in pixels
    private int width;  		//area to draw
    private int height; 		// "
    /**
     * lineStarts[i] indexes the first char of line i + 1 and lineEnds[i] the index just past its
     * last drawn char; offsets and breakPoints hold 1-based line and page numbers.
     */
    private int[] lineStarts;
    private int[] lineEnds;
    private int[] offsets;		//first line of each page
    private int[] breakPoints;	//pages that follow a \p escape
    private int lineHeight;
    private int alignment;		//set for paint update
    private int mode;			//layout mode
    private int lastState;		//last state returned by setState
    private int scroll; 				//scroll counter

    public TextLayout(int lineHeight) {
        this(lineHeight, MODE_WRAP);
    }

    //set mode and line height
    public TextLayout(int lineHeight, int mode) {
        this.lineHeight = lineHeight + 3; // gap pixels btw lines in add'n to line height
        this.mode = mode;

    }

    /**
     * Only 0 to 2 are accepted; MODE_PAGED and MODE_CLIP throw.
     */
    public void setMode(int mode) {
        if (mode >= MODE_PAGED || mode < MODE_WRAP) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
    }

    /**
     * A scroll of -1 makes the next scrolling paint restart. Text must be set and laid out again
     * before painting.
     */
    public void reset() {
        length = 0;
        text = null;
        lineStarts = null;
        offsets = null;
        scroll = -1;
        lastState = 0;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public char[] getText() {
        return text;
    }

    public void setText(String text) {
        this.length = text.length();
        this.text = null;

        this.text = new char[length];

        text.getChars(0, this.length, this.text, 0);



    }

    public void setText(char[] text) {
        this.length = text.length;
        this.text = null;
        this.text = new char[length];

        System.arraycopy(text, 0, this.text, 0, this.length);
    }

    /**
     * Past heightLimit + height - 10 the first line lies more than lineHeight * lineTotal pixels
     * above the box, so every line has left it.
     */
    public boolean needsScroll() {
        return this.scroll > (heightLimit + this.height - 10);
    }

    /**
     * Puts the counter at the end of its range: the next scrolling paint moves it one past, and
     * the one after restarts it.
     */
    public void startScroll() {
        this.scroll = this.heightLimit + this.height;
    }

    /**
     * Searches breakPoints from the end; a page not listed gives false. A listed page gives true
     * only if it is not page 1 and differs from the last accepted one: with breakPoints {1, 3},
     * setState(3) gives true, a repeat gives false, and setState(2) gives false.
     */
    public boolean setState(int state) {
        int len = breakPoints.length;
        int[] array = breakPoints;
        do {
            int j = len;
            len = j - 1;

            if (j == 0) {

                return false;
            }

        } while (state != array[len]);


        if (state == lastState || state == 1) {
            return false;
        }
        lastState = state;
        return true;
    }

    public boolean isBeyondPages(int state) {
        return state > this.pageCount;
    }

    //paint with alignment
    public void paintAligned(Graphics g, int state, int x, int y, int align) {
        this.alignment = align;
        paint(g, state, x, y);
    }

    //draws the lines of one page
    public void paint(Graphics g, int state, int x, int y) {
        int ix;
        int j = y;
        int lxT = 0,
                lxB = 0;
        //prepare for drawing lines
        char[] text = this.text;
        int lx = this.offsets[state - 1];
        int max = state < this.pageCount ? this.offsets[state] - 1 : this.lineTotal;
        final Font font = g.getFont();
        int step = 0, len;
        switch (alignment) {
            case ALIGN_JUSTIFY:
                //draw each line centered
                do {
                    //draw line characters
                    len = lineEnds[lx - 1] - (ix = lineStarts[lx - 1]);
                    if (len != 0) {
                        // Width 120 and an 80-pixel line give step 20.
                        step = (this.width - font.charsWidth(text, ix, len)) / 2;
                        g.drawChars(text, ix, len, x + step, j, Graphics.TOP | Graphics.LEFT);
                    }
                    j += lineHeight;
                } while (lx++ < max);
                break;
            case ALIGN_TOP:
                //scroll all lines upward through the box, centered
                lxT = this.offsets[0];
                lxB = this.lineTotal;
                int bottom = y + this.height; //page bottom


                // After reset (scroll -1) or past the end, the counter restarts at lineHeight,
                // putting the first line's top its own height above the bottom; otherwise each
                // call lifts the text one pixel.
                if (scroll < 0 || scroll > this.heightLimit + this.height) {
                    scroll = lineHeight;
                } else {
                    ++scroll;
                }

                j = (bottom - scroll);
                g.setClip(x, y, this.width, this.height);

                do {
                    //draw line characters
                    len = lineEnds[lxT - 1] - (ix = lineStarts[lxT - 1]);
                    // Lines whose top is at or below the bottom, or a full lineHeight or more
                    // above y, are skipped; the clip cuts the rest.
                    if (len != 0 && j > y - lineHeight && j < bottom) {
                        step = (width - font.charsWidth(text, ix, len)) / 2;
                        g.drawChars(text, ix, len, x + step, j, Graphics.TOP | Graphics.LEFT);
                    }
                    j += lineHeight;
                } while (lxT++ < lxB);

                break;
            default:
                //draw each line
                do {
                    //draw line characters
                    len = lineEnds[lx - 1] - (ix = lineStarts[lx - 1]);
                    if (len != 0) {
                        g.drawChars(text, ix, len, x, j, Graphics.TOP | Graphics.LEFT);
                    }
                    j += lineHeight;
                } while (lx++ < max);
                break;
        }


    }

    //layout inside a box with margins, a convenience method
    public void layoutInBox(Font font, int align, int margin, int verticalMargin, int boxWidth, int boxHeight) {
        // A 176 by 208 box with margins 8 and 10 lays out into 160 by 188.
        layout(font, align, boxWidth - 2 * margin, boxHeight - 2 * verticalMargin);
    }

    //split the text into lines and pages
    public void layout(Font font, int align, int width, int height) {
        if (this.text == null) {
            throw new NullPointerException();
        }

        this.width = width;
        this.height = height;



        final char[] text = this.text;
        this.alignment = align;
        //the nth elem of this array holds the index to the first char in the line
        int lines[] = new int[MAX_CHARS];
        int linee[] = new int[MAX_CHARS];
        int offsets[] = new int[30];
        int breaks[] = new int[MAX_CHARS];

        int lineCount = 0, //new line count
                offsetCount = 0, //new page offsets count
                breakCount = 0;
        int len = 0, //current char position
                lineWidth = 0,
                h = height, //filled height of the page
                t = this.length; //num o chars in all text
        boolean gotOne = false, newPage = true;
        if (mode == MODE_WRAP) { //break by chars only, no hyphens for this
            while (len < t) {
                lines[lineCount++] = len;
                if (h >= height) {
                    offsets[offsetCount++] = lineCount;
                    h = lineHeight - 3;
                    // newPage is true at the start and after a page escape, so breaks lists page 1
                    // and each page such an escape opens, not pages opened by overflow.
                    if (newPage) {
                        breaks[breakCount++] = offsetCount;
                        newPage = false;
                    }
                }
                // The sum starts with the next char and adds one char per step, clamped to the
                // last index; the char that would bring it to width or beyond starts the next
                // line. With width 30 and 6-pixel chars, four chars fit.
                for (int xWidth = font.charWidth(text[len]); xWidth < width && len < t;
                        xWidth += font.charWidth(text[len < t ? len : t - 1])) {
                    if (text[len++] == ESCAPE_BACKSLASH) {
                        char c = text[len];
                        if (c == ESCAPE_CHARS[0]) { //\n newline, no page
                            len++;
                            gotOne = true;
                            break;
                        }
                        if (c == ESCAPE_CHARS[1]) { //\p new page
                            len++;
                            gotOne = true;
                            h = height;
                            newPage = true;
                            break;
                        }
                    }
                }
                //end here not counting the two escape chars
                linee[lineCount - 1] = gotOne ? len - 2 : len;
                gotOne = false;
                h += lineHeight;
            }
        } else { //break by words only
            int bi = 0, //start of the next line
                    bj = 0, //end of the current line
                    w = 0; //width of the current word
            while (len < t) {
                lines[lineCount++] = bi;
                if (h >= height) {
                    offsets[offsetCount++] = lineCount;
                    h = lineHeight - 3;
                    if (newPage) {
                        breaks[breakCount++] = offsetCount;
                        newPage = false;
                    }
                }
                // A word's width gathers in w and is only committed when a space or the text end
                // closes it; if lineWidth + w still fits, bi moves past the space and bj to it, so
                // the line can end there.
                while (len < t) {
                    char c = text[len++];
                    if (c == ESCAPE_BACKSLASH) {
                        char c2 = text[len];
                        if (c2 == ESCAPE_CHARS[0]) { //\n newline, no page
                            len++;
                            gotOne = true;
                            bi = len;
                            bj = len - 2;
                            lineWidth = 0;
                            w = 0;
                            break;
                        }
                        if (c2 == ESCAPE_CHARS[1]) { //\p new page
                            len++;
                            h = height;
                            gotOne = true;
                            newPage = true;
                            bi = len;
                            bj = len - 2;
                            lineWidth = 0;
                            w = 0;
                            break;
                        }
                    } else if (c == SPACE_CHAR || len >= t) {
                        // The line ends at the last committed space, the overflowing word's width
                        // starts the next line, and the space is read again to close that word.
                        if (lineWidth + w > width) {
                            lineWidth = w;
                            w = 0;
                            --len; //place the breaking space in the next line
                            break;
                        }
                        lineWidth += w;
                        w = 0;
                        bi = len;
                        bj = len - 1;
                    }
                    // Adds the width of the char at len, the one after c, clamped to the last
                    // char; after an escape nothing is added.
                    if (!gotOne) {
                        w += font.charWidth(text[len < t ? len : t - 1]);
                    }
                }
                // With no escape at the text end, the last line runs to the final char.
                if (len >= t && !gotOne) {
                    bj = t;
                }
                gotOne = false;
                linee[lineCount - 1] = bj;
                h += lineHeight;
            }
        }

        //copy the collected offsets to arrays of exact size
        this.lineStarts = new int[lineCount];
        System.arraycopy(lines,
                0,
                this.lineStarts,
                0,
                lineCount);
        this.lineEnds = new int[lineCount];
        System.arraycopy(linee,
                0,
                this.lineEnds,
                0,
                lineCount);
        this.offsets = new int[offsetCount];
        System.arraycopy(offsets, 0, this.offsets, 0, offsetCount);

        this.breakPoints = new int[breakCount];
        System.arraycopy(breaks,
                0,
                this.breakPoints,
                0,
                breakCount);

        lineTotal = lineCount;
        // From here on, pageCount counts pages and lineTotal counts lines.
        this.pageCount = offsetCount;
        //also serves as scroll space in pixels for precise scrolling
        this.heightLimit = this.lineHeight * lineCount + MIN_LINES;

    }

    //load characters from resource and layout to rect
    public void loadAndLayout(String resource, int id, Font font, int align, int width, int height) {
        load(resource, id);
        layout(font, align, width, height);
    }

    //load characters from resource and layout to rect
    public void loadAndLayout(String resource, int id, String text, Font font, int align, int width, int height) {
        loadText(resource, id, text);
        layout(font, align, width, height);
    }

    //load the text between two closing tags named after TAG_NAMES[id] from the resource
    public void load(String resource, int id) {
        loadText(resource, id, null);
    }

    public void loadText(String resource, int id, String data) {
        DataInputStream xmls = null;
        try {
            xmls = new DataInputStream("a".getClass().getResourceAsStream(resource)); //xml stream
            //build the tag name to search for
            int tna = TAG_NAMES[id].length;
            char[] tag;
            // id 5 needs non-null data: its tag is 'D' followed by data, so load, which passes
            // null, cannot use id 5.
            if (id == 5) {
                int base = tna;
                tna += data.length();
                tag = new char[tna];
                System.arraycopy(TAG_NAMES[id], 0, tag, 0, base);
                char[] extra = data.toCharArray();
                System.arraycopy(extra, 0, tag, base, extra.length);
            } else {
                tag = new char[tna];
                System.arraycopy(TAG_NAMES[id], 0, tag, 0, tna);
            }
            // name takes the tag name plus '>' in 10 chars, so names longer than 9 overflow; xml
            // holds at most BUFFER_SIZE chars of text.
            char[] name = new char[10];
            char[] xml = new char[BUFFER_SIZE];
            int si = 0,
                    xi = 0;
            boolean inTag = false,
                    done = false,
                    inText = false;
            readChar(xmls); //skip the first char
            try {
                while (true) {
                    char c = readChar(xmls);
                    // CR and LF are dropped everywhere, so line breaks must be written as escapes.
                    if (c != '\n' && c != '\r') {
                        if (c == TAG_OPEN) {
                            c = readChar(xmls);
                            if (c == TAG_CLOSE_SLASH) {
                                do {
                                    name[si++] = readChar(xmls);
                                } while (name[si - 1] != TAG_CLOSE);	//copy as you walk out the tag
                                // With the '>' dropped from si, a name matches only if its length
                                // and every char equal the tag.
                                if (--si == tna) {
                                    for (int j = 0; j < si; ++j) {
                                        if (name[j] != tag[j]) {
                                            si = 0;
                                            break;
                                        }
                                    }
                                    // The first match opens the block and the second ends it;
                                    // non-matching closing tags change neither.
                                    if (si != 0) {
                                        if (inTag) {
                                            done = true;
                                        } else {
                                            inTag = true;
                                        }
                                    }
                                }
                                si = 0; //always reset for next tag name
                            }
                        } else if (inTag) {
                            inText = true;
                        }

                        if (inTag && inText) {
                            // A second match stops the scan; reaching the end of the stream first
                            // keeps whatever was gathered.
                            if (done) {
                                break;
                            }
                            xml[xi++] = c;
                        }
                    }
                }
            } catch (EOFException e) {
            }
            xmls.close();
            this.text = null;

            this.length = xi;
            this.text = new char[this.length];

            System.arraycopy(xml, 0, this.text, 0, this.length);
            System.gc();
        } catch (IOException e) {
            // Read errors surface as IllegalArgumentException; the finally block closes the stream
            // again and ignores any exception from that.
            throw new IllegalArgumentException();
        } finally {
            try {
                xmls.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The first byte is the low half: bytes 0x41, 0x00 give char 0x0041. If either read returns -1
     * the OR is negative, and EOFException marks the end.
     */
    public static final char readChar(DataInputStream s)
            throws IOException {
        int ch1 = s.read();
        int ch2 = s.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (char) ((ch2 << 8) + (ch1 << 0));
    }
}
