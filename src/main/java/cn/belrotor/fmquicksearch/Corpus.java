package cn.belrotor.fmquicksearch;

/**
 * A source of suggestions: the launcher's apps or the web.
 */
public class Corpus {
	private final String name;
	private final boolean web;

	Corpus(String name, boolean web) {
		this.name = name;
		this.web = web;
	}

	public String getName() {
		return name;
	}

	public boolean isWebCorpus() {
		return web;
	}
}
