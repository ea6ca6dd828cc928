/*
 * Shows three checkboxes choosing which results (bandwidth, ping, DNS) give notifications and
 * keeps them in step with the AgentConfig singleton. The constructor creates all three checked;
 * load copies the stored flags onto them; addListeners makes each toggle write its own flag and
 * save the configuration at once. Calling load before addListeners keeps load from saving, because
 * setSelected on a box whose state changes sends an item event to any attached listener.
 */
package cl.bralator.adkintun.client.agent.panels;

import cl.bralator.adkintun.client.agent.AgentConfig;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AdkintunNotificationsPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  private JCheckBox bandwidthOpt;
  private JCheckBox fpingOpt;
  private JCheckBox logindnsOpt;

  public AdkintunNotificationsPanel() {
    super();
    setBorder(BorderFactory
        .createTitledBorder("Notificación de resultados"));
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    // All three start checked until load applies the stored values.
    setBandwidthOpt(new JCheckBox("Ancho de Banda", true));

    setFpingOpt(new JCheckBox("Ping", true));
    setLogindnsOpt(new JCheckBox("DNS", true));

    add(getBandwidthOpt());
    add(getFpingOpt());
    add(getLoginDnsOpt());
  }

  public void load() {
    AgentConfig conf = AgentConfig.getInstance();
    Boolean fping = conf.getNotificationFping();
    System.out.println("notificationFping:" + fping);
    // setSelected takes a primitive boolean, so the Boolean read from the configuration is unboxed
    // here, and a null value would throw NullPointerException.
    getFpingOpt().setSelected(fping);
    getBandwidthOpt().setSelected(conf.getNotificationBandwidth());
    getLoginDnsOpt().setSelected(conf.getNotificationLoginDns());
  }

  private JCheckBox getBandwidthOpt() {
    return bandwidthOpt;
  }

  private void setBandwidthOpt(JCheckBox bandwidthOpt) {
    this.bandwidthOpt = bandwidthOpt;
  }

  private JCheckBox getFpingOpt() {
    return fpingOpt;
  }

  private void setFpingOpt(JCheckBox fpingOpt) {
    this.fpingOpt = fpingOpt;
  }

  private JCheckBox getLoginDnsOpt() {
    return logindnsOpt;
  }

  private void setLogindnsOpt(JCheckBox logindnsOpt) {
    this.logindnsOpt = logindnsOpt;
  }

  public void addListeners() {

    // Each listener reads the box's current state rather than the event, and saves the whole
    // client configuration on every change, on or off.
    getFpingOpt().addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent arg0) {
        AgentConfig conf = AgentConfig.getInstance();
        conf.setNotificationFping(getFpingOpt().isSelected());
        conf.saveClientConfig();

      }
    });
    getBandwidthOpt().addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent arg0) {
        AgentConfig conf = AgentConfig.getInstance();
        conf.setNotificationBandwidth(getBandwidthOpt().isSelected());
        conf.saveClientConfig();

      }

    });
    getLoginDnsOpt().addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent arg0) {
        AgentConfig conf = AgentConfig.getInstance();
        conf.setNotificationLoginDns(getLoginDnsOpt().isSelected());
        conf.saveClientConfig();

      }

    });
  }
}
