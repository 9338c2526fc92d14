package game;

import java.util.Map;

/**
 * Receives named events with string key and value data, and errors identified by event name.
 */
public interface PlayServicesCallbacks {
	void onEvent(String event, Map<String, String> data);
	void onError(String event);
}
