/*
 * Swing Border that draws a light grey rounded outline and reserves an inset equal to its radius
 * on every side.
 */
package core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class RoundedBorder implements Border {

	private int radius;
	
	public RoundedBorder(int radius) {
		this.radius = radius;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(new Color(200,200,200));
		// width-1 and height-1 keep the outline inside the component, and an arc of twice the
		// radius gives corners of that radius.
		g.drawRoundRect(x, y, width-1, height-1, radius*2, radius*2);
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// Insets equal to the radius keep content clear of the rounded corners.
		return new Insets(radius, radius, radius, radius);
	}
	
	@Override
	public boolean isBorderOpaque() {
		// Pixels outside the arcs are not painted, so the border is not opaque.
		return false;
	}
}
