/*
 * Loads Hibernate settings from hibernate.properties in the resources conf folder into this
 * Properties object. It keeps hibernate.entityname in its own field and lets callers override the
 * schema mode before the properties are used.
 */
package cl.bralator.adkintun.config;

import cl.bralator.adkintun.util.AdkintunLogger;
import cl.bralator.adkintun.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class HibernateConfig extends Properties {

  
  /**
   * Each constant's toString returns exactly its own name, and setMode writes that text as the
   * hbm2ddl value.
   */
  public static enum Modes {
    create {
      @Override
      public String toString() {
        return "create";
      }
    },
    update {
      @Override
      public String toString() {
        return "update";
      }
    }
  };
  
  
  private static final long serialVersionUID = 3754536755206746903L;
  public static final String DEFAULT_CONFIG_FILE = "hibernate.properties";
  String entityname;
  
  public HibernateConfig() throws IOException {
    // getConfigFile throws a RuntimeException when the resources dir property is unset or
    // unreadable; an absent file fails here as an IOException.
    try (FileInputStream in = new FileInputStream(AdkintunResources
        .getConfigFile(DEFAULT_CONFIG_FILE))) {
      load(in);
    }
    // Read before Util.trimProperties runs, so any change that call makes to this property is not
    // reflected in the field.
    entityname = this.getProperty("hibernate.entityname");
    Util.trimProperties(this);
    AdkintunLogger.commons.info("Loaded Hibernate config from: "+AdkintunResources
        .getConfigFile(DEFAULT_CONFIG_FILE));
    AdkintunLogger.commons.debug("HibernateConfig: " + toString());
  }


  public String getEntityname() {
    return entityname;
  }

  @Override
  public String toString() {
    return "HibernateConfig: Entityname=" + getEntityname() + ", map = "
        + super.toString();
  }


  public void setEntityname(String entityname) {
    this.entityname = entityname;
  }

  
  public void setMode(Modes mode) {
    // Replaces whatever hbm2ddl.auto value was loaded from the file.
    this.setProperty("hibernate.hbm2ddl.auto", mode.toString());
  }
  
}
