package com.fentenix.utils;

/**
 * The environment's answer about the active network: its channel is the network type.
 */
public class SdkResult {

	private final Channel channel;

	SdkResult(String channelId) {
		channel = new Channel(channelId);
	}

	public Channel getChannel() {
		return channel;
	}

	public static class Channel {
		private final String id;

		Channel(String id) {
			this.id = id;
		}

		/** The active network's type name, such as "WIFI" or "MOBILE". */
		public String getId() {
			return id;
		}
	}
}
