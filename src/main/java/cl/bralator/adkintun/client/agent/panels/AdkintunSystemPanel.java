/*
 * Holds one checkbox that turns measurements on or off, backed by the enabled flag in AgentConfig.
 * load copies the flag onto the box and switches the tray icon between its ready and idle images.
 * addListeners makes each toggle store and save the flag and then rerun load, so box,
 * configuration and icon stay in step.
 */
package cl.bralator.adkintun.client.agent.panels;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.AgentConfig;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AdkintunSystemPanel extends JPanel {

  private JCheckBox enabledOpt;

  public AdkintunSystemPanel() {
    super();
    setBorder(BorderFactory.createTitledBorder("Sistema"));
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    // Starts unchecked until load reads the stored flag.
    setEnabledOpt(new JCheckBox("Activar mediciones", false));

    add(getEnabledOpt());
  }

  public void load() {

    AgentConfig conf = AgentConfig.getInstance();

    System.out.println("Setting activation " + conf.getEnabled());

    // With listeners attached, a change here fires the listener, which saves and calls load again;
    // that second load finds the box already matching, sends no event and stops.
    getEnabledOpt().setSelected(conf.getEnabled());

    if (conf.getEnabled()) {
      AdkintunSystray.getInstance().setReadyImage();
    } else {
      AdkintunSystray.getInstance().setIdleImage();
    }

  }

  public JCheckBox getEnabledOpt() {
    return enabledOpt;
  }

  public void setEnabledOpt(JCheckBox enabledOpt) {
    this.enabledOpt = enabledOpt;
  }

  public void addListeners() {

    getEnabledOpt().addItemListener(new ItemListener() {

      // Toggling saves the flag, then load sets the tray icon to match.
      public void itemStateChanged(ItemEvent e) {
        System.out.println("Setting activation "
            + getEnabledOpt().isSelected());
        AgentConfig conf = AgentConfig.getInstance();
        conf.setEnabled(getEnabledOpt().isSelected());
        conf.saveClientConfig();
        load();

      }
    });
  }

}
