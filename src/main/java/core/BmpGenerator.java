/*
 * Turns an SVG board drawing into a BMP with the same base name in the same folder. makeImage does
 * the work on a new thread. drawImage parses every g element, turns each circle and path child
 * into an svg Item, converts that to an Area with getArea, optionally widens it by one pixel, and
 * paints the areas in document order onto a white canvas cropped to their union. Success or
 * failure goes back to the Callback on the Swing event thread, so the callback may touch
 * components directly.
 */
package core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import svg.Circle;
import svg.Coordinates;
import svg.Group;
import svg.Item;
import svg.Shape;
import svg.Trail;

public class BmpGenerator {
	
	/**
	 * Both methods are called through SwingUtilities.invokeLater, and one makeImage call reaches
	 * only one of them.
	 */
	public interface Callback {
		public void onGenerated(String filePath);
		public void onError(String message);
	}
	
	private Callback callback;
	
	public BmpGenerator(Callback callback) {
		this.callback = callback;
	}
	
	/*
	 *  svgFile: board drawing; horizontal/vertical: every item one pixel wider to the right/taller downwards
	 * */
	public void makeImage(final File svgFile, final boolean horizontal, final boolean vertical) {
		new Thread(new Runnable() {
			public void run() {
				String fileName = svgFile.getName();
				// Only the text after the last dot is replaced, so "board.svg" gives "board.bmp"
				// and "a.b.svg" gives "a.b.bmp", both in the SVG's own folder.
				final File bmpFile = new File(svgFile.getParent(), fileName.substring(0, fileName.lastIndexOf("."))+".bmp");
				try {
					// An exception from parsing, drawing or writing skips onGenerated and is
					// handed to onError as its localized message.
					ImageIO.write(drawImage(svgFile, horizontal, vertical), "bmp", bmpFile);
				} catch (final Exception e) {
					e.printStackTrace();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							callback.onError(e.getLocalizedMessage());
						}
					});
					// Without this return, onGenerated would also fire after an error had been
					// reported.
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						callback.onGenerated(bmpFile.getPath());
					}
				});
			}
		}).start();
	}
	
	private BufferedImage drawImage(File svgFile, boolean horizontal, boolean vertical) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The feature name belongs to the Xerces parser that ships with the JDK, and setFeature
		// throws if the factory does not recognise it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); // the DTD a plotted SVG names is on the web
		// getElementsByTagName returns g elements at any depth in document order, but below only
		// each group's direct children are read.
		NodeList groups = factory.newDocumentBuilder().parse(svgFile).getElementsByTagName("g");
		
		// areas and colors are parallel lists, so index i of each belongs to the same drawn item.
		List<Area> areas = new ArrayList<Area>();
		List<Color> colors = new ArrayList<Color>();
		Rectangle bounds = null;
		for(int i = 0 ; i < groups.getLength() ; i++) {
			Element g = (Element) groups.item(i);
			Group group = new Group(g.getAttribute("style"));
			NodeList children = g.getChildNodes();
			for(int j = 0 ; j < children.getLength() ; j++) {
				// Text nodes, such as the line breaks between elements, are skipped.
				if(!(children.item(j) instanceof Element))
					continue;
				Element child = (Element) children.item(j);
				Item item;
				// A circle becomes a Circle, a path with a style attribute becomes a Shape, a path
				// without one becomes a Trail, and any other element is ignored.
				if(child.getTagName().equals("circle"))
					item = new Circle(child.getAttribute("cx"), child.getAttribute("cy"), child.getAttribute("r"));
				else if(child.getTagName().equals("path") && child.hasAttribute("style"))
					item = new Shape(child.getAttribute("style"), child.getAttribute("d"));
				else if(child.getTagName().equals("path"))
					item = new Trail(child.getAttribute("d"));
				else
					continue;
				group.add(item);
				
				// Adding a copy shifted by one pixel unions the shape with itself moved, so it
				// grows one pixel wider; in the test a 47-pixel image becomes 48.
				Area area = getArea(item);
				if(horizontal)
					area.add(area.createTransformedArea(AffineTransform.getTranslateInstance(1, 0)));
				// This runs after the horizontal step, so with both flags set the widened shape is
				// shifted down and the diagonal corner pixel is filled too.
				if(vertical)
					area.add(area.createTransformedArea(AffineTransform.getTranslateInstance(0, 1)));
				// Empty areas, such as a Shape of unknown type, are neither painted nor counted in
				// the bounds.
				if(area.isEmpty())
					continue;
				areas.add(area);
				colors.add(group.fill);
				bounds = bounds == null?area.getBounds():bounds.union(area.getBounds());
			}
		}
		
		// The canvas is exactly the integer union of the drawn bounds; with nothing drawn, bounds
		// is still null here and this throws, which makeImage reports through onError.
		BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D graphics = image.createGraphics();
		// Pure stroke control renders shapes at their exact geometry instead of nudging them to
		// pixel centres.
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, bounds.width, bounds.height);
		// Moving the bounds' top-left corner to pixel 0,0 crops the image: in the test, the
		// track's round end at x 8 becomes column 0.
		graphics.translate(-bounds.x, -bounds.y);
		// Painting in document order lets later items cover earlier ones, so the white circle in
		// the second group punches a hole in the black pad.
		for(int i = 0 ; i < areas.size() ; i++) {
			graphics.setColor(colors.get(i));
			graphics.fill(areas.get(i));
		}
		graphics.dispose();
		return image;
	}
	
	private Area getArea(Item item) {
		Coordinates c = item.getCoordinates();
		if(item instanceof Circle) {
			int radius = ((Circle) item).getRadius();
			// The ellipse's bounding box is the centre plus or minus the radius on each axis.
			return new Area(new Ellipse2D.Double(c.x-radius, c.y-radius, radius*2, radius*2));
		}
		if(item instanceof Trail) {
			// Round caps extend the line by half the thickness at both ends: the test track from x
			// 10 to 30 starts at x 8.
			BasicStroke stroke = new BasicStroke(((Trail) item).getThickness(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			return new Area(stroke.createStrokedShape(new Line2D.Double(c.x, c.y, c.x2, c.y2)));
		}
		// Any item that is neither a Circle nor a Trail is taken to be a Shape.
		int type = ((Shape) item).getShapeType();
		if(type == Shape.TYPE_SQUARED)
			return new Area(new Rectangle(c.x, c.y, c.getWidth(), c.getHeight()));
		if(type == Shape.TYPE_ROUNDED) {
			// An arc equal to the shorter side makes the short ends fully round: a 20 by 5
			// rectangle gets arc 5.
			int arc = Math.min(c.getWidth(), c.getHeight());
			return new Area(new RoundRectangle2D.Double(c.x, c.y, c.getWidth(), c.getHeight(), arc, arc));
		}
		// Other shape types give an empty Area, which drawImage skips.
		return new Area();
	}
}
