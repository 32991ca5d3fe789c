/*
 * Wraps the text held by MFTextLayout into lines and pages, moves the cursor between lines, and
 * draws the page holding the cursor. Each edit or font change reruns cacheGlyphData and then
 * cachePageLineIndices, which rebuilds lineIndices, lineWidths and pageIndices from the cached
 * glyph advances, pageWidth, pageHeight and interLineSpacing. The cursor and drawing methods read
 * only those arrays, so they need a prior setChars, edit or setFont, and setPageSize alone does
 * not rebuild them.
 */
package com.renbefen.mf.text;

import com.renbefen.mf.core.MFFont;
import com.renbefen.mf.core.MFGraphics;
import com.renbefen.mf.util.MFIntVector;


public class MFMultiTextLayout extends MFTextLayout {

    public static final char LF = '\n';
    public static final char SP = ' ';
    /**
     * lineIndices holds each line's first char index plus a final entry equal to length, so line i
     * spans lineIndices[i] up to lineIndices[i + 1]; lineWidths holds each line's pixel width.
     */
    protected int[] lineIndices, lineWidths;
    /**
     * Holds each page's first line number plus a final entry equal to the number of lines, so page
     * p spans lines pageIndices[p] up to pageIndices[p + 1].
     */
    protected int[] pageIndices;

    protected int interLineSpacing;

    public MFMultiTextLayout(MFFont aFont, int maxChars) {
        super(aFont, maxChars);
        interLineSpacing = aFont.getHeight();
        baseline = aFont.getAscender();
    }

    protected void charsUpdated() {
        cacheGlyphData();
        cachePageLineIndices();
    }

    protected void fontUpdated() {
        cacheGlyphData();
        cachePageLineIndices();
    }

    public int getInterLineSpacing() {
        return interLineSpacing;
    }

    public void setInterLineSpacing(int interLineSpacing) {
        this.interLineSpacing = interLineSpacing;
    }

    public int getLineNumberOfCursor() {
        for(int i = 1; i < lineIndices.length; i++)
            if(lineIndices[i] > cursorIndex)
                return i - 1;
        return getLastLineNumber();
    }

    public int getLastLineNumber() {
        return lineIndices.length - 2;
    }

    protected int getCursorX(int lineNumberOfCursor) {
        return getAdvance(lineIndices[lineNumberOfCursor], cursorIndex);
    }

    /**
     * Adds advances along the target line until reaching or passing cursorX, then takes the nearer
     * boundary, with ties going to the later index. With advances 4, 6, 5 and cursorX 7: at index
     * 2 cx is 10 and pcx 4, and 3 > 3 fails, so the cursor goes to 2.
     */
    protected boolean setCursorIndexAccordingToX(int cursorX, int lineNumberOfNewCursor) {
        int cx = 0;
        int startCharIndex = lineIndices[lineNumberOfNewCursor];
        int endCharIndex = lineIndices[lineNumberOfNewCursor + 1];

        for(int index = startCharIndex; index < endCharIndex; index++) {
            if(cx == cursorX) {
                setCursorIndex(index);
                return true;
            }
            if(cx > cursorX) {
                // Reached only past the line's first index, because cursorX from getAdvance is
                // never negative, so index - 1 stays on this line.
                int pcx = cx - glyphAdvances[index - 1];
                if(cx - cursorX > cursorX - pcx) {
                    setCursorIndex(index - 1);
                    return true;
                }
                setCursorIndex(index);
                return true;
            }
            cx = cx + glyphAdvances[index];
        }

        // On other lines the cursor stops before the final char, because an index equal to the
        // next line's start would count as the next line.
        if(lineNumberOfNewCursor == getLastLineNumber())
            return setCursorIndex(endCharIndex);
        return setCursorIndex(endCharIndex - 1);
    }

    public boolean up() {
        int lineNumberOfCursor = getLineNumberOfCursor();
        // On the first line, up jumps to the start of the text and returns false only if it is
        // already there.
        if(lineNumberOfCursor == 0) {
            if(cursorIndex == 0)
                return false;
            setCursorIndex(0);
            return true;
        }
        int cursorX = getCursorX(lineNumberOfCursor);
        lineNumberOfCursor = lineNumberOfCursor - 1;
        return setCursorIndexAccordingToX(cursorX, lineNumberOfCursor);
    }

    public boolean down() {
        int lineNumberOfCursor = getLineNumberOfCursor();
        // On the last line, down jumps to the end and returns false only if it is already there.
        if(lineNumberOfCursor == getLastLineNumber()) {
            if(cursorIndex == length)
                return false;
            setCursorIndex(length);
            return true;
        }
        int cursorX = getCursorX(lineNumberOfCursor);
        lineNumberOfCursor = lineNumberOfCursor + 1;
        return setCursorIndexAccordingToX(cursorX, lineNumberOfCursor);
    }

    /**
     * Greedy word wrap: a word starts at a space or at the first non-space after spaces. When a
     * glyph pushes cx past pageWidth, the line breaks at the word start, or before that glyph if
     * the word began the line. cy tracks the baseline and opens a new page once it passes
     * pageHeight plus the descender.
     */
    protected final void cachePageLineIndices() {
        // index temps.
        MFIntVector lineIndices = new MFIntVector();
        MFIntVector lineWidths = new MFIntVector();
        MFIntVector pageIndices = new MFIntVector();
        boolean wordBreak = false;
        int cx = 0;
        int cy = font.getAscender(); //baseline of first line.
        int charIndex = 0;
        int lineNumber = 0;
        int wordStartIndex = 0;
        int wordStartX = 0;
        int spaceGlyphIndex = font.getGlyphIndex(SP);

        if(length > 0) {
            lineIndices.add(charIndex);
            pageIndices.add(lineNumber);
        }

        while(charIndex < length) {
            // The line feed ends its line, its advance is left out of the width, and the next line
            // starts after it.
            if(chars[charIndex] == LF) { //the line ends with the line feed
                lineWidths.add(cx);
                lineIndices.add(charIndex + 1);
                cx = 0;
                wordStartIndex = 0;
                wordStartX = 0;
                lineNumber++;
                cy = cy + interLineSpacing;
                if(cy > pageHeight + font.getDescender()) {
                    cy = font.getAscender();
                    pageIndices.add(lineNumber);
                }
                charIndex++;
                continue;
            }
            int glyphIndex = glyphIndices[charIndex];
            if(glyphIndex == spaceGlyphIndex) {
                wordStartIndex = charIndex;
                wordStartX = cx;
                wordBreak = true;
            }
            else if(wordBreak) {
                wordStartIndex = charIndex;
                wordStartX = cx;
                wordBreak = false;
            }
            int glyphAdvance = glyphAdvances[charIndex];
            cx = cx + glyphAdvance;
            // With advances of 5 and pageWidth 20, "ab cd" breaks at d: the line "ab " gets width
            // 15 and "cd" carries over with cx 10.
            if(cx > pageWidth) {
                if(wordStartX == 0) { //single word exceeds line length
                    lineWidths.add(cx - glyphAdvance);
                    lineIndices.add(charIndex);
                    cx = glyphAdvance;
                }
                else {
                    lineWidths.add(wordStartX);
                    lineIndices.add(wordStartIndex);
                    cx = cx - wordStartX;
                }
                wordStartIndex = 0;
                wordStartX = 0;
                lineNumber++;
                cy = cy + interLineSpacing;
                if(cy > pageHeight + font.getDescender()) {
                    cy = font.getAscender();   // y = is the baseline of new page.
                    pageIndices.add(lineNumber);
                }
            }
            charIndex++;
        }
        // Closes the last line. For empty text, lineIndices becomes [0] and pageIndices becomes
        // [0].
        lineWidths.add(cx);
        lineIndices.add(length);
        pageIndices.add(lineIndices.size() - 1);

        this.lineIndices = lineIndices.toArray();
        lineIndices = null;
        this.lineWidths = lineWidths.toArray();
        lineWidths = null;
        this.pageIndices = pageIndices.toArray();
        pageIndices = null;
    }

    public int getNumberOfLines() {
        return lineIndices.length - 1;
    }

    public int getNumberOfPages() {
        return pageIndices.length - 1;
    }

    /**
     * Scans from the final entry down, so the last line maps to its real page and not to the final
     * entry.
     */
    public int getPageNumber(int lineNumber) {
        for(int i = getNumberOfPages(); i >= 0; i--)
            if(pageIndices[i] <= lineNumber)
                return i;
        return 0;
    }

    public void draw(MFGraphics g) {
        int lineNumberOfCursor = getLineNumberOfCursor();
        // Only empty text gives -1, and then only the cursor is drawn at the aligned origin.
        if(lineNumberOfCursor < 0) {
            super.drawChars(g, convertLeft(0), convertBaseline(0), 0, 0, true);
        }
        else {
            int pageNumber = getPageNumber(lineNumberOfCursor);
            drawPage(g, pageNumber);
        }
    }

    public void drawPage(MFGraphics g, int pageNumber) {
        int firstLineIndex = pageIndices[pageNumber];
        int lastLineIndex = pageIndices[pageNumber + 1];
        drawLines(g, firstLineIndex, lastLineIndex);
    }

    public void drawLines(MFGraphics g, int lineNumberStart, int lineNumberEnd) {
        // The first baseline is aligned for the whole block height. A cursor sitting at a line
        // boundary is drawn only on the last line, which matches getLineNumberOfCursor placing it
        // at the start of the next line.
        int y = convertBaseline((lineNumberEnd - lineNumberStart) * interLineSpacing);
        for(int lineNumber = lineNumberStart; lineNumber < lineNumberEnd; lineNumber++) {
            int firstCharIndex = lineIndices[lineNumber];
            int lastCharIndex = lineIndices[lineNumber + 1];
            super.drawChars(g,
                    convertLeft(lineWidths[lineNumber]), y,
                    firstCharIndex, lastCharIndex,
                    lineNumber == lineNumberEnd - 1);
            y += interLineSpacing;
        }
    }
}
