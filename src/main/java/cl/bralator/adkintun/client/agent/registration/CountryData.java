/*
 * Plain country record; toString returns the name so a list widget holding it shows it.
 */
package cl.bralator.adkintun.client.agent.registration;

public class CountryData implements Identifiable {
  String id;
  String code;
  String description;
  String name;
  
  @Override
  public String toString() {
    return name;
  }

  public String getId() {
    return id;
  }

}
