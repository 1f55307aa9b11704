/*
 * Swing panel with absolute positioning that lets the user pick a BMP, set a feed rate, an
 * intensity and a dot distance, and start a GcodeGenerator run. The generate button stays disabled
 * until a file has been chosen and while a run is in progress; showResult re-enables it on both
 * finish and error.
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import utils.Toast;

public class BmpImportLayout extends JPanel {

	/**
	 * Holds the window width minus 35, and every child is positioned from this reduced width.
	 */
	private int windowWidth;
	private String filePath;
	/**
	 * The panel height is fixed, and the action button is placed relative to it.
	 */
	private int height = 200;
	private JLabel textPath;
	private JButton buttonAction;
	
	public BmpImportLayout(int windowWidth) {
		// A null layout means each child must be placed with setBounds.
		super(null);
		
		this.windowWidth = windowWidth-35;
		
		setBounds(10, 10, this.windowWidth, height);
		initialize();
	}
	
	/**
	 * Moves the panel vertically while keeping its x of 10 and its size.
	 */
	public void setY(int y) {
		setBounds(10, y, windowWidth, height);
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		textPath.setText(new File(filePath).getName());
		// Enabling the button only here makes sure filePath is set before the action listener
		// reads it.
		buttonAction.setEnabled(true);
	}
	
	private void initialize() {
		JLabel textTitle = new JLabel("Gerador de Gcode", JLabel.CENTER);
		textTitle.setFont(new Font("Verdana", Font.PLAIN, 18));
		textTitle.setForeground(new Color(128,128,128));
		textTitle.setBounds(0, 10, windowWidth, 20);
		add(textTitle);
		
		JButton buttonBrowser = new JButton("Escolher");
		final int buttonWidth = 90;
		buttonBrowser.setBounds((windowWidth-buttonWidth-10), 46, buttonWidth, 20);
		add(buttonBrowser);
		
		textPath = new JLabel("Escolha um arquivo...");
		// The label width leaves room for the browse button: with windowWidth 400 it ends at 295,
		// and the button starts at 300.
		textPath.setBounds(10, 46, windowWidth-buttonBrowser.getBounds().width-25, 20);
		textPath.setForeground(new Color(64,64,64));
		textPath.setBorder(BorderFactory.createLineBorder(new Color(200,200,200), 1));
		add(textPath);
		
		// Integer models return Integer values and the double model returns Double, matching the
		// casts passed to retrieveImage.
		final JSpinner velocity = addSpinner("Velocidade (F)", new SpinnerNumberModel(1000, 1, 100000, 100), 80);
		final JSpinner intensity = addSpinner("Intensidade (S)", new SpinnerNumberModel(160, 0, 1000, 10), 105);
		final JSpinner dotDistance = addSpinner("Distância entre pontos (mm)", new SpinnerNumberModel(0.1, 0.01, 10.0, 0.01), 130);
		
		final int buttonHeight = 24;
		buttonAction = new JButton("Gerar Gcode");
		buttonAction.setEnabled(false);
		// The button is 180 wide and centred, with its left edge 90 pixels left of the middle.
		buttonAction.setBounds((windowWidth/2)-buttonWidth, height-buttonHeight-10, buttonWidth*2, buttonHeight);
		add(buttonAction);
		
		buttonBrowser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// getWindowAncestor gives the enclosing window, and the cast requires that window
				// to be a JFrame.
				FileDialog dialog = new FileDialog((JFrame) SwingUtilities.getWindowAncestor(BmpImportLayout.this), "Escolher Arquivo");
				dialog.setFile("*.bmp;");
				dialog.setVisible(true);
				// getFile is null when the dialog is cancelled, and the earlier choice is then
				// kept.
				if(dialog.getFile() != null)
					setFilePath(dialog.getDirectory()+dialog.getFile());
			}
		});
		
		buttonAction.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disabling the button stops a second run from being started while one is in
				// progress.
				buttonAction.setEnabled(false);
				new GcodeGenerator(new GcodeGenerator.Callback() {
					@Override
					public void onUpdate(String text) {
						// Progress text from the generator is shown on the button itself.
						buttonAction.setText(text);
					}
					
					@Override
					public void onFinish() {
						showResult("Gcode gerado");
					}
					
					@Override
					public void onError(String message) {
						showResult(message);
					}
				}).retrieveImage(filePath, (Integer) velocity.getValue(), (Integer) intensity.getValue(), (Double) dotDistance.getValue());
			}
		});
	}
	
	/**
	 * The label sits on the left and the spinner 100 pixels from the right edge, in the same row;
	 * rows at 80, 105 and 130 are stacked 25 apart.
	 */
	private JSpinner addSpinner(String text, SpinnerNumberModel model, int y) {
		JLabel label = new JLabel(text);
		label.setBounds(10, y, windowWidth-120, 20);
		label.setForeground(new Color(64,64,64));
		add(label);
		JSpinner spinner = new JSpinner(model);
		spinner.setBounds(windowWidth-100, y, 90, 20);
		add(spinner);
		return spinner;
	}
	
	/**
	 * Restores the button's label and state and shows the text in a Toast over the enclosing
	 * frame.
	 */
	private void showResult(String text) {
		buttonAction.setEnabled(true);
		buttonAction.setText("Gerar Gcode");
		new Toast((JFrame) SwingUtilities.getWindowAncestor(this), text);
	}
}
