/*
 * A MIDlet that shows one full-screen canvas, and startApp installs it. The canvas draws each
 * frame into a single 360 by 640 off-screen image through a shared MFGraphics, then copies that
 * image to the screen. Key presses change the paragraph and line layouts and ask for a repaint, so
 * their changes show up on the next paint.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.renbefen.mf.core.MFFastFontiFont;
import com.renbefen.mf.core.MFFontiFont;
import com.renbefen.mf.core.MFGraphics;
import com.renbefen.mf.text.MFMultiTextLayout;
import com.renbefen.mf.text.MFTextLayout;

/**
 * The com.renbefen.mf library on one canvas: strings at each anchor, an underlined one,
 * one in a pre-coloured fast font, a paragraph wrapped over lines and pages whose cursor the
 * arrow keys move, and a line that typed keys edit (backspace deletes, left and right move
 * its cursor too).
 */
public class MFExample extends MIDlet {

	public void startApp() {
		try {
			Display.getDisplay(this).setCurrent(new ExampleCanvas());
		} catch (IOException e) {
			// The canvas constructor reads fonts from resources and can throw IOException, which
			// startApp cannot declare. It is rethrown unchecked and keeps only the message.
			throw new RuntimeException(e.getMessage());
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	static class ExampleCanvas extends Canvas {

		/**
		 * paint clears and copies exactly 360 by 640 pixels, so those numbers must match this
		 * buffer's size.
		 */
		final Image image = Image.createImage(360, 640);
		final MFGraphics g = new MFGraphics(image);
		final MFFontiFont font = load(21);
		final MFFontiFont small = load(16);
		final MFFastFontiFont red = new MFFastFontiFont(load(25), 0xcc0000);
		final MFMultiTextLayout paragraph = new MFMultiTextLayout(small, 1000);
		final MFTextLayout line = new MFTextLayout(font, 30);

		ExampleCanvas() throws IOException {
			setFullScreenMode(true);
			// This 320 by 100 page matches the grey box that paint fills at (20, 270) before it
			// draws the paragraph there.
			paragraph.setPageSize(320, 100);
			paragraph.setText("Basketball was invented in 1891 by James Naismith, a teacher in Springfield, "
					+ "who nailed two peach baskets to the balcony of a gym. The first game ended one to nothing. "
					+ "Today two teams of five players score by shooting a ball through a hoop 3.05 m above the "
					+ "floor, two points for a basket, three from beyond the arc and one for a free throw. "
					+ "Use the arrow keys to move the cursor through this text, over its lines and pages.");
			paragraph.setCursorVisible(true);
			line.setText("Type here");
			line.setCursorVisible(true);
			// Moves the cursor after the last char, so typed keys are added after "Type here".
			line.end();
		}

		static MFFontiFont load(int size) throws IOException {
			// The resource name is built from the size, so load(21) reads /futura21.mofo.
			// getResourceAsStream returns null when no such resource exists.
			return new MFFontiFont(new DataInputStream(ExampleCanvas.class.getResourceAsStream("/futura" + size + ".mofo")));
		}

		protected void paint(Graphics screen) {
			// The same MFGraphics is used for every frame, so the settings left by the previous
			// paint are cleared first.
			g.reset();
			g.setColor(0xffffff);
			g.fillRect(0, 0, 360, 640);
			g.setFont(font);

			// horizontal anchors against the line x = 180
			g.setColor(0xbbbbbb);
			g.drawLine(180, 10, 180, 110);
			g.drawLine(10, 160, 350, 160);
			g.setColor(0x000000);
			g.drawString("LEFT", 180, 20, Graphics.LEFT | Graphics.TOP);
			g.drawString("HCENTER", 180, 50, Graphics.HCENTER | Graphics.TOP);
			g.drawString("RIGHT", 180, 80, Graphics.RIGHT | Graphics.TOP);
			// vertical anchors against the line y = 160
			g.drawString("TOP", 10, 160, Graphics.LEFT | Graphics.TOP);
			g.drawString("BASE", 80, 160, Graphics.LEFT | Graphics.BASELINE);
			g.drawString("VCENTER", 160, 160, Graphics.LEFT | Graphics.VCENTER);
			// Only chars 0 to 5 are drawn, so the text shown is "BOTTOM".
			g.drawSubstring("BOTTOMS", 0, 6, 270, 160, Graphics.LEFT | Graphics.BOTTOM);

			g.setUnderlineColor(0x0000cc);
			g.drawString("Underlined", 10, 220, Graphics.LEFT | Graphics.BASELINE);
			// The underline is drawn separately along baseline y = 220. Its length is the text's
			// width measured in font, which is still the current font at this point.
			g.drawUnderline(10, 220, font.stringWidth("Underlined"));
			g.drawChar('&', 140, 220, Graphics.LEFT | Graphics.BASELINE);
			g.setFont(red);
			g.drawString("Fast font in red", 170, 220, Graphics.LEFT | Graphics.BASELINE);

			// the paragraph: the page that holds its cursor
			g.setFont(small);
			// The page is found from the line that holds the cursor and shown one-based. For
			// example, a cursor on page index 0 of 3 shows "page 1/3".
			g.drawString("page " + (paragraph.getPageNumber(paragraph.getLineNumberOfCursor()) + 1) + "/"
					+ paragraph.getNumberOfPages(), 340, 260, Graphics.RIGHT | Graphics.BASELINE);
			g.setColor(0xeeeeee);
			g.fillRect(20, 270, 320, 100);
			g.setColor(0x000000);
			// Moves the origin to the grey box's corner so the paragraph draws relative to it. The
			// opposite translate afterwards puts the origin back for the later drawing.
			g.translate(20, 270);
			paragraph.draw(g);
			g.translate(-20, -270);

			// the edited line, its baseline at y = 440
			g.setColor(0xeeeeee);
			g.fillRect(20, 410, 320, 40);
			g.setColor(0x000000);
			line.drawChars(g, 30, 440, 0, line.getLength(), true);

			screen.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		protected void keyPressed(int keyCode) {
			// Both -8 and 8 count as backspace.
			if (keyCode == -8 || keyCode == 8) {
				// backspace deletes the char before the cursor, which then steps back
				if (line.backspace())
					line.left();
			} else if (keyCode >= 32 && keyCode < 127) {
				// Printable ASCII codes 32 to 126 are inserted at the cursor. The cursor moves
				// right only when insert returns true.
				if (line.insert((char) keyCode))
					line.right();
			} else {
				// Left and right move both cursors, while up and down move only the paragraph's.
				// Any other action just repaints.
				int action = getGameAction(keyCode);
				if (action == LEFT) {
					paragraph.left();
					line.left();
				} else if (action == RIGHT) {
					paragraph.right();
					line.right();
				} else if (action == UP) {
					paragraph.up();
				} else if (action == DOWN) {
					paragraph.down();
				}
			}
			repaint();
		}
	}
}
