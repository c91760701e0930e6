package cn.belrotor.launcher2;

/**
 * Search panel settings.
 */
public class SearchConfig {
	/** The query box hint. */
	public static String hintText = "Search apps and the web";
}
