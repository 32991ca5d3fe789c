/*
 * Checks the text library against one font read from a test resource. Measuring covers kerning
 * pairs and the replacement of chars the font lacks. Drawing tests paint into off-screen images
 * that start all white, then compare single pixels, or the box around all non-white pixels, with
 * values the font itself reports, so they hold for any font data. Further tests cover the
 * multi-line layout's wrapping, paging, editing and cursor drawing, and the int vector's growth.
 * The headless emulator is started once, before any test, because creating images needs its
 * device.
 */
package com.renbefen.mf.text;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import com.renbefen.mf.core.MFFastFontiFont;
import com.renbefen.mf.core.MFFontiFont;
import com.renbefen.mf.core.MFGraphics;
import com.renbefen.mf.util.MFIntVector;

/** The rules the mf library rests on, with the game's 21 px font. */
public class MFLibraryTest {

	/**
	 * Loaded once in setUp and shared by every test; blank() sets it on each graphics it prepares.
	 */
	static MFFontiFont font;

	@BeforeClass
	public static void setUp() throws Exception {
		// MicroEmulator's device provides the images drawn into
		Headless.main(new String[] {"--resizableDevice", "360", "640"});
		// Passes the command-line size arguments to MicroEmulator's headless host.
		font = new MFFontiFont(new DataInputStream(MFLibraryTest.class.getResourceAsStream("/futura21.mofo")));
	}

	/** The whole image's pixels, row by row. */
	static int[] pixels(Image image) {
		// The scan length equals the width, so pixel (x, y) lands at index y * w + x; ink() and
		// the tests index the array that way.
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** The box of the pixels that are not white: {left, top, right, bottom}, inclusive. */
	static int[] ink(Image image) {
		int w = image.getWidth(), h = image.getHeight();
		int[] rgb = pixels(image);
		// Starts inverted, so an all-white image returns {w, h, -1, -1}: left is past right, and
		// top is past bottom.
		int[] box = {w, h, -1, -1};
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xffffff) != 0xffffff) {
				// Index to column and row: with w = 200, index 10250 gives x = 50 and y = 51.
				box[0] = Math.min(box[0], i % w);
				box[1] = Math.min(box[1], i / w);
				box[2] = Math.max(box[2], i % w);
				box[3] = Math.max(box[3], i / w);
			}
		return box;
	}

	static MFGraphics blank(Image image) {
		MFGraphics g = new MFGraphics(image);
		// The whole image is filled white before black is set, so text drawn afterwards is black
		// on white.
		g.setColor(0xffffff);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(0x000000);
		g.setFont(font);
		return g;
	}

	/**
	 * Every call draws at the same point (100, 50), so anchor tests can compare boxes by their
	 * offsets from that point.
	 */
	static int[] drawn(String s, int anchor) {
		Image image = Image.createImage(200, 100);
		blank(image).drawString(s, 100, 50, anchor);
		return ink(image);
	}

	@Test
	public void measuringKernsPairsAndReplacesMissingChars() {
		// Kerning pulls "AV" in by 1 px and "To" by 4 px against the sum of the single widths.
		assertEquals(font.charWidth('A') + font.charWidth('V') - 1, font.stringWidth("AV"));
		assertEquals(font.charWidth('T') + font.charWidth('o') - 4, font.stringWidth("To"));
		// Offset 1 and length 2 select "AV" out of "xAVx", so the kerning is applied to the
		// substring too.
		assertEquals(font.stringWidth("AV"), font.substringWidth("xAVx", 1, 2));
		assertEquals(font.stringWidth("AV"), font.charsWidth("xAVx".toCharArray(), 1, 2));
		// The euro sign maps to the glyph of '?', so a char the font lacks is measured and drawn
		// as '?'.
		assertEquals(font.getGlyphIndex('?'), font.getGlyphIndex('\u20ac'));
		assertEquals(font.stringWidth("a?b"), font.stringWidth("a\u20acb"));
	}

	@Test
	public void anchorsPlaceTheText() {
		int asc = font.getAscender(), desc = font.getDescender(), w = font.stringWidth("Hg");
		int[] base = drawn("Hg", Graphics.LEFT | Graphics.BASELINE);
		// With a LEFT|BASELINE anchor, the ink starts at x plus H's left side bearing and reaches
		// y minus its top side bearing.
		assertEquals(100 + font.getGlyphLeftSideBearing(font.getGlyphIndex('H')), base[0]);
		assertEquals(50 - font.getGlyphTopSideBearing(font.getGlyphIndex('H')), base[1]);
		// RIGHT shifts the ink left by the whole width and HCENTER by w / 2, rounded down.
		assertEquals(base[0] - w, drawn("Hg", Graphics.RIGHT | Graphics.BASELINE)[0]);
		assertEquals(base[0] - w / 2, drawn("Hg", Graphics.HCENTER | Graphics.BASELINE)[0]);
		int[] top = drawn("Hg", Graphics.LEFT | Graphics.TOP);
		// TOP moves the text down by the ascender, so no ink lies above the anchor row.
		assertEquals(base[1] + asc, top[1]);
		assertTrue(top[1] >= 50);
		int[] bottom = drawn("Hg", Graphics.LEFT | Graphics.BOTTOM);
		// BOTTOM shifts the text by the descender from the baseline and keeps all ink above row
		// 50.
		assertEquals(base[3] + desc, bottom[3]);
		assertTrue(bottom[3] < 50);
		// VCENTER adds asc - (asc - desc) / 2; with asc 16 and desc -5, say, that is 16 - 10 = 6
		// px below the baseline placement.
		assertEquals(base[1] + asc - (asc - desc) / 2, drawn("Hg", Graphics.LEFT | Graphics.VCENTER)[1]);
	}

	@Test
	public void glyphsBlendInTheColourAndUnderline() {
		Image image = Image.createImage(100, 60);
		MFGraphics g = blank(image);
		g.setColor(0xff0000);
		// Offset 1 and length 1 draw only the 'O', in red.
		g.drawChars("xOx".toCharArray(), 1, 1, 10, 40, Graphics.LEFT | Graphics.BASELINE);
		int[] rgb = pixels(image);
		boolean full = false, blended = false;
		for (int i = 0; i < rgb.length; i++) {
			// full finds a pure red pixel in the glyph's core; blended finds an edge pixel where
			// red stays at 0xff and green equals blue between 0 and 0xff, such as 0xff8080, which
			// is red mixed with white.
			int p = rgb[i] & 0xffffff, gb = p & 0xff;
			full |= p == 0xff0000;
			blended |= (p >> 16) == 0xff && gb > 0 && gb < 0xff && gb == ((p >> 8) & 0xff);
		}
		assertTrue(full && blended);
		g.setUnderlineColor(0x0000ff);
		g.drawUnderline(10, 50, 30);
		rgb = pixels(image);
		// The row is y minus the underline position minus half the thickness; with position 3 and
		// thickness 2 that is 50 - 3 - 1 = 46.
		int row = 50 - font.getUnderlinePosition() - (font.getUnderlineTickness() >> 1);
		// x = 25 lies inside the underline drawn from x = 10 over 30 px.
		assertEquals(0x0000ff, rgb[row * 100 + 25] & 0xffffff);
		// Drawing the underline in its own colour leaves the graphics colour red.
		assertEquals(0xff0000, g.getColor() & 0xffffff);
	}

	@Test
	public void glyphsKeepToTheClipAndTheImage() {
		Image whole = Image.createImage(200, 100), clipped = Image.createImage(200, 100), shifted = Image.createImage(200, 100);
		blank(whole).drawString("HH", 90, 50, Graphics.LEFT | Graphics.BASELINE);
		MFGraphics g = blank(clipped);
		// Only the right half, x >= 100, may receive ink.
		g.setClip(100, 0, 100, 100);
		g.drawString("HH", 90, 50, Graphics.LEFT | Graphics.BASELINE);
		// moved left past the image's edge: drawn from x = -10
		g = blank(shifted);
		g.translate(-100, 0);
		g.drawString("HH", 90, 50, Graphics.LEFT | Graphics.BASELINE);
		int[] w = pixels(whole), c = pixels(clipped), s = pixels(shifted);
		for (int i = 0; i < w.length; i++) {
			// The clipped image matches the unclipped one at x >= 100 and stays white elsewhere.
			assertEquals(i % 200 >= 100 ? w[i] & 0xffffff : 0xffffff, c[i] & 0xffffff);
			// Column x of the shifted image matches column x + 100 of the whole image; i + 100
			// stays in the same row because i % 200 < 100.
			assertEquals(i % 200 < 100 ? w[i + 100] & 0xffffff : 0xffffff, s[i] & 0xffffff);
		}
	}

	@Test
	public void fastFontDrawsGlyphsPreColoured() {
		Image image = Image.createImage(200, 100);
		MFGraphics g = blank(image);
		// The fast font carries its own green, so the graphics' black colour does not apply.
		g.setFont(new MFFastFontiFont(font, 0x00aa00));
		// The translation of 20 plus x = 80 puts the text at 100, the point drawn() uses, so the
		// two ink boxes must be equal.
		g.translate(20, 0);
		g.drawString("H", 80, 50, Graphics.LEFT | Graphics.BASELINE);
		int[] box = ink(image);
		assertArrayEquals(drawn("H", Graphics.LEFT | Graphics.BASELINE), box);
		int[] rgb = new int[1];
		// Reads the ink box's top-left pixel, which for H falls on the glyph, and expects the
		// font's green.
		image.getRGB(rgb, 0, 1, box[0], box[1], 1, 1);
		assertEquals(0x00aa00, rgb[0] & 0xffffff);
	}

	@Test
	public void wrapsAtWordsAndSplitsPages() {
		MFMultiTextLayout layout = new MFMultiTextLayout(font, 200);
		// A width of 120 and a height of 70, which the assertions below show hold two lines a
		// page.
		layout.setPageSize(120, 70);
		layout.setText("one two three four five six seven eight nine ten eleven twelve Basketballbasketball");
		int lines = layout.getNumberOfLines();
		assertTrue(lines > 4);
		for (int i = 0; i < lines; i++) {
			// lineIndices has lines + 1 entries, and line i runs from lineIndices[i] up to
			// lineIndices[i + 1]; its stored width must match a fresh measure.
			assertTrue(layout.lineWidths[i] <= 120);
			assertEquals(layout.lineWidths[i], layout.getAdvance(layout.lineIndices[i], layout.lineIndices[i + 1]));
		}
		// a break falls before a word, unless one word is wider than the line
		String text = layout.getText();
		for (int i = 1; i < lines - 1; i++)
			assertEquals(' ', text.charAt(layout.lineIndices[i] - 1));
		// The last line begins inside "Basketballbasketball", which is wider than 120 px, so the
		// word is split and the char before the break is not a space.
		assertTrue(text.charAt(layout.lineIndices[lines - 1] - 1) != ' ');
		// every page holds the lines that fit in its height: here 2 a page
		int pages = layout.getNumberOfPages();
		// The page count is the line count divided by 2, rounded up: 7 lines give 4 pages, the
		// last with 7 - 6 = 1 line.
		assertEquals((lines + 1) / 2, pages);
		for (int p = 0; p < pages; p++)
			assertEquals(p == pages - 1 ? lines - 2 * p : 2, layout.pageIndices[p + 1] - layout.pageIndices[p]);
		layout.end();
		// end() moves the cursor to the end of the text, which lies on the last page.
		assertEquals(pages - 1, layout.getPageNumber(layout.getLineNumberOfCursor()));
		// a line feed ends its line
		layout.setText("one\ntwo");
		assertEquals(2, layout.getNumberOfLines());
		// The second line starts at index 4, after the line feed, and the first line's width
		// leaves the feed out.
		assertEquals(4, layout.lineIndices[1]);
		assertEquals(font.stringWidth("one"), layout.lineWidths[0]);
	}

	@Test
	public void editingAndCursorStopAtTheEnds() {
		// At most 4 chars: the fifth insert below is refused.
		MFTextLayout line = new MFTextLayout(font, 4);
		line.setText("AxV");
		// After setText the cursor is at 0, so left and backspace fail, while delete removes the
		// 'A' under the cursor.
		assertFalse(line.left());
		assertFalse(line.backspace());
		assertTrue(line.delete());
		assertEquals("xV", line.getText());
		assertTrue(line.end());
		// At the end there is no char under the cursor, so right, delete and overwrite all fail.
		assertFalse(line.right());
		assertFalse(line.delete());
		assertFalse(line.overwrite('y'));
		assertTrue(line.insert('A', 0));
		line.end();
		assertTrue(line.insert('!'));
		assertFalse(line.insert('?'));
		assertEquals("AxV!", line.getText());
		// delete(1) removes 'x'; the new width includes the AV kerning, so advances are measured
		// again after an edit.
		assertTrue(line.delete(1));
		assertEquals(font.stringWidth("AV!"), line.getAdvance(0, line.getLength()));
		// overwrite('W', 1) replaces the 'V' at index 1.
		assertTrue(line.overwrite('W', 1));
		assertEquals(font.stringWidth("AW!"), line.getAdvance(0, line.getLength()));

		MFMultiTextLayout text = new MFMultiTextLayout(font, 100);
		text.setPageSize(120, 200);
		text.setText("one two three four five six");
		assertTrue(text.down());
		assertEquals(1, text.getLineNumberOfCursor());
		assertTrue(text.up());
		assertEquals(0, text.getCursorIndex());
		assertFalse(text.up());
		while (text.down())
			;
		// Repeated down calls end with the cursor at the end of the text.
		assertEquals(text.getLength(), text.getCursorIndex());
		// an edit lays the lines out again
		assertTrue(text.insert('s'));
		// The last line index equals the new length after an insert or a backspace, so the lines
		// were laid out again.
		assertEquals(text.getLength(), text.lineIndices[text.getNumberOfLines()]);
		assertTrue(text.backspace());
		assertEquals(text.getLength(), text.lineIndices[text.getNumberOfLines()]);
	}

	@Test
	public void cursorsAreDrawn() {
		Image image = Image.createImage(200, 60);
		MFGraphics g = blank(image);
		MFTextLayout line = new MFTextLayout(font, 10);
		line.setText("ab");
		line.setCursorVisible(true);
		line.end();
		line.drawChars(g, 10, 40, 0, line.getLength(), true);
		int x = 10 + font.stringWidth("ab");
		int[] rgb = new int[4];
		// Reads four pixels of the row at the text's top, starting 1 px left of the cursor: a 2 px
		// black bar at x and x + 1, with white on both sides.
		image.getRGB(rgb, 0, 4, x - 1, 40 - font.getAscender(), 4, 1);
		assertArrayEquals(new int[] {0xffffff, 0, 0, 0xffffff}, new int[] {rgb[0] & 0xffffff, rgb[1] & 0xffffff,
				rgb[2] & 0xffffff, rgb[3] & 0xffffff});
		line.setBlockCursor(true);
		line.home();
		blank(image);
		line.drawChars(g, 10, 40, 0, line.getLength(), true);
		// a black box as wide as the char, the char in white inside it
		int w = font.charWidth('a'), h = font.getHeight();
		int[] block = new int[w * h];
		// Reads a box one char wide and one line high, taken from the top of the text at the
		// cursor.
		image.getRGB(block, 0, w, 10, 40 - font.getAscender(), w, h);
		int black = 0, white = 0;
		for (int i = 0; i < block.length; i++) {
			black += (block[i] & 0xffffff) == 0 ? 1 : 0;
			white += (block[i] & 0xffffff) == 0xffffff ? 1 : 0;
		}
		assertTrue(black > 0 && white > 0);
		// The block's top-left corner is black, and white pixels of the inverted char show inside
		// it.
		assertEquals(0, block[0] & 0xffffff);
	}

	@Test
	public void intVectorGrowsPastItsCapacity() {
		MFIntVector doubling = new MFIntVector(2);
		MFIntVector stepping = new MFIntVector(2, 3);
		for (int i = 0; i < 9; i++) {
			doubling.add(i * i);
			stepping.add(i);
		}
		// Doubling from 2 gives 2, 4, 8, then 16 to hold 9 items; stepping by 3 gives 2, 5, 8,
		// then 11.
		assertEquals(16, doubling.capacity());
		assertEquals(11, stepping.capacity());
		assertEquals(9, doubling.size());
		assertArrayEquals(new int[] {0, 1, 4, 9, 16, 25, 36, 49, 64}, doubling.toArray());
		assertEquals(8, stepping.get(8));
		doubling.clear();
		doubling.add(7);
		// clear() empties the vector, so the next add goes to index 0.
		assertEquals(7, doubling.get(0));
		assertEquals(1, doubling.size());
	}
}
