/*
 * Tests GcodeGenerator by building small BMPs pixel by pixel, running retrieveImage and comparing
 * the written .nc files character for character. retrieve waits up to ten seconds for onFinish or
 * onError.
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

class GcodeGeneratorTest {

	@TempDir
	File folder;
	
	// image rows from the top, '#' black, 'g' grey just dark enough to burn, 'G' grey just too light, '.' white
	private File bmp(String... rows) throws Exception {
		// The width is taken from the first row, so all rows are expected to have the same length.
		BufferedImage image = new BufferedImage(rows[0].length(), rows.length, BufferedImage.TYPE_INT_RGB);
		for(int y = 0 ; y < rows.length ; y++)
			for(int x = 0 ; x < rows[y].length() ; x++)
				image.setRGB(x, y, rows[y].charAt(x) == '#'?0:rows[y].charAt(x) == 'g'?0xA9A9A9:rows[y].charAt(x) == 'G'?0xAAAAAA:0xFFFFFF);
		File file = new File(folder, "board.bmp");
		ImageIO.write(image, "bmp", file);
		return file;
	}
	
	private String retrieve(File bmpFile, int velocity, int intensity, double dotDistance) throws Exception {
		final BlockingQueue<String> result = new ArrayBlockingQueue<String>(1);
		new GcodeGenerator(new GcodeGenerator.Callback() {
			@Override
			public void onUpdate(String text) {
			}
			
			@Override
			public void onFinish() {
				result.add("finish");
			}
			
			@Override
			public void onError(String message) {
				result.add("error");
			}
		}).retrieveImage(bmpFile.getPath(), velocity, intensity, dotDistance);
		return result.poll(10, TimeUnit.SECONDS);
	}
	
	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}
	
	@Test
	void writesTheRasterAndItsFrameBesideTheBmp() throws Exception {
		// A 6 by 4 image with 0.5 mm dots: the black block covers columns 2 to 3 of rows 1 to 2.
		assertEquals("finish", retrieve(bmp("......", "..##..", "..##..", "......"), 1500, 200, 0.5));
		// rows from the bottom of the image, the second one burned backwards
		assertEquals("G0 X0 Y0 F1500\nM3 S0\n"
				+ "G0 X0 Y0.5 S0\nG0 X1.0 Y0.5 S0\nG1 X2.0 Y0.5 S200\nG0 X3.0 Y0.5 S0\n"
				+ "G0 X3.0 Y1.0 S0\nG0 X2.0 Y1.0 S0\nG1 X1.0 Y1.0 S200\nG0 X0 Y1.0 S0\n"
				+ "G0 X0 Y0 S0\nM5\n", read("board.nc"));
		// The frame traces the four corners of the burned block at S5, and Limits.nc repeats it
		// four times at F1000 even though board.nc uses F1500.
		String frame = "\nG1 X1.0 Y1.0 S5\nG1 X2.0 Y1.0 S5\nG1 X2.0 Y0.5 S5\nG1 X1.0 Y0.5 S5\n";
		assertEquals("G0 X0 Y0 F1000\nM3 S0\nG0 X1.0 Y0.5 S0" + frame + frame + frame + frame + "G0 X0 Y0 S0\nM5\n", read("Limits.nc"));
	}
	
	@Test
	void burnsWhatIsDarkerThanTheThreshold() throws Exception {
		// Two black pixels plus 'g' make three burned dots, so the burn ends at 0.3; the 'G' and
		// '.' pixels are then crossed with G0 to X0.5.
		assertEquals("finish", retrieve(bmp("##gG."), 1000, 160, 0.1));
		// the defaults give what was always written; 3 x 0.1 mm is written 0.3
		assertEquals("G0 X0 Y0 F1000\nM3 S0\nG0 X0 Y0 S0\nG1 X0.3 Y0 S160\nG0 X0.5 Y0 S0\nG0 X0 Y0 S0\nM5\n", read("board.nc"));
	}
	
	@Test
	void anImageWithNothingToBurnHasNoMoves() throws Exception {
		assertEquals("finish", retrieve(bmp("GG.", "..."), 1000, 160, 0.1));
		// With nothing to burn, only the header, a single move to the origin and M5 are written.
		assertEquals("G0 X0 Y0 F1000\nM3 S0\nG0 X0 Y0 S0\nM5\n", read("board.nc"));
	}
	
	@Test
	void aBmpThatCannotBeReadIsReported() throws Exception {
		// A missing file and a file that is not an image are both reported through onError.
		assertEquals("error", retrieve(new File(folder, "missing.bmp"), 1000, 160, 0.1));
		File notAnImage = new File(folder, "board.bmp");
		Files.write(notAnImage.toPath(), "<svg>\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("error", retrieve(notAnImage, 1000, 160, 0.1));
	}
}
