/*
 * Static publish and subscribe for device selection: every listener in one shared list receives
 * each event given to fireDeviceSet, in order of registration, on the caller's thread.
 */
package cl.bralator.adkintun.client.agent.registration;

import java.util.ArrayList;
import java.util.List;

public class DeviceSetEvent {
  private static List<DeviceSetListener> listeners = new ArrayList<DeviceSetListener>();
  
  public static void addDeviceSetListener(DeviceSetListener l) {
    listeners.add(l);
  }
  
  static void fireDeviceSet(DeviceSetEvent e) {
    for (DeviceSetListener l : listeners) {
      l.deviceSet(e);
    }
  }
  
  public DeviceSetEvent(DeviceData device) {
    this.device = device;
  }

  public DeviceData device;

  public static List<DeviceSetListener> getListeners() {
    return listeners;
  }

  /**
   * Replaces the whole list, dropping listeners added earlier unless they are in the new one.
   */
  public static void setListeners(List<DeviceSetListener> listeners) {
    DeviceSetEvent.listeners = listeners;
  }
}
