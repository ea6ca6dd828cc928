/*
 * Wraps a Wizard dialog for picking the measuring device and passes each chosen device to the
 * system tray. The constructor adds a listener to the static DeviceSetEvent list, so every later
 * fireDeviceSet call hands the device to AdkintunSystray.setClientDevice. setDevice swaps in a
 * configuration page for a given device and makes it current, and display shows the dialog
 * modally.
 */
package cl.bralator.adkintun.client.agent.panels;

import cl.bralator.adkintun.client.agent.AdkintunSystray;
import cl.bralator.adkintun.client.agent.registration.ConfigurationPanelDescriptor;
import cl.bralator.adkintun.client.agent.registration.DeviceData;
import cl.bralator.adkintun.client.agent.registration.DeviceSetEvent;
import cl.bralator.adkintun.client.agent.registration.DeviceSetListener;
import cl.bralator.adkintun.client.agent.wizard.Wizard;

import java.awt.HeadlessException;
import java.net.MalformedURLException;

import org.apache.xmlrpc.XmlRpcException;

public class AdkintunDevicePanel {

  private Wizard wizard;

  public AdkintunDevicePanel(final AdkintunSystray adkintunSystray)
      throws HeadlessException {
    wizard = new Wizard();

    // Each construction adds one more listener to the shared static list, so every instance built
    // forwards each selection to the tray.
    DeviceSetEvent.addDeviceSetListener(new DeviceSetListener() {

      public void deviceSet(DeviceSetEvent event) {
        try {
          adkintunSystray.setClientDevice(event);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        } catch (XmlRpcException e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void display() {
    wizard.showModalDialog();
  }

  public void setDevice(DeviceData device) {
    // A fresh descriptor is built on each call so the page labels show this device.
    wizard.replaceWizardPanel(
        ConfigurationPanelDescriptor.IDENTIFIER,
        new ConfigurationPanelDescriptor(wizard, device));
    wizard.setCurrentPanel(ConfigurationPanelDescriptor.IDENTIFIER);
  }

  public Wizard getWizard() {
    return wizard;
  }

}
