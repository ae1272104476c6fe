/*
 * Stand-in for the U8 platform's SDK parameters: the keys of assets/developer_config.properties.
 */
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {

	private final Properties properties;

	public SDKParams(Properties properties) {
		this.properties = properties;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}
}
