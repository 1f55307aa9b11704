/*
 * Shows a label in an undecorated dialog with a rounded dark background, centred horizontally in
 * the lower part of the screen. The constructor sizes the dialog from the label's preferred width
 * plus padding and starts the fade timer at once. The timer fades the dialog in, holds it, fades
 * it out and then disposes it.
 */
package utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Toast extends JDialog {

    private final int textSize = 12;
    private final int padding = 16;
    private final int height = 44;

    private JLabel textView;

    public Toast(Frame frame, String text) {

        super(frame);

        setLayout(null);
        setUndecorated(true);
        // A fully transparent background lets only the rounded panel show.
        setBackground(new Color(0, 0, 0, 0));

        textView = new JLabel(text);
        textView.setForeground(new Color(200, 200, 200));
        textView.setBounds(padding, padding, (int) textView.getPreferredSize().getWidth(), textSize + 2);

        int width = textView.getBounds().width;

        setSize(width + (padding * 2), height);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The top edge sits at two thirds of the screen height.
        setLocation((screen.width - (width + (padding * 2))) / 2, screen.height - (screen.height / 3));

        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // The arc size takes the height field (44) before the local variable shadows it,
                // so the panel's ends come out fully round.
                Dimension arcs = new Dimension(height, height);
                int width = getWidth();
                int height = getHeight();
                Graphics2D graphics = (Graphics2D) g;
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setColor(new Color(64, 64, 64, 255));
                graphics.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);
            }
        };
        panel.setLayout(null);
        panel.setBounds(0, 0, width + (padding * 2), height);
        panel.add(textView);

        add(panel);
        showToast();
    }

    private void showToast() {

        Timer timer = new Timer(0, null);
        timer.addActionListener(new ActionListener() {

            int count;

            @Override
            public void actionPerformed(ActionEvent e) {

                // At 50 ms per tick, ticks 0-10 fade in, 11-39 hold and 40-60 fade out; for
                // example, tick 50 gives 0.1 * 10 / 2 = 0.5.
                if (count <= 10)
                    setOpacity(0.1f * count);
                else if (count >= 40 && count <=  60)
                    setOpacity (0.1f * (60 - count) / 2);

                // Tick 60 comes about three seconds in; the timer stops and the dialog is
                // released.
                if (count == 60) {
                    setVisible(false);
                    timer.stop();
                    dispose();
                }
                count++;
            }
        });

        setOpacity(0.0f);
        setVisible(true);
        timer.setDelay(50);
        timer.start();
    }
}
