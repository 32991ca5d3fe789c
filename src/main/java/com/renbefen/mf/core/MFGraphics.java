/*
 * Wraps a MIDP Graphics that draws into a mutable Image, forwarding shape, image and clip calls,
 * and adds blended text drawn with an MFFont. drawChars maps characters to glyph indices, measures
 * their kerned advance and moves the anchor point to a left-aligned baseline. drawGlyphs then
 * steps the pen by kerned advances and calls the font's drawGlyph for each glyph. drawGlyph calls
 * back into drawMask, which blends the current color into pixels read from the image. drawMask
 * blends with the red, green and blue fields, which the setColor methods keep in step with the
 * device color.
 */
package com.renbefen.mf.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class MFGraphics
{
	private final Image image;
    private final Graphics graphics;

    private final int imageWidth;
    private final int imageHeight;

    private MFFont font;

	private int underlineColor;
	private boolean underline;

	private int color;
	/**
	 * Components of color, cached for the per-pixel blending in drawMask.
	 */
	private int red, green, blue;

	/**
	 * Under MIDP, getGraphics requires a mutable Image. The font is the default font at
	 * construction time, and later changes to the default do not reach this instance.
	 */
	public MFGraphics(final Image image)
	{
		this.image = image;
        graphics = image.getGraphics();

		font = MFFont.getDefaultFont();

        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
	}
	
	/**
	 * The translation is undone first so that the clip below is set in image coordinates.
	 */
	public void reset() {
		translate(-getTranslateX(), -getTranslateY());
		setClip(0, 0, image.getWidth(), image.getHeight());
		setFont(MFFont.getDefaultFont());
		setColor(0x000000);
		setUnderline(false);
		setUnderlineColor(0x000000);
	}

	/**
	 * For values from 0 to 255 this approximates a * b / 255. It computes ((t >> 8) + t) >> 8,
	 * because + binds tighter than >>; 255 times 255 gives 254, and 128 times 200 gives 100.
	 */
	public static int int_mult(final int a, final int b)
	{
		final int t = a * b;
		return (t >> 8) + t >> 8;
	}
	
	/**
	 * Moves p toward q by a / 255 of the distance, e.g. p 0, q 255 and a 128 give 127. When q - p
	 * is negative, the arithmetic shifts round toward negative infinity.
	 */
	public static int int_lerp(final int p, final int q, final int a)
	{
		return p + int_mult(a, q - p);
	}
	
	/**
	 * Returns p + q minus p scaled by a / 255.
	 */
	public static int int_prelerp(final int p, final int q, final int a)
	{
		return p + q - int_mult(a, p);
	}

	/**
	 * Draws a one-byte-per-pixel alpha mask that starts at offset, with rows scanlength bytes
	 * apart, at (x, y) in translated coordinates. Only the right and bottom edges are clipped
	 * here, so callers must already have clipped the left and top, as MFFontiFont.drawGlyph does.
	 */
	public void drawMask(final byte[] mask, final int offset, final int scanlength, int x, int y, int width, int height)
	{
		final int clipRight = getClipX() + getClipWidth();
		final int clipBottom = getClipY() + getClipHeight();

		final int translateX = getTranslateX();
		final int translateY = getTranslateY();

		if (x + width > clipRight)
			width = clipRight - x;

		if (y + height > clipBottom)
			height = clipBottom - y;

        // The image bounds are in absolute coordinates, hence the translation is added.
        if (x + translateX + width > imageWidth)
            width = imageWidth - x - translateX;

        if (y + translateY + height > imageHeight)
            height = imageHeight - y - translateY;

		// A zero size passes this check but leaves the buffer empty, and the draw at the end is
		// skipped.
		if (width < 0 || height < 0)
			return;

		final int[] underlay = new int[width * height];

		// Reads the destination pixels so that partly covered pixels can be blended over them.
		image.getRGB(underlay, 0, width, x + translateX, y + translateY, width, height);

		int rgbOffset = offset;
		int scanx = 0;

		for (int i = 0; i < underlay.length; i++)
		{
			final int alpha = mask[rgbOffset] & 0xff;

            // Fully opaque pixels take the color outright, zero alpha keeps the underlay, and any
            // alpha in between is blended.
            if (alpha == 255)
				underlay[i] = 0xff000000 |  color;
			else if (alpha > 0)
			{
				final int rgb = underlay[i];

				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;

				// blend the current color over the underlay by the mask alpha
				r = int_lerp(r, red, alpha);
				g = int_lerp(g, green, alpha);
				b = int_lerp(b, blue, alpha);

				// The alpha byte is dropped here; drawRGB below runs with processAlpha false, so
				// it ignores alpha.
				underlay[i] = (r << 16) | (g << 8) | b;
			}

			scanx++;
			rgbOffset++;

			// At the end of a row, step back over the width just read and forward one full mask
			// row; with width 6 and scanlength 10, the next row starts at offset + 10.
			if (scanx == width)
			{
				rgbOffset -= width;
				rgbOffset += scanlength;
				
				scanx = 0;
			}
		}

		if (width > 0 && height > 0)
		{
			// The translation is removed for the draw because the coordinates are absolute, then
			// restored.
			graphics.translate(-translateX, -translateY);
			graphics.drawRGB(underlay, 0, width, x + translateX, y + translateY, width, height, false);
			graphics.translate(translateX, translateY);
		}
	}

    public MFFont getFont()
    {
        return font;
    }

    public void setFont(final MFFont font)
    {
        this.font = font;
    }

	public int getUnderlineColor()
	{
		return underlineColor;
	}

	public void setUnderlineColor(final int underlineColor)
	{
		this.underlineColor = underlineColor;
	}

	public boolean isUnderline()
	{
		return underline;
	}

	public void setUnderline(final boolean underline)
	{
		this.underline = underline;
	}

	/**
	 * y is the baseline, and the bar is centered on underlinePosition above it; position 2 and
	 * thickness 3 fill rows y - 3 to y - 1. The caller's color is restored afterwards.
	 */
	public void drawUnderline(final int x, final int y, final int width)
	{
		final int savedColor = getColor();
		setColor(getUnderlineColor());
		
		final int p = font.getUnderlinePosition();
		final int t = font.getUnderlineTickness();

        fillRect(x, y - p - (t>>1), width, t);

		setColor(savedColor);
	}

	/**
	 * RIGHT takes precedence over HCENTER, and LEFT or no horizontal flag leaves x as given; a
	 * 41-wide text centered moves x left by 20.
	 */
	private int getLeftAlignedX(int x, final int textAnchor, final int textWidth)
	{
		if ((textAnchor & Graphics.RIGHT) != 0)
			x -= textWidth;
		else if ((textAnchor & Graphics.HCENTER) != 0)
			x -= textWidth >> 1;

		return x;
	}

	/**
	 * Turns an anchor y into a baseline y, and BASELINE or no vertical flag leaves it unchanged.
	 * With ascender 10 and descender -4, VCENTER at y 50 gives 50 - 7 + 10 = 53, and BOTTOM gives
	 * 46.
	 */
	private int getBaselineAlignedY(int y, final int textAnchor)
	{
		if ((textAnchor & Graphics.TOP) != 0)
			y += font.getAscender();
		else if ((textAnchor & Graphics.BOTTOM) != 0)
			y += font.getDescender();
		else if ((textAnchor & Graphics.VCENTER) != 0)
		{
			y -= (font.getAscender() - font.getDescender()) >> 1;
			y += font.getAscender();
		}

		return y;
	}

	public void drawString(final String str, final int x, final int y, final int anchor)
	{
		drawChars(str.toCharArray(), 0, str.length(), x, y, anchor);
	}

	public void drawSubstring(final String str, final int offset, final int length, final int x, final int y, final int anchor)
	{
		drawChars(str.toCharArray(), offset, length, x, y, anchor);
	}

    public void drawChar(final char ch, final int x, final int y, final int anchor)
    {
        drawChars(new char[]{ch}, 0, 1, x, y, anchor);
    }

	public void drawChars(final char[] chars, final int offset, final int length, int x, int y, final int anchor)
	{
		final int[] glyphIndices = font.getGlyphIndices(chars, offset, length);

		// The width includes kerning, so the alignment matches what drawGlyphs lays out.
		final int width = font.getAdvance(glyphIndices);

		x = getLeftAlignedX(x, anchor, width);
		y = getBaselineAlignedY(y, anchor);
		
		// glyphIndices already starts at the requested offset
		drawGlyphs(glyphIndices, 0, length, x, y);
	}

	/**
	 * Draws from pen position x on baseline y. Each glyph but the last advances by its kerned
	 * advance toward its right neighbour, and the last is drawn after the loop because it has no
	 * neighbour.
	 */
	public void drawGlyphs(final int[] glyphIndices, final int offset, final int length, int x, final int y)
	{
		if (glyphIndices.length == 0)
			return;

		final int lastOffsetMinus1 = offset + length - 1;

		for (int i = offset; i < lastOffsetMinus1; i++)
		{
			final int firstGlyphIndex = glyphIndices[i];

			font.drawGlyph(this, firstGlyphIndex, x, y);

			x += font.getAdvance(firstGlyphIndex, glyphIndices[i + 1]);
		}

		font.drawGlyph(this, glyphIndices[lastOffsetMinus1], x, y);
	}

	public void drawString(final String str, final int x, final int y)
	{
		drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawStringLeftCenter(final String str, final int x, final int y)
	{
		drawString(str, x, y, Graphics.LEFT | Graphics.VCENTER);
	}

	/**
	 * Keeps the device color, the packed value and its components in step. drawMask blends with
	 * the components and uses the packed value, with full alpha forced, for opaque pixels.
	 */
	public void setColor(final int color)
	{
		graphics.setColor(color);

		this.color = color;

		red = (color >> 16) & 0xff;
		green = (color >> 8) & 0xff;
		blue = color & 0xff;
	}

	/**
	 * Components are packed without masking, so each must lie within 0 to 255 for color to match.
	 */
	public void setColor(final int red, final int green, final int blue)
	{
		graphics.setColor(red, green, blue);

		this.color = (red << 16) | (green << 8) | blue;

		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getClipY()
	{
		return graphics.getClipY();
	}

	public int getClipX()
	{
		return graphics.getClipX();
	}

	public void clipRect(final int x, final int y, final int width, final int height)
	{
		graphics.clipRect(x, y, width, height);
	}

	public void setClip(final int x, final int y, final int width, final int height)
	{
		graphics.setClip(x, y, width, height);
	}

	public int getClipWidth()
	{
		return graphics.getClipWidth();
	}

	public int getClipHeight()
	{
		return graphics.getClipHeight();
	}

	public void drawImage(final Image image, final int x, final int y, final int anchor)
	{
		graphics.drawImage(image, x, y, anchor);
	}

	public void drawImage(final Image image, final int x, final int y)
	{
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawLine(final int x1, final int y1, final int x2, final int y2)
	{
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(final int x, final int y, final int width, final int height)
	{
		graphics.drawRect(x, y, width, height);
	}

	public void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight)
	{
		graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRect(final int x, final int y, final int width, final int height)
	{
		graphics.fillRect(x, y, width, height);
	}
	
	public void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight)
	{
		graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * Reads from the device Graphics, not from the color field.
	 */
	public int getColor()
	{
		return graphics.getColor();
	}

	public int getTranslateX()
	{
		return graphics.getTranslateX();
	}

	public int getTranslateY()
	{
		return graphics.getTranslateY();
	}

	public void translate(final int x, final int y)
	{
		graphics.translate(x, y);
	}

	public void drawRegion(final Image image, final int srcX, final int srcY, final int width, final int height, final int transform, final int destX, final int destY, final int anchor)
	{
		graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
	}

	public void drawRGB(final int[] rgbData, final int offset, final int scanlength, final int x, final int y, final int width, final int height, final boolean processAlpha)
	{
		graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
	}

	public void copyArea(final int x_src, final int y_src, final int width, final int height, final int x_dest, final int y_dest, final int anchor)
	{
		graphics.copyArea(x_src, y_src, width, height, x_dest, y_dest, anchor);
	}
}
