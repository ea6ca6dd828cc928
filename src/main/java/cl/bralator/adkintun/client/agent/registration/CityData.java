/*
 * Plain city record whose toString returns the name, so a list or combo box holding it shows the
 * name.
 */
package cl.bralator.adkintun.client.agent.registration;

public class CityData implements Identifiable {
  String id;
  String code;
  String description;
  String name;
  String region_id;

  @Override
  public String toString() {
    return name;
  }

  public String getId() {
    return id;
  }

}
