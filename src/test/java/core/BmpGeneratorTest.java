/*
 * Tests BmpGenerator end to end by writing an SVG to a temporary folder, running makeImage and
 * reading the resulting BMP back. generate blocks until a callback answers, waiting up to ten
 * seconds. Pixel checks use board coordinates minus the image origin.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BmpGeneratorTest {

	@TempDir
	File folder;
	
	/**
	 * getRGB on an image read back without alpha returns these colours with a full alpha byte.
	 */
	private static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;
	
	private String generate(String svg, boolean horizontal, boolean vertical) throws Exception {
		File svgFile = new File(folder, "board.svg");
		Files.write(svgFile.toPath(), svg.getBytes(StandardCharsets.UTF_8));
		// Capacity 1 fits the single callback that one makeImage call produces.
		final BlockingQueue<String> result = new ArrayBlockingQueue<String>(1);
		new BmpGenerator(new BmpGenerator.Callback() {
			@Override
			public void onGenerated(String filePath) {
				result.add(filePath);
			}
			
			@Override
			public void onError(String message) {
				result.add("error");
			}
		}).makeImage(svgFile, horizontal, vertical);
		// poll returns null if no callback arrives in time, and the equality assertions then fail.
		return result.poll(10, TimeUnit.SECONDS);
	}
	
	// Board plotted in nanometres: 100,000 units a pixel
	private BufferedImage makeImage(String items, boolean horizontal, boolean vertical) throws Exception {
		// The DOCTYPE names the DTD on the web, so this parses offline only because drawImage
		// turns off loading external DTDs.
		String bmpPath = generate("<?xml version=\"1.0\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n"
				+ "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 297000000 210000000\">\n<title>board</title>\n"
				+ items + "</svg>\n", horizontal, vertical);
		// Checks that the BMP is named after the SVG and written beside it.
		assertEquals(new File(folder, "board.bmp").getPath(), bmpPath);
		return ImageIO.read(new File(bmpPath));
	}
	
	@Test
	void drawsTheBoardIntoABmpBesideTheSvg() throws Exception {
		String board = "<g style=\"fill:#000000; fill-opacity:1.0; stroke:#000000; stroke-width:400000.000000; stroke-opacity:1;\n"
				+ "stroke-linecap:round; stroke-linejoin:round;\">\n"
				+ "<path d=\"M1000000 1000000\nL3000000 1000000\n\" />\n"
				+ "<circle cx=\"5000000\" cy=\"1000000\" r=\"500000\" />\n"
				+ "<path style=\"fill-rule:evenodd;\" d=\"M 1000000,2000000\n2000000,2000000\n2000000,3000000\n1000000,3000000\nZ\" />\n"
				+ "<path style=\"fill-rule:evenodd;\" d=\"M 3000000,2000000\n5000000,2000000\n5000000,2500000\n3000000,2500000\n3000000,2200000\nZ\" />\n"
				+ "</g>\n<g style=\"fill:#FFFFFF; fill-opacity:1.0; stroke:#FFFFFF;\">\n"
				+ "<circle cx=\"5000000\" cy=\"1000000\" r=\"200000\" />\n</g>\n";
		BufferedImage image = makeImage(board, false, false);
		// from the track's round end (x 8) to the pad's right side (x 55), from the pad's top (y 5) to the square's bottom (y 30)
		assertEquals(47, image.getWidth());
		assertEquals(25, image.getHeight());
		// The image origin is at board pixel (8, 5), so each point is given as its board position
		// minus that origin.
		assertEquals(BLACK, image.getRGB(20-8, 10-5)); // track
		assertEquals(BLACK, image.getRGB(46-8, 10-5)); // pad
		assertEquals(WHITE, image.getRGB(50-8, 10-5)); // hole
		assertEquals(BLACK, image.getRGB(10-8, 20-5)); // square, corner
		assertEquals(WHITE, image.getRGB(20-8, 20-5)); // right of the square
		assertEquals(BLACK, image.getRGB(40-8, 22-5)); // rounded shape
		assertEquals(WHITE, image.getRGB(30-8, 20-5)); // its rounded corner
		
		image = makeImage(board, true, false);
		// Horizontal widening adds one column and leaves the height unchanged.
		assertEquals(48, image.getWidth());
		assertEquals(25, image.getHeight());
		// The square spans x 10 to 20, so column 20 is white without widening and black with it.
		assertEquals(BLACK, image.getRGB(20-8, 20-5)); // the square, a column wider
	}
	
	@Test
	void theImageSpansWhatIsDrawn() throws Exception {
		// a polygon of three corners has no known type: neither drawn nor counted
		BufferedImage image = makeImage("<g style=\"fill:#000000; stroke:#000000;\">\n"
				+ "<path style=\"fill-rule:evenodd;\" d=\"M 0,0 9000000,0 9000000,9000000 Z\" />\n"
				+ "<circle cx=\"5000000\" cy=\"5000000\" r=\"500000\" />\n</g>\n", false, true);
		// The triangle is skipped, so the width is only the circle's, from 45 to 55.
		assertEquals(10, image.getWidth());
		assertEquals(11, image.getHeight()); // +1px vertical: a row more
		// The circle ends at row 10, so that row exists and is black only because of vertical
		// widening.
		assertEquals(BLACK, image.getRGB(5, 10));
	}
	
	@Test
	void aDrawingThatCannotBeReadIsReported() throws Exception {
		// Unparseable XML makes makeImage call onError.
		assertEquals("error", generate("<svg>\n", false, false));
	}
}
