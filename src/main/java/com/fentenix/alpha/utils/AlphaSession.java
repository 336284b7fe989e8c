package com.fentenix.alpha.utils;

/**
 * One session of the running app, named by a random id.
 */
public class AlphaSession {

	private final Info info;

	AlphaSession(String id) {
		info = new Info(id);
	}

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
