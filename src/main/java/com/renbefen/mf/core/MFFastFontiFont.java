/*
 * Wraps an MFFontiFont and renders every glyph once, at construction, into an int pixel array in a
 * single colour, so drawing a glyph is one drawRGB call. All metric queries go straight to the
 * wrapped font. Drawing instead reads the bearing and size arrays fetched from it once. The colour
 * is fixed for the life of the instance.
 */
package com.renbefen.mf.core;

public class MFFastFontiFont extends MFFont
{
	protected final MFFontiFont font;
	protected final int[][] images;

	protected final byte[] leftBearings;
	protected final byte[] topBearings;

	protected final byte[] widths;
	protected final byte[] heights;

	/**
	 * Builds one pixel array per supported character index, sized glyph width times glyph height
	 * as reported by the wrapped font.
	 */
	public MFFastFontiFont(final MFFontiFont font, final int color)
	{
		this.font = font;

		leftBearings = font.getLeftBearings();
		topBearings = font.getTopBearings();

		widths = font.getWidths();
		heights = font.getHeights();

		final char[] chars = font.getSupportedChars();
		images = new int[chars.length][];

		for (int i = 0; i < chars.length; i++)
		{
			final int glyphWidth = font.getGlyphWidth(i);
			final int glyphHeight = font.getGlyphHeight(i);

			images[i] = new int[glyphWidth * glyphHeight];

			// Glyphs with zero area keep an empty array and never fetch glyph data.
			if (images[i].length > 0)
			{
				final byte[] data = font.getGlyphData(i);

				// The shift moves each data byte into the top (alpha) byte, where its
				// sign-extended bits fall off, and the colour is ORed in beneath it.
				for (int k = 0; k < data.length; k++)
					images[i][k] = ( (data[k]) << 24 ) | color;
			}
		}
	}

	public char[] getSupportedChars()
	{
		return font.getSupportedChars();
	}

	public int getEmWidth()
	{
		return font.getEmWidth();
	}

	public int getEmHeight()
	{
		return font.getEmHeight();
	}

	public int getAscender()
	{
		return font.getAscender();
	}

	public int getDescender()
	{
		return font.getDescender();
	}

	public int getLineGap()
	{
		return font.getLineGap();
	}

	public int getUnderlinePosition()
	{
		return font.getUnderlinePosition();
	}

	public int getUnderlineTickness()
	{
		return font.getUnderlineTickness();
	}

    public int getGlyphWidth(final int glyphIndex)
    {
        return font.getGlyphWidth(glyphIndex);
    }

    public int getGlyphHeight(final int glyphIndex)
    {
        return font.getGlyphHeight(glyphIndex);
    }

    public int getGlyphTopSideBearing(final int glyphIndex)
    {
        return font.getGlyphTopSideBearing(glyphIndex);
    }

    public int getGlyphLeftSideBearing(final int glyphIndex)
    {
        return font.getGlyphLeftSideBearing(glyphIndex);
    }

    public int getGlyphIndex(final char ch)
    {
        return font.getGlyphIndex(ch);
    }

    public int getAdvance(final int glyphIndex)
    {
        return font.getAdvance(glyphIndex);
    }

    public int getAdvance(final int leftGlyphIndex, final int rightGlyphIndex)
    {
        return font.getAdvance(leftGlyphIndex, rightGlyphIndex);
    }

	public void drawGlyph(final MFGraphics graphics, final int glyphIndex, final int x, final int y)
	{
		if (images[glyphIndex] != null)
		{
			final int uw = widths[glyphIndex];

			final int tx = graphics.getTranslateX();
			final int ty = graphics.getTranslateY();

			// Clears the translation so drawRGB gets absolute coordinates. The next call adds tx
			// and ty back by hand, and the translation is restored afterwards.
			graphics.translate(-tx, -ty);
			// The glyph's top row sits topBearing above the baseline y: for y 20 and bearing 12 it
			// starts at row 8. The scan length equals the width, so rows are packed with no gaps.
			graphics.drawRGB(images[glyphIndex], 0, uw, tx + x + leftBearings[glyphIndex], ty + y - topBearings[glyphIndex], uw, heights[glyphIndex], true);
			graphics.translate(tx, ty);
		}
	}
}
