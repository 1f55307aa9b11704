/*
 * Turns a raster image into a G-code file with the same base name and a .nc extension, then writes
 * a Limits.nc file beside it that traces the bounding rectangle of the burn moves. retrieveImage
 * runs both steps on a new thread, and generateLimitsFile reads back the .nc file that
 * analyzeImage just wrote. Pixels are thresholded into burn and no-burn runs per row, and the rows
 * are emitted in alternating direction. Callback notifications are queued to the Swing event
 * thread, and finish only follows when both steps return true.
 */
package core;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class GcodeGenerator {
	
	/**
	 * Receives status text, completion and error messages; the helpers below always deliver these
	 * on the Swing event thread.
	 */
	public interface Callback {
		public void onUpdate(String text);
		public void onFinish();
		public void onError(String message);
	}
	
	private Callback callback;
	
	public GcodeGenerator(Callback callback) { 
		this.callback = callback;
	}
	
	
	/**
	 * The conversion runs off the event thread, so the callback is queued with invokeLater and may
	 * update Swing components directly.
	 */
	private void update(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callback.onUpdate(text);
			}
		});
	}
	
	private void error(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callback.onError(text);
			}
		});
	}
	
	private void finish() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callback.onFinish();
			}
		});
	}
	
	/**
	 * Returns immediately. Because of the short-circuit &&, the limits file is only written after
	 * a successful conversion, and onFinish is skipped if either step returns false.
	 */
	public void retrieveImage(final String path, final int velocity, final int intensity, final double dotDistance) {
		new Thread(new Runnable() {
			public void run() {
				if(analyzeImage(new File(path), velocity, intensity, dotDistance) && generateLimitsFile(path)) {
					finish();
				}
			}
		}).start();	
	}
	
	private boolean generateLimitsFile(String path) {
		boolean success = true;
		
		// The path must contain a separator and a dot after it. The name keeps its leading
		// separator, so /a/b/pic.bmp gives /pic.
		String fileName = path.substring(path.lastIndexOf(File.separator), path.lastIndexOf("."));
		File ncFile = new File(path.substring(0, path.lastIndexOf(File.separator)), fileName+".nc");
		File limitsFile = new File(path.substring(0, path.lastIndexOf(File.separator)), "Limits.nc");
		try {
			  // Grouping is (exists and not a directory) or createNewFile. A directory with that
			  // name makes createNewFile return false, and the method returns false without
			  // calling onError.
			  if(limitsFile.exists() && !limitsFile.isDirectory() || limitsFile.createNewFile()) { 
				  BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(ncFile)));
				  // Bounds start inverted, so the first burn coordinate replaces both. If no burn
				  // move is found, they stay at 10000 and 0.
				  double minx = 10000, maxx = 0, miny = 10000, maxy = 0;
				  String line, sub;
				  while((line = reader.readLine()) != null) {
					  // Only moves with nonzero power count: everything after the S is parsed as
					  // the power, which relies on write putting S last. Travel moves and the M3
					  // S0 header are skipped.
					  if(!line.contains("S"))
						  continue;
					  sub = line.substring(line.indexOf("S")+1);
					  int s = Integer.parseInt(sub);
					  if(s == 0)
						  continue;
					  if(line.contains("X")) {
							sub = line.substring(line.indexOf("X")+1);
							// The number ends at the next space; write always puts a space after
							// the X and Y values.
							double value = Double.parseDouble(sub.substring(0,sub.indexOf(" ")));
							if(value < minx)
								minx = value;
							if(value > maxx)
								maxx = value;
						}
					  if(line.contains("Y")) {
						  sub = line.substring(line.indexOf("Y")+1);
						  double value = Double.parseDouble(sub.substring(0,sub.indexOf(" ")));
						  if(value < miny)
							  miny = value;
						  if(value > maxy)
							  maxy = value;
						}
				  }
				  reader.close();
				  
				  StringBuilder builder = new StringBuilder();
				  builder.append("G0 X0 Y0 F1000");
				  builder.append("\n");
				  builder.append("M3 S0");
				  builder.append("\n");
				  
				  // After travelling to the lower-left corner, the rectangle is traced four times
				  // at power S5 before returning to the origin.
				  builder.append("G0 X"+minx+" Y"+miny+" S0");
				  for(int i = 0 ; i < 4 ; i++) {
					  builder.append("\n");
					  builder.append("G1 X"+minx+" Y"+maxy+" S5");
					  builder.append("\n");
					  builder.append("G1 X"+maxx+" Y"+maxy+" S5");
					  builder.append("\n");
					  builder.append("G1 X"+maxx+" Y"+miny+" S5");
					  builder.append("\n");
					  builder.append("G1 X"+minx+" Y"+miny+" S5");
					  builder.append("\n");
				  }
				  builder.append("G0 X0 Y0 S0");
				  builder.append("\n");
				  builder.append("M5");
				  builder.append("\n");
				  FileWriter writer =  new FileWriter(limitsFile);
				  writer.write(builder.toString());
				  writer.flush();
				  writer.close();
				  success = true;
			  }else {
				  success = false;
			  }
		 } catch (IOException e) {
				e.printStackTrace();
				success = false;
				error(e.getLocalizedMessage());
		 }
	  return success;
	}
	
	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and -2.4 gives -2.
	 */
	private int round(double value) {
		double abs = Math.abs(value);
		  double frac = (abs-(int)abs);
		  if(frac < 0.5)
			  return value < 0?-(int)abs:(int) abs;
		  return value < 0?-(int)(abs+1):(int)(abs+1);
	}
	
	/*
	 *  bmpFile: image to be analyzed
	 * */
	private boolean analyzeImage(File bmpFile, int velocity, int intensity, double dotDistance) {
		String fileName = bmpFile.getName();
		// The output name replaces the image's extension, so pic.bmp becomes pic.nc in the same
		// folder; the file is created first if missing.
		File ncFile = new File(bmpFile.getParent(), fileName.substring(0, fileName.lastIndexOf("."))+".nc");
		if(!ncFile.exists()) {
			try {
				ncFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				error(e.getLocalizedMessage());
				return false;
			}
		}
		
		try {
			BufferedImage image = ImageIO.read(bmpFile);
			// ImageIO.read returns null for formats it cannot decode. Throwing routes that case
			// into the same onError path as a read failure.
			if(image == null)
				throw new IOException("O arquivo não é uma imagem");
			update("Convertendo...");
			return readPixelByPixel(image, ncFile, velocity, intensity, dotDistance);
		} catch (IOException e) {
			e.printStackTrace();
			error(e.getLocalizedMessage());
		}
		
		return false;
	}
	
	private boolean readPixelByPixel(BufferedImage image,File ncFile, int velocity, int intensity, double dotDistance) {
		int width = image.getWidth(), height = image.getHeight();
		boolean[][] rawMatrix = new boolean[height][];
		
		for(int y = 0 ; y < height ; y++) {
			boolean[] xLine = new boolean[width];
			for(int x = 0 ; x < width ; x++) {
				// For opaque pixels the packed ARGB value is negative, so negating it gives a
				// larger number for darker colours: white becomes 1 and black becomes 16777216.
				// Pixels above the threshold are marked true, meaning burn.
				int rgb = (image.getRGB(x, y)*-1);		
				xLine[x] = rgb > 5592406;
			}
			rawMatrix[y] = xLine;
		}
			
		Yline[] yLineArray = new Yline[rawMatrix.length];
		for(int y = 0 ; y < rawMatrix.length ; y++) {
			// Rows are read from the bottom of the image, so output row 0 is the image's last row.
			boolean[] xLine = rawMatrix[rawMatrix.length-y-1];
			int x = 0;
			List<Xline> lines = new LinkedList<Xline>();
			// Each run starts at x and ends where the level changes, so x jumps from run to run.
			// For example, F F T T T F gives [0,2) off, [2,5) on and [5,6) off.
			while(x < xLine.length) {	
				 Xline line = getNextLine(xLine, x);
				 x = line.xEnd;
				 lines.add(line);
			}
			
			yLineArray[y] = new Yline(lines.toArray(new Xline[0]));
		}
		
		boolean turn = false;

		
		StringBuilder lines = new StringBuilder();
		lines.append("G0 X0 Y0 F"+velocity);
		lines.append("\n");
		lines.append("M3 S0");
		lines.append("\n");
		
		
		for(int y = 0 ; y < yLineArray.length ; y ++) {
			// Rows with no burn run are skipped entirely, so they neither move the head nor flip
			// the direction. The loop's y++ then continues after the row returned here.
			y = getLineToBurn(yLineArray, y);
			
			if(y == yLineArray.length) {
				break;
			}
			
			
			// The direction alternates on each burned row, so the head sweeps back and forth
			// instead of returning to the left edge every time.
			turn = !turn;	
			
			// Travels with power off to the row's start edge: x 0 for a left-to-right pass, or the
			// image width for a right-to-left pass.
			write(lines, false, turn?0:width, y, intensity, dotDistance);
			Xline[] xLines = yLineArray[y].lines;

			// Left to right, each run is written as a move to its end. Right to left, the runs are
			// taken in reverse and each is written as a move to its start, so on-runs become G1
			// cuts at the given power and off-runs become G0 travel.
			if(turn) {
				for(int x = 0 ; x < xLines.length ; x++) {
					write(lines, xLines[x].logicLevel, xLines[x].xEnd, y, intensity, dotDistance);
				}
			}else {
				for(int x = xLines.length ; x > 0 ; x--) {
					write(lines, xLines[x-1].logicLevel, xLines[x-1].xStart, y, intensity, dotDistance);
				}
			}
		}
		
		
		
		lines.append("G0 X0 Y0 S0");
		lines.append("\n");
		lines.append("M5");
		lines.append("\n");
		
		
		try {
			FileWriter writer = new FileWriter(ncFile);
			writer.write(lines.toString());
			writer.flush();
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			error(e1.getLocalizedMessage());
			return false;
		}
		return true;
	}
	
	

	/**
	 * Holds one row's runs, in left-to-right order and covering the whole width.
	 */
	private class Yline { 
		public Xline[] lines;

		public Yline(Xline[] lines) {
			this.lines = lines;
		}
	}
	
	/**
	 * A run of equal pixels from xStart, inclusive, to xEnd, exclusive; logicLevel true means
	 * burn.
	 */
	private class Xline {
		public int xStart, xEnd;
		public boolean logicLevel;
		public Xline(boolean logic) {
			logicLevel = logic;
		}
	}
	
	/**
	 * Requires start to be less than the row length. The first loop always stops at start itself,
	 * because a pixel equals itself.
	 */
	private Xline getNextLine(boolean[] xLine, int start) {
		Xline xline = new Xline(xLine[start]);
		for(int x = start ; x < xLine.length ; x ++) {
			if(xLine[x] == xLine[start]) {
				xline.xStart = x;
				break;
			}
		}
		
		for(int x = xline.xStart ; x < xLine.length ; x++) {
			if(xLine[x] == !xLine[start]) {
				xline.xEnd = x;
				break;
			}
		}
		
		// A run that can end is found at or after start+1, so an xEnd of 0 can only mean no change
		// was found, and the run reaches the row's end.
		if(xline.xEnd == 0) {
			xline.xEnd = xLine.length;
		}
		
		return xline;
	}
	
	
	/*
	 * Encontra proximas linhas para qeimar na vertical
	 * */
	private int getLineToBurn(Yline[] yArray, int start) {
		// Returns the first row at or after start that holds a burning run, or the array length
		// when none remain, which ends the caller's loop.
		for(int y = start ; y < yArray.length ; y++) {
			for(int x = 0 ; x < yArray[y].lines.length ; x++) {
				if(yArray[y].lines[x].logicLevel) {
					return y;
				}
			}
		}	
		return yArray.length;
	}
	
	private void write(StringBuilder builder, boolean state, int x, int y, int power, double dotDistance) {
		String mode = state?"G1":"G0";
		String intensity = state?"S"+power:"S0";
		int steps = 10000; // rounded to 1/10000 mm, so that 3 x 0.1 is written 0.3
		// Coordinates are pixel index times dotDistance. Zero is written as a bare 0, so x 5 with
		// dotDistance 0.2 gives X1.0 but x 0 gives X0. A line looks like G1 X1.0 Y0.3 S200.
		String Y = "Y"+(y == 0?"0":String.valueOf((double)Math.round(y*dotDistance*steps)/steps));
		String X = "X"+(x == 0?"0":String.valueOf((double)Math.round(x*dotDistance*steps)/steps));
		builder.append(mode+" "+X+" "+Y+" "+intensity);
		builder.append("\n");
	}
}
