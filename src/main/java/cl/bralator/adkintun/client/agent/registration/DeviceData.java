/*
 * Plain device record; the panels show description, isp_name and category_name, and name
 * identifies the device matched from the selected radio button.
 */
package cl.bralator.adkintun.client.agent.registration;

public class DeviceData {
  public String name;
  public String category_name;
  public String isp_name;
  String isp_id;
  String category_id;
  String address_address;
  String address_id;
  String country_name;
  String country_id;
  String city_name;
  String city_id;
  String id;
  public String key;
  public String description;

  public String getName() {
    return name;
  }
}
