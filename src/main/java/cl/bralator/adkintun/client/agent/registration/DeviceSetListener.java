/*
 * Callback receiving the chosen device each time DeviceSetEvent.fireDeviceSet runs.
 */
package cl.bralator.adkintun.client.agent.registration;

public interface DeviceSetListener {
  public void deviceSet(DeviceSetEvent devicesetEvent);
}
