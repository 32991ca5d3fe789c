/*
 * Loads a bitmap font from a binary stream and answers metric, glyph lookup, kerned advance and
 * glyph drawing calls. The constructor fills parallel per-glyph arrays, all indexed by a glyph's
 * position in the sorted chars array. getGlyphIndex maps a character to that position, getAdvance
 * adds kerning taken from each glyph's run in the shared pair arrays, and drawGlyph clips a
 * glyph's alpha mask on the left and top before passing it to MFGraphics.drawMask.
 */
package com.renbefen.mf.core;

import java.io.DataInputStream;
import java.io.IOException;

public class MFFontiFont extends MFFont
{
    protected static final char REPLACEMENT_CHAR = '?';

    protected String name;
    protected String style;
    protected int emWidth;
    protected int emHeight;
    protected int height;
    protected int ascender;
    protected int descender;
    
    protected int maxAdvanceWidth;
    protected int maxAdvanceHeight;
    
    protected int underlinePosition;
    protected int underlineTickness;

    protected char[] chars;               //char * count

    protected byte[] widths;              //byte * count
    protected byte[] heights;             //byte * count
    
    protected byte[] leftBearings;        //byte * count
    protected byte[] topBearings;         //byte * count

    protected byte[] horizontalAdvances;  //byte * count

    /**
     * Each mask is stored row by row, with the glyph width as the row length; drawMask treats a
     * byte of 0 as transparent and 255 as opaque.
     */
    private Object[] data;//byte[width*height] * count

    /**
     * Each glyph's run lies right after the previous one, so each offset is the sum of all earlier
     * sizes.
     */
    protected int[] kerningTableOffsets;      //int * count
    protected int[] kerningTableSizes;        //int * count
    protected int[] kerningRightGlyphIndices; //int * kerningCount
    protected byte[] kerningValues;           //byte * kerningCount

    private int replacementCharGlyphIndex;

	public MFFontiFont()
	{
	}
	
    /**
     * Stream order is name and style as UTF strings, then nine int metrics and the glyph count.
     * Five byte arrays of that length follow, then a char and its mask for each glyph. Last come
     * the kerning pair count and, for each glyph, a table size followed by that many int/byte
     * pairs. The chars must arrive in ascending order for the binary search in getGlyphIndex.
     */
    public MFFontiFont(final DataInputStream dis) throws IOException
    {
        name = dis.readUTF();
        style = dis.readUTF();

        emWidth = dis.readInt();
        emHeight = dis.readInt();
        height = dis.readInt();
        ascender = dis.readInt();
        descender = dis.readInt();
        
        maxAdvanceWidth = dis.readInt();
        maxAdvanceHeight = dis.readInt();
        
        underlinePosition = dis.readInt();
        underlineTickness = dis.readInt();

        final int numberOfCharacters = dis.readInt();

        widths = new byte[numberOfCharacters];
        heights = new byte[numberOfCharacters];
        leftBearings = new byte[numberOfCharacters];
        topBearings = new byte[numberOfCharacters];
        horizontalAdvances = new byte[numberOfCharacters];

        chars = new char[numberOfCharacters];
        data = new Object[numberOfCharacters];

        dis.readFully(widths);
        dis.readFully(heights);
        dis.readFully(leftBearings);
        dis.readFully(topBearings);
        dis.readFully(horizontalAdvances);

        for (int i = 0; i < numberOfCharacters; i++)
        {
            chars[i] = dis.readChar();

            // Widths and heights are signed bytes, so a mask dimension is only read correctly up
            // to 127.
            final byte[] buffer = new byte[widths[i]*heights[i]];

            dis.readFully(buffer);

            data[i] = buffer;
        }

        final int numberOfKerningPairs = dis.readInt();

        kerningTableSizes = new int[numberOfCharacters];
        kerningTableOffsets = new int[numberOfCharacters];
        kerningRightGlyphIndices = new int[numberOfKerningPairs];
        kerningValues = new byte[numberOfKerningPairs];

        // Running total that turns the per-glyph sizes into offsets; the sizes must not sum to
        // more than numberOfKerningPairs, or the writes below run past the arrays.
        int kerningTableOffset = 0;

        for (int i = 0; i < numberOfCharacters; i++)
        {
            kerningTableSizes[i] = dis.readInt();
            kerningTableOffsets[i] = kerningTableOffset;

            for (int k = 0; k < kerningTableSizes[i]; k++)
            {
                kerningRightGlyphIndices[kerningTableOffset] = dis.readInt();
                kerningValues[kerningTableOffset] = dis.readByte();

                kerningTableOffset++;
            }
        }

        // This runs once chars is filled, but replacementCharGlyphIndex still holds its initial 0,
        // so if '?' is absent glyph 0 becomes the replacement.
        replacementCharGlyphIndex = getGlyphIndex(REPLACEMENT_CHAR);
    }

    public byte[] getGlyphData(final int glyphIndex)
    {
        return (byte[]) data[glyphIndex];
    }

    public byte[] getLeftBearings()
    {
        return leftBearings;
    }

    public byte[] getTopBearings()
    {
        return topBearings;
    }

    public byte[] getWidths()
    {
        return widths;
    }

    public byte[] getHeights()
    {
        return heights;
    }

    public char[] getSupportedChars()
    {
        return chars;
    }

    public int getEmWidth()
    {
        return emWidth;
    }

    public int getEmHeight()
    {
        return emHeight;
    }

    public int getAscender()
    {
        return ascender;
    }

    public int getDescender()
    {
        return descender;
    }

    public int getLineGap()
    {
        return height;
    }

    public int getUnderlinePosition()
    {
        return underlinePosition;
    }

    public int getUnderlineTickness()
    {
        return underlineTickness;
    }

    public int getGlyphWidth(final int glyphIndex)
    {
        return widths[glyphIndex];
    }

    public int getGlyphHeight(final int glyphIndex)
    {
        return heights[glyphIndex];
    }

    public int getGlyphTopSideBearing(final int glyphIndex)
    {
        return topBearings[glyphIndex];
    }

    public int getGlyphLeftSideBearing(final int glyphIndex)
    {
        return leftBearings[glyphIndex];
    }

    /**
     * Binary search over the ascending chars array; a character the font lacks yields the
     * replacement glyph instead of failing.
     */
    public int getGlyphIndex(final char ch)
    {
        int low = 0;
        int high = chars.length - 1;

        while (low <= high)
        {
            final int mid = (low + high) >>> 1;

            if (chars[mid] > ch)
                high = mid - 1;
            else if (chars[mid] < ch)
                low = mid + 1;
            else
                return mid;
        }

        return replacementCharGlyphIndex;
    }

    public int getAdvance(final int glyphIndex)
    {
        return horizontalAdvances[glyphIndex];
    }

    /**
     * Left glyph's advance plus the kerning for this pair, so an advance of 8 with a kerning value
     * of -2 gives 6.
     */
    public int getAdvance(final int leftGlyphIndex, final int rightGlyphIndex)
    {
        final int advance = horizontalAdvances[leftGlyphIndex];

        final int kerning = getKerning(leftGlyphIndex, rightGlyphIndex);

        return advance + kerning;
    }

    /**
     * Linear scan of the left glyph's run for the right glyph; the first match wins, and an empty
     * run or no match means zero kerning.
     */
    private int getKerning(final int leftGlyphIndex, final int rightGlyphIndex)
    {
        final int kerningTableSize = kerningTableSizes[leftGlyphIndex];

        if (kerningTableSize == 0)
            return 0;

        final int kerningTableOffset = kerningTableOffsets[leftGlyphIndex];

        for (int i = 0; i < kerningTableSize; i++)
            if (kerningRightGlyphIndices[kerningTableOffset + i] == rightGlyphIndex)
                return kerningValues[kerningTableOffset + i];

        return 0;
    }

	/**
	 * x is the pen position and y the baseline; the left bearing shifts the mask right and the top
	 * bearing lifts it up. Only the left and top edges are clipped here, and drawMask clips the
	 * right and bottom.
	 */
	public void drawGlyph(final MFGraphics graphics, final int glyphIndex, final int x, final int y)
	{
		int ox = 0, oy = 0;
		final int ow = widths[glyphIndex], oh = heights[glyphIndex];
		int ux = x + leftBearings[glyphIndex], uy = y - topBearings[glyphIndex], uw = ow, uh = oh;
		// the clip's left and top edges, kept inside the image
		final int left = Math.max(graphics.getClipX(), -graphics.getTranslateX());
		final int top = Math.max(graphics.getClipY(), -graphics.getTranslateY());

		// Cuts the columns left of the limit: a glyph starting 3 pixels left of it loses 3 columns
		// of width and starts 3 bytes into each mask row.
		if (ux < left)
		{
			uw -= left - ux;
			ox = left - ux;
			ux = left;
		}

		if (uy < top)
		{
			uh -= top - uy;
			oy = top - uy;
			uy = top;
		}

		// Fully clipped: a glyph 5 wide starting 7 pixels left of the limit gives uw = -2.
		if (uw < 0 || uh < 0)
			return;

		// The start offset skips oy whole rows of ow bytes plus ox columns; ow stays the row
		// stride even though only uw columns are drawn.
		graphics.drawMask((byte[]) data[glyphIndex], ox + oy * ow, ow, ux, uy, uw, uh);
	}
}
