package com.renbefen.mf.core;

public abstract class MFFont
{
	/**
	 * Measures and returns the width of an array of characters. No
	 * defensive copy of the array is made.
	 * 
	 * @param data
	 *            the array of characters
	 * @param offset
	 *            the start offset of the desired character array
	 * @param length
	 *            the length of the desired character array
	 * @return the measured width of the character array
	 */
	public int charsWidth(final char[] data, final int offset, final int length)
	{
		return getAdvance(getGlyphIndices(data, offset, length));
	}

	/**
	 * Measures and returns the width of a single character.
	 * 
	 * @param ch
	 *            the character to be measured
	 * @return the measured width of the character
	 */
	public int charWidth(final char ch)
	{
		return getAdvance(getGlyphIndex(ch));
	}

	/**
	 * Measures and returns the width of a String object.
	 * 
	 * @param str
	 *            the String object to be measured
	 * @return the measured width of the String object
	 */
	public int stringWidth(final String str)
	{
		return charsWidth(str.toCharArray(), 0, str.length());
	}

	/**
	 * Measures and returns the width of a substring.
	 * 
	 * @param str
	 *            the substring to be measured
	 * @param offset
	 *            the start offset of the substring
	 * @param len
	 *            the length of the substring
	 * @return the measured width of the substring
	 */
	public int substringWidth(final String str, final int offset, final int len)
	{
		return charsWidth(str.toCharArray(), offset, len);
	}

	private static MFFont defaultFont;

	public static void setDefaultFont(final MFFont defaultFont)
	{
		MFFont.defaultFont = defaultFont;
	}

	public static MFFont getDefaultFont()
	{
		return defaultFont;
	}

    public abstract char[] getSupportedChars();

    public abstract int getEmWidth();

    public abstract int getEmHeight();

    public abstract int getAscender();

    public abstract int getDescender();

    public int getHeight()
    {
        return getAscender() - getDescender();
    }

    public abstract int getLineGap();

    public abstract int getUnderlinePosition();

    public abstract int getUnderlineTickness();

    public abstract int getGlyphWidth(final int glyphIndex);

    public abstract int getGlyphHeight(final int glyphIndex);

    public abstract int getGlyphTopSideBearing(final int glyphIndex);

    public abstract int getGlyphLeftSideBearing(final int glyphIndex);

    public abstract int getGlyphIndex(final char ch);

	public int[] getGlyphIndices(final char[] data)
	{
		return getGlyphIndices(data, 0, data.length);
	}

	public int[] getGlyphIndices(final char[] data, int offset, final int length)
	{
		final int[] glyphIndices = new int[length];

		for (int i = 0; i < length; i++)
			glyphIndices[i] = getGlyphIndex(data[offset++]);

		return glyphIndices;
	}

    public abstract int getAdvance(final int glyphIndex);

    public abstract int getAdvance(final int leftGlyphIndex, final int rightGlyphIndex);

    public int getAdvanceOfSpace()
    {
        return getAdvance(getGlyphIndex(' '));
    }

	public int getAdvance(final int[] glyphIndices)
	{
		return getAdvance(glyphIndices, 0, glyphIndices.length);
	}

	public int getAdvance(final int[] glyphIndices, final int offset, final int length)
	{
		if (glyphIndices.length == 0)
			return 0;

		int width = 0;

		final int lastOffsetMinus1 = offset + length - 1;

		for (int i = offset; i < lastOffsetMinus1; i++)
			width += getAdvance(glyphIndices[i], glyphIndices[i + 1]);

		width += getAdvance(glyphIndices[lastOffsetMinus1]);

		return width;
	}

    public abstract void drawGlyph(final MFGraphics graphics, final int glyphIndex, final int x, final int y);
}
