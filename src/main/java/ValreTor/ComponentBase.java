package ValreTor;

import java.util.Properties;

/**
 * Base of the components (JSON writer, OPC package, zip package): the charset setting, the
 * flushed flag and the configuration mechanism. config("Name=value") sets and config("Name")
 * queries a setting; a subclass handles its own names in getOption or handleConfigSetting and
 * leaves the others to the base, which keeps them in settings.
 */
public abstract class ComponentBase {
    static final byte[] EMPTY_DATA = new byte[0];

    protected final Properties settings = new Properties();
    protected final Encoding encoding = new Encoding();
    protected OpcException writeError;
    private boolean flushed;

    protected ComponentBase(Object context) {
    }

    /** The charset text is read and written in. */
    public static class Encoding {
        private String charset = "UTF-8";

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getInputCharset() {
            return charset;
        }

        public String getOutputCharset() {
            return charset;
        }
    }

    public String config(String setting) {
        return getOption(new ConfigSetting(setting));
    }

    protected String getOption(ConfigOption option) throws ComponentException {
        return handleConfigSetting((ConfigSetting) option);
    }

    protected String handleConfigSetting(ConfigSetting setting) throws OpcException {
        if (setting.isGet()) {
            return settings.getProperty(setting.getName().toLowerCase(), "");
        }
        settings.setProperty(setting.getName().toLowerCase(), setting.stringValue());
        return "";
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    /** The length of s, 0 for null. */
    protected int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }
}
