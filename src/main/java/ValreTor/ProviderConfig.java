package ValreTor;

import java.util.Hashtable;

/** The process-wide values of the ProviderOptions; an option not set here has none. */
public class ProviderConfig {
	public static final ProviderConfig INSTANCE = new ProviderConfig();

	private final Hashtable<ProviderOption, Object> values = new Hashtable<ProviderOption, Object>();

	public Object getValue(ProviderOption option) {
		return values.get(option);
	}

	public boolean getBoolean(ProviderOption option, boolean defaultValue) {
		Object value = getValue(option);
		return value == null ? defaultValue : JsonUtil.toBoolean(value.toString(), defaultValue);
	}

	/** A String[] value, or a String value split at commas; null when unset. */
	public String[] getStringArray(ProviderOption option) {
		Object value = getValue(option);
		return value instanceof String[] ? (String[])value : value == null ? null : JsonUtil.split(value.toString(), true, ',');
	}
}
