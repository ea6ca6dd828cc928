package cl.bralator.adkintun.client.agent.registration;

/**
 * Plain data holder for a contracted plan; toString gives the name for display in lists.
 */
public class CategoryData implements Identifiable {
  String id;
  String name;

  /**
   * Display lists show this text, so it returns the name alone.
   */
  @Override
  public String toString() {
    return name;
  }

  public String getId() {
    return id;
  }
}
