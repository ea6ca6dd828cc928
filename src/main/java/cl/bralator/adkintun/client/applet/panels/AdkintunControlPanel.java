/*
 * Builds the row of controls for starting and stopping a run: a start button and a stop button
 * laid out left to right with 5 px gaps. The stop button begins disabled. Other code reaches both
 * buttons through the getters.
 */
package cl.bralator.adkintun.client.applet.panels;

import cl.bralator.adkintun.client.applet.controls.StartButton;
import cl.bralator.adkintun.client.applet.controls.StopButton;
import cl.bralator.adkintun.util.AdkintunLogger;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class AdkintunControlPanel extends JPanel {
    private StartButton startButton;
    private StopButton stopButton;

    public AdkintunControlPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
        createComponents();
    }

    private void createComponents() {
        AdkintunLogger.client.debug("ControlPanel: creating components");

        startButton = new StartButton();
        stopButton = new StopButton();
        // Only the start button is usable at first.
        stopButton.setEnabled(false);

        setOpaque(false);
        // The cap is taken from the start button's size at construction time, before layout. For
        // example, a 100×30 button gives a 220×30 maximum.
        setMaximumSize(new Dimension(startButton.getWidth()*2+20,startButton.getHeight()));

        add(startButton);
        add(stopButton);
    }

    public StartButton getStartButton() {
        return startButton;
    }

    /**
     * This replaces only the field. The button already added to the panel stays on screen.
     */
    public void setStartButton(StartButton startButton) {
        this.startButton = startButton;
    }

    public StopButton getStopButton() {
        return stopButton;
    }

    public void setStopButton(StopButton stopButton) {
        this.stopButton = stopButton;
    }
}
