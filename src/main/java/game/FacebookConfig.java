/*
 * ConfigBuilder collects the Facebook settings through chained setters. build() then passes the
 * builder to the private constructor, so the builder is the only way to make a config.
 */
package game;

/**
 * Facebook app settings: app id, namespace and the permissions asked for at login. Anything not
 * set on the builder stays null.
 */
public class FacebookConfig {

	private final String appId;
	private final String namespace;
	private final FacebookPermission[] permissions;

	/**
	 * Reads the builder's values once, so setter calls made after build() do not change this
	 * config.
	 */
	private FacebookConfig(ConfigBuilder builder) {
		appId = builder.appId;
		namespace = builder.namespace;
		permissions = builder.permissions;
	}

	public String getAppId() {
		return appId;
	}

	public String getNamespace() {
		return namespace;
	}

	public FacebookPermission[] getPermissions() {
		return permissions;
	}

	public static class ConfigBuilder {

		private String appId;
		private String namespace;
		private FacebookPermission[] permissions;

		public ConfigBuilder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public ConfigBuilder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		/**
		 * Stores the caller's array itself, so later changes to that array show in every config
		 * built from it.
		 */
		public ConfigBuilder setPermissions(FacebookPermission[] permissions) {
			this.permissions = permissions;
			return this;
		}

		/**
		 * Each call returns a new config, so one builder can yield several configs with different
		 * values.
		 */
		public FacebookConfig build() {
			return new FacebookConfig(this);
		}
	}
}
