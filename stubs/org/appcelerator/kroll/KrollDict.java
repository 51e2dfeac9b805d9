package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host runtime's KrollDict: a script object's entries with typed reads.
 */
public class KrollDict extends HashMap<String, Object>
{
	public KrollDict()
	{
	}

	public KrollDict(Map<? extends String, ? extends Object> map)
	{
		super(map);
	}

	public boolean containsKeyAndNotNull(String key)
	{
		return get(key) != null;
	}

	public String getString(String key)
	{
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public double getDouble(String key)
	{
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
	}

	/**
	 * Each element of an array value as text; a dict element gives its map text.
	 */
	public String[] getStringArray(String key)
	{
		Object[] values = (Object[]) get(key);
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			texts[i] = String.valueOf(values[i]);
		}
		return texts;
	}
}
