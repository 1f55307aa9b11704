/*
 * A panel for choosing an SVG file and running BmpGenerator on it, with two checkbox flags. The
 * generate button is enabled only after a file has been picked and stays disabled while a
 * generation runs. A success passes the new path to the owner's callback, and both outcomes show a
 * toast. Children are placed with absolute bounds derived from windowWidth.
 */
package core;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import utils.Toast;

public class SvgImportLayout extends JPanel {

	public interface Callback {
		public void onGenerated(String filePath);
	}
	
	private int windowWidth;
	private String filePath;
	private int height = 200;
	private Callback callback;
	
	public SvgImportLayout(int windowWidth, Callback callback) {
		super(null);
		
		this.callback = callback;
		// The panel is 35 pixels narrower than the window, so a width of 360 gives 325.
		this.windowWidth = windowWidth-35;
		
		setBounds(10, 10, this.windowWidth, height);
		// Must run after setBounds, because updateText centres the title using the panel's width.
		initialize();
	}
	
	private void initialize() {
		JLabel textTitle = new JLabel("Gerador de BMP");
		textTitle.setFont(new Font("Verdana", Font.PLAIN, 18));
		textTitle.setForeground(new Color(128,128,128));
		textTitle.setBackground(new Color(238, 238, 238));
		textTitle.setBounds(0, 10, 220, 20);
		updateText(textTitle, "Gerador de BMP");
		add(textTitle);
		
		JButton buttonBrowser = new JButton("Escolher");
		final int buttonWidth = 90;
		// Right-aligned 10 pixels from the panel edge: 325 - 90 - 10 gives x 225.
		buttonBrowser.setBounds((windowWidth-buttonWidth-10), 46, buttonWidth, 20);
		add(buttonBrowser);
		
		final JLabel textPath = new JLabel("Escolha um arquivo...");
		textPath.setBounds(10, 46, windowWidth-buttonBrowser.getBounds().width-25, 20);
		textPath.setForeground(new Color(64,64,64));
		textPath.setBorder(BorderFactory.createLineBorder(new Color(200,200,200), 1));
		add(textPath);
		
		final JCheckBox checkBoxHorizontal = new JCheckBox("+1px horizontal");
		checkBoxHorizontal.setBounds(10, textPath.getBounds().y+56, 120, 20);
		
		final JCheckBox checkBoxVertical = new JCheckBox("+1px vertical");
		checkBoxVertical.setBounds(10, checkBoxHorizontal.getBounds().y+checkBoxHorizontal.getBounds().height+5, 110, 20);
		
		
		add(checkBoxHorizontal);
		add(checkBoxVertical);
		final int buttonHeight = 24;
		final JButton buttonAction = new JButton("Gerar BMP");
		buttonAction.setEnabled(false);
		// Twice the browse button's width, centred horizontally and placed 10 pixels above the
		// panel's bottom.
		buttonAction.setBounds((windowWidth/2)-buttonWidth, height-buttonHeight-10, buttonWidth*2, buttonHeight);
		add(buttonAction);
		
		buttonBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				FileDialog dialog = new FileDialog((JFrame) SwingUtilities.getWindowAncestor(SvgImportLayout.this), "Escolher Arquivo");
				dialog.setMode(FileDialog.LOAD);
				dialog.setFile("*.svg;");
				dialog.setVisible(true);
				// Cancelling leaves both the directory and the file null, and string concatenation
				// then yields "nullnull", which is why that literal is checked.
				String path = dialog.getDirectory()+dialog.getFile();
				if (path == null || path.isEmpty() || path.equals("nullnull")) {
					return;
				}
				filePath = path;
				textPath.setText(dialog.getFile());
				buttonAction.setEnabled(true);
			}
		});
		
		buttonAction.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(filePath == null)
					return;
				File svgFile = new File(filePath);
				// The file is checked again at click time; if it has vanished or is now a
				// directory, the click does nothing.
				if(svgFile.exists() && !svgFile.isDirectory()) {
					buttonAction.setEnabled(false);
					buttonAction.setText("Gerando BMP...");
					new BmpGenerator(new BmpGenerator.Callback() {	
						@Override
						public void onGenerated(String filePath) {
							// The button is restored in both the success and error handlers, so
							// one failed run does not lock the panel.
							buttonAction.setEnabled(true);
							buttonAction.setText("Gerar BMP");
							callback.onGenerated(filePath);
							new Toast((JFrame) SwingUtilities.getWindowAncestor(SvgImportLayout.this), "BMP gerado");
						}
						
						@Override
						public void onError(String message) {
							buttonAction.setEnabled(true);
							buttonAction.setText("Gerar BMP");
							new Toast((JFrame) SwingUtilities.getWindowAncestor(SvgImportLayout.this), message);
						}
					}).makeImage(svgFile, checkBoxHorizontal.isSelected(), checkBoxVertical.isSelected());
				}
			}
		});
	}
	
	private void updateText(JLabel label, String text) {
		label.setText(text);
		int textWidth = (int)label.getPreferredSize().getWidth();
		// Centres the label horizontally: x is half the panel width minus half the label's
		// preferred width.
		label.setBounds(getBounds().width/2-(textWidth/2), label.getBounds().y, textWidth, 20);
	}
}
