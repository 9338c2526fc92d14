/*
 * Holds one config entry as public string fields tied to ConfigField keys: class_name and label
 * are marked required, and parameter is optional and starts as null.
 */
package game;

public final class ConfigEntry
  extends AdapterParameters
{
  @AdapterParameters.ConfigField(required=true, key="class_name")
  public String className;
  @AdapterParameters.ConfigField(required=true, key="label")
  public String label;
  @AdapterParameters.ConfigField(required=false, key="parameter")
  public String parameter;
  
  public ConfigEntry()
  {
    this.parameter = null;
  }
}
