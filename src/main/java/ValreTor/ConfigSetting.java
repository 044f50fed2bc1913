package ValreTor;

/**
 * The configuration request under the name the OPC components use.
 */
public class ConfigSetting extends ConfigOption {
    public ConfigSetting(String setting) {
        super(setting);
    }
}
