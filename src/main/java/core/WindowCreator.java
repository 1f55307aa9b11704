/*
 * A JFrame of fixed size, centred on the screen and not resizable, that exits the application when
 * closed. It only appears when showWindow is called.
 */
package core;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowCreator extends JFrame {

	private int width, height;
	
	public WindowCreator(int width, int height, String windowTitle) {
		super(windowTitle);
		this.width=width;
		this.height=height;
		initialize();
	}
	
	public void initialize() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Centring example: on a 1920-pixel-wide screen, a width of 360 gives x 960 - 180 = 780.
		setLocation(dim.width/2-width/2, dim.height/2-height/2);
		setSize(width, height);
		setResizable(false);
	}
	
	public void showWindow() { 
		setVisible(true);
	}
	
	public Dimension getDimension() {
		return new Dimension(width,height);
	}	 
}
