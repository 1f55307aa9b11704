/*
 * Builds the only window on the Swing event thread, using absolute positioning. The SVG-to-BMP
 * panel sits above the BMP import panel, and each BMP path it generates is handed to the import
 * panel. The sizes of the panel and the window are computed from the two panels' bounds.
 */
package core;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Main {
	
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowUI();
			}
		});
	}
	
	private static void createAndShowUI() {
		final int interspace = 10;
		final int windowWidth = 360;
		final BmpImportLayout bmpImport = new BmpImportLayout(windowWidth);
		SvgImportLayout svgImport = new SvgImportLayout(windowWidth, new SvgImportLayout.Callback() {
			@Override
			public void onGenerated(String filePath) {
				bmpImport.setFilePath(filePath);
			}
		});
		svgImport.setBorder(new RoundedBorder(5));
		
		
		JPanel frame = new JPanel(null);
		
		frame.add(svgImport);
		
		bmpImport.setBorder(new RoundedBorder(5));
		// Positions the second panel interspace pixels below the first.
		bmpImport.setY(svgImport.getBounds().y+svgImport.getBounds().height+interspace);
		frame.add(bmpImport);
		
		
		frame.setBounds(0, 0, windowWidth, bmpImport.getBounds().y+bmpImport.getBounds().height+interspace);
		
		final int windowsTitleHeight = 30;
		// setSize on a JFrame includes its decorations, so a fixed allowance for the title bar is
		// added to the content height.
		int windowHeight = frame.getBounds().y+frame.getBounds().height+windowsTitleHeight+interspace;
		
		WindowCreator window = new WindowCreator(windowWidth, windowHeight, "SVG para Gcode");
		
		window.setContentPane(frame);
		window.setUndecorated(false);
		window.showWindow();
		
	}
}
