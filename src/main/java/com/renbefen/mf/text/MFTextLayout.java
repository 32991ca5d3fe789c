package com.renbefen.mf.text;

import com.renbefen.mf.core.MFFont;
import com.renbefen.mf.core.MFGraphics;

import javax.microedition.lcdui.Graphics;


/**
 * Single-line text in a fixed buffer of maxChars chars, with one cached glyph index and advance
 * per char.
 */
public class MFTextLayout {

    protected MFFont font;
    protected char[] chars;
    protected int length;
    protected int[] glyphIndices;
    protected int[] glyphAdvances;
    protected int advance;
    protected MFSize bounds;
    protected int baseline;

    protected int pageWidth;
    protected int pageHeight;

    protected int anchor;

    protected int cursorIndex;
    protected boolean cursorVisible;
    protected boolean blockCursor;

    public MFTextLayout(MFFont aFont, int maxChars) {
        font = aFont;
        chars = new char[maxChars];
        length = 0;
        glyphIndices = new int[maxChars];
        glyphAdvances = new int[maxChars];
        advance = 0;
        bounds = new MFSize(0, 0);

        cursorIndex = 0;
        cursorVisible = false;
        blockCursor = false;

        anchor = Graphics.TOP | Graphics.LEFT;
    }

    public final int getLength() {
        return length;
    }

    public final char[] getChars() {
        // This returns the internal buffer. Only the first length chars are valid, and writing to
        // it bypasses the glyph caches.
        return chars;
    }

    public final void setChars(char[] aChars) {
        setChars(aChars, 0, aChars.length);
    }

    public final void setChars(char[] aChars, int offset, int aLength) {
        // aLength must not exceed maxChars, or the copy throws after length has already been set.
        length = aLength;
        System.arraycopy(aChars, offset, chars, 0, aLength);
        charsUpdated();
    }

    /**
     * this method can be overridden. Depending upon the char buffer, there may be
     * some other info that needs to be updated.
     */
    protected void charsUpdated() {
        // Glyph data comes first because cacheBounds reads glyphIndices and advance.
        cacheGlyphData();
        cacheBounds();
    }

    public final String getText() {
        return new String(chars, 0, length);
    }

    public final void setText(String aText) {
        setChars(aText.toCharArray());
    }

    public final MFFont getFont() {
        return font;
    }

    public final void setFont(MFFont aFont) {
        font = aFont;
        fontUpdated();
    }

    /**
     * this method can be overridden. Depending upon the font, there may be
     * some other info that needs to be updated.
     */
    protected void fontUpdated() {
        cacheGlyphData();
        cacheBounds();
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    protected void cacheGlyphData() {
        System.arraycopy(font.getGlyphIndices(chars, 0, length), 0, glyphIndices, 0, length);
        int lengthMinus1 = length - 1;
        advance = 0;
        for(int index = 0; index < lengthMinus1; index++) {
            // Each advance pairs a glyph with the next one, so changing a glyph also changes the
            // advance before it.
            glyphAdvances[index] = font.getAdvance(glyphIndices[index], glyphIndices[index + 1]);
            advance += glyphAdvances[index];
        }
        // since we use index + 1 for calculating other width,
        // the last character wont get the other width.
        // so for the last char just calculate the single advance.
        if(lengthMinus1 >= 0) {
            glyphAdvances[lengthMinus1] = font.getAdvance(glyphIndices[lengthMinus1]);
            advance += glyphAdvances[lengthMinus1];
        }
    }

    protected void cacheBounds() {
        // Tops and bottoms are measured upward from the baseline. Tops {8, 6} and bottoms {-2, 0}
        // give baseline 8 and height 10. With no chars, baseline stays Integer.MIN_VALUE and the
        // height wraps to 1.
        int maxTop = Integer.MIN_VALUE;
        int minBottom = Integer.MAX_VALUE;

        for(int index = 0; index < length; index++) {
            int glyphTopBearing = font.getGlyphTopSideBearing(glyphIndices[index]);
            if(maxTop < glyphTopBearing)
                maxTop = glyphTopBearing;

            int glyphBottom = glyphTopBearing - font.getGlyphHeight(glyphIndices[index]);
            if(minBottom > glyphBottom)
                minBottom = glyphBottom;
        }
        baseline = maxTop;
        int boundHeight = maxTop - minBottom;
        bounds = new MFSize(advance, boundHeight);
    }

    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * LEFT wins when several horizontal bits are set, and having none throws. Centering width 40
     * in pageWidth 100 gives 30; >> 1 rounds down, also when the text is wider than the page.
     */
    public final int convertLeft(int width) {
        //lefts align
        if((anchor & Graphics.LEFT) != 0)
            return 0;
        //horizontal Centers align
        if((anchor & Graphics.HCENTER) != 0)
            return (pageWidth - width) >> 1;
        //rights align
        if((anchor & Graphics.RIGHT) != 0)
            return pageWidth - width;
        throw new RuntimeException("illegal horizontal alignment");
    }

    /**
     * height is the whole block's height and the result is the first baseline's y. TOP wins over
     * the other bits, and having none throws.
     */
    public final int convertBaseline(int height) {
        //tops align
        if((anchor & Graphics.TOP) != 0)
            return baseline;
        // verticalCenters align
        if((anchor & Graphics.VCENTER) != 0)
            return baseline + ((pageHeight - height) >> 1);
        // bottoms align
        if((anchor & Graphics.BOTTOM) != 0)
            return baseline + (pageHeight - height);
        throw new RuntimeException("illegal vertical alignment");
    }

    /**
     * Draws the cursor as a filled rectangle in the current color.
     */
    protected final void drawCursor(MFGraphics g, int x, int y, int width) {
        //starts at x, from the ascender above the baseline, with the font height.
        g.fillRect(x, y - font.getAscender(), width, font.getHeight());
    }

    /**
     * Draws the glyphs from start (inclusive) to limit (exclusive),
     * moving the drawing right by each glyph advance.
     * Returns the new x after drawing all the chars.
     */
    protected final int drawPureChars(MFGraphics g, int x, int y, int start, int limit) {
        if(start == limit)
            return x;
        for(int index = start; index < limit; index++) {
            font.drawGlyph(g, glyphIndices[index], x, y);
            x += glyphAdvances[index];
        }
        return x;
    }

    /**
     * Draws the chars from start (inclusive) to limit (exclusive) with x as the left side
     * and y as the baseline, together with the cursor if it is visible and inside the range.
     * drawCursorAtLimit tells whether the cursor is drawn when it sits right at limit.
     * A block cursor is drawn in black with the char under it in white; an insert cursor
     * is a 2 pixel wide bar.
     */
    public final void drawChars(MFGraphics g, int x, int y, int start, int limit, boolean drawCursorAtLimit) {
        int savedColor = g.getColor();
        g.setFont(font);
        //cursor visible and its index in range of start(inclusive) and limit(exclusive)
        if(cursorVisible && cursorIndex >= start && cursorIndex < limit) {
            //draw the chars before the cursor, advancing x to the cursor position.
            x = drawPureChars(g, x, y, start, cursorIndex);
            if(blockCursor) {
                //the color of cursor is black
                g.setColor(0);
                //the cursor has the width of the char under it.
                drawCursor(g, x, y, glyphAdvances[cursorIndex]);
                //the char under the cursor is drawn in white.
                g.setColor(0xFFFFFF);
                x = drawPureChars(g, x, y, cursorIndex, cursorIndex + 1);
                //restore the previous color for the remaining chars.
                g.setColor(savedColor);
                drawPureChars(g, x, y, cursorIndex + 1, limit);
            }
            // insert cursor (will be drawn as | with 2 pixel width)
            else {
                //width 2-pixel cursor
                drawCursor(g, x, y, 2);
                // Drawn after the bar from the same x, so the char at the cursor paints over the
                // bar.
                drawPureChars(g, x, y, cursorIndex, limit);
            }
        }
        else if(cursorVisible && drawCursorAtLimit &&
                cursorIndex == limit) {
            x = drawPureChars(g, x, y, start, limit);
            drawCursor(g, x, y, 2);
        }
        else {
            drawPureChars(g, x, y, start, limit);
        }
    }

    public final int getAdvance() {
        return advance;
    }

    public final int getAdvance(int start, int limit) {
        int width = 0;
        for(int index = start; index < limit; index++)
            width += glyphAdvances[index];
        return width;
    }

    public int getBaseline() {
        return baseline;
    }

    public final MFSize getBounds() {
        return bounds;
    }

    public final int getLineHeight() {
        return font.getLineGap();
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    public void setCursorVisible(boolean visible) {
        cursorVisible = visible;
    }

    public boolean isBlockCursor() {
        return blockCursor;
    }

    public void setBlockCursor(boolean block) {
        blockCursor = block;
    }

    protected void updateGlyphAdvanceForDelete(int cursorIndex) {
        // This runs after length is decremented. cursorIndex == length means the last char went,
        // so its predecessor takes a single advance; otherwise the predecessor pairs with the
        // glyph now at cursorIndex.
        if(cursorIndex > 0) {
            if(cursorIndex == length)
                glyphAdvances[cursorIndex - 1] = font.getAdvance(glyphIndices[cursorIndex - 1]);
            else
                glyphAdvances[cursorIndex - 1] = font.getAdvance(glyphIndices[cursorIndex - 1], glyphIndices[cursorIndex]);
        }
    }

    protected void updateGlyphAdvanceForInsertAndOverwrite(int cursorIndex) {
        // The new glyph pairs with its follower, or takes a single advance when last, and its
        // predecessor pairs again with it.
        if(cursorIndex + 1 < length)
            glyphAdvances[cursorIndex] = font.getAdvance(glyphIndices[cursorIndex], glyphIndices[cursorIndex + 1]);
        else
            glyphAdvances[cursorIndex] = font.getAdvance(glyphIndices[cursorIndex]);
        if(cursorIndex > 0)
            glyphAdvances[cursorIndex - 1] = font.getAdvance(glyphIndices[cursorIndex - 1], glyphIndices[cursorIndex]);

    }

    public int getCursorIndex() {
        return cursorIndex;
    }

    public boolean setCursorIndex(int cursorIndex) {
        // Valid positions run from 0 to length, where length is after the last char.
        if(cursorIndex < 0)
            return false;
        if(cursorIndex > length)
            return false;
        this.cursorIndex = cursorIndex;
        return true;
    }

    public boolean up() {
        return false;
    }

    public boolean down() {
        return false;
    }

    public boolean left() {
        return setCursorIndex(cursorIndex - 1);
    }

    public boolean right() {
        return setCursorIndex(cursorIndex + 1);
    }

    public boolean home() {
        return setCursorIndex(0);
    }

    public boolean end() {
        return setCursorIndex(length);
    }

    public boolean backspace() {
        // This removes the char before the cursor without moving the cursor.
        if(cursorIndex == 0)
            return false;
        return delete(cursorIndex - 1);
    }

    public boolean delete() {
        if(cursorIndex == length)
            return false;
        return delete(cursorIndex);
    }

    public boolean delete(int cursorIndex) {
        // The parameter shadows the field, so the cursor is not moved.
        if(cursorIndex < 0 || cursorIndex >= length)
            return false;
        length--;
        // length is already one less, so length - cursorIndex counts the chars after the removed
        // one. With length 5, deleting 1 gives length 4 and moves chars 2..4 to 1..3.
        System.arraycopy(chars, cursorIndex + 1, chars, cursorIndex, length - cursorIndex);
        System.arraycopy(glyphIndices, cursorIndex + 1, glyphIndices, cursorIndex, length - cursorIndex);
        System.arraycopy(glyphAdvances, cursorIndex + 1, glyphAdvances, cursorIndex, length - cursorIndex);
        updateGlyphAdvanceForDelete(cursorIndex);
        charsUpdated();
        return true;
    }

    public boolean overwrite(char ch) {
        return overwrite(ch, cursorIndex);
    }

    public boolean overwrite(char ch, int cursorIndex) {
        // cursorIndex == length returns false instead of appending.
        if(cursorIndex < 0 || cursorIndex >= length)
            return false;
        chars[cursorIndex] = ch;
        glyphIndices[cursorIndex] = font.getGlyphIndex(ch);
        updateGlyphAdvanceForInsertAndOverwrite(cursorIndex);
        charsUpdated();
        return true;
    }

    public boolean insert(char ch) {
        return insert(ch, cursorIndex);
    }

    public boolean insert(char ch, int cursorIndex) {
        if(cursorIndex < 0 || cursorIndex > length)
            return false;
        if(length == chars.length)
            return false;
        // The shift comes before length++, moving length - cursorIndex chars one slot right to
        // free cursorIndex.
        System.arraycopy(chars, cursorIndex, chars, cursorIndex + 1, length - cursorIndex);
        System.arraycopy(glyphIndices, cursorIndex, glyphIndices, cursorIndex + 1, length - cursorIndex);
        System.arraycopy(glyphAdvances, cursorIndex, glyphAdvances, cursorIndex + 1, length - cursorIndex);
        length++;
        chars[cursorIndex] = ch;
        glyphIndices[cursorIndex] = font.getGlyphIndex(ch);
        updateGlyphAdvanceForInsertAndOverwrite(cursorIndex);
        charsUpdated();
        return true;
    }
}
